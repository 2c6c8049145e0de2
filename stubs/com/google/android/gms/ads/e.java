// Stand-in for the ad service's banner size: the given width in dp, a fixed banner height.
package com.google.android.gms.ads;

import android.content.Context;

public class e {
    final int widthDp;
    final int heightDp = 50;

    private e(int widthDp) {
        this.widthDp = widthDp;
    }

    /** The banner size for a screen widthDp wide. */
    public static e a(Context context, int widthDp) {
        return new e(widthDp);
    }
}
