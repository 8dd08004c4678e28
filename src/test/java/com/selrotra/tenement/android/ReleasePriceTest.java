/*
 * Tests the price part of publishing. Release_Price and its editors (weekend, long stay, extra
 * fees, stay limits, custom dates) each save to the in-memory backend, and Release_Price shows the
 * saved value again as a label. The helpers set up the screen hand-offs: prices() opens
 * Release_Price for a seeded house, save() finishes an editor, hands its result back and waits for
 * the label, and total() opens Transaction_Ticket for a stay and returns its price line. Each
 * booking check compares the charged total with the prices saved earlier in the same test, so the
 * steps must run in the order written.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.back;
import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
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

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/**
 * A house's price rules (Release_Price and its editors, opened from the hub with the house_id):
 * saved, shown again, and what booking (ORDER_PRICE through Transaction_Ticket) then charges.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleasePriceTest {

    /**
     * Reset in setUp, so seed houses "2", "3" and "4" start every test with their seed prices.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        ReleaseSteps.login();
    }

    /** Release_Price as Release_Data's 价格规则 row opens it, once its labels have loaded. */
    private static Release_Price prices(String house_id) {
        // The same extra that Release_Data's row passes is enough to open the screen directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Release_Price.class).putExtra("house_id", house_id);
        final Release_Price price = Robolectric.buildActivity(Release_Price.class, intent).setup().get();
        // text_custom is filled only after the server reply, so an empty label means the screen
        // has not loaded yet.
        TestServer.idleUntil(() -> text(price, R.id.text_custom).length() > 0);
        return price;
    }

    /** The total Transaction_Ticket (as the house page's 立即预定 opens it) shows for a stay. */
    private static String total(String house_id, LocalDate in, LocalDate out) {
        // Dates go in as LocalDate.toString(), the ISO form yyyy-MM-dd; the order is for one room.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Transaction_Ticket.class)
                .putExtra("r_date", in.toString()).putExtra("c_date", out.toString())
                .putExtra("house_id", house_id).putExtra("house_num", "1").putExtra("tenants_most", "2");
        Activity ticket = Robolectric.buildActivity(Transaction_Ticket.class, intent).setup().get();
        final TextView total = (TextView) ticket.findViewById(R.id.order_price);
        // The label holds a placeholder until the price reply arrives, so the wait is for the "总价"
        // prefix.
        TestServer.idleUntil(() -> total.getText().toString().startsWith("总价"));
        return total.getText().toString();
    }

    /** Saves an editor opened from price (but_next), hands its result back and waits for label to read shown. */
    private static void save(final Release_Price price, final Activity editor, final int label, final String shown) {
        // Clicking saves through the server; the editor finishes only after the reply.
        editor.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(editor::isFinishing);
        // Robolectric does not send a finished activity's result back by itself, so back() hands
        // it to price.
        back(price, editor);
        // Waiting for the label, not just the result, makes sure Release_Price has reloaded from
        // the server.
        TestServer.idleUntil(() -> shown.equals(text(price, label)));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void theNightlyPriceDepositAndGuestsAreSavedAndBookingUsesThePrice() throws Exception {
        // newHouse inserts a house with type, address and capacity but no price, so the hub starts
        // at "未完成".
        final JSONObject house = ReleaseSteps.newHouse(server);
        String id = house.getString("house_id");
        final Release_Data hub = ReleaseSteps.hub(id);
        assertEquals("未完成", text(hub, R.id.text_price2));
        hub.findViewById(R.id.linear_price).performClick();
        final Release_Price price = next(hub, Release_Price.class);
        // "未设置" appears only after Release_Price has loaded a house that has no nightly price yet.
        TestServer.idleUntil(() -> "未设置".equals(text(price, R.id.text_day)));

        price.findViewById(R.id.linear_day).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_title)).setText("300");
        popup().getContentView().findViewById(R.id.but_next).performClick();
        // The popup saves through the server, and the label then reads "￥300/晚".
        TestServer.idleUntil(() -> "￥300/晚".equals(text(price, R.id.text_day)));
        price.findViewById(R.id.linear_deposit).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.et_title)).setText("500");
        popup().getContentView().findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(() -> "￥500".equals(text(price, R.id.text_deposit)));
        // Both guest options start at "否"; each dialog's R.id.day choice then stores "1".
        assertEquals("否", text(price, R.id.text_whether));
        price.findViewById(R.id.linear_whether).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.day).performClick();
        price.findViewById(R.id.linear_abroad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.day).performClick();
        // The two dialog saves may answer in either order, so the wait is for both fields.
        TestServer.idleUntil(() -> "1".equals(house.optString("add_guest")) && "1".equals(house.optString("foreign_guests")));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the hub reads the price as done; two nights cost twice the price
        price.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes Release_Price; handing its result to the hub makes the hub
        // reload its labels.
        back(hub, price);
        TestServer.idleUntil(() -> "已完成".equals(text(hub, R.id.text_price2)));
        assertEquals("300", house.optString("house_price"));
        assertEquals("500", house.optString("deposit_price"));
        // 1 to 3 May 2030 is two nights, Wednesday and Thursday, with no weekend price set, so 2 ×
        // 300 = 600.
        assertEquals("总价：￥600", total(id, LocalDate.of(2030, 5, 1), LocalDate.of(2030, 5, 3)));
    }

    @Test
    public void weekendLongStayFeesAndStayLimitsAreSavedAndShownAgain() {
        // Seed house "2" is used instead of a new one, so the hub is not needed here.
        Release_Price price = prices("2");
        assertEquals("未设置", text(price, R.id.text_weekend));

        price.findViewById(R.id.linear_weekend).performClick();
        Release_Price_Weekend weekend = next(price, Release_Price_Weekend.class);
        type(weekend, R.id.text_friday, "250");
        type(weekend, R.id.text_saturday, "280");
        // The toggle switches the weekend prices on, and the reopened editor later shows it
        // checked.
        weekend.findViewById(R.id.toggle).performClick();
        save(price, weekend, R.id.text_weekend, "周五￥250 周六￥280");

        price.findViewById(R.id.linear_long).performClick();
        Release_Price_Long longStay = next(price, Release_Price_Long.class);
        // The long-stay day count starts at "7"; one press of image_jia makes it "8", as checked
        // on reopening.
        assertEquals("7", text(longStay, R.id.text_sum));
        longStay.findViewById(R.id.image_jia).performClick();
        type(longStay, R.id.edit_price_long, "180");
        type(longStay, R.id.edit_price_long1, "150");
        longStay.findViewById(R.id.toggle).performClick();
        save(price, longStay, R.id.text_long, "已设置");

        price.findViewById(R.id.linear_additional).performClick();
        Release_Additional fees = next(price, Release_Additional.class);
        type(fees, R.id.edit_cleaning_fee, "40");
        type(fees, R.id.edit_other, "15");
        save(price, fees, R.id.text_additional, "已设置");

        price.findViewById(R.id.linear_check).performClick();
        Release_Check stay = next(price, Release_Check.class);
        type(stay, R.id.edit_minimum, "2");
        type(stay, R.id.edit_longest, "20");
        save(price, stay, R.id.text_check, "已设置");

        // reopened, each editor shows what was saved
        price.findViewById(R.id.linear_weekend).performClick();
        // Each reopened editor is a new activity, so the values it shows come from what was saved,
        // not from the earlier instance.
        weekend = next(price, Release_Price_Weekend.class);
        assertEquals("250", text(weekend, R.id.text_friday));
        assertTrue(((ToggleButton) weekend.findViewById(R.id.toggle)).isChecked());
        price.findViewById(R.id.linear_long).performClick();
        longStay = next(price, Release_Price_Long.class);
        assertEquals("8", text(longStay, R.id.text_sum));
        assertEquals("150", text(longStay, R.id.edit_price_long1));
        assertTrue(((ToggleButton) longStay.findViewById(R.id.toggle)).isChecked());
        price.findViewById(R.id.linear_additional).performClick();
        fees = next(price, Release_Additional.class);
        assertEquals("40", text(fees, R.id.edit_cleaning_fee));
        assertEquals("15", text(fees, R.id.edit_other));
        price.findViewById(R.id.linear_check).performClick();
        stay = next(price, Release_Check.class);
        assertEquals("2", text(stay, R.id.edit_minimum));
        assertEquals("20", text(stay, R.id.edit_longest));
    }

    /** The cell of a day of next month on Release_Price_Date's calendar (turned to next month first). */
    private static TextView day(View calendar, int dayOfMonth) {
        ViewGroup grid = (ViewGroup) calendar;
        // The search starts at child 2, so the first two children of the calendar are never
        // matched.
        for (int r = 2; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals(String.valueOf(dayOfMonth))) {
                    return (TextView) row.getChildAt(c);
                }
            }
        }
        // An AssertionError fails the test with the missing day named, instead of a
        // NullPointerException later.
        throw new AssertionError("no day " + dayOfMonth);
    }

    @Test
    public void aCustomPriceIsAddedShownChargedAndDeleted() throws Exception {
        // house 4: 358 a night, 400 on Fridays and 420 on Saturdays
        server.state().find("house", "house_id", "4").put("friday_price", "400").put("saturday_price", "420")
                .put("weekend_switch", "1");
        // This is the first Thursday of next month. For example, if the 1st is a Tuesday, thursday
        // is the 3rd and sunday the 6th. nextOrSame keeps a Thursday that falls on the 1st, so
        // both days stay in the month the calendar is turned to.
        LocalDate thursday = LocalDate.now().plusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
        LocalDate sunday = thursday.plusDays(3);
        final Release_Price price = prices("4");
        assertEquals("未设置", text(price, R.id.text_custom));

        price.findViewById(R.id.linear_custom).performClick();
        Release_Price_Date date = next(price, Release_Price_Date.class);
        View calendar = date.findViewById(R.id.calendarview);
        ((ViewGroup) ((ViewGroup) calendar).getChildAt(0)).getChildAt(2).performClick();
        // The first tap marks the start of the range and the second marks its end.
        day(calendar, thursday.getDayOfMonth()).performClick();
        day(calendar, sunday.getDayOfMonth()).performClick();
        type(date, R.id.edit_price, "500");
        date.findViewById(R.id.showselectbutton).performClick();
        TestServer.idleUntil(date::isFinishing);
        back(price, date);
        // "1条" counts the saved custom-price entries.
        TestServer.idleUntil(() -> "1条".equals(text(price, R.id.text_custom)));

        // Thursday and Sunday at the custom price, Friday and Saturday at the weekend's
        assertEquals("总价：￥1820", total("4", thursday, thursday.plusDays(4)));

        price.findViewById(R.id.linear_custom).performClick();
        final Release_Price_Time list = next(price, Release_Price_Time.class);
        final ListView rows = (ListView) list.findViewById(R.id.list_mr);
        // The list loads from the server, so the wait covers both the adapter and its one row.
        TestServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Building row 0 with a null convertView gives a real row view whose labels and delete
        // button can be used.
        View row = rows.getAdapter().getView(0, null, rows);
        // The row shows the range as the two ISO dates joined by a comma.
        assertEquals(thursday + "," + sunday, ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("￥500/晚", ((TextView) row.findViewById(R.id.price)).getText().toString());

        rows.performItemClick(null, 0, 0);
        // The row click is started from the list screen, so next() takes the Intent from list, not
        // from price.
        final Release_PriceX item = next(list, Release_PriceX.class);
        final ListView days = (ListView) item.findViewById(R.id.list_mr);
        TestServer.idleUntil(() -> days.getAdapter() != null);
        // Thursday to Sunday counts as "共2天", two days, the same two days the total above charged
        // at 500.
        assertEquals("共2天", text(item, R.id.count));
        assertEquals(2, days.getAdapter().getCount());

        // The delete button on the row built above still acts on the list's data, once the popup's
        // linear_ok confirms it.
        row.findViewById(R.id.image_delete).performClick();
        popup().getContentView().findViewById(R.id.linear_ok).performClick();
        TestServer.idleUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The custom_price table must be empty on the server as well, not just in the list.
        assertTrue(server.state().table("custom_price").isEmpty());
    }

    @Test
    public void aLongestStayNotAboveTheShortestIsRefused() {
        Release_Price price = prices("3");
        price.findViewById(R.id.linear_check).performClick();
        Release_Check stay = next(price, Release_Check.class);
        // Equal shortest and longest stays must be refused; the longest must be strictly greater.
        type(stay, R.id.edit_minimum, "3");
        type(stay, R.id.edit_longest, "3");
        stay.findViewById(R.id.but_next).performClick();
        assertEquals("最长入住天数应大于且不等于最短入住天数", ShadowToast.getTextOfLatestToast());
        // The check runs before any server call, so the toast and the still-open screen can be
        // asserted right away.
        assertFalse(stay.isFinishing());
        // "15" is seed house 3's stored maximum, which the refused save left unchanged.
        assertEquals("15", server.state().find("house", "house_id", "3").optString("maximum"));
    }
}
