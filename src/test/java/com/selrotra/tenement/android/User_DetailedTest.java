/*
 * Opens User_Detailed for member 1201 while the landlord, member 10, is logged in. It checks that
 * the profile fields are filled from the backend and that the chat button starts SocketioActivity.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guest's profile as the landlord sees it, opened from the landlord's order detail. */
@RunWith(RobolectricTestRunner.class)
public class User_DetailedTest {

    @Before
    public void setUp() {
        // Only the seeded data is needed, so the backend handle is not kept.
        TestServer.start().reset();
    }

    @Test
    public void landlordSeesTheGuestAndCanChat() {
        // the landlord, with the chat partner My_Order_Detailed wrote for order 1201
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001")
                .putString("lord_member_id", "1201").putString("lord_name", "周先生")
                .putString("o_id", "1201").putString("socketio_pd", "1").commit();
        // The member_id extra picks whose profile is loaded: member 1201, not the logged-in member
        // 10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), User_Detailed.class).putExtra("member_id", "1201");
        Activity profile = Robolectric.buildActivity(User_Detailed.class, intent).setup().get();
        // A non-empty nickname is taken as the sign that the profile has loaded; the other fields
        // are then read without waiting again.
        TestServer.idleUntil(() -> text(profile, R.id.tv_nickname).length() > 0);
        assertEquals("周先生", text(profile, R.id.tv_nickname));
        assertEquals("13800001201", text(profile, R.id.member_phone));
        assertEquals("男", text(profile, R.id.member_sex));
        assertEquals("已认证", text(profile, R.id.verification));
        // Nickname, phone, sex, verification state and credit score all come from the seeded
        // member 1201.
        assertEquals("720", text(profile, R.id.sesame_credit));

        profile.findViewById(R.id.image_socketio).performClick();
        // Only the started intent's target class is checked; the chat screen itself is not built.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(SocketioActivity.class.getName(), chat.getComponent().getClassName());
    }

    /**
     * Reads a TextView's current text as a String, for the field checks above.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
