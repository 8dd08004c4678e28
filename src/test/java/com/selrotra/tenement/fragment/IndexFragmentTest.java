/*
 * Tests the tenant home tab of mMainActivity against the test Backend, with members logged in by
 * writing the "dddz" prefs. start() builds the host, waits for the banner and house-list replies,
 * and drains the intents queued during start-up. The tests then tap rows, galleries, banners,
 * dialogs and the back key, and check the started intents through assertOpens and the stored rows
 * through server.state(). The helpers all read the shared home field, so start() must run before
 * any of them. Replies arrive asynchronously, so each check waits with TestServer.idleUntil, and
 * after a result is handed back, moveList() must run before the reload shows in the rows.
 */
package com.selrotra.tenement.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.Become;
import com.selrotra.tenement.android.Discodunt_Mr;
import com.selrotra.tenement.android.Invitation_Mr;
import com.selrotra.tenement.android.Login_verification;
import com.selrotra.tenement.android.Search;
import com.selrotra.tenement.android.Search_Display;
import com.selrotra.tenement.android.Style_Three_LX;
import com.selrotra.tenement.android.Transaction_Detailed;
import com.selrotra.tenement.android.Web_Activity;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.RecordSQLiteOpenHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /**
     * The toast shown to a guest who claims a coupon or taps the discount icon, used by the last
     * test.
     */
    private static final String NOT_LOGGED_IN = "您尚未登陆，请先登录！";

    /**
     * Started and reset in setUp, so every test sees the same seed data.
     */
    private Backend server;
    /**
     * Set by start(); null until then.
     */
    private mMainActivity home;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    /** The prefs Login_verification writes. */
    private static void login(String member_id, String username) {
        // commit() writes synchronously, so an activity built right after reads this member; tests
        // that skip login run as a guest.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", member_id).putString("username", username).commit();
    }

    /** Starts the app on its home tab and waits for the banners (INDEX_ONE) and the house list (INDEX_TWO). */
    private void start() {
        home = Robolectric.buildActivity(mMainActivity.class).setup().get();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.arl_view_pager);
        final ListView list = (ListView) home.findViewById(R.id.list);
        // Both conditions must hold: the banner adapter has pages and the list has an adapter, so
        // both replies have been applied.
        TestServer.idleUntil(() -> banner.getAdapter().getCount() > 0 && list.getAdapter() != null);
        // Pops every intent start-up queued, so a later getNextStartedActivity returns only what a
        // tap started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private ListAdapter rows() {
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter;
        // unwrapping it gives the plain rows, so counts and positions here exclude those extra
        // views.
        return ((HeaderViewListAdapter) ((ListView) home.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
    }

    private AdapterView<?> view(int id) {
        return (AdapterView<?>) home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The activity opened by tapping item position of the AdapterView id. */
    private Intent tapItem(int id, int position) {
        // With a null view and id 0, performItemClick calls the item listener directly for that
        // position, in the AdapterView's own numbering.
        view(id).performItemClick(null, position, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps "查看更多", the list's footer; returns the footer. */
    private View loadMore() {
        ListView list = (ListView) home.findViewById(R.id.list);
        // The footer is the last position of the list's header-wrapping adapter, and that adapter
        // returns the footer view itself for it, so the click reaches the view on screen.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        return footer;
    }

    // what a gallery's reply above the list does when it comes before the list's own: a layout
    // at a moved position without a new measure, which checks the adapter's rows
    private void moveList() {
        View list = home.findViewById(R.id.list);
        // Moves the list one pixel down with the same height, so it lays out at a new position
        // without a new measure.
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
    }

    private Intent tap(View v) {
        v.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** A finger tap on banner index of the carousel. */
    private Intent tapBanner(int index) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.arl_view_pager);
        // Jumps without smooth scrolling, so the wanted page is in place before the touch.
        pager.setCurrentItem(index, false);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no movement in between, which the
        // pager receives as a tap on the current page rather than a drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The text of the toast that v's click leads to, once the reply has come. */
    private static String toastOf(View v) {
        // Counts the toasts before the click, so the wait ends only on a new toast, not on one
        // left from an earlier step.
        final int shown = ShadowToast.shownToastCount();
        v.performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertOpens(Class<?> screen, Intent intent, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // extras alternate key and expected value: for example, "house_id", "1", "PD_INDEX", "1"
        // checks two extras, and the key is used as the assertion message.
        for (int k = 0; k < extras.length; k += 2) {
            assertEquals(extras[k], extras[k + 1], intent.getStringExtra(extras[k]));
        }
    }

    private JSONObject addHouse(String name) throws Exception {
        // Copies house 1 through its string form so the seed row stays unchanged, and removes
        // house_id so the inserted copy does not reuse that id.
        JSONObject house = new JSONObject(server.state().find("house", "house_id", "1").toString());
        house.remove("house_id");
        return server.state().insert("house", house.put("house_name", name));
    }

    @Test
    public void theStartShowsTheHomeFilledFromTheServer() throws Exception {
        // The seven added houses give the list a second page; "新上架的湖景房6" is expected among the
        // rows once page 2 loads.
        for (int k = 0; k < 7; k++) {
            addHouse("新上架的湖景房" + k);
        }
        // This browse row of member 10 for house 3 is the single entry of the first gallery, the
        // recently-viewed one.
        server.state().insert("browse", new JSONObject().put("member_id", "10").put("house_id", "3"));
        login("10", "13800000001");
        start();

        assertEquals("杭州市", text(R.id.amap_city));
        assertEquals(server.state().where("banner", "banner_place", "index").size(),
                ((ViewPager) home.findViewById(R.id.arl_view_pager)).getAdapter().getCount());
        // recently viewed, nearby (the 9 houses of Hangzhou), the_key 0-4, landlord and brand stories
        int[] galleries = {R.id.gallery_main, R.id.gallery_main1, R.id.gallery_main4, R.id.gallery_main11,
                R.id.gallery_main12, R.id.gallery_main13, R.id.gallery_main14, R.id.gallery_main8, R.id.gallery_main3};
        // Paired with galleries by index: for example, index 1 (gallery_main1) must hold 9 cards,
        // the houses of Hangzhou.
        int[] sizes = {1, 9, 2, 2, 2, 1, 2, 1, 1};
        for (int k = 0; k < galleries.length; k++) {
            assertEquals("gallery " + k, sizes[k], view(galleries[k]).getAdapter().getCount());
        }
        assertEquals("一家人出行", text(R.id.column_name13));
        assertEquals("邀请好友", text(R.id.column_name_dli1));
        assertEquals(1, view(R.id.listview).getAdapter().getCount());
        assertEquals("热门城市", text(R.id.text_list));

        // the first page: the 9 houses of Hangzhou, then the nearest of Suzhou, each city under its banner
        ListView list = (ListView) home.findViewById(R.id.list);
        assertEquals(10, rows().getCount());
        assertEquals("杭州市", ((IndexFragment.ItemEntity) rows().getItem(8)).getTitle());
        assertEquals("苏州市", ((IndexFragment.ItemEntity) rows().getItem(9)).getTitle());
        // Rows 0 and 9 each start a city and show its banner; row 1 continues Hangzhou, so its
        // banner is GONE.
        for (int k : new int[]{0, 1, 9}) {
            assertEquals("row " + k, k == 1 ? View.GONE : View.VISIBLE,
                    rows().getView(k, null, list).findViewById(R.id.image_banner).getVisibility());
        }
        // the list's end loads page 2
        loadMore();
        // Page 2 adds one row, taking the count from 10 to 11.
        TestServer.idleUntil(() -> rows().getCount() == 11);
        List<String> shown = new ArrayList<String>();
        for (int k = 0; k < rows().getCount(); k++) {
            shown.add(((IndexFragment.ItemEntity) rows().getItem(k)).getContent());
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新上架的湖景房6", "平江路庭院房")));
        // back from a house, the list reloads from the first page
        shadowOf(home).receiveResult(tapItem(R.id.list, 1), Activity.RESULT_OK, new Intent());
        // Without this relayout, the wait below would not see the list fall back to the first
        // page's 10 rows.
        moveList();
        TestServer.idleUntil(() -> rows().getCount() == 10);
    }

    @Test
    public void aHouseOpensFromTheListAGalleryOrABannerAndTheHomeReloadsOnReturn() throws Exception {
        login("10", "13800000001");
        start();

        // Kept so the same intent can be answered later through receiveResult.
        Intent fromList = tapItem(R.id.list, 1);
        assertOpens(Transaction_Detailed.class, fromList, "house_id", "1", "PD_INDEX", "1");
        // Each entry point opens Transaction_Detailed with PD_INDEX "1"; the house comes from the
        // tapped card, e.g. card 1 of gallery_main4 is house 3.
        assertOpens(Transaction_Detailed.class, tapItem(R.id.gallery_main4, 1), "house_id", "3", "PD_INDEX", "1");
        assertOpens(Transaction_Detailed.class, tapItem(R.id.gallery_main11, 0), "house_id", "2", "PD_INDEX", "1");
        assertOpens(Transaction_Detailed.class, tapItem(R.id.gallery_main1, 0), "house_id", "1", "PD_INDEX", "1");
        assertOpens(Transaction_Detailed.class, tapBanner(1), "house_id", "3", "PD_INDEX", "1");

        addHouse("刚上架的小院");
        // With only the seed data plus the new house, the reload's first page holds 5 rows, and
        // the new house is row 1.
        shadowOf(home).receiveResult(fromList, Activity.RESULT_OK, new Intent());
        moveList();
        TestServer.idleUntil(() -> rows().getCount() == 5);
        assertEquals("刚上架的小院", ((IndexFragment.ItemEntity) rows().getItem(1)).getContent());
    }

    @Test
    public void aListRowOrAGalleryCardTogglesTheFavourite() {
        login("10", "13800000001");
        start();

        // Row 0 is house 1, as the collection row checked below shows.
        View row = rows().getView(0, null, home.findViewById(R.id.list));
        assertEquals("收藏成功", toastOf(row.findViewById(R.id.checkBox1)));
        assertEquals("1", server.state().find("collection", "member_id", "10").optString("house_id"));

        AdapterView<?> gallery = view(R.id.gallery_main11);
        View card = gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.checkBox1);
        assertEquals("收藏成功", toastOf(card));
        // The card adds a second favourite; the same card then removes it, taking the count back
        // to 1, so each click toggles.
        assertEquals(2, server.state().where("collection", "member_id", "10").size());
        assertEquals("已取消收藏", toastOf(card));
        assertEquals(1, server.state().where("collection", "member_id", "10").size());
    }

    @Test
    public void theSearchBoxAndARecentCityOpenTheSearch() {
        // A search-history record, which the grid_city view shows as its first item.
        new RecordSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("insert into records(name) values(?)", new Object[]{"苏州市"});
        start();

        assertOpens(Search.class, tap(home.findViewById(R.id.search)));
        assertOpens(Search.class, tap(home.findViewById(R.id.linear_search1)));
        // Both the recent city and a row's city banner open Search_Display with the city as
        // address and 入住日期 as date_start.
        assertOpens(Search_Display.class, tapItem(R.id.grid_city, 0), "address", "苏州市", "date_start", "入住日期");
        View banner = rows().getView(0, null, home.findViewById(R.id.list)).findViewById(R.id.image_banner);
        assertOpens(Search_Display.class, tap(banner), "address", "杭州市", "date_start", "入住日期");
    }

    @Test
    public void theGiftPopupClaimsTheCouponsAndTheDiscountIconThenShowsThem() {
        login("10", "13800000001");
        // With member 10's seeded coupon removed, the two claimed coupons are the only ones, so
        // the count below is exactly 2.
        server.state().remove("coupon", "member_id", "10"); // the booking seed gives member 10 a coupon
        start();

        // For a logged-in member, the gift popup is already open after start().
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) gift.findViewById(R.id.lv_listview)).getAdapter().getCount());
        assertEquals("领取成功", toastOf(gift.findViewById(R.id.button_gift)));
        assertEquals(2, server.state().where("coupon", "member_id", "10").size());

        home.findViewById(R.id.discount).performClick();
        // The discount click's reply opens a new dialog, so the wait ends when the latest dialog
        // is no longer the gift one.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != gift);
        View mine = ShadowDialog.getLatestDialog().findViewById(R.id.button_gift);
        // Once the coupons are claimed, the same button reads 查看我的优惠券 and opens the member's
        // coupon list.
        assertEquals("查看我的优惠券", ((TextView) mine).getText().toString());
        assertOpens(Discodunt_Mr.class, tap(mine));
    }

    @Test
    public void invitationStoriesThirdPartyAndShareActivityPagesOpen() {
        login("10", "13800000001");
        start();
        // The story and credit pages are served by the test server under this prefix.
        String pages = server.base() + "/page/";

        assertOpens(Invitation_Mr.class, tap(home.findViewById(R.id.image_yao)), "PD", "SY");
        assertOpens(Invitation_Mr.class, tap(home.findViewById(R.id.image_dli1)), "PD", "SY");
        assertOpens(Style_Three_LX.class, tap(home.findViewById(R.id.image_dli)),
                "title", "品牌故事", "http_url", pages + "brand_story");
        assertOpens(Style_Three_LX.class, tapItem(R.id.gallery_main8, 0),
                "title", "房东故事", "http_url", pages + "lord_story");
        assertOpens(Style_Three_LX.class, tapItem(R.id.listview, 0), "title", "授权芝麻信用", "http_url", pages + "zmxy");
        // Banner 3 opens Web_Activity with jump_content "1", while banner 4 opens the landlord
        // story in Style_Three_LX.
        assertOpens(Web_Activity.class, tapBanner(3), "jump_content", "1");
        assertOpens(Style_Three_LX.class, tapBanner(4), "http_url", pages + "lord_story");
    }

    @Test
    public void theModelBannerTakesALandlordToLandlordModeAndATenantToBecome() throws Exception {
        login("10", "13800000001");
        start();
        // Member 10 is a landlord, so banner 2 opens the landlord host on tab "3"; a member with
        // is_lord "0" gets Become instead.
        assertOpens(fMainActivity.class, tapBanner(2), "onekey", "3");

        // Inserted without a member_id; the returned row carries the id the server assigned, which
        // the login below uses.
        JSONObject tenant = server.state().insert("member", new JSONObject().put("member_name", "13800000002")
                .put("member_phone", "13800000002").put("member_passwd", "123456").put("is_lord", "0"));
        login(tenant.getString("member_id"), "13800000002");
        start();
        assertOpens(Become.class, tapBanner(2));
    }

    @Test
    public void aNewerVersionShowsTheUpdatePrompt() throws Exception {
        // Raises the server's version above the app's; the storage permission is granted before
        // the build so that the prompt shows.
        server.state().one("version").put("version_number", "2.0").put("version_content", "2.0：房东故事上线");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(mMainActivity.class).setup();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("2.0：房东故事上线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backTwiceLeavesTheAppEvenAfterMorePagesLoaded() {
        start();
        final View footer = loadMore();
        // Waits until the footer's progress view is GONE, so the page-2 load has finished before
        // Back is pressed.
        TestServer.idleUntil(() -> footer.findViewById(R.id.xlistview_footer_progress).getVisibility() == View.GONE);

        // The first Back only shows the hint toast and starts nothing; the second starts an intent
        // with the HOME category.
        home.onBackPressed();
        assertEquals("按两次退出应用", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void withoutLoginClaimingAndTheDiscountIconAskForTheLogin() {
        // Taken before start, so the final check proves that the guest's clicks created no coupon.
        int coupons = server.state().table("coupon").size();
        start();

        // the gift popup opens for everyone while the activity is on
        assertEquals(NOT_LOGGED_IN, toastOfClick(ShadowDialog.getLatestDialog().findViewById(R.id.button_gift)));
        // Besides the toast, each guest click starts Login_verification.
        assertOpens(Login_verification.class, shadowOf(home).getNextStartedActivity());
        assertEquals(NOT_LOGGED_IN, toastOfClick(home.findViewById(R.id.discount)));
        assertOpens(Login_verification.class, shadowOf(home).getNextStartedActivity());
        assertEquals(coupons, server.state().table("coupon").size());
    }

    private static String toastOfClick(View v) {
        // Reads the latest toast right after the click, without waiting for any reply.
        v.performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
