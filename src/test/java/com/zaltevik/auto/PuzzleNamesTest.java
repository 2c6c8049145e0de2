/*
 * Checks the three name builders of PuzzleNames by length and by sample entries, including an
 * empty result for a count of zero.
 */
package com.zaltevik.auto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The piece-name lists that PuzzleNames' comments state. */
public class PuzzleNamesTest {

    @Test
    public void buildersReturnTheNamesTheirCommentsState() {
        String[] names = PuzzleNames.buildNames(0);
        assertEquals(50, names.length);
        assertEquals("m1m1", names[0]);
        assertEquals("m1m50", names[49]);

        String[] repeated = PuzzleNames.buildRepeatedNames(0, 3);
        assertEquals(150, repeated.length);
        assertEquals("a1a50", repeated[49]);
        // Entry 50 starts the second copy, so the repeats follow one another in blocks of 50.
        assertEquals("a1a1", repeated[50]);
        assertEquals(0, PuzzleNames.buildRepeatedNames(0, 0).length);

        String[] withEnd = PuzzleNames.buildRepeatedNamesWithEnd(1, 2);
        assertEquals(101, withEnd.length);
        assertEquals("a1a50", withEnd[99]);
        // The end variant adds one final "end" after 2 × 50 names, for 101 in all.
        assertEquals("end", withEnd[100]);
    }
}
