package com.example.infiniteworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.bladenet.androidjs.sdk.AndroidJs;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String OFFICIAL_URL = "http://localhost:8080/";
    private static final String PAY_LINK =
            "https://mclient.alipay.com/cashier/mobilepay.htm?return_url=http%3A%2F%2Flocalhost%3A8080%2Fpaid";

    /**
     * Each test gets a fresh controller; start() runs the full setup, while the lifecycle test
     * drives the steps one at a time.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    /**
     * The paid flag is static in PayTask, so without this reset a test that sets it would make pay
     * links in later tests answer paid.
     */
    @After
    public void answerUnpaid() {
        PayTask.answerPaid(false);
    }

    private ShadowWebView start() {
        controller.setup();
        return shadowOf(MainActivity.webView);
    }

    /** Has the page open the link, as the WebView does, and tells whether the app kept it in the WebView. */
    private boolean open(ShadowWebView page, String url) {
        // Every method of the proxy returns the parsed Uri, so it only serves calls that expect a
        // Uri, such as getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        WebViewClient client = page.getWebViewClient();
        return client.shouldOverrideUrlLoading(MainActivity.webView, request);
    }

    @Test
    public void startShowsLayoutAEdgeToEdgeAndLoadsOfficialUrl() {
        ShadowWebView page = start();
        MainActivity activity = controller.get();
        // The view with id a in the shown layout must be the very object held in the static
        // webView field.
        assertSame(activity.findViewById(R.id.a), MainActivity.webView);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(OFFICIAL_URL, page.getLastLoadedUrl());
    }

    @Test
    public void pageHasAndroidJsBridge() {
        assertTrue(start().getJavascriptInterface("AndroidJs") instanceof AndroidJs);
    }

    @Test
    public void linkThatIsNoPayLinkLoadsInSameWebView() {
        ShadowWebView page = start();
        assertTrue(open(page, OFFICIAL_URL + "next"));
        assertEquals(OFFICIAL_URL + "next", page.getLastLoadedUrl());

        // A link off the official site goes to the browser, away from the AndroidJs bridge.
        assertTrue(open(page, "https://example.org/"));
        // The page stays on the last official link, and the outside link leaves only as an
        // ACTION_VIEW intent.
        assertEquals(OFFICIAL_URL + "next", page.getLastLoadedUrl());
        Intent browse = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://example.org/"), browse.getData());
    }

    @Test
    public void unpaidPayLinkLeavesPageWherePaidLoadsReturnUrl() {
        ShadowWebView page = start();
        // While unpaid, PayTask answers with an empty return address and the page stays at the
        // official URL.
        assertTrue(open(page, PAY_LINK));
        assertEquals(OFFICIAL_URL, page.getLastLoadedUrl());

        PayTask.answerPaid(true);
        assertTrue(open(page, PAY_LINK));
        assertEquals(OFFICIAL_URL + "paid", page.getLastLoadedUrl());
    }

    @Test
    public void pauseResumeAndDestroyReachWebView() {
        // Only create and start have run, so onResume must not have reached the WebView yet.
        controller.create().start();
        ShadowWebView page = shadowOf(MainActivity.webView);
        assertFalse(page.wasOnResumeCalled());
        controller.resume();
        assertTrue(page.wasOnResumeCalled());
        controller.pause();
        assertTrue(page.wasOnPauseCalled());
        controller.stop().destroy();
        assertTrue(page.wasDestroyCalled());
    }
}
