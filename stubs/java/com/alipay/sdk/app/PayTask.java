// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), a billing service that cannot be
// had here. pay() charges nothing: it always answers the text of an unpaid, cancelled payment
// (resultStatus 6001), in the SDK's "resultStatus={..};memo={..};result={..}" form. Only test code may
// replace `answer` (e.g. with a resultStatus={9000} text) to play a paid answer; no app code, setting or
// start path sets it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The unpaid answer: the user left the cashier (6001). */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    /** What pay() answers. Test code only may set it; tests put CANCELLED back when done. */
    public static volatile String answer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** Like the SDK's, this blocks its caller until the cashier is done: call it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
