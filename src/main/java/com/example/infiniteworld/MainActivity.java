/*
 * Shows a WebView page loaded from the manifest meta-data value OFFICIALURL, exposes an AndroidJs
 * object to its scripts, and routes each link navigation the page starts. Each navigation is first
 * offered to the payment SDK's PayTask. If the SDK does not take it, links on the start URL's host
 * load in the WebView and all others open through an ACTION_VIEW intent. Static fields hold the
 * activity and the WebView so the payment callback and the lifecycle methods can reach them.
 */
package com.example.infiniteworld;

import Q.a_2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.bladenet.androidjs.sdk.AndroidJs;
import com.bladenet.androidjs.sdk.ChannelUtil;

public class MainActivity extends AppCompatActivity {
    public static WebView webView;
    public static Activity activity;
    public static Activity getActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.a);
        // This must be set before any navigation happens, because the interceptor and its callback
        // reach the activity only through getActivity().
        activity = MainActivity.this;
        webView = findViewById(R.id.a);
        AndroidJs androidJs = new AndroidJs(this, webView);
        // The second argument is the global name that page scripts use to call the bridge object.
        webView.addJavascriptInterface(androidJs, "AndroidJs");

        String url = ChannelUtil.getManifestsMetaData(getApplicationContext(), "OFFICIALURL");
        webView.loadUrl(url);
        // The host is computed once and compared with each request host through TextUtils.equals,
        // so a start URL with no host matches only requests that also have no host.
        String officialHost = Uri.parse(url).getHost();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                PayTask task = new PayTask(MainActivity.getActivity());
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final a_2 result) {
                        // 支付结果返回
                        final String url = result.b();
                        if (!TextUtils.isEmpty(url)) {
                            // The string from the result is loaded on the UI thread, because
                            // WebView calls must run there, and it is loaded only when it is
                            // non-empty.
                            MainActivity.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });

                if (isIntercepted) {
                    // 拦截到支付相关的 URL, 处理拦截到的 URL, 由 SDK 处理支付宝支付
                } else if (TextUtils.equals(request.getUrl().getHost(), officialHost)) {
                    // 没有拦截到 URL，让 WebView 继续加载原始的 URL
                    view.loadUrl(url);
                } else {
                    // 站外的 URL 交给浏览器打开，不让它接触 AndroidJs
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                }
                // Returning true means the WebView never performs the navigation itself. Each
                // branch above has already handed it to the SDK, reissued it with loadUrl, or
                // passed it to another app.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is static and only set in onCreate, so each lifecycle method checks it before
        // forwarding.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
