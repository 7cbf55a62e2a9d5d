// Stand-in for the Alipay SDK's PayTask (a billing service, not served here). It takes links that open Alipay's
// H5 cashier and answers unpaid, with an empty return address; only a test's own call to answerPaid makes it
// answer paid, with the return_url that the pay link carries.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import Q.a_2;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        String returnUrl = paid ? uri.getQueryParameter("return_url") : "";
        // Calls back at once; Alipay's PayTask answers after payment.
        callback.onPayResult(new a_2(returnUrl));
        return true;
    }
}
