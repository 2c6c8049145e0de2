// Stand-in for the ad service's banner: no network; the banner is a plain solid box of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class g extends View {
    private e adSize;
    private b_2 adListener;

    public g(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(96, 125, 139));
    }

    /** Sets the ad unit, which a stand-in with no network does not use. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(e adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(b_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads the banner for this request and tells the listener it has loaded. */
    public void b(d request) {
        // Says loaded at once; the real banner answers later, after loading.
        if (adListener != null) {
            adListener.k();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
    }
}
