/*
 * Drives the older publishing screens one at a time with Robolectric against a TestServer backend
 * that is reset before the test, and checks what each screen writes into the house record or hands
 * back as its result. Release_Address creates the house and starts Release_Information with the
 * new house_id, and that id then opens Release_Other and Release_Data_Information. The house
 * JSONObject is looked up once but read again after those later screens save, so the assertions
 * expect that one object to show their changes. Release_BianLi and Release_Time need no house; the
 * test only checks the list one shows and the result Intent the other returns.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The older publishing steps, launched directly: Release_Address (creates the house),
 * Release_Other with Release_Data_Information, Release_BianLi and Release_Time.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseOldStepsTest {

    /**
     * Backend from TestServer.start(); its state() is where the assertions read what the screens
     * saved.
     */
    private Backend server;

    @Before
    public void setUp() {
        // Reset before login so every run starts from the seed data, with no houses left behind by
        // other tests.
        server = TestServer.start();
        server.reset();
        // Writes member 10 into the "dddz" prefs, which the screens read as the logged-in
        // landlord.
        ReleaseSteps.login();
    }

    @Test
    public void theOldStepsSaveTheirParts() {
        // Release_Address with what Release_Type hands on: the house is created, capacity comes next
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Release_Address.class)
                .putExtra("houses_type", "民宿").putExtra("houses_class", "客栈").putExtra("houses_class_id", "22");
        final Release_Address address = Robolectric.buildActivity(Release_Address.class, intent).setup().get();
        // The picker can only be opened once the private "provinces" list, read here by
        // reflection, holds more than one entry.
        TestServer.idleUntil(() -> ((List<?>) ReflectionHelpers.getField(address, "provinces")).size() > 1);
        address.findViewById(R.id.linear_province).performClick();
        // Each pick gives a wheel position and the label expected there; these three picks produce
        // the area ids "2 22 221" checked below.
        ReleaseDataTest.pick((WheelView) popup().getContentView().findViewById(R.id.province), 2, "江苏省");
        ReleaseDataTest.pick((WheelView) popup().getContentView().findViewById(R.id.city), 2, "苏州市");
        ReleaseDataTest.pick((WheelView) popup().getContentView().findViewById(R.id.area), 1, "姑苏区");
        // btn_comple confirms the popup and copies the chosen region onto the screen.
        popup().getContentView().findViewById(R.id.btn_comple).performClick();
        ((EditText) address.findViewById(R.id.et_address_xx)).setText("平江路");
        ((EditText) address.findViewById(R.id.et_address_xxx)).setText("18号院");
        // Saving goes through the server, so the next screen starts only after that reply arrives.
        address.findViewById(R.id.but_next).performClick();
        // peekNextStartedActivity leaves the Intent queued, so next() can still take it.
        TestServer.idleUntil(() -> shadowOf(address).peekNextStartedActivity() != null);
        String id = next(address, Release_Information.class).getIntent().getStringExtra("house_id");
        JSONObject house = server.state().find("house", "house_id", id);
        assertEquals("客栈", house.optString("houses_class"));
        // The stored address is province, city, district and the two text fields joined with no
        // separators.
        assertEquals("江苏省苏州市姑苏区平江路18号院", house.optString("house_address"));
        // The three area ids are joined with spaces so one assertion checks all of them.
        assertEquals("2 22 221", house.optString("areaid_1") + " " + house.optString("areaid_2") + " " + house.optString("areaid_3"));

        // Release_Other: the house rule, then the room and bed counts
        final Release_Other other = Robolectric.buildActivity(Release_Other.class,
                new Intent(RuntimeEnvironment.getApplication(), Release_Other.class).putExtra("house_id", id)).setup().get();
        other.findViewById(R.id.linear_rule).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_title)).setText("请勿在室内吸烟");
        popup().getContentView().findViewById(R.id.but_next).performClick();
        // The toast is the only sign the rule was saved, so the test waits for it before reading
        // house_rules.
        TestServer.idleUntil(() -> "房屋守则填写成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请勿在室内吸烟", house.optString("house_rules"));
        other.findViewById(R.id.linear_information).performClick();
        final Release_Data_Information counts = next(other, Release_Data_Information.class);
        // One press on each "+" leads to tenants_most "2" and bedrooms_cnt "1" once saved.
        counts.findViewById(R.id.jia).performClick();
        counts.findViewById(R.id.jia1).performClick();
        counts.findViewById(R.id.but_next).performClick();
        // The screen finishes only after its save returns, so waiting for isFinishing means the
        // counts have been stored.
        TestServer.idleUntil(counts::isFinishing);
        assertEquals("2", house.optString("tenants_most"));
        assertEquals("1", house.optString("bedrooms_cnt"));

        // Release_BianLi lists the common and the additional facilities
        Release_BianLi facilities = Robolectric.buildActivity(Release_BianLi.class).setup().get();
        final ListView list = (ListView) facilities.findViewById(R.id.list_bianli);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The adapter ends up with 8 rows, and row 5 is the kitchen entry "厨房".
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("厨房", list.getAdapter().getItem(5));

        // Release_Time hands back the check-in and check-out times
        Release_Time time = Robolectric.buildActivity(Release_Time.class).setup().get();
        ((WheelView) time.findViewById(R.id.hour_a)).setDefault(12);
        // Release_Time needs no server, so the click finishes it right away and no waiting is
        // needed.
        time.findViewById(R.id.but_next).performClick();
        assertTrue(time.isFinishing());
        // With hour_a set to position 12, "morning" reads "14:00" and "night" keeps "12:00".
        assertEquals("14:00", shadowOf(time).getResultIntent().getStringExtra("morning"));
        assertEquals("12:00", shadowOf(time).getResultIntent().getStringExtra("night"));
    }
}
