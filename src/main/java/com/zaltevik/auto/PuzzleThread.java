/*
 * Render loop thread: while the running flag holds, it locks the holder's canvas, has
 * PuzzleSurface draw the pieces on it and posts it back. The flag starts true at construction.
 * shutdown clears it and waits for the current frame to finish.
 */
package com.zaltevik.auto;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class PuzzleThread extends Thread {
    private SurfaceHolder surfaceHolder;
    private PuzzleSurface puzzleSurface;
    /**
     * Volatile so that a flag change made on another thread is seen by the loop test.
     */
    private volatile boolean running = false;

    public PuzzleThread(SurfaceHolder holder, Context context, PuzzleSurface puzzleSurface) {
        surfaceHolder = holder;
        this.puzzleSurface = puzzleSurface;
        running = true;
    }

    public void shutdown() {
        this.running = false;
        try {
            // Blocks until run returns; calling shutdown from this thread itself would never
            // return.
            this.join();
        } catch (InterruptedException ignored) {
        }
    }

    public void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public void stopRunning() {
        running = false;
    }

    @Override
    public void run() {
        long tick = 0;
        Canvas c;
        while (running) {

            tick = System.currentTimeMillis();
            c = null;

            try {
                c = surfaceHolder.lockCanvas(null);
                // lockCanvas gives null while the surface is not ready, and that frame is skipped.
                if (c != null)
                    puzzleSurface.drawPieces(c);
            }
            finally {
                // Posting in finally releases the canvas even if drawPieces throws.
                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}
