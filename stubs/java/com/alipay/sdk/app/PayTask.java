// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), a billing service that cannot be
// had here. pay() charges nothing: it always answers the text of an unpaid, cancelled payment
// (resultStatus 6001), in the SDK's "resultStatus={..};memo={..};result={..}" form. Only test code may
// replace `answer` (e.g. with a resultStatus={9000} text) to play a paid answer; no app code, setting or
// start path sets it. On a paid answer it does what the billing service does for a paid trade: it
// POSTs the notification (out_trade_no, trade_status, total_fee) to the order's notify_url, server to
// server, before answering.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

    /** The unpaid answer: the user left the cashier (6001). */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    /** What pay() answers. Test code only may set it; tests put CANCELLED back when done. */
    public static volatile String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** Like the SDK's, this blocks its caller until the cashier is done: call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        String result = answer;
        if (result.contains("resultStatus={9000}")) {
            notifyMerchant(orderInfo);
        }
        return result;
    }

    /** The notification of a paid trade, POSTed to the notify_url of orderInfo. */
    private static void notifyMerchant(String orderInfo) {
        String notifyUrl = field(orderInfo, "notify_url");
        if (notifyUrl.isEmpty()) {
            return;
        }
        try {
            byte[] body = ("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS"
                    + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")).getBytes("UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // the merchant's server did not take it: the trade stays paid at the billing service
        }
    }

    /** The value of key="value" in the order info (such pairs joined by &; a value may hold &), or "". */
    private static String field(String orderInfo, String key) {
        String head = key + "=\"";
        int start = orderInfo.startsWith(head) ? 0 : orderInfo.indexOf("&" + head);
        if (start < 0) {
            return "";
        }
        start = orderInfo.indexOf(head, start) + head.length();
        int end = orderInfo.indexOf('"', start);
        return end < 0 ? "" : orderInfo.substring(start, end);
    }
}
