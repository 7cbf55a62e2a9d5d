// Stand-in for the JS-bridge SDK's ChannelUtil, which is served nowhere here: reads the app's own manifest meta-data.
package com.bladenet.androidjs.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class ChannelUtil {

    public static String getManifestsMetaData(Context context, String name) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
