/*
 * Walks the forgotten-password flow from the SMS login screen to a working login, against the test
 * backend. Each step clicks a button and passes the screen to next(), which idles the main looper
 * until that screen has started an activity, checks the target class and builds the activity from
 * the intent. The server's data is read directly to get the SMS code it issued and to check member
 * 10's stored password before and after the change. Login_Name must then refuse the old password
 * and take the new one to mMainActivity.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recovering a forgotten password: Back_Name, Back_Verification, Back_Password, then Login_Name. */
@RunWith(RobolectricTestRunner.class)
public class Back_NameTest {

    /**
     * Set again in each setUp; the test reads its state() for codes and passwords.
     */
    private Backend server;

    @Before
    public void setUp() {
        // start() must run before any app screen is built, because the screens read the server
        // settings only once.
        server = TestServer.start();
        // The server is shared by every test in this class loader, so its data is reset; the
        // password checks below assume member 10 starts at 123456.
        server.reset();
    }

    /** The activity the given one started (waiting for a reply first), launched. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Peeking waits without taking the intent. getNextStartedActivity then removes it, so a
        // later call on the same screen sees only newer starts.
        TestServer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle from create to resume, so the views exist and any request
        // sent on creation is already under way.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        Activity sms = Robolectric.buildActivity(Login_verification.class).setup().get();
        sms.findViewById(R.id.text_password).performClick();
        Back_Name name = next(sms, Back_Name.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("13800000001");
        name.findViewById(R.id.btn_name).performClick();

        Back_Verification verify = next(name, Back_Verification.class);
        // The code is looked up by phone in the server's sms_code rows; appending "0" below gives
        // a code that cannot match it.
        String code = server.state().find("sms_code", "phone", "13800000001").optString("code");
        // the code goes to the server with the new password: a wrong one changes nothing
        ((EditText) verify.findViewById(R.id.et_verification)).setText(code + "0");
        verify.findViewById(R.id.btn_verification).performClick();
        // Back_Verification moves on to Back_Password even with the wrong code.
        Back_Password refused = next(verify, Back_Password.class);
        ((EditText) refused.findViewById(R.id.et_password)).setText("654321");
        refused.findViewById(R.id.btn_password).performClick();
        // showedToast checks every toast shown so far, not only the latest one.
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        // The refused attempt leaves the stored password as it was.
        assertEquals("123456", server.state().find("member", "member_id", "10").optString("member_passwd"));
        ((EditText) verify.findViewById(R.id.et_verification)).setText(code);
        // The retry is made from the same Back_Verification screen, which starts a second
        // Back_Password.
        verify.findViewById(R.id.btn_verification).performClick();

        Back_Password password = next(verify, Back_Password.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("654321");
        password.findViewById(R.id.btn_password).performClick();

        Login_Name login = next(password, Login_Name.class);
        assertEquals("654321", server.state().find("member", "member_id", "10").optString("member_passwd"));
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The old password is now refused.
        TestServer.idleUntil(() -> ShadowToast.showedToast("密码错误"));
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // Only the target class is checked here, so mMainActivity is never built.
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(mMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
