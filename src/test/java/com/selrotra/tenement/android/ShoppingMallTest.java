/*
 * Tests the shop web screen against the test backend. It must load the shop URL built from the
 * backend base. The JavaScript interface registered as jsObj must report the logged-in phone and
 * turn an orderPay call into a started payment activity. Interface methods are called by
 * reflection, as the page would call them, and the payment activity is then built from the
 * captured intent to check what it displays.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.alipay.PayDemoActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The shop opens its address from the setting, and its page's pay call (jsObj.orderPay) reaches the payment. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingMallTest {

    /**
     * Used only for base(); unlike the other tests, setUp does not reset its state.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.start();
        // member_shop_id is seeded together with the login keys before the shop screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").putString("member_shop_id", "3").commit();
    }

    @Test
    public void theShopPagesPayCallOpensThePaymentOfTheShopsOrder() throws Exception {
        Activity mall = Robolectric.buildActivity(Shopping_Mall.class).setup().get();
        WebView web = (WebView) mall.findViewById(R.id.webview01);
        assertEquals(backend.base() + "/shop", shadowOf(web).getLastLoadedUrl());

        // What the page calls on window.jsObj.
        Object jsObj = shadowOf(web).getJavascriptInterface("jsObj");
        Method getInfo = jsObj.getClass().getMethod("getInfo");
        // setAccessible lets reflection call the method even when the interface class is not
        // public.
        getInfo.setAccessible(true);
        assertEquals("13800000001", new JSONObject((String) getInfo.invoke(jsObj)).getString("mobile"));
        // The return_url and notify_url values are JSON strings nested inside reUrl, so reaching
        // the alipay address takes two parses.
        String reUrl = new JSONObject()
                .put("return_url", new JSONObject().put("common", backend.base() + "/shop/return").toString())
                .put("notify_url", new JSONObject().put("alipay", backend.base() + "/shop/notify").toString()).toString();
        Method orderPay = jsObj.getClass().getMethod("orderPay", String.class, String.class, String.class, String.class);
        orderPay.setAccessible(true);
        // Arguments are the order number, amount, subject and the nested URL JSON; the amount 88
        // later shows with a currency sign.
        orderPay.invoke(jsObj, "SC20300401001", "88", "民宿伴手礼", reUrl);

        Intent pay = shadowOf(mall).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SC20300401001", pay.getStringExtra("pay_sn"));
        assertEquals("SC", pay.getStringExtra("decide"));
        // Of the nested addresses, the alipay notify address is the one forwarded as notify_url.
        assertEquals(backend.base() + "/shop/notify", pay.getStringExtra("notify_url"));
        Activity cashier = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
        assertEquals("民宿伴手礼", ((TextView) cashier.findViewById(R.id.product_subject)).getText().toString());
        assertEquals("￥88", ((TextView) cashier.findViewById(R.id.product_price)).getText().toString());
    }
}
