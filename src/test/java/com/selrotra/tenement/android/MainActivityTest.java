/*
 * Drives the tenant home activity MainActivity under Robolectric against a freshly reset backend,
 * checking what it shows and which activity each tap starts. Login is written into the "dddz"
 * preferences before the activity is built, so each build reads whichever member was stored last.
 * launch builds the activity, waits until the gallery, the house list and the name label are
 * filled, then empties the queue of started activities, so tap returns only what its own click
 * starts. One test walks the logged-out, tenant and landlord states and every drawer row; the
 * other claims a discount, shares it and is refused a second claim.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reset before each test; the tests read and edit its tables directly to seed or check rows.
     */
    private Backend server;
    /**
     * The activity most recently built; text and tap read from it, so every launch changes what
     * they look at.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Every test starts from the seeded tables, which the landlord member 10 and the coupon
        // removal below depend on.
        server.reset();
    }

    private static void login(String member_id, String username) {
        // commit writes synchronously, so the activity built next already sees this member; a
        // later call overwrites both keys.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", member_id).putString("username", username).commit();
    }

    /** Launches the old home and waits for INDEX_MY (the drawer), INDEX_ONE (gallery 15) and INDEX_TWO. */
    private void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdapterView<?> gallery15 = (AdapterView<?>) main.findViewById(R.id.gallery_main15);
        final ListView list = (ListView) main.findViewById(R.id.list);
        // The name label is waited on too, so the member fetch has finished as well as the two
        // list fetches.
        TestServer.idleUntil(() -> gallery15.getAdapter() != null && list.getAdapter() != null
                && text(R.id.text_name).length() > 0);
        // Each getNextStartedActivity call removes one intent, so this loop leaves the queue
        // empty; without it tap could return an intent opened during start-up.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        // Returns null when the click starts nothing; callers chain getComponent, so that case
        // fails as a NullPointerException.
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theOldHomeShowsTheHomeAndItsDrawerOpensEachScreen() throws Exception {
        // not logged in: the menu and its rows ask for the login first
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no member stored, the tagged menu button only shows a toast and starts the login
        // screen.
        main.getWindow().getDecorView().findViewWithTag("menu").performClick();
        assertEquals("您尚未登陆，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_verification.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Login_verification.class.getName(), tap(R.id.set_up).getComponent().getClassName());

        // insert returns the row with its new member_id; is_lord "0" makes the home offer "成为房东",
        // whose button leads to Become.
        JSONObject tenant = server.state().insert("member", new JSONObject().put("member_name", "13800000002")
                .put("member_truename", "王先生").put("is_lord", "0"));
        login(tenant.getString("member_id"), "13800000002");
        launch();
        assertEquals("成为房东", text(R.id.judge));
        assertEquals(Become.class.getName(), tap(R.id.landlord_rz).getComponent().getClassName());

        login("10", "13800000001");
        launch();
        assertEquals("林女士", text(R.id.text_name));
        assertEquals("切换至出租模式", text(R.id.judge));
        assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.gallery_main15)).getAdapter().getCount());
        ListView list = (ListView) main.findViewById(R.id.list);
        // The adapter is wrapped because the list has a header row, so the houses are counted on
        // the wrapped adapter and compared with the "on sale" rows.
        assertEquals(server.state().where("house", "state", "on sale").size(),
                ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // the list sits in the page's one scroll and lays out every house, after its header row
        assertTrue(list.getParent().getParent() == main.findViewById(R.id.sv));
        // For example, with 1 header and 5 houses the position 5 must be visible, which holds only
        // if the list is laid out to its full height inside the scroll view.
        assertTrue(list.getLastVisiblePosition() >= list.getHeaderViewsCount()
                + ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1);

        main.getWindow().getDecorView().findViewWithTag("menu").performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        // rows and screens are parallel arrays: row k must start screens[k], so a new row needs
        // entries at the same index in both.
        int[] rows = {R.id.linear_set_up, R.id.lian_journey, R.id.relative_discodunt, R.id.inbitation,
                R.id.shopping_mall, R.id.help, R.id.set_up};
        Class<?>[] screens = {My_Set_Up.class, Journey_Mr.class, Discodunt_Mr.class, Invitation_Mr.class,
                Shopping_Mall.class, Help_Mr.class, Set_Up.class};
        for (int k = 0; k < rows.length; k++) {
            assertEquals(screens[k].getName(), tap(rows[k]).getComponent().getClassName());
        }
        Intent news = tap(R.id.relative_news);
        assertEquals(Socketio_News.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("role"));
        assertEquals("1", news.getStringExtra("lord_id"));
        // For a landlord the same button leads to fMainActivity with onekey "0" instead of Become.
        Intent landlord = tap(R.id.landlord_rz);
        assertEquals(fMainActivity.class.getName(), landlord.getComponent().getClassName());
        assertEquals("0", landlord.getStringExtra("onekey"));
    }

    @Test
    public void theDiscountIsClaimedOnceAndShared() {
        login("10", "13800000001");
        // Without this removal the seeded coupon would make the first claim be refused.
        server.state().remove("coupon", "member_id", "10"); // the booking seed gives member 10 a coupon
        launch();

        main.findViewById(R.id.discount).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.price_discount) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the last discount of INDEX_ONE's mansong column
        assertEquals("30", ((TextView) dialog.findViewById(R.id.price_discount)).getText().toString());
        assertEquals("使用截止：2030-12-31", ((TextView) dialog.findViewById(R.id.main_date)).getText().toString());
        // The claim writes a coupon row for member 10 with mansong_id "2", the same id the shared
        // link carries.
        assertEquals("2", server.state().find("coupon", "member_id", "10").optString("mansong_id"));

        dialog.findViewById(R.id.invitation_but).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes through a chooser, so the text sits in the wrapped intent under
        // EXTRA_INTENT.
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("mansong_id=2"));

        // The count is taken before the second click so the wait ends on a new toast, not on one
        // already shown.
        final int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.discount).performClick();
        TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
    }
}
