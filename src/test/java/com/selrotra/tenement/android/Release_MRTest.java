/*
 * Drives the landlord home activity under Robolectric against the local test backend. Before each
 * test, setUp resets the backend and writes a logged-in member into the dddz preferences, so the
 * activity finds a member when it starts. The test waits for the asynchronously loaded house list
 * and name, then checks the row count against the backend's own house table. It then opens the
 * drawer and clicks each row through opens, comparing the started activity and one extra.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old landlord home (launched directly): my houses and the drawer rows. */
@RunWith(RobolectricTestRunner.class)
public class Release_MRTest {

    /**
     * Started by TestServer; its state() gives the expected row count instead of a hard-coded
     * number.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // commit() writes synchronously, so the member keys are present before the activity is
        // built and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    /** The activity the view's click starts: its class and the extra named key. */
    private static String opens(Release_MR home, int id, String key) {
        // Each call takes one started intent from the shadow's queue, so calls must follow the
        // clicks in order; if a click starts nothing, next is null and this line throws.
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // A missing extra becomes the text "null", which is how rows without an extra are checked,
        // using the unused key x.
        return next.getComponent().getClassName() + " " + next.getStringExtra(key);
    }

    @Test
    public void listsMyHousesAndOpensTheDrawerRows() {
        final Release_MR home = Robolectric.buildActivity(Release_MR.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.list_mr);
        final TextView name = (TextView) home.findViewById(R.id.text_name);
        // Loading is asynchronous, so idleUntil runs pending work until both the adapter and the
        // name text have arrived.
        TestServer.idleUntil(() -> list.getAdapter() != null && name.getText().length() > 0);
        assertEquals(server.state().where("house", "member_id", "10").size(), list.getAdapter().getCount());
        assertEquals("林女士", name.getText().toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The clicked house row must start an activity with exactly one extra; the message names
        // the expected house_id.
        assertEquals("house_id", 1, shadowOf(home).getNextStartedActivity().getExtras().size());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.id_drawerLayout);
        // Passing false opens the drawer without animation, so isDrawerOpen is already true on the
        // next line.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // the orders row reaches the landlord orders tab
        assertEquals(fMainActivity.class.getName() + " 1", opens(home, R.id.lian_journey, "onekey"));
        assertEquals(Socketio_News.class.getName() + " 1", opens(home, R.id.relative_news, "lord_id"));
        assertEquals(Income_Mr.class.getName() + " 1", opens(home, R.id.lian_income, "lord_id"));
        assertEquals(My_Set_Up.class.getName() + " FD", opens(home, R.id.linear_set_up, "PD"));
        assertEquals(Invitation_Mr.class.getName() + " FD", opens(home, R.id.inbitation, "PD"));
        assertEquals(Help_Mr.class.getName() + " FD", opens(home, R.id.help, "PD"));
        assertEquals(Set_Up.class.getName() + " FD", opens(home, R.id.set_up, "PD"));
        assertEquals(Shopping_Mall.class.getName() + " null", opens(home, R.id.shopping_mall, "x"));
        assertEquals(mMainActivity.class.getName() + " 0", opens(home, R.id.landlord_rz, "onekey"));
        assertEquals(Release_YI_FABU.class.getName() + " null", opens(home, R.id.linear_mr, "x"));
    }
}
