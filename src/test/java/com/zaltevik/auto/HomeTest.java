package com.zaltevik.auto;

import static com.zaltevik.auto.Player.prefs;
import static com.zaltevik.auto.Player.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.android.billingclient.api.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void nothingHeld() {
        b_2.setHeldPurchases();
    }

    @Test
    public void startShowsTheBannerCountsTheStartAndRestoresAHeldPurchase() {
        prefs().edit().putInt("count_start", 5).commit();
        MainActivity main = startHome();
        LinearLayout banner = main.findViewById(R.id.linearLayout);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.g);
        assertEquals(6, prefs().getInt("count_start", 0));
        assertFalse(AdFreeState.getInstance().isAdFree());

        b_2.setHeldPurchases(AdFreeState.getInstance().getSku());
        startHome();
        assertTrue(AdFreeState.getInstance().isAdFree());
    }
}
