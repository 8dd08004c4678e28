/*
 * Drives the saved-guest screens against an in-process test backend, building the list activity
 * with the "PD" extra "my" and then building each add, edit or delete screen from the intent the
 * list queued. Robolectric does not hand results between separately built activities, so the add
 * screen's result is passed back with receiveResult and the list reloads from it. Each outcome is
 * checked twice: in the views and in the backend's "occupancy" table. setUp resets the backend and
 * stores member 10's login before any activity is created, so every screen starts logged in with
 * the same two seeded guests.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** The saved guests, from the member page's 常用入住人 (PD "my"): list, add, edit, delete, real-name page. */
@RunWith(RobolectricTestRunner.class)
public class TransactionCheckInTest {

    /**
     * One backend per test class instance; tests read its state to confirm what the screens
     * actually sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.start();
        // Clears rows left by earlier tests, such as the added guest, so the list starts from its
        // two seeded guests.
        backend.reset();
        // The screens read member_id from the "dddz" preferences; commit writes synchronously, so
        // the login is in place before buildActivity runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    private static String text(Activity a, int id) {
        // Casts without checking, so it only suits ids whose view is a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row position of the list and returns the screen it opened for result. */
    private static Intent open(Activity list, ListView rows, int position) {
        // getView with a null convertView inflates a fresh row to pass as the clicked view; the id
        // argument simply reuses the position.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // Consumes the queued start, so each call must follow exactly one tap or it returns the
        // wrong screen's intent.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    @Test
    public void savedGuestsAreListedAddedEditedAndDeleted() {
        Activity list = Robolectric.buildActivity(Transaction_Check_In.class,
                new Intent(RuntimeEnvironment.getApplication(), Transaction_Check_In.class).putExtra("PD", "my")).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.list_mr);
        // The adapter is set only when the server's answer arrives, so the test polls until it
        // exists rather than reading it straight after setup.
        TestServer.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // Fixes the list's masking format: the first four and last four digits shown, the ten
        // between starred.
        assertEquals("身份证:3301**********1248", ((TextView) row.findViewById(R.id.id_number)).getText().toString());

        // Add
        list.findViewById(R.id.but_next).performClick();
        // This intent is kept because receiveResult needs the same request intent to route the add
        // screen's result back.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(Transaction_Check_In_Add.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) add.findViewById(R.id.edit_id)).setText("440305198807201126");
        ((EditText) add.findViewById(R.id.edit_number)).setText("13900000003");
        add.findViewById(R.id.but_ok).performClick();
        // The add screen finishes only after the backend accepts the guest, so waiting on
        // isFinishing waits for the save.
        TestServer.idleUntil(add::isFinishing);
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Receiving the result makes the list reload; a third row means the new guest came back
        // from the server.
        TestServer.idleUntil(() -> rows.getAdapter().getCount() == 3);
        // Looked up by name, so the test does not depend on the id the backend assigns.
        JSONObject added = backend.state().find("occupancy", "true_name", "张三");
        assertEquals("0", added.optString("real_name"));

        // Edit the guest not yet verified (李华): the form holds the whole ID number.
        Intent editIntent = open(list, rows, 1);
        Activity edit = Robolectric.buildActivity(Transaction_Check_In_Update.class, editIntent).setup().get();
        assertEquals("编辑常用入住人", text(edit, R.id.tv_title));
        // Unlike the masked list row, the edit form carries all eighteen digits so they can be
        // changed.
        assertEquals("320508198512152358", text(edit, R.id.edit_id));
        ((EditText) edit.findViewById(R.id.edit_number)).setText("13900000004");
        edit.findViewById(R.id.modify).performClick();
        TestServer.idleUntil(edit::isFinishing);
        // The toast is read only after the screen finishes, which happens after the backend's
        // reply.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000004", backend.state().find("occupancy", "true_name", "李华").optString("phone"));

        // A verified guest (王小明) is locked; both banners open the real-name page.
        Activity verified = Robolectric.buildActivity(Transaction_Check_In_Update.class, open(list, rows, 0)).setup().get();
        // Both checks together show the form is read-only: the name cannot be typed into and there
        // is no save button.
        assertFalse(verified.findViewById(R.id.edit_name).isEnabled());
        assertEquals(View.GONE, verified.findViewById(R.id.modify).getVisibility());
        verified.findViewById(R.id.linear_green).performClick();
        // The real-name page is started without a result, so it is read from
        // getNextStartedActivity, not the for-result queue.
        Intent page = shadowOf(verified).getNextStartedActivity();
        Activity real = Robolectric.buildActivity(Check_In_Authentication_Activity.class, page).setup().get();
        assertEquals("实名认证", text(real, R.id.tv_title));

        // Delete the added guest, after the confirmation.
        Activity del = Robolectric.buildActivity(Transaction_Check_In_Update.class, open(list, rows, 2)).setup().get();
        // Delete only opens a confirmation popup; nothing reaches the backend until its linear_ok
        // is tapped.
        del.findViewById(R.id.delete).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_ok).performClick();
        TestServer.idleUntil(del::isFinishing);
        // find returns null once no row matches, so this shows the row was removed rather than
        // changed.
        assertNull(backend.state().find("occupancy", "true_name", "张三"));
    }

    @Test
    public void aGuestWithoutNameOrWithAWrongIdNumberIsRefused() {
        // Built with no extras, unlike the add screen the list starts.
        Activity add = Robolectric.buildActivity(Transaction_Check_In_Add.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_id)).setText("440305198807201126");
        // The name is empty while the ID is valid, so this toast shows the name is checked before
        // the ID.
        add.findViewById(R.id.but_ok).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) add.findViewById(R.id.edit_id)).setText("440305198807201127");
        add.findViewById(R.id.but_ok).performClick();
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // A refused guest keeps the form open and, as the next line checks, writes nothing to the
        // backend.
        assertFalse(add.isFinishing());
        assertTrue(backend.state().where("occupancy", "true_name", "张三").isEmpty());
    }
}
