/*
 * Checks the password change for a logged-in member. Update_Password_Activity shows the phone from
 * its intent and asks the backend to send a code. A wrong code is rejected without closing the
 * screen. With the code the backend stored, the screen finishes and member 10's row holds the new
 * password.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password when logged in: a code to the member's phone, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class Update_Password_ActivityTest {

    /**
     * Holds the seeded rows the test reads; reset before each test so earlier sends leave no
     * sms_code row behind.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // Member 10 with phone 13800000001 is the logged-in user whose password is changed.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    @Test
    public void codeSentToThePhoneSetsTheNewPassword() {
        // The intent Set_Up's 密码管理 builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Update_Password_Activity.class);
        intent.putExtra("member_phone", "13800000001");
        Activity screen = Robolectric.buildActivity(Update_Password_Activity.class, intent).setup().get();
        // The phone shown must be exactly the member_phone extra.
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.text_phone)).getText().toString());

        screen.findViewById(R.id.but_verification).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码已发送"));
        // The real code is read from the sms_code row that the send created, so the test depends
        // on no fixed value.
        String code = server.state().find("sms_code", "phone", "13800000001").optString("code");

        EditText codeField = (EditText) screen.findViewById(R.id.et_verification);
        ((EditText) screen.findViewById(R.id.update_password)).setText("abcdef");
        // Any code other than the stored one must give 验证码错误 and keep the screen open.
        codeField.setText("12345");
        screen.findViewById(R.id.set_up_but).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(screen.isFinishing());

        // Only the code field changes; success shows 密码修改成功, finishes the screen and stores abcdef
        // as member 10's member_passwd.
        codeField.setText(code);
        screen.findViewById(R.id.set_up_but).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("密码修改成功"));
        assertTrue(screen.isFinishing());
        assertEquals("abcdef", server.state().find("member", "member_id", "10").optString("member_passwd"));
    }
}
