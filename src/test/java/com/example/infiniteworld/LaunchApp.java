package com.example.infiniteworld;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: Robolectric, as the Android host, starts MainActivity; prints the address its WebView loaded. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        // setup() runs create, start and resume, so MainActivity.webView is set and has loaded its
        // page before the print.
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("MainActivity's WebView loaded " + shadowOf(MainActivity.webView).getLastLoadedUrl());
    }
}
