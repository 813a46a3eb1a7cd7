/*
 * Stand-in for the StartApp ad service, which is not rebuilt here: it takes the two calls the app
 * makes and shows no ad.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }
}
