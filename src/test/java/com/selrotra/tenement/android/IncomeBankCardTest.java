/*
 * Checks landlord 1's bank cards: the list, the three-screen way to add a card, an older first
 * step, and a card number of the wrong length. Screens are chained with ReleaseSteps.next.
 * waitStarted runs first, so the toast of a reply can be read before the intent is taken. The
 * region is picked from a popup of three WheelView wheels whose items come from the server, so
 * each pick is retried on the main looper until the item exists. The SMS code is read from the
 * server's bankcard_sms rows, and the new card is checked both in the server's data and in the
 * reopened list.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Landlord 1's bank cards: the list, adding a card (number, reserved phone and region, SMS code). */
@RunWith(RobolectricTestRunner.class)
public class IncomeBankCardTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        ReleaseSteps.login();
    }

    private static Income_Bank_Card cards() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Income_Bank_Card.class).putExtra("lord_id", "1");
        Income_Bank_Card cards = Robolectric.buildActivity(Income_Bank_Card.class, intent).setup().get();
        // It waits until the list has an adapter, meaning the cards have loaded.
        TestServer.idleUntil(() -> ((ListView) cards.findViewById(R.id.income_mr)).getAdapter() != null);
        return cards;
    }

    private static void waitStarted(Activity a) {
        // It only peeks, leaving the intent for ReleaseSteps.next or getNextStartedActivity to
        // take.
        TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Picks item 1 of the wheel once its list has come from AREA_LIST. */
    private static void pick(WheelView wheel) {
        TestServer.idleUntil(() -> {
            // setDefault is retried on each pass because item 1 exists only after the wheel's list
            // has arrived; getSelected turns to 1 at that point.
            wheel.setDefault(1);
            return wheel.getSelected() == 1;
        });
    }

    @Test
    public void cardIsAddedFromItsNumberReservedPhoneRegionAndCode() {
        Income_Bank_Card cards = cards();
        // Landlord 1 starts with one card.
        assertEquals(1, ((ListView) cards.findViewById(R.id.income_mr)).getAdapter().getCount());
        cards.findViewById(R.id.linear_mr).performClick();

        Become_YHK number = next(cards, Become_YHK.class);
        ((EditText) number.findViewById(R.id.et_name)).setText("林女士");
        ((EditText) number.findViewById(R.id.et_hyk)).setText("6227001234567890123");
        number.findViewById(R.id.btn_yhk).performClick();
        waitStarted(number);

        // the bank comes from the number's prefix
        Income_Verification phone = next(number, Income_Verification.class);
        // The bank and card type shown here come from the 19-digit number typed on the previous
        // screen.
        assertEquals("建设银行借记卡", text(phone, R.id.text_name));
        ((EditText) phone.findViewById(R.id.et_hyk)).setText("13800000001");
        // A one-element array lets the lambda hand the popup view out, because a lambda can
        // capture only effectively final locals.
        View[] wheels = new View[1];
        TestServer.idleUntil(() -> { // the provinces come with the screen; the popup shows those loaded
            // The row is clicked again on each pass, because the popup holds only the provinces
            // loaded so far.
            phone.findViewById(R.id.linear_di).performClick();
            wheels[0] = popup().getContentView();
            WheelView province = (WheelView) wheels[0].findViewById(R.id.province);
            province.setDefault(1);
            return province.getSelected() == 1;
        });
        // The city is picked first, then the area, each waiting for its own list.
        pick((WheelView) wheels[0].findViewById(R.id.city));
        pick((WheelView) wheels[0].findViewById(R.id.area));
        wheels[0].findViewById(R.id.btn_comple).performClick();
        // Confirming writes the province, city and area into the region line.
        assertEquals("浙江省杭州市西湖区", text(phone, R.id.text_yhk));
        phone.findViewById(R.id.btn_yhk).performClick();
        waitStarted(phone);
        // The SMS has been sent by the time the code screen starts.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // the code box must hold the code sent to the phone, not just any text
        Income_Verification_Z code = next(phone, Income_Verification_Z.class);
        JSONObject sent = server.state().find("bankcard_sms", "phone", "13800000001");
        ((EditText) code.findViewById(R.id.et_hyk)).setText(sent.optString("code") + "0");
        code.findViewById(R.id.btn_yhk).performClick();
        TestServer.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts nothing.
        assertNull(shadowOf(code).getNextStartedActivity());
        ((EditText) code.findViewById(R.id.et_hyk)).setText(sent.optString("code"));
        code.findViewById(R.id.btn_yhk).performClick();
        waitStarted(code);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Adding the card returns to the landlord host with onekey "4".
        Intent income = shadowOf(code).getNextStartedActivity();
        assertEquals(fMainActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("4", income.getStringExtra("onekey"));

        // Looked up by card number, the stored row holds the owner, the bank and the card type as
        // separate fields, the reserved phone and the region.
        JSONObject card = server.state().find("bank_card", "bank_card", "6227001234567890123");
        assertEquals("1", card.optString("lord_id"));
        assertEquals("建设银行", card.optString("bank_name"));
        assertEquals("借记卡", card.optString("card_type"));
        assertEquals("13800000001 浙江省 杭州市", card.optString("phone") + " " + card.optString("province") + " " + card.optString("city"));
        ListView list = (ListView) cards().findViewById(R.id.income_mr);
        // The reopened list shows the new card as its second row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("建设银行", ((TextView) row.findViewById(R.id.bank_type)).getText().toString());
        assertEquals("6227001234567890123", ((TextView) row.findViewById(R.id.bank_card)).getText().toString());
    }

    @Test
    public void oldStepNamesTheBankOfTheNumberAndGoesOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Income_YHK.class).putExtra("lord_id", "1");
        // This older first step takes the reserved phone in et_name and the card number in et_hyk,
        // with its box ticked.
        Income_YHK step = Robolectric.buildActivity(Income_YHK.class, intent).setup().get();
        ((EditText) step.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) step.findViewById(R.id.et_hyk)).setText("6228481234567890");
        ((android.widget.CheckBox) step.findViewById(R.id.become_box)).setChecked(true);
        step.findViewById(R.id.btn_yhk).performClick();
        waitStarted(step);
        // After the reply, the step shows the bank and card type for this 16-digit number and
        // passes them on, together with the number.
        assertEquals("卡类型:农业银行借记卡", text(step, R.id.text_yhk));
        Intent verify = shadowOf(step).getNextStartedActivity();
        assertEquals(Income_Verification.class.getName(), verify.getComponent().getClassName());
        assertEquals("农业银行借记卡", verify.getStringExtra("bank_name"));
        assertEquals("6228481234567890", verify.getStringExtra("hm"));
    }

    @Test
    public void cardNumberOfAWrongLengthIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Become_YHK.class).putExtra("lord_id", "1");
        Become_YHK number = Robolectric.buildActivity(Become_YHK.class, intent).setup().get();
        ((EditText) number.findViewById(R.id.et_name)).setText("林女士");
        ((EditText) number.findViewById(R.id.et_hyk)).setText("62270012345678901");
        number.findViewById(R.id.btn_yhk).performClick();
        // The toast is read without idling because the refusal comes straight from the click, and
        // nothing is started.
        assertEquals("银行卡号必须为什么16位致19位", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(number).getNextStartedActivity());
    }
}
