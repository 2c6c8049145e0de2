/*
 * Drives the home screen through Robolectric. Before each test nothing is held; each test then
 * starts MainActivity, clicks its controls by label and checks the activities it starts, the
 * preferences it writes and the dialogs it shows. The rate-prompt test depends on preferences
 * lasting between startHome calls within one test. A prompt dismissed with its negative button
 * comes back on the next start, while its positive button stops it for good.
 */
package com.zaltevik.auto;

import static com.zaltevik.auto.Player.click;
import static com.zaltevik.auto.Player.idle;
import static com.zaltevik.auto.Player.prefs;
import static com.zaltevik.auto.Player.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its settings dialog, the rate prompt and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The rate button and the prompt's positive button must both open this store address.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.zaltevik.auto";

    @Before
    public void nothingHeld() {
        b_2.setHeldPurchases();
    }

    @Test
    public void startShowsTheBannerCountsTheStartAndRestoresAHeldPurchase() {
        // Seeded at 5 so the count can be seen: one start leaves 6.
        prefs().edit().putInt("count_start", 5).commit();
        MainActivity main = startHome();
        LinearLayout banner = main.findViewById(R.id.linearLayout);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.g);
        assertEquals(6, prefs().getInt("count_start", 0));
        assertFalse(AdFreeState.getInstance().isAdFree());

        // The first start, with nothing held, left ad-free off; a second start with the ad-free
        // SKU held must turn it on.
        b_2.setHeldPurchases(AdFreeState.getInstance().getSku());
        startHome();
        assertTrue(AdFreeState.getInstance().isAdFree());
    }

    @Test
    public void ratePromptShowsUntilItsYesWhichOpensTheStorePage() {
        MainActivity main = startHome();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        main = startHome();
        // A dismissed prompt is not reused: the second start must show a new dialog.
        assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
        // The positive answer stores false under show_rate_dialog, and that value keeps the prompt
        // from showing again.
        assertFalse(prefs().getBoolean("show_rate_dialog", true));

        startHome();
        // No new alert appears on this start, so the latest one is still the prompt answered
        // above.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateButtonOpensTheStorePageAndBackFinishes() {
        MainActivity main = startHome();
        click(main.getWindow().getDecorView(), R.string.rate);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsDialogBuysOpensOurPageClosesAndHidesAdFreeOnceBought() {
        MainActivity main = startHome();
        click(main.getWindow().getDecorView(), R.string.settings);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());

        settings.findViewById(R.id.btnOurApp).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(main.getString(R.string.address_zaltevik), web.getDataString());

        // A tap while nothing is held leaves ads on. The same tap after the SKU is held turns
        // ad-free on, so the result depends on what is held at the time of the tap.
        settings.findViewById(R.id.btnAdFree).performClick();
        idle();
        assertFalse(AdFreeState.getInstance().isAdFree());
        b_2.setHeldPurchases(AdFreeState.getInstance().getSku());
        settings.findViewById(R.id.btnAdFree).performClick();
        idle();
        assertTrue(AdFreeState.getInstance().isAdFree());

        settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(settings.isShowing());

        // Opened again after the purchase, the settings dialog hides its ad-free row.
        click(main.getWindow().getDecorView(), R.string.settings);
        View adFreeRow = ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout_adfree);
        assertEquals(View.GONE, adFreeRow.getVisibility());
    }
}
