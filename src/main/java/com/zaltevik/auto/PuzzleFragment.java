/*
 * Inflates the puzzle layout in a0. In Q it finds the PuzzleSurface, puts it on top with a
 * transparent pixel format, marks every id in the current range as used and gives the surface a
 * new PuzzleBoard built on that set. Q reads rootView, which only a0 assigns, so a0 must have run
 * first.
 */
package com.zaltevik.auto;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

public class PuzzleFragment extends b.e.a.d {
    private View rootView;
    private PuzzleSurface puzzleSurface;
    /**
     * Replaced in Q by 106 or 66 before fillNumbers runs.
     */
    private int numberLimit = 100;
    private Set<String> usedNumbers;
    AdFreeState purchaseState;

    private void fillNumbers() {
        for (int x = 0; x < numberLimit; x++) {
            usedNumbers.add(Integer.toString(x));
        }
    }

    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);

        puzzleSurface = rootView.findViewById(R.id.puzzleSurfaceView);
        puzzleSurface.setZOrderOnTop(true);

        // Make the surface view transparent (ZOrderOnTop won't work without the next line)
        puzzleSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);

        purchaseState = AdFreeState.getInstance();
        // These limits match PuzzleBoard's draw ranges. With ads on, the set holds 0–65, so only
        // an id from 66–105, drawn on the board's 8 percent roll, counts as available. When
        // ad-free, every id the board can draw is already in the set.
        if (purchaseState.isAdFree()) numberLimit = 106;
        else numberLimit = 66;

        usedNumbers = new HashSet<>();
        fillNumbers();

        // Make a puzzle and give it to the puzzleSurface.
        PuzzleBoard puzzleBoard = new PuzzleBoard(y(), MainActivity.appPackageName, usedNumbers);

        puzzleSurface.setPuzzle(puzzleBoard);

        ImageView imageViewBackground = E().findViewById(R.id.imageViewBackground);
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
        Y0(true);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentlayout, container, false);
        return rootView;
    }

}
