/*
 * Follows a new house from the start of publishing: type list, class list, address with a location
 * fix, capacity, then the hub. Each step starts the next screen, and the test builds that screen
 * from the Intent the step queued. The house is created when the address is saved, and its id
 * travels as the "house_id" extra through capacity to Release_Data. Checks read the backend's
 * house record and the hub's labels, and the test waits on the server before any step that depends
 * on a reply.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Starting a house: type, class, address (with the point of the location fix), capacity, the hub. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseYiFabuTest {

    /**
     * Backend from TestServer.start(), reset before each test so the new house is the only one
     * this test creates.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // The screens read the logged-in member from the prefs written here.
        ReleaseSteps.login();
    }

    @Test
    public void aNewHouseIsCreatedStepByStepAndOpensInTheHub() {
        Release_YI_FABU types = Robolectric.buildActivity(Release_YI_FABU.class,
                new Intent(RuntimeEnvironment.getApplication(), Release_YI_FABU.class)).setup().get();
        final ListView typeList = (ListView) types.findViewById(R.id.list_yi_fabu);
        TestServer.idleUntil(() -> typeList.getAdapter() != null);
        // The type list has 3 entries; position 1 is the type stored as "民宿".
        assertEquals(3, typeList.getAdapter().getCount());
        typeList.performItemClick(null, 1, 1);

        Release_Type classes = next(types, Release_Type.class);
        final ListView classList = (ListView) classes.findViewById(R.id.list_type);
        TestServer.idleUntil(() -> classList.getAdapter() != null);
        // Under that type there are 2 classes; position 0 becomes houses_class "庭院民宿".
        assertEquals(2, classList.getAdapter().getCount());
        classList.performItemClick(null, 0, 0);

        final Release_Address_DiTu address = next(classes, Release_Address_DiTu.class);
        // The screen also waits for the location fix before saving, so text_point must be filled
        // as well as the provinces.
        TestServer.idleUntil(() -> ((List<?>) ReflectionHelpers.getField(address, "provinces")).size() > 1
                && text(address, R.id.text_point).length() > 0);
        address.findViewById(R.id.linear_province).performClick();
        // Position 1 on each wheel gives 浙江省, 杭州市 and 西湖区.
        ReleaseDataTest.pick((WheelView) popup().getContentView().findViewById(R.id.province), 1, "浙江省");
        ReleaseDataTest.pick((WheelView) popup().getContentView().findViewById(R.id.city), 1, "杭州市");
        ReleaseDataTest.pick((WheelView) popup().getContentView().findViewById(R.id.area), 1, "西湖区");
        popup().getContentView().findViewById(R.id.btn_comple).performClick();
        // Confirming the popup writes the chosen city into text_city.
        assertEquals("杭州市", text(address, R.id.text_city));
        ((EditText) address.findViewById(R.id.et_address_xx)).setText("文三路");
        ((EditText) address.findViewById(R.id.et_address_xxx)).setText("100号2单元");
        address.findViewById(R.id.but_next).performClick();

        // Saving the address creates the house on the server, and Release_Information starts only
        // after the reply.
        TestServer.idleUntil(() -> shadowOf(address).peekNextStartedActivity() != null);
        Release_Information capacity = next(address, Release_Information.class);
        // The new house's id comes only through this extra, and the test uses it to find the
        // record.
        String house_id = capacity.getIntent().getStringExtra("house_id");
        JSONObject house = server.state().find("house", "house_id", house_id);
        assertEquals("民宿", house.optString("houses_type"));
        assertEquals("庭院民宿", house.optString("houses_class"));
        assertEquals("浙江省杭州市西湖区文三路100号2单元", house.optString("house_address"));
        // the point of the location fix (TestServer.LOCATION)
        assertEquals("30.2741", house.optString("house_latitude"));
        // A house being published starts in state "editing", which the hub shows as "未发布".
        assertEquals("editing", house.optString("state"));

        capacity.findViewById(R.id.jia).performClick();
        capacity.findViewById(R.id.jia1).performClick();
        // Saving capacity goes through the server before the hub starts, hence the wait that
        // follows.
        capacity.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(() -> shadowOf(capacity).peekNextStartedActivity() != null);
        final Release_Data hub = next(capacity, Release_Data.class);
        assertEquals(house_id, hub.getIntent().getStringExtra("house_id"));
        TestServer.idleUntil(() -> "未发布".equals(text(hub, R.id.text_house_state)));
        assertEquals("浙江省杭州市西湖区文三路100号2单元", text(hub, R.id.text_adderss1));
        // The address row reads "已完成" while the row checked next, R.id.text, still reads "未完成".
        assertEquals("已完成", text(hub, R.id.text_adderss2));
        assertEquals("未完成", text(hub, R.id.text));
        assertEquals("2", house.optString("tenants_most"));
        assertEquals("1", house.optString("bedrooms_cnt"));
        // part_num "3" records how far the publishing steps have come.
        assertEquals("3", house.optString("part_num"));
    }
}
