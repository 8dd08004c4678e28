/*
 * Robolectric test of the password login. It reaches Login_Name through the link on
 * Login_verification and checks that an empty password is refused. It then logs in with the seeded
 * member and checks the home intent and what is stored in the "dddz" preferences.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and password, reached from the SMS login screen. */
@RunWith(RobolectricTestRunner.class)
public class Login_NameTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
    }

    @Test
    public void memberLogsInWithPassword() {
        Activity sms = Robolectric.buildActivity(Login_verification.class).setup().get();
        sms.findViewById(R.id.text_dlu).performClick();
        Intent open = shadowOf(sms).getNextStartedActivity();
        assertEquals(Login_Name.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent so the page gets whatever extras the link passed.
        Activity login = Robolectric.buildActivity(Login_Name.class, open).setup().get();

        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        login.findViewById(R.id.btn_login).performClick();
        // No wait is needed: the empty password is caught before any request.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // peek waits without taking the intent, which the next line reads.
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(mMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("onekey"));
        SharedPreferences prefs = login.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // These are the "dddz" keys other tests write by hand to act as a logged-in member.
        assertEquals("10", prefs.getString("member_id", ""));
        assertEquals("13800000001", prefs.getString("username", ""));
        // house is "1" for this seeded member, against "0" for a newly registered phone.
        assertEquals("1", prefs.getString("house", ""));
        assertEquals("林女士", prefs.getString("truename", ""));
    }
}
