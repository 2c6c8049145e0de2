/*
 * Checks PuzzleBoard with native graphics on. It covers how a board deals its four numbers against
 * a used set, how it draws silhouettes and locked pieces, and how it chooses a decode sample size.
 * The AdFreeState singleton is reset to off before each test, because one test turns it on.
 */
package com.zaltevik.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules of PuzzleBoard that the puzzle rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleBoardTest {
    Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Before
    public void withAds() {
        AdFreeState.getInstance().setAdFree(false);
    }

    /**
     * The numbers 0 to limit − 1 as strings, which is the form the board's used set takes.
     */
    static Set<String> used(int limit) {
        Set<String> used = new HashSet<>();
        for (int x = 0; x < limit; x++) {
            used.add(Integer.toString(x));
        }
        return used;
    }

    @Test
    public void aBoardDealsFourDifferentNumbersAndLocksAtMostOneOutsideTheUsedSet() {
        // With 0 to 65 used, any dealt number from 66 to 105 must be flipped and reported true by
        // isAvailable, and each deal may hold at most one such number.
        PuzzleBoard board = new PuzzleBoard(resources, "com.zaltevik.auto", used(66));
        // Forty deals are each checked, so the rules must hold over many boards, not just one.
        for (int round = 0; round < 40; round++) {
            board.populateBoard();
            Set<Integer> numbers = new HashSet<>();
            int locked = 0;
            for (int i = 0; i < 4; i++) {
                int number = board.getCellValue(i);
                numbers.add(number);
                assertTrue(number >= 0 && number < 106);
                assertEquals(number >= 66, board.isFlipped(i));
                assertEquals(number >= 66, board.isAvailable(number));
                locked += number >= 66 ? 1 : 0;
            }
            assertEquals(4, numbers.size());
            assertTrue(locked <= 1);
        }

        AdFreeState.getInstance().setAdFree(true);
        // With ad-free on and all 106 numbers used, no piece of the first deal is locked.
        board = new PuzzleBoard(resources, "com.zaltevik.auto", used(106));
        for (int i = 0; i < 4; i++) {
            assertFalse(board.isFlipped(i));
        }
    }

    /**
     * Colour of the centre pixel, for example (50, 25) in a 100×50 bitmap.
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void lockedPicturesFadeToGreyAndSilhouettesDarken() {
        // Only 0, 1 and 2 are used, so the fourth picture of the board is a locked one.
        PuzzleBoard board = new PuzzleBoard(resources, "com.zaltevik.auto", new HashSet<>(Arrays.asList("0", "1", "2")));
        for (int i = 0; i < 4; i++) {
            int number = board.getCellValue(i);
            int picture = centre(BitmapFactory.decodeResource(resources,
                    resources.getIdentifier("m" + number, "drawable", "com.zaltevik.auto")));
            int silhouette = centre(board.getFrontBitmaps()[i]);
            // The silhouette, the same shape and colour, darkened by 23%.
            assertEquals((int) (Color.red(picture) * 0.77), Color.red(silhouette), 1);
            // Green is not checked. Red and blue must equal 0.77 of the picture's value within 1,
            // to allow for truncation: a red of 200 expects 154.
            assertEquals((int) (Color.blue(picture) * 0.77), Color.blue(silhouette), 1);
            assertEquals(255, Color.alpha(silhouette));

            int back = centre(board.getBackBitmaps()[i]);
            if (board.isFlipped(i)) {
                assertTrue(number > 2);
                // Grey is the plain mean of the three channels, for example (90 + 120 + 150) / 3 =
                // 120.
                int grey = (Color.red(picture) + Color.green(picture) + Color.blue(picture)) / 3;
                // Stored premultiplied by alpha 76, so a channel may round by up to two.
                assertEquals(76, Color.alpha(back));
                assertEquals(grey, Color.red(back), 2);
                assertEquals(grey, Color.blue(back), 2);
            } else {
                assertTrue(number <= 2);
                // An unlocked piece's back bitmap keeps the picture's own centre colour unchanged.
                assertEquals(picture, back);
            }
        }
    }

    @Test
    public void sampleSizeIsTheSmallerRoundedRatioAboveTheTarget() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1200;
        options.outHeight = 900;
        // The ratios are 1200 / 600 = 2 and 900 / 600 = 1.5, and the expected sample size is 2.
        assertEquals(2, PuzzleBoard.calculateSampleSize(options, 600, 600));
        // A target equal to the image size gives ratios of 1, so the image is not downsampled.
        assertEquals(1, PuzzleBoard.calculateSampleSize(options, 1200, 900));
    }
}
