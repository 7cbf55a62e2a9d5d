// Stand-in for the JS-bridge SDK's AndroidJs, which is served nowhere here: the object that the page sees as
// "AndroidJs", kept with the activity and WebView it is made for.
package com.bladenet.androidjs.sdk;

import android.app.Activity;
import android.webkit.WebView;

public class AndroidJs {

    final Activity activity;
    final WebView webView;

    public AndroidJs(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
