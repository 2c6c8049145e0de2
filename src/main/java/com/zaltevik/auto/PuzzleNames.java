/*
 * Builds arrays of piece resource names: one run from m1m1 to m1m50, or count back-to-back runs
 * from a1a1 to a1a50, optionally followed by one end. puzzleSize indexes tileCounts, so only 0 and
 * 1 are valid.
 */
package com.zaltevik.auto;

import java.util.ArrayList;
import java.util.List;

public class PuzzleNames {

    public static int[] tileCounts = new int[] {50, 50};
    public static int[] repeatCounts = new int[] {5, 3};
    public static int[] repeatCountsWithEnd = new int[] {3, 2};

    public static String[] buildNames(int puzzleSize) {
        List<String> pieceNames = new ArrayList<>();

        for (int x = 0; x < tileCounts[puzzleSize]; x++) {
            pieceNames.add("m1m" + (x + 1));
        }

        return pieceNames.toArray(new String[0]);
    }

    public static String[] buildRepeatedNames(int puzzleSize, int count) {
        List<String> pieceNames = new ArrayList<>();

        // Repeat each piece {count} times
        for (int y = 0; y < count; y++) {
            // Whole runs repeat in sequence rather than each name repeating in place, e.g. count 2
            // gives a1a1..a1a50 then a1a1..a1a50, 100 names.
            for (int x = 0; x < tileCounts[puzzleSize]; x++) {
                pieceNames.add("a1a" + (x + 1));
            }
        }

        return pieceNames.toArray(new String[0]);
    }

    public static String[] buildRepeatedNamesWithEnd(int puzzleSize, int count) {

        List<String> pieceNames = new ArrayList<>();

        // Repeat each piece {count} times
        for (int y = 0; y < count; y++) {
            for (int x = 0; x < tileCounts[puzzleSize]; x++) {
                // With count 3 the result has 151 names; a count of 0 or less leaves only end.
                pieceNames.add("a1a" + (x + 1));
            }
        }

        // One "end" piece
        pieceNames.add("end");

        return pieceNames.toArray(new String[0]);
    }

}
