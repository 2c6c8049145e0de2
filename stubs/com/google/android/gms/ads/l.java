// Stand-in for the ad service's entry point: there is no ad network here, so nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class l {

    /** Initialises the ad service for this app id. */
    public static void a(Context context, String appId) {
    }
}
