/*
 * Runs a drag-and-drop matching puzzle on a SurfaceView: a column of pieces sits in a left sidebar
 * and their target slots are scattered at random over the rest of the screen. setPuzzle takes a
 * PuzzleBoard, allocates the drawable and bounds arrays sized by its bitmaps, and runs
 * layoutPieces. The surface callbacks then redo the layout for the real surface size, load sounds
 * and start a PuzzleThread built with this view. onTouchEvent drags the selected piece, snaps it
 * when the finger reaches the centre of its slot, and otherwise animates it back on release; once
 * every piece is placed, nextRound repopulates the board. setPuzzle must run before the surface is
 * sized or touched, because those paths read the arrays it creates.
 */
package com.zaltevik.auto;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The hosting Activity must implement this and the two listener interfaces below; init casts
     * the Activity found by getActivity to each of them.
     */
    public interface RoundListener {
        void onRoundWon();
    }

    public interface TapListener {
        void onTap();
    }

    public interface MoveListener {
        void onMove();
    }

    /**
     * Called from nextRound before the round counter moves and the board is repopulated.
     */
    RoundListener roundListener;

    TapListener tapListener;
    MoveListener moveListener;

    /**
     * Compared with the current date in init; the result becomes expired, which setPuzzle passes
     * to PuzzleBoard.setReuseAllowed.
     */
    GregorianCalendar cutoffDate;
    GregorianCalendar today;

    private Paint paint;
    private PuzzleThread thread;

    /**
     * Indexed like the board's front bitmaps and positioned at the random slot rectangles chosen
     * by layoutPieces.
     */
    private BitmapDrawable[] boardDrawables;
    /**
     * Holds the board drawables as they were right after layout; a snapped piece takes these
     * bounds so it covers its slot exactly.
     */
    private BitmapDrawable[] originalDrawables;
    /**
     * Indexed like the back bitmaps; these are the draggable pieces, first laid out in the sidebar
     * column.
     */
    private BitmapDrawable[] pieceDrawables;
    /**
     * Scratch rectangles for the scattered slot positions, rewritten on every placement attempt in
     * layoutPieces.
     */
    private Rect[] scatterBounds;
    /**
     * The central third of each slot; the drag path snaps a piece only when the finger enters this
     * smaller rectangle.
     */
    private Rect[] slotBounds;
    private BitmapDrawable markDrawable;
    private BitmapDrawable ghostDrawable;

    private Random random;
    private PuzzleBoard puzzle;
    private Point screenSize;

    private Context context;

    /**
     * Ring of the last TOUCH_SAMPLES smoothed finger positions, used to average drag movement in
     * onTouchEvent.
     */
    private int[] touchXs;
    private int[] touchYs;

    private static int TOUCH_SAMPLES = 2;
    /**
     * Index of the piece under the finger, or -1 when nothing is held.
     */
    private int selected = -1;
    private int pieceSize = 200;
    private int sideSize = 100;
    private int gap = 10;
    private int roundCount = 0;
    /**
     * Sidebar bounds of the held piece, saved on ACTION_DOWN; a failed drop animates the piece
     * back to these bounds.
     */
    Rect returnBounds = null;
    /**
     * Bounds the snap pulse in onTouchEvent returns the piece to after growing and shrinking it.
     */
    private Rect savedBounds;

    private Rect sidebarRect;


    /**
     * Piece targeted by animHandler and by the snap pulse; both paths set it before they move the
     * piece.
     */
    private int movingIndex = 0;

    /**
     * Per-message offset for the return animation, set by animateToRect from the distance divided
     * by 13 steps.
     */
    private int stepX = 0;
    private int stepY = 0;

    boolean expired = true;

    /**
     * Together with needsRestore, tells surfaceChanged to swap this index's piece and board images
     * for the puzzle's faded and full bitmaps.
     */
    int pendingIndex = 0;
    boolean needsRestore = false;

    private boolean surfaceReady;

    /**
     * True while a piece flies back to the sidebar; ACTION_DOWN selects nothing while it is set.
     */
    private boolean animating = false;

    /**
     * Makes sure moveListener fires at most once per round; nextRound resets it.
     */
    private boolean moveNotified = false;
    /**
     * Top-right square of this size (47 dp) is kept free of slots by layoutPieces.
     */
    private int edgeMargin = 0;

    public PuzzleSurface(Context context, AttributeSet attrs) {
        super(context, attrs);

        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Rect rect = pieceDrawables[movingIndex].copyBounds();

                rect.set(rect.left - 3, rect.top - 3, rect.right + 3, rect.bottom + 3);

                if (msg.arg1 == 1) {
                    rect = savedBounds;
                }
                pieceDrawables[movingIndex].setBounds(rect);
                return true;
            }
        });

        // In the layout editor preview the view skips init, so no thread, sizes or listeners exist
        // there.
        if (isInEditMode()) {
            return;
        } else {
            init(context);
        }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity, or returns null if the chain
     * ends first.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Slot size is the play area width divided by 3.1; on a 1920-wide screen the sidebar is 384,
     * so (1920 - 384) / 3.1 gives 495.
     */
    private int getMaxPuzzleSize() {
        return (int) ((screenSize.x - sidebarRect.width()) / 3.1d);
    }

    /**
     * Builds a fresh SoundPool each time; surfaceCreated calls this because surfaceDestroyed
     * releases the previous pool.
     */
    private void loadSounds() {
        createSoundPool();
        successSoundId = soundPool.load(context, R.raw.successround, 1);
        rightPositionSoundId = soundPool.load(context, R.raw.rightposition, 1);
        wrongPositionSoundId = soundPool.load(context, R.raw.wrongposition, 1);
    }

    /**
     * Newer SDKs fill a Point through Display.getSize; older ones fall back to the deprecated
     * Display.getHeight.
     */
    public static int getScreenHeight(Context context) {
        int height;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }

        return height;
    }

    public static int getScreenWidth(Context context) {
        int width;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        return width;
    }

    /**
     * Registers the surface callbacks, creates the drawing thread and derives every size from the
     * display: the sidebar is the left fifth of the screen and sidebar pieces are four fifths of
     * its width.
     */
    private void init(Context context) {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        this.context = context;
        thread = new PuzzleThread(holder, context, this);
        setFocusable(true);

        surfaceReady = false;

        paint = new Paint();
        // Translucent fill drawn behind the sidebar by drawPieces.
        paint.setColor(Color.argb(140, 91, 152, 179));
        paint.setStrokeWidth(0);
        paint.setTextSize(20);

        WindowManager windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        screenSize = new Point();
        screenSize.set(getScreenWidth(context), getScreenHeight(context));

        touchXs = new int[TOUCH_SAMPLES];
        touchYs = new int[TOUCH_SAMPLES];

        sidebarRect = new Rect();
        sidebarRect.set(0, 0, screenSize.x / 5, screenSize.y);
        sideSize = sidebarRect.width() * 4 / 5;
        pieceSize = getMaxPuzzleSize();
        cutoffDate = new GregorianCalendar(2017, Calendar.NOVEMBER, 15);
        today = new GregorianCalendar();
        // Decided once per view instance and handed to the puzzle in setPuzzle.
        expired = today.after(cutoffDate);

        //want 47 dp
        final float scale = getResources().getDisplayMetrics().density;

        // Converts 47 dp to pixels; at density 2.0 this gives 94.
        edgeMargin = (int) (47 * scale);

        try {
            roundListener = (RoundListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement CallBackWinRound");
        }

        try {
            tapListener = (TapListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement CallBackWinRound");
        }

        try {
            moveListener = (MoveListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement CallBackWinRound");
        }
    }

    /**
     * Runs when the last piece snaps: notify the Activity, count the round, play the success
     * sound, then let the board pick new content and lay everything out again.
     */
    private void nextRound() {
        roundListener.onRoundWon();
        roundCount++;

        moveNotified = false;

        soundPool.play(successSoundId, 1, 1, 0, 0, 1);

        puzzle.populateBoard();

        layoutPieces();

        markDrawable.setAlpha(255);
    }

    /**
     * Picks random non-overlapping slot rectangles for the board, derives each slot's central snap
     * zone, then stacks the pieces vertically in the sidebar. It needs puzzle, random, screenSize
     * and sidebarRect already set.
     */
    private void layoutPieces() {
        Resources resources = getResources();
        Bitmap[] bitmaps = puzzle.getBackBitmaps();
        int[][] indexes = puzzle.getCellIndexA();
        int[] sizes = puzzle.getBoardSizeA();
        Bitmap[] frontBitmaps = puzzle.getFrontBitmaps();
        puzzle.getCellIndexB();
        puzzle.getBoardSizeB();

        // Retries whole placements until no two slots overlap and all of them lie inside the play
        // area and outside the top-right margin.
        boolean collision = true;
        int counter = 0;

        Rect zeroZone = new Rect();
        zeroZone.left = screenSize.x - edgeMargin;
        zeroZone.right = screenSize.x;
        zeroZone.top = 0;
        zeroZone.bottom = edgeMargin;

        do {

            int left, top;

            for (int i = 0; i < frontBitmaps.length; i++) {

                // Left edge lies between the sidebar's right edge and the last position where a
                // full pieceSize still fits.
                left = sidebarRect.width() + random.nextInt(screenSize.x - sidebarRect.width() - pieceSize);

                // Slots close to the right edge start below edgeMargin so they stay clear of the
                // reserved top-right corner.
                if (left < screenSize.x - edgeMargin - pieceSize) {
                    top = random.nextInt(screenSize.y - pieceSize);
                } else {
                    top = random.nextInt(screenSize.y - pieceSize - edgeMargin) + edgeMargin;
                }

                Rect slotRect = new Rect();

                slotRect.left = left;
                slotRect.top = top;

                // The longer side of the bitmap gets pieceSize; a 400x200 bitmap at pieceSize 495
                // gets a 495x247 slot.
                if (bitmaps[i].getWidth() > bitmaps[i].getHeight()) {
                    slotRect.right = left + pieceSize;
                    slotRect.bottom = top + pieceSize * bitmaps[i].getHeight() / bitmaps[i].getWidth();
                } else {
                    slotRect.right = left + pieceSize * bitmaps[i].getWidth() / bitmaps[i].getHeight();
                    slotRect.bottom = top + pieceSize;
                }

                scatterBounds[i] = slotRect;

            }

            // counter numbers attempts so that on some attempts the placement below is forced into
            // quadrants and on others the slot size shrinks.
            counter++;

            // After many failed attempts, place the first pieces one per screen quadrant
            if (counter % 72 == 71) {
                // Puts slots 0 to 3 near the top-left corners of the four quadrants of the play
                // area, each with a small random offset; any further slots stay random.
                for (int i = 0; i < frontBitmaps.length; i++) {
                    switch (i) {
                        case 0:

                            left = sidebarRect.width() + pieceSize / 15 + random.nextInt(pieceSize / 3);
                            top = pieceSize / 15 + random.nextInt(pieceSize / 4);
                            break;
                        case 1:

                            left = sidebarRect.width() + (screenSize.x - sidebarRect.width()) / 2 + pieceSize / 15 + random.nextInt(pieceSize / 3);
                            top = pieceSize / 15 + random.nextInt(pieceSize / 4);
                            break;
                        case 2:

                            left = sidebarRect.width() + pieceSize / 15 + random.nextInt(pieceSize / 3);
                            top = screenSize.y / 2 + pieceSize / 15 + random.nextInt(pieceSize / 4);
                            break;
                        case 3:

                            left = sidebarRect.width() + (screenSize.x - sidebarRect.width()) / 2 + pieceSize / 15 + random.nextInt(pieceSize / 3);
                            top = screenSize.y / 2 + pieceSize / 15 + random.nextInt(pieceSize / 4);
                            break;
                        default:

                            left = sidebarRect.width() + random.nextInt(screenSize.x - sidebarRect.width() - pieceSize);
                            top = random.nextInt(screenSize.y - pieceSize);
                            break;
                    }

                    Rect slotRect = new Rect();

                    slotRect.left = left;
                    slotRect.top = top;

                    if (bitmaps[i].getWidth() > bitmaps[i].getHeight()) {
                        slotRect.right = left + pieceSize;
                        slotRect.bottom = top + pieceSize * bitmaps[i].getHeight() / bitmaps[i].getWidth();
                    } else {
                        slotRect.right = left + pieceSize * bitmaps[i].getWidth() / bitmaps[i].getHeight();
                        slotRect.bottom = top + pieceSize;
                    }

                    scatterBounds[i] = slotRect;
                }
            }

            // Shrink the pieces when they still do not fit
            if (counter % 73 == 72) {
                // Cuts the slot size by an eighth, e.g. 495 becomes 434, and this carries into
                // later attempts.
                pieceSize -= pieceSize / 8;
            }

            collision = false;

            // Pairwise overlap test over all slot rectangles.
            for (int i = 0; i < frontBitmaps.length - 1; i++) {
                for (int j = i + 1; j < frontBitmaps.length; j++) {
                    if (scatterBounds[i].intersect(scatterBounds[j]))
                        collision = true;
                }
            }

            // Bounds and corner checks run only once the slots are known not to overlap.
            if (!collision) {
                for (int i = 0; i < frontBitmaps.length; i++) {
                    if ((scatterBounds[i].left < sidebarRect.width()) || (scatterBounds[i].right > screenSize.x) || (scatterBounds[i].top < 0) || (scatterBounds[i].bottom > screenSize.y))
                        collision = true;
                    if (scatterBounds[i].intersect(zeroZone))
                        collision = true;
                }
            }

        } while (collision);

        // Restores the full size for the next layout; slots placed during this call keep whatever
        // size they were given.
        pieceSize = getMaxPuzzleSize();

        Log.v("skpzgmtt", "count cikl = " + counter);

        for (int i = 0; i < frontBitmaps.length; i++) {
            boardDrawables[i] = new BitmapDrawable(resources, frontBitmaps[i]);
            boardDrawables[i].setBounds(scatterBounds[i].left, scatterBounds[i].top, scatterBounds[i].right, scatterBounds[i].bottom);
        }

        Rect ppRect;

        // Walks the grid of cell indexes and shrinks each referenced slot by a third of its size
        // on each side. A 495x247 slot becomes a snap zone of 165x83.
        for (int i = 0; i < sizes[2]; i++) {
            for (int j = 0; j < sizes[3]; j++) {
                int index = indexes[i][j];
                ppRect = boardDrawables[index].copyBounds();
                ppRect.inset(ppRect.width() / 3, ppRect.height() / 3);
                slotBounds[index] = ppRect;
            }
        }

        // Copies only the array's object references, so originalDrawables points at the same
        // drawables as boardDrawables.
        System.arraycopy(boardDrawables, 0, originalDrawables, 0, boardDrawables.length);

        //  Sidebar pieces

        int imagesHeight = 0;
        int emptySpace;
        float ratio = 1f;


        // Sums the height each piece would take at full sidebar size: sideSize for portrait or
        // square bitmaps, the scaled short side for landscape ones.
        for (int i = 0; i < bitmaps.length; i++) {
            imagesHeight += bitmaps[i].getWidth() > bitmaps[i].getHeight() ? (sideSize * bitmaps[i].getHeight() / bitmaps[i].getWidth()) : (sideSize);
        }

        // Spreads the leftover height evenly above, between and below the pieces.
        emptySpace = (screenSize.y - imagesHeight) / (bitmaps.length + 1);

        Log.v("skpzgmtt", "emtpySpace = " + emptySpace);

        // When the pieces plus a gap above, between and below them do not fit, everything is
        // scaled by ratio. Four portrait pieces at sideSize 307 on a 1080 screen need 1228 + 50,
        // so ratio is about 0.845 and emptySpace drops to 8.
        if ((screenSize.y - (imagesHeight + (bitmaps.length + 1) * gap)) <= 0) {
            ratio = (float) screenSize.y / (imagesHeight + (bitmaps.length + 1) * gap);
            emptySpace = (int) (screenSize.y - imagesHeight * ratio) / (bitmaps.length + 1);
        }

        int y = 0;

        for (int i = 0; i < bitmaps.length; i++) {

            pieceDrawables[i] = new BitmapDrawable(resources, bitmaps[i]);

            int W, H;
            boolean isHorizontal;

            // W always holds the longer side and H the shorter one, so drawW is the scaled short
            // side and drawH the scaled long side.
            if (bitmaps[i].getWidth() > bitmaps[i].getHeight()) {
                W = bitmaps[i].getWidth();
                H = bitmaps[i].getHeight();
                isHorizontal = true;
            } else {
                W = bitmaps[i].getHeight();
                H = bitmaps[i].getWidth();
                isHorizontal = false;
            }

            int yy = y + emptySpace;

            int drawW = (int) ((H * sideSize / W) * ratio);
            int drawH = (int) (sideSize * ratio);

            // Landscape pieces use drawH as width and drawW as height; both kinds are centred
            // across the sidebar and then stepped down by y.
            if (isHorizontal) {

                int x = (sidebarRect.width() - drawH) / 2;

                pieceDrawables[i].setBounds(x, yy, x + drawH, yy + drawW);

                y += drawW + emptySpace;

            } else {

                int x = (sidebarRect.width() - drawW) / 2;

                pieceDrawables[i].setBounds(x, yy, x + drawW, yy + drawH);

                y += drawH + emptySpace;

            }
        }

        // Trail image starts as the first piece; the drag path replaces it with the held piece's
        // bitmap.
        ghostDrawable = new BitmapDrawable(resources, bitmaps[0]);
    }

    public PuzzleThread getThread() {
        return thread;
    }


    /**
     * Flags the piece as flipped so it cannot be picked up during the flight. A background thread
     * then posts step messages to animHandler about every 16 ms for 220 ms, and a final message
     * with arg1 set to 1.
     */
    public void animateToRect(int i, Rect location) {

        animating = true;
        puzzle.setFlipped(i, true);
        Rect rSrc = pieceDrawables[i].copyBounds();

        int stepsCount = 13;
        // Integer division, so a 260 px distance gives 20 px steps; the final message snaps the
        // piece to returnBounds and removes any remainder.
        stepX = (location.left - rSrc.left) / stepsCount;
        stepY = (location.top - rSrc.top) / stepsCount;

        Log.v("skpzgmtt", "beginplace left=" + location.left);
        Log.v("skpzgmtt", "begtinplace top=" + location.top);

        movingIndex = i;

        Log.v("skpzgmtt", "found = " + movingIndex);

        new Thread(new Runnable() {
            @Override
            public void run() {
                long endTime = System.currentTimeMillis() + 220;

                while (System.currentTimeMillis() < endTime) {
                    // Waits on the Runnable's own monitor only to sleep about 16 ms between posts.
                    synchronized (this) {
                        try {
                            animHandler.sendEmptyMessage(1);
                            wait(16);
                        } catch (Exception e) {
                        }
                    }
                }

                Message message = new Message();
                message.arg1 = 1;

                animHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created when the view is constructed, so its callback runs on that thread's looper and moves
     * the drawable there, not on the timing thread.
     */
    Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Rect rect = pieceDrawables[movingIndex].copyBounds();

            rect.offset(stepX, stepY);

            // A message with arg1 == 1 ends the animation by setting the saved bounds instead of
            // one more step. The piece is marked flipped for the whole animation, which blocks it
            // from being picked up, and unflipped here when it ends.
            if (msg.arg1 == 1) {
                rect = returnBounds;
                puzzle.setFlipped(movingIndex, false);
                selected = -1;
                animating = false;
            }
            pieceDrawables[movingIndex].setBounds(rect);
            return true;
        }
    });

    int successSoundId;
    int rightPositionSoundId;
    int wrongPositionSoundId;
    SoundPool soundPool;

    /**
     * SDK 21 and later builds the pool with game audio attributes; older SDKs use the legacy
     * constructor with up to 5 streams on the music stream.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolApi21() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
    }

    protected void createSoundPoolLegacy() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    protected void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolApi21();
        } else {
            createSoundPoolLegacy();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        Rect zeroRect;

        int historySize = event.getHistorySize();

        switch (event.getAction()) {

            // Checks every piece, without stopping at the first hit, so when pieces overlap the
            // last matching index becomes selected.
            case MotionEvent.ACTION_DOWN:

                for (int i = 0; i < pieceDrawables.length; i++) {
                    zeroRect = pieceDrawables[i].copyBounds();
                    Rect pieceBounds = pieceDrawables[i].copyBounds();

                    // A piece less than half as tall as it is wide gets a square hit area centred
                    // on it, e.g. a 307x100 piece is hit-tested as about 307x306.
                    if (zeroRect.height() * 2 < zeroRect.width()) {
                        zeroRect.set(zeroRect.left, zeroRect.centerY() - zeroRect.width() / 2, zeroRect.right, zeroRect.centerY() + zeroRect.width() / 2);
                    }
                    if (zeroRect.contains(x, y) && !puzzle.isFlipped(i) && !animating) {
                        selected = i;

                        returnBounds = pieceBounds;

                        // Seeds the smoothing history with the touch point so the first move does
                        // not jump from stale positions.
                        for (int j = 0; j < TOUCH_SAMPLES; j++) {
                            touchXs[j] = x;
                            touchYs[j] = y;
                        }

                        puzzle.onTouchMove(selected, zeroRect.left, zeroRect.top);
                    }

                    // A tap on a piece that is already placed notifies tapListener only if the
                    // puzzle reports that piece's cell value as available.
                    if (zeroRect.contains(x, y) && puzzle.isFlipped(i)) {
                        if (puzzle.isAvailable(puzzle.getCellValue(i))) {
                            tapListener.onTap();
                        }
                    }

                }

                ghostDrawable.setAlpha(0);
                break;

            case MotionEvent.ACTION_MOVE:

                if (selected >= 0 && selected < pieceDrawables.length) {
                    // Placed pieces stay put even if a drag started on them.
                    if (puzzle.isFlipped(selected)) {
                        break;
                    }

                    // Finger inside the slot's central third: snap the piece to its board bounds
                    // and lock it.
                    if (slotBounds[selected].contains(x, y)) {
                        ghostDrawable.setAlpha(0);
                        pieceDrawables[selected].setBounds(originalDrawables[selected].copyBounds());
                        puzzle.setFlipped(selected, true);
                        Log.v("skpzgmtt", "setPiece Lock - " + selected);

                        boolean playSound = false;
                        // True while any piece is still unplaced; false means this snap finished
                        // the round.
                        for (int i = 0; i < pieceDrawables.length; i++) {
                            if (!puzzle.isFlipped(i)) {
                                playSound = true;
                            }
                        }

                        if (playSound) {
                            soundPool.play(rightPositionSoundId, 1, 1, 0, 0, 1);
                        }

                        savedBounds = pieceDrawables[selected].copyBounds();
                        Rect rect = pieceDrawables[selected].copyBounds();

                        movingIndex = selected;

                        long endTime = System.currentTimeMillis() + 9 * 16;

                        // Pulses the snapped piece, growing it 3 px per side about every 16 ms for
                        // 144 ms and then shrinking it back, with sleeps on the thread handling
                        // the touch event.
                        while (System.currentTimeMillis() < endTime) {
                            rect.set(rect.left - 3, rect.top - 3, rect.right + 3, rect.bottom + 3);
                            pieceDrawables[movingIndex].setBounds(rect);
                            try {
                                Thread.sleep(16);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        endTime = System.currentTimeMillis() + 9 * 16;

                        while (System.currentTimeMillis() < endTime) {
                            rect.set(rect.left + 3, rect.top + 3, rect.right - 3, rect.bottom - 3);
                            pieceDrawables[movingIndex].setBounds(rect);
                            try {
                                Thread.sleep(16);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        pieceDrawables[movingIndex].setBounds(savedBounds);

                        // Reports the final board position to the puzzle through both of these
                        // calls.
                        puzzle.onTouchUp(selected, pieceDrawables[selected].copyBounds().left, pieceDrawables[selected].copyBounds().top);
                        puzzle.onTouchDown(selected, pieceDrawables[selected].copyBounds().left, pieceDrawables[selected].copyBounds().top);

                        if (!moveNotified) {
                            moveListener.onMove();
                            moveNotified = true;
                        }

                        // Only the snap that places the last piece ends the round, then releases
                        // the selection.
                        if (!playSound) {
                            nextRound();
                            selected = -1;
                        }

                        break;
                    }

                    // While dragged, the piece takes its slot's size rather than its sidebar size.
                    zeroRect = boardDrawables[selected].copyBounds();
                    int w = zeroRect.width();
                    int h = zeroRect.height();

                    double scale = 1.3d;

                    // Weights the current point by 1.3 against the two stored samples and divides
                    // by 3.3. Current 330 with samples 300 and 310 gives (429 + 300 + 310) / 3.3,
                    // which is 314.
                    x *= scale;
                    y *= scale;

                    // With more than TOUCH_SAMPLES historical points, the oldest batched points
                    // replace the stored samples before averaging.
                    if (historySize > TOUCH_SAMPLES) {
                        for (int i = 0; i < TOUCH_SAMPLES; i++) {
                            touchXs[i] = (int) event.getHistoricalX(i);
                            touchYs[i] = (int) event.getHistoricalY(i);
                        }
                    }

                    for (int i = 0; i < TOUCH_SAMPLES; i++) {
                        x += touchXs[i];
                        y += touchYs[i];
                    }

                    x = (int) (x / (TOUCH_SAMPLES + scale));
                    y = (int) (y / (TOUCH_SAMPLES + scale));

                    // Shifts the history and stores the smoothed point as the newest sample.
                    for (int i = 0; i < TOUCH_SAMPLES - 1; i++) {
                        touchXs[i] = touchXs[i + 1];
                        touchYs[i] = touchYs[i + 1];
                    }

                    touchXs[TOUCH_SAMPLES - 1] = x;
                    touchYs[TOUCH_SAMPLES - 1] = y;

                    zeroRect.left = x - w / 2;
                    zeroRect.top = y - h / 2;
                    zeroRect.right = x + w / 2;
                    zeroRect.bottom = y + h / 2;

                    ghostDrawable = new BitmapDrawable(getResources(), pieceDrawables[selected].getBitmap());
                    Rect ghostRect = pieceDrawables[selected].copyBounds();

                    // A faint copy, at alpha 12, is drawn halfway between the piece's previous and
                    // new centres, which gives a trailing effect.
                    ghostRect.offset((zeroRect.centerX() - ghostRect.centerX()) / 2, (zeroRect.centerY() - ghostRect.centerY()) / 2);

                    ghostDrawable.setBounds(ghostRect);
                    ghostDrawable.setAlpha(12);
                    pieceDrawables[selected].setBounds(zeroRect);

                    puzzle.onTouchUp(selected, zeroRect.left, zeroRect.top);
                }

                break;

            // Releasing a piece that never snapped sends it back to the sidebar and plays the miss
            // sound. A snapped piece is already flipped and stays on the board.
            case MotionEvent.ACTION_UP:

                if (selected >= 0 && selected < pieceDrawables.length) {
                    puzzle.onTouchDown(selected, x, y);
                    if (!puzzle.isFlipped(selected)) {
                        animateToRect(selected, returnBounds);
                        soundPool.play(wrongPositionSoundId, 1, 1, 0, 0, 1);
                    }
                }
                ghostDrawable.setAlpha(0);
        }
        return true;
    }

    /**
     * Draws from bottom to top: cleared background, sidebar fill, used board slots, placed pieces
     * with marks, loose pieces, then the held piece and its trail on top.
     */
    protected void drawPieces(Canvas canvas){

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(sidebarRect, paint);
        for (int i = 0; i < boardDrawables.length; i++) {

            if (puzzle.isUsed(puzzle.getCellValue(i))) {
                boardDrawables[i].draw(canvas);
            }
        }

        for (int i = 0; i < pieceDrawables.length; i++) {
            if (puzzle.isFlipped(i)) {
                pieceDrawables[i].draw(canvas);
            }

            // A reward mark is drawn over a sidebar piece whose cell value is available, as a
            // square of four fifths of its half-height. A 259-high piece gets a mark about 206 px
            // square.
            if (sidebarRect.contains(pieceDrawables[i].getBounds())) {
                if (puzzle.isAvailable(puzzle.getCellValue(i))) {

                    Rect shadowRect = new Rect();
                    Rect sidePic = new Rect();

                    sidePic.set(pieceDrawables[i].getBounds());

                    int halfSide = (sidePic.centerY() - sidePic.top) * 4 / 5;

                    shadowRect.left = sidePic.centerX() - halfSide;
                    shadowRect.right = sidePic.centerX() + halfSide;
                    shadowRect.bottom = sidePic.centerY() + halfSide;
                    shadowRect.top = sidePic.centerY() - halfSide;

                    markDrawable.setAlpha(255);
                    markDrawable.setBounds(shadowRect);
                    markDrawable.draw(canvas);

                }
            }
        }

        for (int i = 0; i < pieceDrawables.length; i++) {
            if (!puzzle.isFlipped(i) && i != selected) {
                pieceDrawables[i].draw(canvas);
            }
        }

        // Drawn in a separate pass so the piece under the finger always covers the other loose
        // pieces.
        for (int i = 0; i < pieceDrawables.length; i++) {
            if (!puzzle.isFlipped(i) && i == selected) {
                pieceDrawables[i].draw(canvas);
            }
        }

        ghostDrawable.draw(canvas);

    }



    @Override

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("skpzgmtt", "surfaceChanged");
        if (thread != null) {
            screenSize.set(width, height);
            sidebarRect.set(0, 0, screenSize.x / 5, screenSize.y);
            sideSize = sidebarRect.width() * 4 / 5;
            pieceSize = getMaxPuzzleSize();

            layoutPieces();

            // Only indexes below the puzzle's column count are checked for placed pieces here.
            for (int i = 0; i < puzzle.getGridCols(); i++) {
                if(puzzle.isFlipped(i)) {
                    if (puzzle.isUsed(puzzle.getCellValue(i))) {
                        pieceDrawables[i].setBounds(originalDrawables[i].copyBounds());
                    }
                }
            }

            // When a restore is pending for an unplaced piece, it swaps in new drawables with the
            // puzzle's faded and full bitmaps, keeping the current bounds. needsRestore is then
            // cleared whether or not the swap ran.
            if (puzzle.isUsed(pendingIndex)) {
                if (needsRestore) {
                    if (!puzzle.isFlipped(pendingIndex)) {

                        Rect bounds = pieceDrawables[pendingIndex].copyBounds();

                        pieceDrawables[pendingIndex] = new BitmapDrawable(getResources(), puzzle.getFadedBitmap());
                        pieceDrawables[pendingIndex].setBounds(bounds);

                        bounds = boardDrawables[pendingIndex].copyBounds();

                        boardDrawables[pendingIndex] = new BitmapDrawable(getResources(), puzzle.getFullBitmap());
                        boardDrawables[pendingIndex].setBounds(bounds);

                    }
                }
            }

            needsRestore = false;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("skpzgmtt", "surfaceCreated");
        loadSounds();
        surfaceReady = true;
        if (thread != null) {
            thread.setRunning(true);
            thread.start();
        } else {
            startThread();
        }
    }

    /**
     * Creates a thread for the current holder but starts it only once the surface exists;
     * otherwise surfaceCreated will start it.
     */
    public void startThread() {
        thread = new PuzzleThread(getHolder(), context, this);
        if (surfaceReady) {
            thread.start();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("skpzgmtt", "surfaceDestroyed");
        surfaceReady = false;
        soundPool.release();
        if (thread != null) {
            thread.stopRunning();
            thread.shutdown();
            boolean retry = true;
            while (retry) {
                Log.v("skpzgmtt", "Ciklll!");
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    Log.v("skpzgmtt", "Error Survace Destroed - " + e.getMessage());
                }
            }
            thread = null;
        }
    }

    /**
     * Must be called before the surface is sized or touched. It allocates board arrays sized by
     * the front bitmaps and piece arrays sized by the back bitmaps, creates the random source and
     * the reward mark, and runs the first layout.
     */
    public void setPuzzle(PuzzleBoard puzzle) {
        Log.v("skpzgmtt", "setPuzzle");
        this.puzzle = puzzle;
        this.puzzle.setReuseAllowed(expired);
        Bitmap[] bitmaps = this.puzzle.getBackBitmaps();
        Bitmap[] frontBitmaps = this.puzzle.getFrontBitmaps();
        boardDrawables = new BitmapDrawable[frontBitmaps.length];
        originalDrawables = new BitmapDrawable[frontBitmaps.length];
        scatterBounds = new Rect[frontBitmaps.length];
        pieceDrawables = new BitmapDrawable[bitmaps.length];
        slotBounds = new Rect[bitmaps.length];
        int[] putList = new int[frontBitmaps.length];
        random = new Random();
        markDrawable = new BitmapDrawable(getResources(), this.puzzle.getRewardBitmap());
        layoutPieces();
    }
}
