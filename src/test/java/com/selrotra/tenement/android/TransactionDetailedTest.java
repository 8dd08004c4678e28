/*
 * Opens house 1 with the extras the home screen uses, house_id "1" and PD_INDEX "1", waits until
 * its title and gallery are filled from the test backend, and then exercises what the page offers:
 * details and the visit record, photos, map, booking calendar, rules and costs popups, favourites,
 * sharing, chat and the login guard. A screen the page starts is checked through the intent it
 * queued and, where its content matters, built from that intent. Only tests that call login() run
 * as tenant 81 in the "dddz" preferences; the rest run with no member stored.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.selrotra.tenement.OfflineMap;
import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.calendar.MonthDayBean;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The house page (Transaction_Detailed) and the screens it opens, as the home opens it. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailedTest {

    /**
     * Reset for each test, then read directly to check what the page sent and to seed rows before
     * the page opens.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    /** Logs in the seeded tenant 81 as Login_verification does. */
    private void login() {
        // Written with commit so the login exists before open() builds the page.
        prefs().edit().putString("member_id", "81").putString("username", "13800000081").commit();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE);
    }

    /** House 1 as IndexFragment opens it, once its page is filled. */
    private Transaction_Detailed open() {
        // house_id selects the seeded house; PD_INDEX is passed as the home screen passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Transaction_Detailed.class)
                .putExtra("house_id", "1").putExtra("PD_INDEX", "1");
        final Transaction_Detailed page = Robolectric.buildActivity(Transaction_Detailed.class, intent).setup().get();
        final AdapterView<?> gallery = (AdapterView<?>) page.findViewById(R.id.gallery);
        // Title and gallery arrive from separate views' data, and waiting on both lets every test
        // read either without waiting again.
        TestServer.idleUntil(() -> text(page, R.id.house_title).length() > 0 && gallery.getAdapter() != null);
        return page;
    }

    private static PopupWindow latestPopup() {
        // Returns the newest popup of the whole application, so it must be read right after the
        // tap that opens the wanted popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        // Casts to AdapterView and reads its adapter, so the adapter must already be set when
        // called.
        return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void showsTheHouseAndRecordsTheVisit() throws Exception {
        login();
        // Seeding a visit to house 1 as well as house 2 tests that reopening house 1 does not add
        // a second row for it.
        server.state().insert("browse", new JSONObject().put("member_id", "81").put("house_id", "1"));
        server.state().insert("browse", new JSONObject().put("member_id", "81").put("house_id", "2"));
        Transaction_Detailed page = open();

        assertEquals("步行十分钟到西湖，安静明亮", text(page, R.id.house_title));
        assertEquals("288", text(page, R.id.house_price));
        assertEquals("浙江省杭州市西湖区文三路90号", text(page, R.id.the_address));
        assertEquals("林女士", text(page, R.id.house_name));
        assertEquals("￥200", text(page, R.id.text_deposit));
        assertEquals("入住时间：14:00以后；退房时间：12:00以前", text(page, R.id.text_check_know));
        // The page formats prices itself: a ￥ prefix on the deposit and a "/晚" suffix on the
        // discounted price.
        assertEquals("￥258/晚", text(page, R.id.text_discount));
        assertEquals("2条点评", text(page, R.id.comment_num));
        assertEquals("陈小姐", text(page, R.id.name_comment_num));
        assertEquals(5, count(page, R.id.gridview));
        assertEquals(3, count(page, R.id.gridview_label));
        assertEquals(3, count(page, R.id.listview));
        assertEquals(2, count(page, R.id.listview_a));
        // The gallery's expected size is counted from the backend's on-sale houses, so adding seed
        // houses does not break the test.
        assertEquals(server.state().where("house", "state", "on sale").size(), count(page, R.id.gallery));

        // the view is the member's newest, and house 1 is listed once
        List<JSONObject> browse = server.state().where("browse", "member_id", "81");
        // Seeded as house 1 then house 2: a count still of 2 with house 1 at index 1 means the old
        // row was replaced, not duplicated.
        assertEquals(2, browse.size());
        assertEquals("1", browse.get(1).optString("house_id"));
    }

    @Test
    public void photosOpenFullScreen() {
        Transaction_Detailed page = open();
        page.findViewById(R.id.house_imageview).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Only the target class is checked before building, since the viewer takes its photos from
        // that intent.
        assertEquals(Transaction_Detailed_XActivity.class.getName(), intent.getComponent().getClassName());

        Activity photos = Robolectric.buildActivity(Transaction_Detailed_XActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) photos.findViewById(R.id.viewPager);
        TestServer.idleUntil(() -> pager.getAdapter() != null);
        // The pager adapter is set after loading, hence the wait; house 1 has two photos.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aTapOnTheMapOpensTheMapPage() {
        Transaction_Detailed page = open();
        // Simulates a user tap at this point; the page turns it into the intent checked below.
        OfflineMap.tap((MapView) page.findViewById(R.id.map), new LatLng(30.2772, 120.1453));
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(Transaction_DiTu.class.getName(), map.getComponent().getClassName());
        // The tapped coordinates are passed on as strings exactly as given.
        assertEquals("30.2772", map.getStringExtra("lat"));
        assertEquals("120.1453", map.getStringExtra("lng"));
        assertEquals("浙江省杭州市西湖区文三路90号", map.getStringExtra("diz"));
        // Checked only by prefix: it starts with 30.28 while the tapped latitude is 30.2772, so
        // the page sends a converted value near, but not equal to, the tap.
        assertTrue(map.getStringExtra("bd_latitude_mdd").startsWith("30.28"));
        Transaction_DiTu onMap = Robolectric.buildActivity(Transaction_DiTu.class, map).setup().get();
        // The map page shows the address from the "diz" extra.
        assertEquals("浙江省杭州市西湖区文三路90号", text(onMap, R.id.text_diz));
    }

    /** The calendar cell of a day (a later month is turned to, as a user would); null when not shown. */
    private static TextView day(View calendar, LocalDate date) {
        // Assumes the calendar layout: child 0 is the header bar, whose child 1 shows the month
        // and child 2 turns forward; week rows of day cells start at child 2.
        ViewGroup grid = (ViewGroup) calendar;
        ViewGroup bar = (ViewGroup) grid.getChildAt(0);
        // Two looks cover the month shown and the next one; the calendar stays on whatever month
        // it was left on, so later calls start from there.
        for (int turn = 0; turn < 2; turn++) {
            if (((TextView) bar.getChildAt(1)).getText().toString()
                    .equals(date.getYear() + "年" + date.getMonthValue() + "月")) {
                for (int r = 2; r < grid.getChildCount(); r++) {
                    ViewGroup row = (ViewGroup) grid.getChildAt(r);
                    for (int c = 0; c < row.getChildCount(); c++) {
                        TextView cell = (TextView) row.getChildAt(c);
                        // Only the first line of a cell holds the day number, so any further lines
                        // in the cell do not affect the match.
                        if (cell.getText().toString().split("\n")[0].equals(String.valueOf(date.getDayOfMonth()))) {
                            return cell;
                        }
                    }
                }
            }
            // Runs whenever the date was not found in this pass, including in the matching month.
            bar.getChildAt(2).performClick();
        }
        return null;
    }

    @Test
    public void picksFreeDaysOnTheCalendarAndGoesToBooking() throws Exception {
        login();
        LocalDate today = LocalDate.now();
        // A stay from today+3 to today+5 on house 1: for a today of 2030-05-01 it covers the
        // nights of 05-04 and 05-05 and ends on 05-06.
        server.state().insert("order", new JSONObject().put("house_id", "1").put("state", "3")
                .put("live_day", today.plusDays(3).toString()).put("out_day", today.plusDays(5).toString()));
        Transaction_Detailed page = open();
        final View calendar = page.findViewById(R.id.cal_layout);
        // Cells get a tag only once availability has loaded; today's cell is the signal the
        // calendar is ready.
        TestServer.idleUntil(() -> day(calendar, today).getTag() != null);

        day(calendar, today.plusDays(1)).performClick();
        day(calendar, today.plusDays(2)).performClick();
        // the paid stay's nights cannot be picked; its check-out day can
        assertNull(day(calendar, today.plusDays(3)).getTag());
        assertNull(day(calendar, today.plusDays(4)).getTag());
        assertNotNull(day(calendar, today.plusDays(5)).getTag());
        page.findViewById(R.id.but_next).performClick();

        Intent ticket = shadowOf(page).getNextStartedActivity();
        assertEquals(Transaction_Ticket.class.getName(), ticket.getComponent().getClassName());
        // TS joins the picked days with a comma in order; r_date is the first picked day and
        // c_date the last.
        assertEquals(today.plusDays(1) + "," + today.plusDays(2), ticket.getStringExtra("TS"));
        assertEquals(today.plusDays(1).toString(), ticket.getStringExtra("r_date"));
        assertEquals(today.plusDays(2).toString(), ticket.getStringExtra("c_date"));
        assertEquals("1", ticket.getStringExtra("house_id"));
        // price, tenants_most and house_num come from house 1's record, not from the calendar.
        assertEquals("288", ticket.getStringExtra("price"));
        assertEquals("4", ticket.getStringExtra("tenants_most"));
        assertEquals("2", ticket.getStringExtra("house_num"));
    }

    @Test
    public void readsThePolicyTheRulesAndTheExtraCosts() {
        Transaction_Detailed page = open();
        page.findViewById(R.id.house_rule).performClick();
        View popup = latestPopup().getContentView();
        // Both popups share one layout: qiang_dd holds the heading and success_alip the body text.
        assertEquals("房东守则", ((TextView) popup.findViewById(R.id.qiang_dd)).getText().toString());
        assertEquals(server.state().find("house", "house_id", "1").optString("house_rules"),
                ((TextView) popup.findViewById(R.id.success_alip)).getText().toString());
        // The rules popup is left through qiang_qq before the costs popup is opened, as a user
        // would.
        popup.findViewById(R.id.qiang_qq).performClick();

        page.findViewById(R.id.house_costs).performClick();
        PopupWindow costs = latestPopup();
        assertEquals("额外费用", ((TextView) costs.getContentView().findViewById(R.id.qiang_dd)).getText().toString());
        assertEquals("清洁费30元", ((TextView) costs.getContentView().findViewById(R.id.success_alip)).getText().toString());

        page.findViewById(R.id.text1).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Unsubscribe.class.getName(), intent.getComponent().getClassName());
        final Activity policy = Robolectric.buildActivity(Unsubscribe.class, intent).setup().get();
        // The policy text is fetched after the screen opens, so the test polls until it is shown.
        TestServer.idleUntil(() -> text(policy, R.id.tv_content).length() > 0);
        assertEquals(server.state().find("other_text", "type", "unsubscribe").optString("content"),
                text(policy, R.id.tv_content));
    }

    @Test
    public void favouritesAHouseThenListsAndDeletesIt() {
        login();
        Transaction_Detailed page = open();
        final CheckBox box = (CheckBox) page.findViewById(R.id.checkbox);
        // The tap sends the favourite to the backend; the success toast marks its reply.
        box.performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("收藏成功"));
        assertTrue(box.isChecked());
        assertEquals("1", server.state().find("collection", "member_id", "81").optString("house_id"));

        // 我的 → 收藏 (My_Fragment starts it for result 2, no extras)
        Activity list = Robolectric.buildActivity(Collection_Activity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.list_collection);
        // getChildCount is 1 only after the row is laid out, not merely when the adapter is set.
        TestServer.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("步行十分钟到西湖，安静明亮", ((TextView) rows.getChildAt(0).findViewById(R.id.house_title)).getText().toString());
        // text_ok toggles edit mode: its label becomes "完成" and each row's delete icon is shown.
        list.findViewById(R.id.text_ok).performClick();
        assertEquals("完成", text(list, R.id.text_ok));
        TestServer.idleUntil(() -> rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.image_delete).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.image_delete).performClick();
        // The delete icon opens a confirmation popup, and only its linear_ok sends the delete.
        latestPopup().getContentView().findViewById(R.id.linear_ok).performClick();
        final View empty = list.findViewById(R.id.wu_order);
        // wu_order is the empty-state view, shown once the list has no rows left.
        TestServer.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(server.state().where("collection", "member_id", "81").isEmpty());
    }

    @Test
    public void sharesTheHouseAndOpensTheChatWithItsLandlord() {
        login();
        Transaction_Detailed page = open();
        page.findViewById(R.id.invitation).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The page wraps its ACTION_SEND in a chooser, so the share text is read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The message argument is the text itself, so a failure shows what was actually sent; the
        // server base shows the link points to the test backend.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("西湖边两居室：步行十分钟到西湖，安静明亮 " + server.base()));

        page.findViewById(R.id.socketio_image).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(SocketioActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("步行十分钟到西湖，安静明亮", chat.getStringExtra("title"));
        // Landlord and house are handed to the chat through the "dddz" preferences rather than
        // intent extras, so the test reads them there.
        assertEquals("10", prefs().getString("lord_member_id", null));
        assertEquals("林女士", prefs().getString("lord_name", null));
        assertEquals("2", prefs().getString("socketio_pd", null));
        assertEquals("1", prefs().getString("socketio_house_id", null));
    }

    @Test
    public void bookingWithoutLoginIsRefused() {
        Transaction_Detailed page = open();
        // With no member_id stored, the booking button shows the toast and starts the login screen
        // instead of booking.
        page.findViewById(R.id.but_next).performClick();
        assertEquals("您尚未登陆，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_verification.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
