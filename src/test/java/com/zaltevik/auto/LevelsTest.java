/*
 * Tests the level dialog against the currentlevelgame preference. Levels up to the saved one are
 * clickable and in normal colour; later levels are grey and cannot be clicked. It also checks that
 * outside the regional languages levels three and four are hidden and the music stays idle, while
 * a regional locale shows them and starts it. Finally it checks that a won round raises the saved
 * level only when the level played equals the saved one and is below four.
 */
package com.zaltevik.auto;

import static com.zaltevik.auto.Player.click;
import static com.zaltevik.auto.Player.idle;
import static com.zaltevik.auto.Player.prefs;
import static com.zaltevik.auto.Player.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The level dialog, the level game and unlocking the next level. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    /**
     * Text colour of a level that cannot be picked yet.
     */
    static final int GREY = Color.parseColor("#7d7d7d");
    /**
     * Parallel arrays: BUTTONS[i] and TEXTS[i] belong to level i + 1.
     */
    static final int[] BUTTONS = {R.id.btnLevel1, R.id.btnLevel2, R.id.btnLevel3, R.id.btnLevel4};
    static final int[] TEXTS = {R.id.txtLevel1, R.id.txtLevel2, R.id.txtLevel3, R.id.txtLevel4};

    @Before
    public void nothingHeld() {
        b_2.setHeldPurchases();
        // Gives every data source a 1000 ms duration and no preparation delay, so the shadow media
        // player has information for whatever the home screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static Dialog openLevels(MainActivity main) {
        click(main.getWindow().getDecorView(), R.string.levels);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether each level of the dialog can be picked, as a string such as "1100". */
    static String open(Dialog levels) {
        StringBuilder open = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            boolean clickable = levels.findViewById(BUTTONS[i]).isClickable();
            // Clickability and colour must agree: a level is open exactly when its text is not
            // grey.
            assertEquals(clickable, ((TextView) levels.findViewById(TEXTS[i])).getCurrentTextColor() != GREY);
            open.append(clickable ? '1' : '0');
        }
        return open.toString();
    }

    @Test
    public void levelsAboveTheSavedOneAreGreyedAndLevelsThreeAndFourHiddenOutsideTheRegion() {
        prefs().edit().putInt("currentlevelgame", 1).commit();
        MainActivity main = startHome();
        Dialog levels = openLevels(main);
        assertEquals("1000", open(levels));
        assertEquals(View.GONE, levels.findViewById(R.id.btnLevel3).getVisibility());
        assertEquals(View.GONE, levels.findViewById(R.id.txtLevel4).getVisibility());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(main.mediaPlayer).getState());

        // The dialog reflects the saved level each time it opens, so raising the level to 4 after
        // dismissing opens all four.
        levels.dismiss();
        idle();
        prefs().edit().putInt("currentlevelgame", 4).commit();
        assertEquals("1111", open(openLevels(main)));
    }

    @Test
    @Config(qualifiers = "ru")
    public void regionalLanguageShowsEveryLevelWithItsMusic() {
        MainActivity main = startHome();
        Dialog levels = openLevels(main);
        assertEquals(View.VISIBLE, levels.findViewById(R.id.btnLevel3).getVisibility());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.txtLevel4).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.mediaPlayer).getState());
    }

    @Test
    public void winningTheSavedLevelOpensTheNextOne() {
        prefs().edit().putInt("currentlevelgame", 1).commit();
        MainActivity main = startHome();
        Dialog levels = openLevels(main);
        levels.findViewById(R.id.btnLevel1).performClick();
        idle();
        assertFalse(levels.isShowing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("LEVEL_GAME", 0));

        // surfaceCreated is called by hand to start the render thread before playing, and
        // surfaceDestroyed ends it afterwards.
        Player player = new Player(Player.open(started, TestActivity.class));
        player.surface.surfaceCreated(player.surface.getHolder());
        player.winRound();
        player.surface.surfaceDestroyed(player.surface.getHolder());

        // Level 1 was won while 1 was saved, so the saved level becomes 2 and the first two levels
        // open.
        assertEquals("1100", open(openLevels(main)));
    }

    @Test
    public void winningBelowTheSavedLevelOrAtTheLastChangesNothing() {
        prefs().edit().putInt("currentlevelgame", 2).commit();
        // Level 1 is won while 2 is saved; the levels differ, so nothing is written.
        startLevel(1).onRoundWon();
        assertEquals(2, prefs().getInt("currentlevelgame", 0));

        prefs().edit().putInt("currentlevelgame", 4).commit();
        // Level 4 is won while 4 is saved; the levels match, but 4 is not below 4, so the saved
        // level stays at 4.
        startLevel(4).onRoundWon();
        assertEquals(4, prefs().getInt("currentlevelgame", 0));
    }

    /**
     * Builds TestActivity directly from an intent that carries LEVEL_GAME, without going through
     * the dialog.
     */
    static TestActivity startLevel(int level) {
        Intent intent = new Intent().putExtra("LEVEL_GAME", level);
        TestActivity game = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        idle();
        return game;
    }
}
