/*
 * Tests Release_Data, the hub of a house being published, and the editor screens it opens. setUp
 * resets the backend, logs in through ReleaseSteps and creates a fresh house whose id and row
 * every test uses. Screens are chained with ReleaseSteps.next, which yields the activity a click
 * started, and back, called once the child has finished and before the parent's labels are read.
 * The tests then wait for hub labels to change between 未完成 and 已完成 and check the house row, the
 * bed rows or the member row the screens wrote. Two tests destroy an activity while holding the
 * state's lock to show a late reply is still handled.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.back;
import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.fragment.IndexFragment;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub of a house being published (Release_Data): each section saved through its editor shows
 * done, publishing waits for a complete house, deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDataTest {

    private Backend server;
    /**
     * The row for the new house; tests read the saved fields from it and some seed it before
     * opening the hub.
     */
    private JSONObject house;
    private String id;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        server.reset();
        ReleaseSteps.login();
        house = ReleaseSteps.newHouse(server);
        // Every test addresses its screens and rows by this id.
        id = house.getString("house_id");
    }

    @Test
    public void roomInfoAndTagsAreSavedAndShowDone() {
        Release_Data hub = ReleaseSteps.hub(id);
        // A new house starts with its room section not done.
        assertEquals("未完成", text(hub, R.id.text));
        hub.findViewById(R.id.linear_title).performClick();
        final Release_House_Information info = next(hub, Release_House_Information.class);
        // the capacity step's guest count comes back as the room's maximum
        TestServer.idleUntil(() -> "2".equals(text(info, R.id.edit_room_maximum)));

        info.findViewById(R.id.linear_tags).performClick();
        Release_Tags tags = next(info, Release_Tags.class);
        final GridView grid = (GridView) tags.findViewById(R.id.grid_frist1);
        // The tag grid holds 10 tags once loaded; the clicks below need the adapter present.
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // four tags are refused; two are saved
        for (int k = 0; k < 4; k++) {
            grid.getAdapter().getView(k, null, grid).findViewById(R.id.checkBox1).performClick();
        }
        tags.findViewById(R.id.but_next).performClick();
        // The first save, with four tags checked, must not close the page.
        assertFalse(tags.isFinishing());
        for (int k = 2; k < 4; k++) {
            grid.getAdapter().getView(k, null, grid).findViewById(R.id.checkBox1).performClick();
        }
        tags.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(tags::isFinishing);
        back(info, tags);
        TestServer.idleUntil(() -> "交通便利,近地铁".equals(text(info, R.id.house_tags)));

        ((EditText) info.findViewById(R.id.edit_room_area)).setText("60");
        info.findViewById(R.id.linear_house).performClick();
        // Each picker is confirmed at its default, which gives the check-in time "14:00"; the
        // toilet dialog's day option gives "是".
        popup().getContentView().findViewById(R.id.btn_comple).performClick();
        info.findViewById(R.id.linear_time).performClick();
        popup().getContentView().findViewById(R.id.btn_comple1).performClick();
        info.findViewById(R.id.linear_wei).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.day).performClick();
        // The room size label is read before saving, so the stored room_size is compared with what
        // the page showed.
        String size = text(info, R.id.text);
        info.findViewById(R.id.but_next).performClick();

        // saved: a new hub opens on top and reads the room as done
        TestServer.idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        final Release_Data again = next(info, Release_Data.class);
        TestServer.idleUntil(() -> "已完成".equals(text(again, R.id.text)));
        // back past the editor, the first hub reads the room as done too
        info.finish();
        back(hub, info);
        TestServer.idleUntil(() -> "已完成".equals(text(hub, R.id.text)));
        assertEquals("60", house.optString("room_area"));
        assertEquals(size, house.optString("room_size"));
        assertEquals("14:00", house.optString("room_live"));
        assertEquals("是", house.optString("room_toilet"));
        assertEquals("交通便利,近地铁", house.optString("house_tags"));
    }

    @Test
    public void aHubClosedBeforeItsLabelsComeStillTakesTheReply() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Release_Data.class).putExtra("house_id", id);
        ActivityController<Release_Data> hub;
        synchronized (server.state()) { // the server answers once the hub is gone
            hub = Robolectric.buildActivity(Release_Data.class, intent).setup();
            // The hub is destroyed before any reply, so the later wait shows the state label is
            // still filled afterwards.
            hub.pause().stop().destroy(); // back before the reply: the image load must not throw
        }
        TestServer.idleUntil(() -> text(hub.get(), R.id.text_house_state).length() > 0);
    }

    @Test
    public void bedsAreAddedChangedAndDeleted() {
        final Release_Data hub = ReleaseSteps.hub(id);
        hub.findViewById(R.id.linear_describe).performClick();
        Release_Bed beds = next(hub, Release_Bed.class);
        final ListView list = (ListView) beds.findViewById(R.id.list_mr);
        // The bed list needs its adapter before the helper compares its counts.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        addBed(beds, list, "2", 1);
        addBed(beds, list, "1", 2);

        // a tap on a bed opens it for editing
        list.performItemClick(null, 0, 0);
        Release_Bed_Jia edit = next(beds, Release_Bed_Jia.class);
        assertEquals("单人床", text(edit, R.id.text_bed_type));
        ((EditText) edit.findViewById(R.id.edit_bed_number)).setText("3");
        edit.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(edit::isFinishing);
        back(beds, edit);
        // The count stays 2: editing replaces the bed instead of adding a row.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 2
                && "3".equals(((Query_bin) list.getAdapter().getItem(0)).getBed_number()));

        // Deleting row 1 leaves one bed in the backend, the edited one with number "3".
        list.getAdapter().getView(1, null, list).findViewById(R.id.image_delete).performClick();
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.state().where("bed", "house_id", id).size());
        assertEquals("3", server.state().where("bed", "house_id", id).get(0).optString("bed_number"));

        beds.findViewById(R.id.iv_back).performClick();
        back(hub, beds);
        // With a bed left, the section label shows done once the hub is back.
        TestServer.idleUntil(() -> "已完成".equals(text(hub, R.id.text_house_desc1)));
    }

    /** Release_Bed's 添加床铺: a 单人床 (the picker's first offer) of 2 x width, count beds. */
    private static void addBed(Release_Bed beds, final ListView list, String width, final int count) {
        // count is the list size expected after this save, so the calls pass 1 and then 2.
        beds.findViewById(R.id.but_next).performClick();
        Release_Bed_Jia add = next(beds, Release_Bed_Jia.class);
        add.findViewById(R.id.linear_bed_type).performClick();
        // Confirming the picker unchanged keeps its first offer, 单人床.
        popup().getContentView().findViewById(R.id.btn_comple).performClick();
        ((EditText) add.findViewById(R.id.edit_bed_length)).setText("2");
        ((EditText) add.findViewById(R.id.edit_bed_width)).setText(width);
        ((EditText) add.findViewById(R.id.edit_bed_number)).setText("1");
        add.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(add::isFinishing);
        back(beds, add);
        TestServer.idleUntil(() -> list.getAdapter().getCount() == count);
    }

    @Test
    public void titleAndDescriptionAreSavedAndShowDone() {
        final Release_Data hub = ReleaseSteps.hub(id);
        hub.findViewById(R.id.linear_desc).performClick();
        final Release_Describe describe = next(hub, Release_Describe.class);
        // rows, labels and parts are indexed alike: row k opens the title editor, its text is
        // parts[k][1], and label k must then read 已填写.
        String[][] parts = {{"linear_house_tile", "湖边的安静小屋"}, {"linear_house_desc", "推窗见湖，早上可以沿湖散步。"}};
        int[] rows = {R.id.linear_house_tile, R.id.linear_house_desc};
        final int[] labels = {R.id.text, R.id.text1};
        for (int k = 0; k < rows.length; k++) {
            describe.findViewById(rows[k]).performClick();
            Release_Title title = next(describe, Release_Title.class);
            ((EditText) title.findViewById(R.id.et_house_tile)).setText(parts[k][1]);
            title.findViewById(R.id.but_next).performClick();
            TestServer.idleUntil(title::isFinishing);
            back(describe, title);
            // Copied into a final local so the lambda can use it.
            final int label = labels[k];
            TestServer.idleUntil(() -> "已填写".equals(text(describe, label)));
        }
        // The third row was never edited, so its label stays 未填写.
        assertEquals("未填写", text(describe, R.id.text2));

        describe.findViewById(R.id.iv_back).performClick();
        back(hub, describe);
        TestServer.idleUntil(() -> "已完成".equals(text(hub, R.id.text_house_price1)));
        assertEquals("湖边的安静小屋", text(hub, R.id.text_house_name));
        // the search rows and the landlord's listing read the same title as house_title
        assertEquals("湖边的安静小屋", house.optString("house_title"));
        assertEquals("推窗见湖，早上可以沿湖散步。", house.optString("house_desc"));
    }

    @Test
    public void anEmptyTextIsRefused() {
        Release_Data hub = ReleaseSteps.hub(id);
        hub.findViewById(R.id.linear_desc).performClick();
        Release_Describe describe = next(hub, Release_Describe.class);
        describe.findViewById(R.id.linear_house_tile).performClick();
        Release_Title title = next(describe, Release_Title.class);
        // Saving with nothing typed shows the toast, keeps the editor open and writes nothing.
        title.findViewById(R.id.but_next).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(title.isFinishing());
        assertEquals("", house.optString("house_name"));
    }

    @Test
    public void theAddressIsChangedAndShown() {
        final Release_Data hub = ReleaseSteps.hub(id);
        hub.findViewById(R.id.linear_address).performClick();
        final Release_Data_Address address = next(hub, Release_Data_Address.class);
        // the house's address is filled in and the provinces have come
        TestServer.idleUntil(() -> "文三路".equals(text(address, R.id.et_address_xx))
                && ((List<?>) ReflectionHelpers.getField(address, "provinces")).size() > 1);
        assertEquals("浙江省", text(address, R.id.text_province));

        address.findViewById(R.id.linear_province).performClick();
        final WheelView province = (WheelView) popup().getContentView().findViewById(R.id.province);
        final WheelView city = (WheelView) popup().getContentView().findViewById(R.id.city);
        final WheelView area = (WheelView) popup().getContentView().findViewById(R.id.area);
        // The indices pick 江苏省, then 苏州市 and 姑苏区, each list loading after its parent's choice.
        pick(province, 2, "江苏省");
        pick(city, 2, "苏州市");
        pick(area, 1, "姑苏区");
        popup().getContentView().findViewById(R.id.btn_comple).performClick();
        ((EditText) address.findViewById(R.id.et_address_xx)).setText("平江路");
        ((EditText) address.findViewById(R.id.et_address_xxx)).setText("18号");
        address.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(address::isFinishing);
        // The city also goes back to the hub as the city_a result extra.
        assertEquals("苏州市", shadowOf(address).getResultIntent().getStringExtra("city_a"));
        back(hub, address);

        // The hub joins province, city, area, street and number into one label.
        TestServer.idleUntil(() -> "江苏省苏州市姑苏区平江路18号".equals(text(hub, R.id.text_adderss1)));
        assertEquals("已完成", text(hub, R.id.text_adderss2));
        assertEquals("22", house.optString("areaid_2"));
        assertEquals("苏州市", house.optString("city"));
    }

    /** Turns the wheel to index once its list (loaded from AREA_LIST) has that item. */
    static void pick(final WheelView wheel, final int index, String name) {
        TestServer.idleUntil(() -> {
            wheel.setDefault(index);
            return wheel.getSelected() == index;
        });
        assertEquals(name, wheel.getSelectedText());
    }

    @Test
    public void thePersonalityAndLanguagesAreSaved() {
        Release_Data hub = ReleaseSteps.hub(id);
        hub.findViewById(R.id.linear_personality).performClick();
        final Personality_Activity personality = next(hub, Personality_Activity.class);
        personality.findViewById(R.id.personality_linear).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.bed)).setDefault(6);
        popup().getContentView().findViewById(R.id.btn_comple).performClick();
        TestServer.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The personality page writes to member 10, not to the house row.
        final JSONObject lord = server.state().find("member", "member_id", "10");
        assertEquals("80后", lord.optString("member_age"));

        personality.findViewById(R.id.language_linear).performClick();
        final Language_Activity language = next(personality, Language_Activity.class);
        ListView list = (ListView) language.findViewById(R.id.list);
        // The first two languages are checked; they are saved joined by a comma as "中文,英语".
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        language.findViewById(R.id.button).performClick();
        TestServer.idleUntil(language::isFinishing);
        back(personality, language);
        TestServer.idleUntil(() -> "中文,英语".equals(text(personality, R.id.language_info)));
        // Checked again to show saving languages does not clear the age.
        assertEquals("80后", lord.optString("member_age"));
        assertEquals("中文,英语", lord.optString("member_language"));
    }

    @Test
    public void onlyACompleteHouseIsPublishedAndThenTenantsFindIt() throws Exception {
        // every section done but the facilities; the price as the price screens store it
        house.put("room_area", "60").put("room_size", "1室 1厅 1卫 1厨 0阳台").put("room_live", "14:00")
                .put("room_leave", "12:00").put("room_toilet", "是")
                .put("house_name", "湖边的安静小屋").put("house_desc", "推窗见湖。")
                .put("house_figure", new JSONArray().put("house_a.png")).put("house_image", "house_a.png")
                .put("house_price", "300");
        server.state().insert("bed", new JSONObject().put("house_id", id).put("bed_type", "双人床")
                .put("bed_length", "2").put("bed_width", "1.8").put("bed_number", "1"));

        final Release_Data hub = ReleaseSteps.hub(id);
        assertEquals("未完成", text(hub, R.id.text_supporting2));
        hub.findViewById(R.id.ok).performClick();
        // Publishing is refused with a toast and no activity starts while facilities are missing.
        assertEquals("请填写配套设施", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        hub.findViewById(R.id.linear_supporting).performClick();
        Release_Linear_Facilitate facilities = next(hub, Release_Linear_Facilitate.class);
        final ListView list = (ListView) facilities.findViewById(R.id.list);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Items 0 and 5 are saved as "无线网络,厨房".
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox1).performClick();
        list.getAdapter().getView(5, null, list).findViewById(R.id.checkBox1).performClick();
        facilities.findViewById(R.id.button).performClick();
        TestServer.idleUntil(facilities::isFinishing);
        back(hub, facilities);
        TestServer.idleUntil(() -> "已完成".equals(text(hub, R.id.text_supporting2)));
        assertEquals("无线网络,厨房", house.optString("house_facilities"));

        hub.findViewById(R.id.ok).performClick();
        TestServer.idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent landlord = shadowOf(hub).getNextStartedActivity();
        assertEquals(fMainActivity.class.getName(), landlord.getComponent().getClassName());
        assertEquals("0", landlord.getStringExtra("onekey"));
        // Publishing sets the house state to "on sale", which the tenant home lists.
        assertEquals("on sale", house.optString("state"));

        mMainActivity home = Robolectric.buildActivity(mMainActivity.class).setup().get();
        final ListView rows = (ListView) home.findViewById(R.id.list);
        TestServer.idleUntil(() -> rows.getAdapter() != null);
        ListAdapter houses = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        List<String> shown = new ArrayList<String>();
        for (int k = 0; k < houses.getCount(); k++) {
            // Each row of the tenant home is an IndexFragment.ItemEntity whose content is the
            // house title.
            shown.add(((IndexFragment.ItemEntity) houses.getItem(k)).getContent());
        }
        assertTrue(shown.toString(), shown.contains("湖边的安静小屋"));
    }

    @Test
    public void theHouseIsDeletedFromTheHub() throws Exception {
        // A bed is seeded so the delete is shown to remove the house's beds too.
        server.state().insert("bed", new JSONObject().put("house_id", id).put("bed_type", "双人床"));
        Release_Data hub = ReleaseSteps.hub(id);
        // Deleting returns to the landlord home and removes both the house row and its beds.
        hub.findViewById(R.id.linear_delete).performClick();
        TestServer.idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent landlord = shadowOf(hub).getNextStartedActivity();
        assertEquals(fMainActivity.class.getName(), landlord.getComponent().getClassName());
        assertEquals("0", landlord.getStringExtra("onekey"));
        assertNull(server.state().find("house", "house_id", id));
        assertTrue(server.state().where("bed", "house_id", id).isEmpty());
    }
}
