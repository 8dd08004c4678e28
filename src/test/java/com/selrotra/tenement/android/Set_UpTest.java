/*
 * Drives the settings screen through cache clearing, its navigation rows and logout, then restarts
 * the main host to show the session is gone. Preferences are seeded with each key the logout must
 * remove, and the loop after logout checks that every one is absent. Dialogs are answered by
 * clicking btn_true on the latest shown dialog, and the main looper is idled where work is posted
 * to it.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Settings (Set_Up), opened from the 我的 tab with PD "FK" and the phone shown there. */
@RunWith(RobolectricTestRunner.class)
public class Set_UpTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
    }

    @Test
    public void clearsTheCacheOpensItsPagesAndLogsOut() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences dddz = app.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // what Login_verification writes, and what the other screens add
        dddz.edit().putString("member_id", "1101").putString("username", "13800001101").putString("house", "0")
                .putString("member_shop_id", "").putString("truename", "张晓").putString("iv_avatar", "a.png")
                .putString("lord_id", "").putString("lord_member_id", "10").putString("o_id", "1").commit();
        // PD FK and the phone come from the intent; the phone is later passed on to the password
        // screen.
        Set_Up setUp = Robolectric.buildActivity(Set_Up.class,
                new Intent().putExtra("PD", "FK").putExtra("member_phone", "13800001101")).setup().get();

        // An empty file in the cache directory; its deletion after confirming shows the clear
        // reached the disk.
        File cached = new File(app.getCacheDir(), "img.tmp");
        new FileOutputStream(cached).close();
        setUp.findViewById(R.id.empty).performClick();
        // Clearing asks first; nothing is deleted until btn_true is clicked on the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否清除当前缓存", ((TextView) confirm.findViewById(R.id.tv_con)).getText().toString());
        confirm.findViewById(R.id.btn_true).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        // Each row click queues one started intent, which is read right after the click.
        setUp.findViewById(R.id.update_password).performClick();
        Intent password = shadowOf(setUp).getNextStartedActivity();
        assertEquals(Update_Password_Activity.class.getName(), password.getComponent().getClassName());
        assertEquals("13800001101", password.getStringExtra("member_phone"));
        setUp.findViewById(R.id.adout_us).performClick();
        assertEquals(My_About_Us.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
        setUp.findViewById(R.id.lianear_set_up).performClick();
        // The set-up row passes PD on unchanged.
        assertEquals("FK", shadowOf(setUp).getNextStartedActivity().getStringExtra("PD"));

        setUp.findViewById(R.id.set_up_but).performClick();
        // Logout also goes through a confirm dialog before anything is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the JPush stand-in answers the alias callback
        // Every seeded key must be gone, including ones stored as empty strings such as
        // member_shop_id; contains tells a removed key from an empty value.
        for (String key : new String[]{"member_id", "username", "house", "member_shop_id", "truename",
                "iv_avatar", "lord_id", "lord_member_id", "o_id"}) {
            assertFalse(key, dddz.contains(key));
        }
        // Logout ends by starting the login screen.
        assertEquals(Login_verification.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());

        // the next start is logged out: the 我的 tab asks to log in
        mMainActivity host = Robolectric.buildActivity(mMainActivity.class, new Intent().putExtra("onekey", "3")).setup().get();
        // Idling lets the host's posted work run, so its toast and redirect happen before the
        // checks; onekey 3 selects the tab that needs a login.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您尚未登陆，请先登录！", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(Login_verification.class.getName(), login.getComponent().getClassName());
    }
}
