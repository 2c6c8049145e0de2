/*
 * Plays the puzzle end to end. Each test starts the home screen with nothing held, taps the game
 * button, builds the PuzzleActivity that was started and creates its surface by hand. After each
 * test the surface is destroyed if its thread is still set. The tests drag pieces with touch
 * events, read the surface's private fields by reflection, and feed activity results back to the
 * home screen to check buying and interstitials.
 */
package com.zaltevik.auto;

import static com.zaltevik.auto.Player.field;
import static com.zaltevik.auto.Player.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.android.billingclient.api.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

/** The puzzle opened from the home screen's game button, played, bought from, left. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
    MainActivity main;
    Intent started;
    PuzzleActivity puzzle;
    Player player;

    @Before
    public void openPuzzle() {
        b_2.setHeldPurchases();
        main = Player.startHome();
        main.findViewById(R.id.buttonGame).performClick();
        started = shadowOf(main).getNextStartedActivity();
        puzzle = Player.open(started, PuzzleActivity.class);
        player = new Player(puzzle);
        player.surface.surfaceCreated(player.surface.getHolder());
    }

    @After
    public void closeSurface() {
        // A test may already have destroyed the surface; getThread is then null, so the second
        // destroy is skipped.
        if (player.surface.getThread() != null) {
            player.surface.surfaceDestroyed(player.surface.getHolder());
        }
    }

    @Test
    public void gameButtonOpensLandscapePuzzleWithFourPiecesOfTheBoard() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, puzzle.getRequestedOrientation());
        assertNull(puzzle.getActionBar());
        PuzzleBoard board = player.board();
        assertEquals(4, board.getBackBitmaps().length);
        for (int i = 0; i < 4; i++) {
            // Each drawable on the surface wraps the same bitmap object the board made, as
            // assertSame requires.
            assertSame(board.getBackBitmaps()[i], player.piece(i).getBitmap());
            int value = board.getCellValue(i);
            assertTrue(value >= 0 && value < 106);
        }
    }

    @Test
    public void placingEveryPieceLocksItAndTheLastWinsTheRound() {
        PuzzleBoard board = player.board();
        // Uses piece 0 unless it is locked, otherwise piece 1.
        int first = board.isFlipped(0) ? 1 : 0;
        Rect home = player.slot(first);
        player.place(first);
        assertTrue(board.isFlipped(first));
        // Rect.intersect returns true on any overlap, so the placed piece must cover part of its
        // slot.
        assertTrue(home.intersect(player.piece(first).getBounds()));

        player.winRound();

        assertTrue(shadowOf(player.surface.soundPool).wasResourcePlayed(R.raw.successround));
        assertEquals(1, field(puzzle, "roundsWon"));
        // A new board: its playable pieces wait, unplaced, in the sidebar.
        for (int i = 0; i < 4; i++) {
            // Only pieces whose number is in the used set are checked here.
            if (board.isUsed(board.getCellValue(i))) {
                assertFalse(board.isFlipped(i));
                // The sidebar is the left fifth of the surface: on a surface 1000 pixels wide, a
                // waiting piece must end by x = 201, with the extra pixel allowing for integer
                // rounding.
                assertTrue(player.piece(i).getBounds().right <= player.surface.getWidth() / 5 + 1);
            }
        }
    }

    @Test
    public void pieceReleasedElsewhereGoesBackUnlocked() throws Exception {
        PuzzleBoard board = player.board();
        int i = board.isFlipped(0) ? 1 : 0;
        Rect start = player.piece(i).copyBounds();
        Rect slot = player.slot(i);
        // Drops on the other side of x = 200 from the slot's centre, near the top edge.
        int x = slot.centerX() > 200 ? 100 : 300;
        player.touch(MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        player.touch(MotionEvent.ACTION_MOVE, x, 10);
        player.touch(MotionEvent.ACTION_UP, x, 10);

        assertTrue(shadowOf(player.surface.soundPool).wasResourcePlayed(R.raw.wrongposition));
        // The piece returns over time, so this polls up to 100 times at 20 ms each (about two
        // seconds) until no piece is selected (-1).
        for (int wait = 0; wait < 100 && (Integer) field(player.surface, "selected") != -1; wait++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(start, player.piece(i).getBounds());
        assertFalse(board.isFlipped(i));
    }

    @Test
    public void surfaceDestroyedEndsTheRenderThread() {
        PuzzleThread thread = player.surface.getThread();
        assertTrue(thread.isAlive());
        player.surface.surfaceDestroyed(player.surface.getHolder());
        // By the time surfaceDestroyed returns, the thread has ended and the surface no longer
        // holds it.
        assertFalse(thread.isAlive());
        assertNull(player.surface.getThread());
    }

    @Test
    public void lockedPictureOffersTheGameAndBuyingMakesTheAppAdFree() {
        // With three pictures in the used set, the fourth of a board is a locked one.
        player.surface.setPuzzle(new PuzzleBoard(puzzle.getResources(), MainActivity.appPackageName, new HashSet<>(Arrays.asList("0", "1", "2"))));
        // Four different numbers with only three usable means one piece is locked, so this loop
        // stops.
        int i = 0;
        while (!player.board().isFlipped(i)) {
            i++;
        }
        Rect locked = player.piece(i).getBounds();
        // A touch down alone on the locked piece brings up the buy dialog.
        player.touch(MotionEvent.ACTION_DOWN, locked.centerX(), locked.centerY());
        idle();
        AlertDialog buyDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(buyDialog.isShowing());

        // Buy finishes the puzzle with RESULT_OK, and that result is handed to the home screen
        // below.
        buyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(puzzle.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).getResultCode());

        b_2.setHeldPurchases(AdFreeState.getInstance().getSku());
        // The home screen receives the puzzle's own result intent, and with the SKU now held it
        // turns ad-free on.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(puzzle).getResultIntent());
        idle();
        assertTrue(AdFreeState.getInstance().isAdFree());
    }

    @Test
    public void unpaidPurchaseLeavesTheAds() {
        // An OK result while nothing is held leaves the ads on.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent());
        idle();
        assertFalse(AdFreeState.getInstance().isAdFree());
    }

    @Test
    public void leavingThePuzzleOtherwiseShowsAnInterstitialUnlessAdFree() {
        AdFreeState.getInstance().setAdFree(true);
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        // A cancelled return logs nothing under the Ads tag while ad-free is on, and exactly one
        // entry while it is off.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

        AdFreeState.getInstance().setAdFree(false);
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }
}
