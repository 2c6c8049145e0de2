// Stand-in for the ad service's interstitial: no network; a loaded interstitial shows once, as a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class j {
    private String adUnitId;
    private boolean loaded;

    public j(Context context) {
    }

    /** Sets the ad unit. */
    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an interstitial for this request. */
    public void c(d request) {
        // Loaded at once here; a real load finishes later.
        loaded = true;
    }

    /** Whether an interstitial is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded interstitial once. */
    public void i() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "interstitial shown: " + adUnitId);
        }
    }
}
