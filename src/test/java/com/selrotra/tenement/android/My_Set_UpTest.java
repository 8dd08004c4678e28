/*
 * Checks the profile page My_Set_Up: that it shows the stored member fields and that each editor
 * popup writes its value back to the backend's member row. setUp logs in member 1101, opens the
 * page with PD "FK", waits until the name has loaded and keeps the member row, which the tests
 * poll after each save. Editors open as popup windows, fetched again after every click through the
 * application shadow, and saves finish asynchronously, so every check of a stored value waits
 * through idleUntil.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.WheelView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The profile page (My_Set_Up), opened from the 我的 tab's avatar with PD "FK". */
@RunWith(RobolectricTestRunner.class)
public class My_Set_UpTest {

    private Backend server;
    private My_Set_Up page;
    /**
     * The backend's row for 1101, read again after each save to see what was written.
     */
    private JSONObject member;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1101").putString("username", "13800001101").commit();
        page = Robolectric.buildActivity(My_Set_Up.class, new Intent().putExtra("PD", "FK")).setup().get();
        // Waiting for the name ensures the profile fetch has finished before the row is looked up
        // and the tests click.
        TestServer.idleUntil(() -> "张晓".equals(text(R.id.text_member_truename)));
        member = server.state().find("member", "member_id", "1101");
    }

    @Test
    public void fieldsAndAvatarAreSaved() {
        assertEquals("女", text(R.id.text_member_sex));
        assertEquals("13800001101", text(R.id.text_member_mobile));
        assertEquals("宁波市海曙区", text(R.id.text_hometown));

        // the name, typed into its popup
        page.findViewById(R.id.linear_member_truename).performClick();
        // Each click opens a new popup window, so the latest one is fetched after every click.
        View popup = popup();
        ((EditText) popup.findViewById(R.id.et_title)).setText("张晓明");
        popup.findViewById(R.id.but_next).performClick();
        // Both waits are needed: the row changes before or apart from the success toast.
        TestServer.idleUntil(() -> "张晓明".equals(member.optString("member_truename")));
        TestServer.idleUntil(() -> ShadowToast.showedToast("修改成功"));

        // the blood type, from its wheel
        page.findViewById(R.id.linear_blood_type).performClick();
        popup = popup();
        ((WheelView) popup.findViewById(R.id.bed)).setDefault(3);
        popup.findViewById(R.id.btn_comple).performClick();
        TestServer.idleUntil(() -> "AB型".equals(member.optString("member_blood")));

        // the hometown, from the area wheels filled by AREA_LIST: the provinces come with the page
        TestServer.idleUntil(() -> ((List<?>) ReflectionHelpers.getField(page, "provinces")).size() > 1);
        page.findViewById(R.id.linear_hometown).performClick();
        popup = popup();
        WheelView province = (WheelView) popup.findViewById(R.id.province);
        WheelView city = (WheelView) popup.findViewById(R.id.city);
        WheelView area = (WheelView) popup.findViewById(R.id.area);
        province.setDefault(2);
        assertEquals("江苏省", province.getSelectedText());
        // City and area lists arrive only after the parent is chosen, so choose is retried until
        // the wanted index holds the wanted name.
        TestServer.idleUntil(() -> choose(city, 2, "苏州市"));
        TestServer.idleUntil(() -> choose(area, 1, "姑苏区"));
        popup.findViewById(R.id.btn_comple).performClick();
        // The hometown is stored as city plus area without the province: "苏州市" and "姑苏区" give
        // "苏州市姑苏区".
        TestServer.idleUntil(() -> "苏州市姑苏区".equals(member.optString("member_hometown")));
        assertEquals("苏州市姑苏区", text(R.id.text_hometown));

        // the avatar: picked from the gallery, cropped, uploaded multipart
        page.findViewById(R.id.set_up_tux).performClick();
        // Item 1 of the avatar dialog is the gallery, which starts ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 33, Bitmap.Config.ARGB_8888)));
        TestServer.idleUntil(() -> ShadowToast.showedToast("上传成功"));
        // The stored avatar must be a URL under this server's /img/upload path.
        assertTrue(member.optString("member_avatar"), member.optString("member_avatar").startsWith(server.base() + "/img/upload"));
    }

    @Test
    public void aWrongIdNumberIsRefused() {
        // A 5-digit number fails the 15-or-18 length check locally: a toast, an empty label and no
        // write to member_identity.
        page.findViewById(R.id.linear_sfz).performClick();
        View popup = popup();
        ((EditText) popup.findViewById(R.id.et_title)).setText("12345");
        popup.findViewById(R.id.but_next).performClick();
        assertEquals("身份证号码长度应该为15位或18位。", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.text_sfz));
        assertEquals("", member.optString("member_identity"));
    }

    /** Selects item index of a wheel once its list (from AREA_LIST) has it. */
    private static boolean choose(WheelView wheel, int index, String text) {
        // Returns false while the wheel's list lacks that index or shows another name, which makes
        // idleUntil try again.
        wheel.setDefault(index);
        return text.equals(wheel.getSelectedText());
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
