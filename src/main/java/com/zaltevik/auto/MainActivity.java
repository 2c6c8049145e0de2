/*
 * Runs the start screen. It counts launches in the general_pref preferences and shows a rate
 * prompt until that prompt's positive button is pressed. It sets up banner and interstitial ads
 * when adFreeState does not report ad-free. The game button starts PuzzleActivity for a result,
 * and onActivityResult either starts a purchase of adFreeState's SKU or tries an interstitial.
 * Billing callbacks registered in onCreate compare purchase SKUs with adFreeState.getSku() and
 * call removeAds; the setup callback also fills skuDetails, which launchPurchase reads later. One
 * MediaPlayer is loaded by loadMusic for regional languages, started in onPrepared and released in
 * onDestroy.
 */
package com.zaltevik.auto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.l;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends b.e.a.e
        implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Static, so it is shared by every instance; it is set from the application context in
     * onCreate and stays null until the first MainActivity is created.
     */
    public static String appPackageName;
    com.google.android.gms.ads.g bannerAd;
    private com.google.android.gms.ads.j interstitialAd;
    SharedPreferences prefs;
    /**
     * Holds the count_start value read in onCreate, which defaults to 1; onCreate stores that
     * value plus one, so a first launch reads 1 and writes 2.
     */
    int startCount = 1;
    /**
     * Read again on every clickMyApps call, so a level stored under currentlevelgame after
     * onCreate is still passed to the level dialog.
     */
    int currentLevel = 1;
    SharedPreferences.Editor prefsEditor;
    GregorianCalendar currentDate;
    GregorianCalendar startDate;
    /**
     * Starts true and is recomputed in onCreate; showInterstitial requires it to be true.
     */
    boolean afterStartDate = true;
    /**
     * Static and not assigned anywhere in this class; it is the first condition tested in
     * showInterstitial.
     */
    private static boolean interstitialEnabled = true;
    MediaPlayer mediaPlayer;
    AssetFileDescriptor musicDescriptor = null;
    b.e.a.c_2 levelGameDialog;
    b.e.a.c_2 settingsDialog;
    /**
     * Compared against the device locale's language code in onCreate; a match sets
     * isRegionLanguage, which controls whether clickMyApps plays music and is passed to the level
     * dialog as ISSNG.
     */
    final String[] regionLanguages = new String[]{"uk", "kk", "uz", "tk", "tu", "tg", "mo", "ru", "ky", "be", "hy", "am", "az"};
    boolean isRegionLanguage = false;
    String language = "";
    AdFreeState adFreeState;
    private com.android.billingclient.api.b_2 billingClient;
    /**
     * Keyed by the value details.a() returns. It is filled only when the details query answers
     * with code 0, so lookups return null before that.
     */
    private Map<String, com.android.billingclient.api.h> skuDetails = new HashMap<>();
    /**
     * One listener serves both buttons of dialog id 1, and the button is told apart by the which
     * argument.
     */
    DialogInterface.OnClickListener rateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Only the positive button clears show_rate_dialog and opens the store page, so the
            // negative button leaves the prompt enabled.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName()));
                MainActivity.this.prefsEditor = MainActivity.this.prefs.edit();
                MainActivity.this.prefsEditor.putBoolean("show_rate_dialog", false);
                // commit writes synchronously, so the flag is stored before the store page opens
                // and the app may leave the foreground.
                MainActivity.this.prefsEditor.commit();
                MainActivity.this.startActivity(intent);
            }
        }
    };

    public MainActivity() {
        int languageFlag = LanguageFlags.DEFAULT;
    }

    /**
     * Sets the flag on the shared AdFreeState instance. showInterstitial reads that flag, so every
     * later interstitial attempt is skipped.
     */
    private void removeAds() {
        this.adFreeState.isAdFree();
        this.adFreeState.setAdFree(true);
    }

    /**
     * Returns billingClient's list for the inapp type; it is called only from the billing setup
     * callback after a code 0 answer.
     */
    private List<com.android.billingclient.api.f> queryPurchases() {
        return this.billingClient.c("inapp").a();
    }

    /**
     * Builds query parameters holding only adFreeState's SKU with type inapp. The callback copies
     * each result into skuDetails only for code 0, so any other code leaves the map unchanged.
     */
    private void querySkuDetails() {
        com.android.billingclient.api.i.b_2 paramsBuilder = com.android.billingclient.api.i.e();
        List<String> skuList = new ArrayList<>();
        skuList.add(this.adFreeState.getSku());
        paramsBuilder.b(skuList);
        paramsBuilder.c("inapp");
        this.billingClient.d(paramsBuilder.a(), new com.android.billingclient.api.j() {
            @Override
            public void a(int responseCode, List<com.android.billingclient.api.h> list) {
                if (responseCode == 0) {
                    for (com.android.billingclient.api.h details : list) {
                        MainActivity.this.skuDetails.put(details.a(), details);
                    }
                }
            }
        });
    }

    /**
     * The null check lets this run more than once. The field is cleared after release so a second
     * call does nothing.
     */
    private void releaseMusic() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on each clickMyApps while isRegionLanguage is true, so every call reloads
     * chooselevel.mp3 and playback begins again from the start once preparation finishes.
     */
    private void loadMusic() {
        try {
            this.musicDescriptor = getAssets().openFd("chooselevel.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // reset returns the player to the idle state, which setDataSource needs when the player
        // has already been prepared or started by an earlier call.
        this.mediaPlayer.reset();
        try {
            this.mediaPlayer.setDataSource(this.musicDescriptor.getFileDescriptor(), this.musicDescriptor.getStartOffset(), this.musicDescriptor.getLength());
            this.musicDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Playback starts in onPrepared
        this.mediaPlayer.prepareAsync();
    }

    /**
     * The width is converted from pixels to density-independent units and truncated. For example,
     * 1080 px at density 2.75 gives 392.7, which is passed as 392.
     */
    private com.google.android.gms.ads.e createAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return com.google.android.gms.ads.e.a(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    public void clickEducationButton(View view) {
        // Uses request code 1, the same code as PuzzleActivity. onActivityResult does not check
        // requestCode, so this result goes through the same branches.
        startActivityForResult(new Intent(this, allAnimalsActivity.class), 1);
    }

    public void clickMyApps(View view) {
        // Music is loaded before the dialog appears; onPrepared starts it once asynchronous
        // preparation finishes.
        if (this.isRegionLanguage) {
            loadMusic();
        }
        this.currentLevel = this.prefs.getInt("currentlevelgame", 1);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ISSNG", this.isRegionLanguage);
        bundle.putInt("currentlevelgame", this.currentLevel);
        // The arguments bundle carries the language flag and the stored level, and it is attached
        // before the dialog is shown under the tag dialogLevelGame.
        this.levelGameDialog.X0(bundle);
        this.levelGameDialog.o1(k(), "dialogLevelGame");
    }

    public void clickRateApp(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    public void clickSettingButton(View view) {
        // The dialog is shown only when settingsDialog.I() returns false.
        if (!this.settingsDialog.I()) {
            this.settingsDialog.o1(k(), "dialogSettings");
        }
    }

    /**
     * PuzzleActivity sets RESULT_OK only from onBuyClicked. Any other result, including leaving
     * with Back, leads to an interstitial attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK starts a purchase. The early return keeps an interstitial from following
        // the purchase flow.
        if (resultCode == RESULT_OK) {
            Log.v("ForestAnimals", "Need do buy");
            launchPurchase(this.adFreeState.getSku());
            return;
        }
        Log.v("ForestAnimals", "show Interstitial");
        showInterstitial();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
        // Every view that has this activity as its click listener starts PuzzleActivity. In
        // onCreate only the game button is registered.
        startActivityForResult(new Intent(this, PuzzleActivity.class), 1);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        MainActivity.appPackageName = getApplicationContext().getPackageName();
        setContentView(R.layout.activity_main);
        final LinearLayout linearLayout = findViewById(R.id.linearLayout);
        ImageButton imgButtonGame = findViewById(R.id.buttonGame);
        TextView txtStart = findViewById(R.id.startText);
        TextView txtListCar = findViewById(R.id.listCarText);
        this.levelGameDialog = new LevelGameDialog();
        this.adFreeState = AdFreeState.getInstance();
        // The shared flag is reset to false on every creation; the billing callbacks below may set
        // it to true again once purchases are reported.
        this.adFreeState.setAdFree(false);
        this.settingsDialog = new SettingsDialog();
        imgButtonGame.setOnClickListener(this);
        this.language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        int i = 0;
        // The loop does not stop at a match. For example, the language ru sets isRegionLanguage to
        // true, while en leaves it false.
        while (i < this.regionLanguages.length) {
            if (this.regionLanguages[i].equals(this.language)) {
                this.isRegionLanguage = true;
            }
            i++;
        }
        int languageFlag;
        if (this.isRegionLanguage) {
            languageFlag = LanguageFlags.REGIONAL;
        } else {
            languageFlag = LanguageFlags.DEFAULT;
        }
        new Random();
        this.prefs = getSharedPreferences("general_pref", MODE_PRIVATE);
        this.startCount = this.prefs.getInt("count_start", 1);
        this.currentLevel = this.prefs.getInt("currentlevelgame", 1);
        this.prefsEditor = this.prefs.edit();
        // Increments the launch counter that PuzzleActivity also increments under the same key.
        this.prefsEditor.putInt("count_start", this.startCount + 1);
        this.prefsEditor.apply();
        // showDialog(1) is answered by onCreateDialog with id 1. The prompt appears on each
        // creation until the positive button stores false.
        if (this.prefs.getBoolean("show_rate_dialog", true)) showDialog(1);
        com.android.billingclient.api.b_2.b_3 builder = com.android.billingclient.api.b_2.b(this);
        // Each reported purchase that is non-null and whose d() value equals adFreeState's SKU
        // marks the app ad-free. A non-zero code or a null list is ignored.
        builder.b(new com.android.billingclient.api.g() {
            @Override
            public void a(int responseCode, List<com.android.billingclient.api.f> list) {
                if (responseCode == 0 && list != null) {
                    for (com.android.billingclient.api.f purchase : list) {
                        if (purchase != null && TextUtils.equals(MainActivity.this.adFreeState.getSku(), purchase.d())) {
                            MainActivity.this.removeAds();
                        }
                    }
                }
            }
        });
        this.billingClient = builder.a();
        // For code 0 the SKU details query is started before owned purchases are checked, and for
        // other codes nothing happens. The b() override is empty.
        this.billingClient.e(new com.android.billingclient.api.d() {
            @Override
            public void a(int responseCode) {
                if (responseCode == 0) {
                    MainActivity.this.querySkuDetails();
                    List<com.android.billingclient.api.f> purchases = MainActivity.this.queryPurchases();
                    if (purchases != null) {
                        for (int i = 0; i < purchases.size(); i++) {
                            String sku = purchases.get(i).d();
                            Log.v("ForestAnimals", "purchaseID = " + sku);
                            if (TextUtils.equals(MainActivity.this.adFreeState.getSku(), sku)) {
                                MainActivity.this.removeAds();
                            }
                        }
                    }
                }
            }

            @Override
            public void b() {
            }
        });
        // Interstitials are shown only once the current date is past 5 March 2019
        this.startDate = new GregorianCalendar(2019, 2, 5);
        this.currentDate = new GregorianCalendar();
        this.currentDate.after(this.startDate);
        // afterStartDate is true only when the current time is later than startDate.
        this.afterStartDate = this.currentDate.after(this.startDate);
        // One player is kept for the activity's lifetime and released in onDestroy.
        this.mediaPlayer = new MediaPlayer();
        // The listeners are registered before any data source is set, so the first loadMusic
        // already reaches onPrepared.
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The flag was reset to false earlier in this method, so this test sees false unless a
        // billing callback has already set it.
        if (!this.adFreeState.isAdFree()) {
            l.a(this, "YOUR_ADMOB_APP_ID");
            this.bannerAd = new com.google.android.gms.ads.g(this);
            this.bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            com.google.android.gms.ads.d.a_2 bannerRequestBuilder = new com.google.android.gms.ads.d.a_2();
            bannerRequestBuilder.c("YOUR_TEST_DEVICE_ID");
            com.google.android.gms.ads.d bannerRequest = bannerRequestBuilder.d();
            this.bannerAd.setAdSize(createAdSize());
            linearLayout.addView(this.bannerAd);
            this.bannerAd.b(bannerRequest);
            this.interstitialAd = new com.google.android.gms.ads.j(this);
            this.interstitialAd.f("YOUR_INTERSTITIAL_AD_UNIT_ID");
            com.google.android.gms.ads.d.a_2 interstitialRequestBuilder = new com.google.android.gms.ads.d.a_2();
            interstitialRequestBuilder.c("YOUR_TEST_DEVICE_ID");
            com.google.android.gms.ads.d interstitialRequest = interstitialRequestBuilder.d();
            // When this block is skipped, interstitialAd stays null. showInterstitial tests
            // isAdFree() before interstitialAd.b(), and && stops at the first false.
            this.interstitialAd.c(interstitialRequest);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1, the rate prompt, is built here; other ids go to the superclass.
        if (id != 1) {
            return super.onCreateDialog(id);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_rate);
        builder.setMessage(R.string.text_rate);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setNegativeButton(R.string.no_rate, this.rateDialogListener);
        builder.setPositiveButton(R.string.yes_rate, this.rateDialogListener);
        return builder.create();
    }

    @Override
    protected void onDestroy() {
        releaseMusic();
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false reports the error as not handled. MediaPlayer then calls its completion
        // listener, and none is set in this class.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Uses the field rather than the parameter; both refer to the single player created in
        // onCreate.
        this.mediaPlayer.start();
    }

    public void showInterstitial() {
        Log.v("ForestAnimals", "interstetial start");
        // All four conditions must hold, and they are tested left to right, so interstitialAd.b()
        // is reached only after the enabled, date and ad-free checks pass.
        if (interstitialEnabled && this.afterStartDate && !this.adFreeState.isAdFree() && this.interstitialAd.b()) {
            this.interstitialAd.i();
        }
    }

    public void launchPurchase(String sku) {
        com.android.billingclient.api.e.b_2 newBuilder = com.android.billingclient.api.e.p();
        // Reads the details stored by querySkuDetails. If the query has not succeeded for this
        // SKU, get returns null and that value is passed on unchanged.
        newBuilder.b(this.skuDetails.get(sku));
        this.billingClient.a(this, newBuilder.a());
    }
}
