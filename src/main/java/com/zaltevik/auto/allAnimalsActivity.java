package com.zaltevik.auto;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The list of cars: every picture the player can use, one under another, each fitted in a
 * ZoomImageView.
 */
public class allAnimalsActivity extends b.e.a.e {
    /**
     * Serves as both the decode height and the row height, so no picture is decoded taller than
     * its row.
     */
    final int pictureHeight = 300;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // The same ranges as PuzzleFragment's numberLimit: 0-105 when ad-free, 0-65 otherwise.
        int numberLimit = AdFreeState.getInstance().isAdFree() ? 106 : 66;
        for (int x = 0; x < numberLimit; x++) {
            // getIdentifier returns 0 for a name with no drawable, so every name from m0 up to
            // numberLimit - 1 must exist.
            int resId = getResources().getIdentifier("m" + x, "drawable", getPackageName());
            ZoomImageView picture = new ZoomImageView(this);
            picture.setImageBitmap(PuzzleBoard.decodeScaledBitmap(getResources(), resId, 600, pictureHeight));
            // Full width and a fixed height, so every row is the same height.
            list.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pictureHeight));
        }
        // A ScrollView takes a single child, so all the rows go into the one LinearLayout.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
