/*
 * Covers three ways of becoming a landlord, and checks each against the member's row in the test
 * backend. login() fakes a session by writing member_id and username into the "dddz" preferences
 * and dropping lord_id. Each screen is then built from the intent the previous screen started, and
 * next() waits on the main looper for each start. In the personal flow the landlord host saves the
 * new lord_id into those same preferences. After the enterprise application, the same click only
 * shows a dialog. The old flow is confirmed with the SMS code the server stored.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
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

/** Becoming a landlord: personal (Become → Become_data → Become_Sex), enterprise, and the old flow. */
@RunWith(RobolectricTestRunner.class)
public class BecomeTest {

    private Backend server;
    /**
     * These are the session preferences shared with the app: login() writes them, and the personal
     * test waits for lord_id to appear here.
     */
    private SharedPreferences dddz;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // They are read from the Robolectric application, the same context the activities use, so
        // values committed here are the ones the screens read.
        dddz = RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE);
    }

    private void login(String member_id, String phone) {
        // lord_id is removed so a value left by another flow cannot pass the wait for the new one;
        // commit() writes at once, before any screen reads the session.
        dddz.edit().putString("member_id", member_id).putString("username", phone).remove("lord_id").commit();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next activity a started, waiting for a reply first. */
    private static Intent next(Activity a) {
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Taking the intent off the queue means the next call on the same screen waits for a newer
        // start.
        return shadowOf(a).getNextStartedActivity();
    }

    private Become_data dataScreen() {
        Become become = Robolectric.buildActivity(Become.class).setup().get();
        // The personal row starts Become_data, which is then built from that intent.
        become.findViewById(R.id.personal).performClick();
        return Robolectric.buildActivity(Become_data.class, next(become)).setup().get();
    }

    @Test
    public void aTenantBecomesAPersonalLandlord() throws Exception {
        // Member 1301 starts as a tenant.
        login("1301", "13800001301");
        Become_data data = dataScreen();
        type(data, R.id.et_name, "赵先生");
        type(data, R.id.et_sfz, "11010519491231002X");
        type(data, R.id.et_email, "zhao@example.com");
        data.findViewById(R.id.btn_next).performClick();
        Intent toSex = next(data);
        // The ID number typed on Become_data is passed to Become_Sex as the sfz extra.
        assertEquals("11010519491231002X", toSex.getStringExtra("sfz"));

        Become_Sex sex = Robolectric.buildActivity(Become_Sex.class, toSex).setup().get();
        // Picking the sex option sends the application; the screen then starts the landlord host
        // with onekey "0".
        sex.findViewById(R.id.sex_nr).performClick();
        Intent host = next(sex);
        assertEquals("认证完成", ShadowToast.getTextOfLatestToast());
        assertEquals(fMainActivity.class.getName(), host.getComponent().getClassName());
        assertEquals("0", host.getStringExtra("onekey"));
        JSONObject m = server.state().find("member", "member_id", "1301");
        // The member row now marks a landlord and holds the name that was typed.
        assertEquals("1", m.getString("is_lord"));
        assertEquals("赵先生", m.getString("lord_name"));
        // The id is final so the lambda below can capture it. It must be a new id, neither empty
        // nor landlord 1's.
        final String lord_id = m.getString("lord_id");
        assertNotEquals("", lord_id);
        assertNotEquals("1", lord_id);
        // the landlord host keeps the new lord_id that INDEX_MY now reports
        Robolectric.buildActivity(fMainActivity.class, host).setup();
        // This passes only once the host has written this exact id; because login() removed
        // lord_id, an old value cannot count.
        TestServer.idleUntil(() -> lord_id.equals(dddz.getString("lord_id", null)));
    }

    @Test
    public void aWrongIdNumberOrNoNameIsRefused() {
        login("1301", "13800001301");
        Become_data data = dataScreen();
        // With every field empty, the name is checked first.
        data.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(data, R.id.et_name, "赵先生");
        // This number differs from the accepted one only in its last character, and that alone
        // gets it refused.
        type(data, R.id.et_sfz, "110105194912310021");
        type(data, R.id.et_email, "zhao@example.com");
        data.findViewById(R.id.btn_next).performClick();
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a screen.
        assertNull(shadowOf(data).getNextStartedActivity());
    }

    @Test
    public void appliesAsAnEnterpriseLandlordAndThroughTheOldFlow() throws Exception {
        // landlord 10 applies from the landlord 我的 tab; the application is then under review
        login("10", "13800000001");
        // onekey "3" opens the host on the landlord tab named above.
        fMainActivity host = Robolectric.buildActivity(fMainActivity.class, new Intent().putExtra("onekey", "3")).setup().get();
        // lord_comment is filled only after the tab's reply has arrived.
        TestServer.idleUntil(() -> ((TextView) host.findViewById(R.id.lord_comment)).getText().length() > 0);
        // Emptying the queue leaves next(host) to return only what the enterprise click starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // drop what the tab started while it loaded
        }
        host.findViewById(R.id.linear_enterprise).performClick();
        Become_Merchant merchant = Robolectric.buildActivity(Become_Merchant.class, next(host)).setup().get();
        type(merchant, R.id.et_company, "西湖民宿管理有限公司");
        type(merchant, R.id.et_license, "91330106MA2B000000");
        type(merchant, R.id.et_name, "林女士");
        type(merchant, R.id.et_phone, "13800000001");
        type(merchant, R.id.et_email, "lin@example.com");
        // Submitting returns to the host with onekey "3" and sets the member's lord_state to "4"
        // on the server.
        merchant.findViewById(R.id.btn_ok).performClick();
        Intent back = next(merchant);
        assertEquals("3", back.getStringExtra("onekey"));
        assertEquals("4", server.state().find("member", "member_id", "10").getString("lord_state"));
        // A host built from that returned intent now answers the same click with a dialog instead
        // of a new screen.
        fMainActivity again = Robolectric.buildActivity(fMainActivity.class, back).setup().get();
        TestServer.idleUntil(() -> ((TextView) again.findViewById(R.id.lord_comment)).getText().length() > 0);
        again.findViewById(R.id.linear_enterprise).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("知道了", ((TextView) review.findViewById(R.id.btn_true)).getText().toString());
        // Its button closes it.
        review.findViewById(R.id.btn_true).performClick();
        assertFalse(review.isShowing());

        // the old flow: a tenant's application with a bank card, confirmed by the SMS code
        login("1301", "13800001301");
        // The screen is built directly with the extras the earlier steps of this flow would pass,
        // bank details included.
        Become_Verification verification = Robolectric.buildActivity(Become_Verification.class,
                new Intent(RuntimeEnvironment.getApplication(), Become_Verification.class)
                        .putExtra("name", "赵先生").putExtra("sfz", "11010519491231002X").putExtra("e_mail", "zhao@example.com")
                        .putExtra("sex", "1").putExtra("phone", "13800001301")
                        .putExtra("bank_type", "招商银行").putExtra("bank_card", "6225880212345678")).setup().get();
        // The screen asks for a code when it is created; this toast confirms the server now holds
        // a code for that phone.
        TestServer.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // getString throws if there is no code row, which fails the test at this point.
        String code = server.state().find("sms_code", "phone", "13800001301").getString("code");
        type(verification, R.id.et_verification, "1"); // the screen's initial code: SAVE checks the typed one
        verification.findViewById(R.id.btn_yzm).performClick();
        // The wrong code keeps the screen open.
        TestServer.idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertNull(shadowOf(verification).getNextStartedActivity());
        type(verification, R.id.et_verification, code);
        verification.findViewById(R.id.btn_yzm).performClick();
        // The right code leads to Become_OK, and the server records lord_state "3" and the bank
        // card.
        Intent ok = next(verification);
        assertEquals(Become_OK.class.getName(), ok.getComponent().getClassName());
        JSONObject m = server.state().find("member", "member_id", "1301");
        assertEquals("3", m.getString("lord_state"));
        assertEquals("6225880212345678", m.getString("bank_card"));
        Become_OK done = Robolectric.buildActivity(Become_OK.class, ok).setup().get();
        // Become_OK starts the tenant home with onekey "0" directly from the click, so no wait is
        // needed.
        done.findViewById(R.id.btn_ok).performClick();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(mMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("onekey"));
    }
}
