// Stand-in for the Alipay SDK's H5 pay callback (a billing service, not served here).
package com.alipay.sdk.app;

import Q.a_2;

public interface H5PayCallback {

    void onPayResult(a_2 result);
}
