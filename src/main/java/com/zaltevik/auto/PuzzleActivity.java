/*
 * Hosts the puzzle screen in forced landscape with hidden system bars, adding a PuzzleFragment to
 * layoutsurface on a fresh start. It implements PuzzleSurface's round, tap and move listener
 * interfaces and BuyGameDialog's buy listener. Ads are set up in onCreate only when
 * adFreeState.isAdsEnabled() is true. onMove requests a banner or an interstitial depending on
 * roundsWon, the banner listener sets adLoaded, and onRoundWon then either adds the loaded banner
 * once or randomly calls the interstitial. The buy callback ends the activity with RESULT_OK,
 * which MainActivity's onActivityResult handles.
 */
package com.zaltevik.auto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import b.e.a.n;

import com.google.android.gms.ads.l;

import java.util.HashMap;
import java.util.Random;

public class PuzzleActivity extends b.e.a.e
        implements PuzzleSurface.RoundListener,
        PuzzleSurface.TapListener,
        PuzzleSurface.MoveListener,
        BuyGameDialog.DialogBuyFullGameListener {

    PuzzleFragment puzzleFragment;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    int startCount = 1;
    private com.google.android.gms.ads.j interstitialAd;
    AdFreeState adFreeState;
    Random random;
    /**
     * True until the first onRoundWon that finds adLoaded set. After that it stays false, so the
     * banner is added at most once.
     */
    private boolean bannerPending = true;
    /**
     * Set only by the banner listener's k() override and read in onRoundWon.
     */
    private boolean adLoaded = false;
    final String[] regionLanguages = new String[]{"uk","kk","uz","tk","tu","tg","mo","ru","ky","be","hy","am","az"};
    String language = "";
    b.e.a.c_2 buyDialog;

    /**
     * Overwritten in onCreate from adFreeState. When false, bannerAd and interstitialAd stay null,
     * and every ad branch tests this flag before using them.
     */
    private boolean adsEnabled = true;
    /**
     * Incremented on each won round. onMove compares it with 0 and 1 to choose which ad request to
     * make.
     */
    private int roundsWon = 0;
    com.google.android.gms.ads.g bannerAd;

    LinearLayout adContainer;
    /**
     * Same conversion as in MainActivity: for example, 1080 px at density 2.75 gives a width of
     * 392.
     */
    private com.google.android.gms.ads.e createAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return com.google.android.gms.ads.e.a(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    public PuzzleActivity() {
        new HashMap<>();
    }

    @Override // com.zaltevik.auto.PuzzleSurface.RoundListener
    public void onRoundWon() {
        // The count rises before the checks, so the first win moves onMove from banner requests to
        // interstitial requests.
        this.roundsWon++;
        // The banner is added once after it has loaded; otherwise an interstitial may show
        boolean bannerAdded = false;
        if (this.bannerPending && this.adLoaded) {
            this.bannerPending = false;
            if (this.adsEnabled) {
                this.adContainer.addView(this.bannerAd);
                bannerAdded = true;
            }
        }
        // nextInt(100) returns 0 to 99, so the test below 30 passes for 30 of 100 values, about a
        // 30% chance per won round with no banner added.
        if (!bannerAdded && this.startCount > 0 && this.adsEnabled && this.interstitialAd.b() && this.random.nextInt(100) < 30) {
            this.interstitialAd.i();
        }
    }

    @Override // com.zaltevik.auto.PuzzleSurface.TapListener
    public void onTap() {
        Log.v("skpzgmtt", "Click Show Dialog");

        b.e.a.i manager = k();
        // A new dialog is created on every tap and shown under the tag dlgBuyGame.
        buyDialog = new BuyGameDialog();
        buyDialog.o1(manager, "dlgBuyGame");
    }

    /**
     * roundsWon counts won rounds. While it is 0, each move schedules a banner request 5
     * seconds later. While it is 1, each move starts an interstitial request.
     */
    @Override
    public void onMove() {
        if (this.adsEnabled && this.roundsWon == 0) {
            // The Handler posts to this thread's looper. Every move during the first round queues
            // another request to run 5 seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.google.android.gms.ads.d.a_2 newBuilder = new com.google.android.gms.ads.d.a_2();
                    newBuilder.c("YOUR_TEST_DEVICE_ID");
                    PuzzleActivity.this.bannerAd.b(newBuilder.d());
                }
            }, 5000L);
        }
        if (this.adsEnabled && this.roundsWon == 1) {
            com.google.android.gms.ads.d.a_2 newBuilder = new com.google.android.gms.ads.d.a_2();
            newBuilder.c("YOUR_TEST_DEVICE_ID");
            this.interstitialAd.c(newBuilder.d());
        }
    }

    @Override // com.zaltevik.auto.BuyGameDialog.DialogBuyFullGameListener
    public void onBuyClicked(b.e.a.c_2 dialogFragment) {
        Log.v("skpzgmtt", "Click Buy button");
        // The empty intent only carries RESULT_OK. finish returns control to MainActivity, which
        // then starts the purchase.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * The screen is forced back to landscape whenever it turns to portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Landscape is requested before the layout is set, and onConfigurationChanged requests it
        // again if the screen turns to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        hideSystemUi();
        setContentView(R.layout.activity_puzzle);
        getApplicationContext().getPackageName();

        SettingsDialog settingsDialog = new SettingsDialog();

        Runnable commit = new Runnable() {

            @Override
            public void run() {
                FrameLayout layout = findViewById(R.id.layoutsurface);
            }
        };

        // The fragment is added only on a fresh start. After recreation the saved bundle is
        // non-null and puzzleFragment stays null.
        if (bundle == null) {
            puzzleFragment = new PuzzleFragment();
            n transaction = k().a();
            transaction.b(R.id.layoutsurface, puzzleFragment);
            transaction.g(commit);
            transaction.d();
        }

        this.adFreeState = AdFreeState.getInstance();
        this.language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        int i = 0;
        while (i < this.regionLanguages.length) {
            String regionLanguage = this.regionLanguages[i];
            regionLanguage.equals(this.language);
            i++;
        }
        this.random = new Random();
        this.prefs = getSharedPreferences("general_pref", MODE_PRIVATE);
        this.startCount = this.prefs.getInt("count_start", 1);
        this.prefsEditor = this.prefs.edit();

        // Uses the same count_start key as MainActivity, so both screens add to one counter. For
        // example, MainActivity stores 2, this screen reads 2 and stores 3.
        this.prefsEditor.putInt("count_start", this.startCount + 1);

        this.prefsEditor.apply();

        prefs.getBoolean("show_rate_dialog", true);

        this.adsEnabled = this.adFreeState.isAdsEnabled();
        adContainer = findViewById(R.id.linearLayout);


        if (this.adsEnabled) {
            l.a(this, "YOUR_ADMOB_APP_ID");
            this.interstitialAd = new com.google.android.gms.ads.j(this);
            this.interstitialAd.f("YOUR_INTERSTITIAL_AD_UNIT_ID");
            bannerAd = new com.google.android.gms.ads.g(this);
            bannerAd.setAdSize(createAdSize());
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Of the listener's overrides, only k() does anything; the others are empty.
            bannerAd.setAdListener(new com.google.android.gms.ads.b_2() {

                @Override
                public void f() {

                }

                @Override
                public void g(int i) {

                }

                @Override
                public void j() {

                }

                @Override
                public void k() {
                    adLoaded = true;
                }

                @Override
                public void l() {
                }
            });

        }

        k();
    }

    @Override
    protected void onDestroy() {
        Log.v("skpzgmtt", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.v("skpzgmtt", "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.v("skpzgmtt", "onRestart");
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Log.d("skpzgmtt", "onRestoreInstance");
    }

    @Override
    protected void onResume() {
        Log.v("skpzgmtt", "onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        Log.v("skpzgmtt", "onSaveInstanceState");
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        Log.v("skpzgmtt", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("skpzgmtt", "onStop");
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int sdkVersion = Build.VERSION.SDK_INT;
        // Versions strictly between HONEYCOMB (11) and KITKAT (19) get 8, and all others get 5894.
        // For example, API 16 gets 8, while API 11 and API 21 get 5894.
        decorView.setSystemUiVisibility(sdkVersion > Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.KITKAT ? 8 : 5894);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again each time the window regains focus, such as after the buy
        // dialog closes.
        if (hasFocus) {
            hideSystemUi();
        }
    }
}
