/*
 * Robolectric test of the SMS-code login on a fresh Login_verification page. requestCode types a
 * phone, asks for a code and reads it from the server's sms_code record, as the user would read
 * the SMS. logIn types a code and submits it. One test registers a new phone by its first login.
 * The other checks that a short code is refused on the page and a wrong one by the server.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and SMS code; a short or wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class Login_verificationTest {

    private Backend server;
    private Activity login;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // Each test gets a fresh page with empty fields.
        login = Robolectric.buildActivity(Login_verification.class).setup().get();
    }

    /** Types the phone, asks for a code and returns the code the server sent (the user's SMS). */
    private String requestCode(String phone) {
        ((EditText) login.findViewById(R.id.et_name)).setText(phone);
        login.findViewById(R.id.but_verification).performClick();
        // showedToast matches any toast shown so far, not only the latest, so the wait cannot miss
        // it.
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码已发送"));
        // The code is read from the server's records, since the page is never given it.
        return server.state().find("sms_code", "phone", phone).optString("code");
    }

    private void logIn(String code) {
        ((EditText) login.findViewById(R.id.et_verification)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void newPhoneIsRegisteredByItsFirstLoginAndLandsHome() {
        String code = requestCode("13900000001");
        // After asking for a code, an unknown phone makes the button offer registration as well.
        assertEquals("注册并登录", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        logIn(code);
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(mMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("onekey"));
        JSONObject member = server.state().find("member", "member_name", "13900000001");
        SharedPreferences prefs = login.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // The member id is assigned by the server, so it is read back rather than fixed.
        assertEquals(member.optString("member_id"), prefs.getString("member_id", ""));
        assertEquals("13900000001", prefs.getString("username", ""));
        // A newly registered member has no house, so "0".
        assertEquals("0", prefs.getString("house", ""));
        // the code is used up
        assertNull(server.state().find("sms_code", "phone", "13900000001"));
    }

    @Test
    public void shortAndWrongCodesAreRefused() {
        requestCode("13800000001");
        logIn("123");
        // Fewer than four digits is refused on the page, with no wait for the server.
        assertEquals("验证码不能小于4位", ShadowToast.getTextOfLatestToast());
        logIn("12345"); // the server checks the code; the reply to the code request never carries it
        // Five digits pass the length check, so this refusal comes from the server.
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        // null shows that no home screen was started after either refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
