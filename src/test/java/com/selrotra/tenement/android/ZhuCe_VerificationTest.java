/*
 * Walks the four registration screens in order: ZhuCe_Verification, ZhuCe_Password, ZhuCe_Address
 * and ZhuCe_OK. Each is built from the intent the one before started, so extras such as the typed
 * code travel down the chain. At ZhuCe_Address, a copy of the intent with a wrong sendcode gives
 * 验证码错误 and creates no member. The real intent, with a birth date and an area picked, leads to
 * ZhuCe_OK, where naming the member logs in and opens mMainActivity. The member row and the "dddz"
 * preferences are then checked.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering: code, password, birth date and area, name; the new member is then logged in. */
@RunWith(RobolectricTestRunner.class)
public class ZhuCe_VerificationTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    /**
     * Waits until the screen has started its next activity, checks that it is the expected class,
     * and builds that class from the very same intent so its extras carry over. The activity it
     * returns is already through setup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        TestServer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Picks item 1 of the wheel once its list has come from AREA_LIST; returns its text. */
    private static String pick(WheelView wheel) {
        // setDefault is retried inside the wait because the wheel's items arrive asynchronously;
        // the loop ends once item 1 has actually been selected.
        TestServer.idleUntil(() -> {
            wheel.setDefault(1);
            return wheel.getSelected() == 1;
        });
        return wheel.getSelectedText();
    }

    @Test
    public void newMemberRegistersAndIsLoggedIn() throws Exception {
        // What the step before ZhuCe_Verification hands on: the name and the phone; the code went to the
        // phone only.
        server.state().insert("sms_code", new JSONObject().put("phone", "13900000002").put("code", "4321")
                .put("send_time", String.valueOf(System.currentTimeMillis())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuCe_Verification.class);
        intent.putExtra("name", "王小明").putExtra("username", "13900000002");
        // 4321 matches the seeded sms_code row, and its send_time is the current time when the
        // test runs.
        Activity verify = Robolectric.buildActivity(ZhuCe_Verification.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification)).setText("4321");
        verify.findViewById(R.id.btn_verification).performClick();

        ZhuCe_Password password = next(verify, ZhuCe_Password.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("abc123");
        password.findViewById(R.id.btn_password).performClick();

        ZhuCe_Address address = next(password, ZhuCe_Address.class);
        // REGISTER checks the code typed at the first step: a wrong one makes no member
        Activity wrong = Robolectric.buildActivity(ZhuCe_Address.class,
                new Intent(address.getIntent()).putExtra("sendcode", "4320")).setup().get();
        // This copy differs only in sendcode. The error and the missing member show that this
        // extra carries the first step's code and is checked when this button is pressed.
        wrong.findViewById(R.id.btn_address).performClick();
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        // In the member row, member_name holds the phone number used to register.
        assertNull(server.state().find("member", "member_name", "13900000002"));

        address.findViewById(R.id.text_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the label must read 1990-05-20.
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dialog's pending callbacks finish before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", ((TextView) address.findViewById(R.id.text_date)).getText().toString());

        // The one-element array lets the lambda hand out the popup's content view, since a local
        // variable captured by a lambda must be effectively final.
        View[] popup = new View[1];
        TestServer.idleUntil(() -> { // the provinces come with the screen; the popup shows those loaded
            address.findViewById(R.id.text_adderss).performClick();
            // Each retry clicks the field again and takes the newest popup, so a later popup that
            // already has the provinces replaces an earlier, empty one.
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            WheelView province = (WheelView) popup[0].findViewById(R.id.province);
            province.setDefault(1);
            return province.getSelected() == 1;
        });
        // Item 1 of province, then city, then area gives 浙江省 杭州市 西湖区 from the seeded list; the
        // stored area_id checked at the end is 111.
        assertEquals("杭州市", pick((WheelView) popup[0].findViewById(R.id.city)));
        assertEquals("西湖区", pick((WheelView) popup[0].findViewById(R.id.area)));
        // Confirming joins the three names with spaces into the address field.
        popup[0].findViewById(R.id.btn_comple).performClick();
        assertEquals("浙江省 杭州市 西湖区", ((TextView) address.findViewById(R.id.text_adderss)).getText().toString());
        address.findViewById(R.id.btn_address).performClick();

        ZhuCe_OK ok = next(address, ZhuCe_OK.class);
        ((EditText) ok.findViewById(R.id.et_name)).setText("小明");
        ok.findViewById(R.id.btn_ok).performClick();
        TestServer.idleUntil(() -> shadowOf(ok).peekNextStartedActivity() != null);
        Intent home = shadowOf(ok).getNextStartedActivity();
        assertEquals(mMainActivity.class.getName(), home.getComponent().getClassName());
        // onekey "0" opens the tenant home on IndexFragment, the same tab HostsTest sees for that
        // value.
        assertEquals("0", home.getStringExtra("onekey"));

        JSONObject member = server.state().find("member", "member_name", "13900000002");
        assertEquals("abc123", member.optString("member_passwd"));
        assertEquals("小明", member.optString("member_truename"));
        assertEquals("1990-05-20", member.optString("member_birthday"));
        assertEquals("111", member.optString("area_id"));
        SharedPreferences prefs = ok.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // The preferences now hold the id the backend gave the new row, so the app is logged in as
        // the member just created.
        assertEquals(member.optString("member_id"), prefs.getString("member_id", ""));
        assertEquals("13900000002", prefs.getString("username", ""));
        assertEquals("小明", prefs.getString("truename", ""));
    }
}
