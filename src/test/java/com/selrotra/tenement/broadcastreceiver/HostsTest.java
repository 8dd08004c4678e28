/*
 * Checks tab switching in both home activities: mMainActivity for tenants and fMainActivity for
 * landlords. Each new intent's onekey extra picks the visible tab fragment, an unknown value falls
 * back to a default tab, and the tab on screen decides what back does. The shown helper runs the
 * main looper so pending fragment transactions are applied, then requires that at most one
 * fragment is visible.
 */
package com.selrotra.tenement.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.fragment.Income_Fragment;
import com.selrotra.tenement.fragment.IndexFragment;
import com.selrotra.tenement.fragment.Journey_Fragment;
import com.selrotra.tenement.fragment.My_FD_Fragment;
import com.selrotra.tenement.fragment.My_Fragment;
import com.selrotra.tenement.fragment.My_Order_Fragment;
import com.selrotra.tenement.fragment.Release_Mr_Fragment;
import com.selrotra.tenement.fragment.Socketio_FD_Fragment;
import com.selrotra.tenement.fragment.Socketio_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HostsTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
    }

    /** The class of the one tab fragment on screen. */
    private static Class<?> shown(FragmentActivity host) {
        // Fragment transactions from newIntent are applied on the main looper, so it is run before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> shown = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // A second visible fragment fails with this message.
                assertEquals("one tab at a time", null, shown);
                shown = f.getClass();
            }
        }
        // Null when no fragment is visible.
        return shown;
    }

    @Test
    public void tenantHostShowsTheOnekeyTabAndHandsBackToIt() {
        ActivityController<mMainActivity> c = Robolectric.buildActivity(mMainActivity.class).setup();
        mMainActivity host = c.get();
        assertEquals(IndexFragment.class, shown(host));
        // The keys match tab by position: "a" is not a known key and, like "0", shows
        // IndexFragment.
        String[] onekey = {"1", "2", "3", "a", "0"};
        Class<?>[] tab = {Journey_Fragment.class, Socketio_Fragment.class, My_Fragment.class, IndexFragment.class, IndexFragment.class};
        for (int k = 0; k < onekey.length; k++) {
            c.newIntent(new Intent(host, mMainActivity.class).putExtra("onekey", onekey[k]));
            assertEquals(onekey[k], tab[k], shown(host));
            if ("2".equals(onekey[k])) {
                // While the chat tab is shown, the host's current intent carries role "1"; the
                // landlord host uses "2".
                assertEquals("1", host.getIntent().getStringExtra("role"));
            }
        }

        // With IndexFragment on screen, one back press only shows the press-twice toast and does
        // not finish the host.
        host.onBackPressed();
        assertEquals("按两次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }

    @Test
    public void landlordHostShowsTheOnekeyTabKeepsLordIdAndHandsBackToIt() {
        final SharedPreferences dddz = RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // Member 10 is the seeded member that is also landlord 1.
        dddz.edit().putString("member_id", "10").commit();
        ActivityController<fMainActivity> c = Robolectric.buildActivity(fMainActivity.class,
                new Intent().putExtra("onekey", "4")).setup();
        fMainActivity host = c.get();
        assertEquals(Income_Fragment.class, shown(host));
        // the seeded member 10 is landlord 1 (INDEX_MY member_info.lord_id)
        TestServer.idleUntil(() -> "1".equals(dddz.getString("lord_id", null)));
        // "x" falls back to Release_Mr_Fragment, and the list ends on "4" so that back is pressed
        // with Income_Fragment shown.
        String[] onekey = {"0", "1", "2", "3", "x", "4"};
        Class<?>[] tab = {Release_Mr_Fragment.class, My_Order_Fragment.class, Socketio_FD_Fragment.class,
                My_FD_Fragment.class, Release_Mr_Fragment.class, Income_Fragment.class};
        for (int k = 0; k < onekey.length; k++) {
            c.newIntent(new Intent(host, fMainActivity.class).putExtra("onekey", onekey[k]));
            assertEquals(onekey[k], tab[k], shown(host));
            if ("2".equals(onekey[k])) {
                assertEquals("2", host.getIntent().getStringExtra("role"));
                // The lord_id from the preferences is copied into the host's intent while the chat
                // tab is shown.
                assertEquals("1", host.getIntent().getStringExtra("lord_id"));
            }
        }

        // Empties the started-activity queue so that the next read returns only what the back
        // press started.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // drop what the tabs started while they loaded
        }
        host.onBackPressed();
        // Income_Fragment's back goes to the landlord 我的 tab
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(fMainActivity.class.getName(), next.getComponent().getClassName());
        // onekey "3" is My_FD_Fragment in the table above.
        assertEquals("3", next.getStringExtra("onekey"));
        assertFalse(host.isFinishing());
    }
}
