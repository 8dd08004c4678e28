package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps the publish-flow tests share: the landlord's session, a house as the first steps of the
 * publish flow leave it, going from a screen to the one it started and back with its result.
 */
public class ReleaseSteps {

    /** The seed landlord (member 10, lord 1) is logged in, as Login_verification leaves prefs "dddz". */
    public static void login() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    /**
     * A house of landlord 1 as PART_FIRST and PART_THREE leave it: type, address and capacity set,
     * nothing else.
     */
    public static JSONObject newHouse(Backend server) throws Exception {
        JSONObject h = new JSONObject().put("lord_id", "1").put("member_id", "10")
                .put("houses_type", "公寓").put("houses_class", "整套公寓").put("houses_class_id", "11")
                .put("areaid_1", "1").put("areaid_2", "11").put("areaid_3", "111")
                .put("province", "浙江省").put("city", "杭州市").put("area", "西湖区")
                .put("street", "文三路").put("address", "90号")
                .put("house_address", "浙江省杭州市西湖区文三路90号")
                .put("house_latitude", "30.2772").put("house_longitude", "120.1453")
                .put("tenants_most", "2").put("bedrooms_cnt", "1").put("beds_cnt", "1").put("washrooms_cnt", "1")
                .put("house_name", "").put("house_title", "").put("house_image", "")
                .put("house_figure", new JSONArray()).put("state", "editing").put("part_num", "3");
        return server.state().insert("house", h);
    }

    /** The hub Release_Data of a house, once its labels have loaded. */
    public static Release_Data hub(String house_id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Release_Data.class).putExtra("house_id", house_id);
        final Release_Data hub = Robolectric.buildActivity(Release_Data.class, intent).setup().get();
        TestServer.idleUntil(() -> text(hub, com.selrotra.tenement.R.id.text_house_state).length() > 0);
        return hub;
    }

    /** Builds the activity from's last started, which must be a cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** child has finished: hands its result to parent, which started it for a result. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " is still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
