// Stand-in for the Alipay SDK's PayTask (not served): there is no Alipay app or service here, so
// pay() answers "not paid" (resultStatus 6001) in the SDK's result format. Only a test's own call
// to answerWith may make it answer another status, such as "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String status = null;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String s = status;
        return "resultStatus={" + (s == null ? "6001" : s) + "};memo={};result={}";
    }

    /** For tests: the status later payments answer; null brings back the not-paid answer. */
    public static void answerWith(String resultStatus) {
        status = resultStatus;
    }
}
