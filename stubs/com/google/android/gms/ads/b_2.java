// Stand-in for the ad service's listener: every event is empty unless overridden.
package com.google.android.gms.ads;

public class b_2 {

    /** The ad was closed. */
    public void f() {
    }

    /** The ad failed to load with this error code. */
    public void g(int errorCode) {
    }

    /** The user left the app through the ad. */
    public void j() {
    }

    /** The ad has loaded. */
    public void k() {
    }

    /** The ad was opened. */
    public void l() {
    }
}
