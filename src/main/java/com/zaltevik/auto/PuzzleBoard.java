/*
 * Picks a random picture id for each slot of a 4x1 board and loads that id's back and front
 * drawables as bitmaps for a caller to draw. populateBoard draws ids from 0–65, or from 0–105 when
 * ad-free or on an 8 percent roll. It steers the draws so that at most one card gets an id missing
 * from the shared excludedIds set. That card is marked flipped and its back is swapped for a faded
 * grey copy. Decoding is subsampled toward 600x600, every front is darkened by 23 percent, and the
 * getters return the internal arrays and bitmaps themselves.
 */
package com.zaltevik.auto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

// Puzzle board: picks the pieces and loads their bitmaps
public class PuzzleBoard {
    private Bitmap frontBitmaps[];
    private Bitmap backBitmaps[];
    /**
     * Both index grids map a (col,row) slot to its position i in the bitmap and flipped arrays;
     * with the 4x1 sizes, slot (c,0) maps to c.
     */
    private int cellIndexA[][];
    private int cellIndexB[][];
    /**
     * Static, so every board shares them. populateBoard walks cardCols x cardRows but also writes
     * arrays sized from gridCols x gridRows, so the two pairs need to match, as the 4x1 values
     * here do.
     */
    protected static int gridCols = 4;
    protected static int gridRows = 1;
    protected static int cardCols = 4;
    protected static int cardRows = 1;

    private static int maxHeight = 600;
    private static int maxWidth = 600;
    /**
     * Never assigned in this class; they start at 0 and are only reported through getBoardSizeA
     * and getBoardSizeB.
     */
    protected static int offsetX;
    protected static int offsetY;

    // Note that if you change these you have to redo the graphics for the squares
    protected static String maskPrefix = "h";
    protected static String imagePrefix = "m";
    private boolean flipped[];
    private int[] cellValues;
    private Random random;
    private Resources resources;
    private Bitmap fadedBitmap;
    private Bitmap fullBitmap;
    /**
     * Scratch field that fadeBitmap and adjustBitmap both overwrite; each call allocates a fresh
     * bitmap, so bitmaps returned earlier are not changed.
     */
    private Bitmap tempBitmap;
    private Bitmap rewardBitmap;
    private Set<String> excludedIds;
    private String packageName;
    /**
     * When false, populateBoard starts with reuseComplete already true, which forces every card
     * onto an id from excludedIds.
     */
    private boolean reuseAllowed = true;

    AdFreeState purchaseState;

    private Bitmap fadeBitmap(Bitmap originalBitmap, double fadeLevel) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // Pixels are read into an int array, converted one by one and written into this new
        // ARGB_8888 bitmap of the same size; the source bitmap keeps its pixels.
        tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] modifiedPixels = new int[pixels.length];

        fadePixels(pixels, modifiedPixels, fadeLevel);

        tempBitmap.setPixels(modifiedPixels, 0, width, 0, 0, width, height);

        return tempBitmap;
    }

    private void fadePixels(int[] originalPixels, int[] modifiedPixels, double fadeLevel) {
        for (int k = 0; k < originalPixels.length; k++) {
            modifiedPixels[k] = fadeColor(originalPixels[k], fadeLevel);
        }
    }

    private static int fadeColor(int originalColor, double fadeLevel) {
        int r = Color.red(originalColor);
        int g = Color.green(originalColor);
        int b = Color.blue(originalColor);
        int nAlphaInitial = Color.alpha(originalColor);

        // Greyscale by integer average, e.g. (200,100,30) gives 110. Alpha drops by fadeLevel and
        // floors at 0, so 255 at 0.7 becomes 76.
        int rgb = (r + g + b) / 3;
        int nAlphaFinal = (int) Math.max(nAlphaInitial - (nAlphaInitial * fadeLevel), 0);

        return Color.argb(nAlphaFinal, rgb, rgb, rgb);
    }

    public static int calculateSampleSize(BitmapFactory.Options bfOptions, long displayWidth, long displayHeight) {
        int sampleSize = 1;
        final int imageHeight = bfOptions.outHeight;
        final int imageWidth = bfOptions.outWidth;

        // Only ever shrinks, using the smaller rounded ratio. E.g. 1200x900 into 600x600 gives
        // round(1.5)=2 and round(2.0)=2, so 2. 1300x200 gives min(0,2)=0, which the decoder treats
        // as 1.
        if (imageHeight > displayHeight || imageWidth > displayWidth) {
            final int heightRatio = Math.round((float) imageHeight / displayHeight);
            final int widthRatio = Math.round((float) imageWidth / displayWidth);
            sampleSize = Math.min(heightRatio, widthRatio);
        }
        return sampleSize;
    }

    private void adjustPixels(int[] originalPixels, int[] modifiedPixels, double changeLevel) {
        for (int k = 0; k < originalPixels.length; k++) {
            modifiedPixels[k] = adjustColor(originalPixels[k], changeLevel);
        }
    }

    private static int adjustColor(int originalColor, double changeLevel) {
        int r = Color.red(originalColor);
        int g = Color.green(originalColor);
        int b = Color.blue(originalColor);
        int nAlphaInitial = Color.alpha(originalColor);

        int rNew = adjustChannel(r, changeLevel);
        int gNew = adjustChannel(g, changeLevel);
        int bNew = adjustChannel(b, changeLevel);

        return Color.argb(nAlphaInitial, rNew, gNew, bNew);
    }


    private Bitmap adjustBitmap(Bitmap originalBitmap, double changeLevel) {

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] modifiedPixels = new int[pixels.length];

        adjustPixels(pixels, modifiedPixels, changeLevel);

        tempBitmap.setPixels(modifiedPixels, 0, width, 0, 0, width, height);
        return tempBitmap;
    }

    private static int adjustChannel(int value, double changeLevel) {
        // Scales a channel down by changeLevel and floors at 0, e.g. 200 at 0.23 gives 154;
        // adjustColor passes alpha through unchanged.
        return (int) Math.max(value - (value * changeLevel), 0);
    }



    public static Bitmap decodeScaledBitmap(Resources resources, int resid, long displayWidth, long displayHeight) {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels, which
        // calculateSampleSize needs before the real decode.
        bfOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resid, bfOptions);

        bfOptions.inSampleSize = calculateSampleSize(bfOptions, displayWidth, displayHeight);
        bfOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, resid, bfOptions);
    }


    public PuzzleBoard(Resources resources, String packageName, Set<String> excludedIds) {
        this.resources = resources;
        this.packageName = packageName;
        this.excludedIds = new HashSet<>();
        // The caller's set replaces the empty one just created, so the board reads that very set,
        // including any later changes to it.
        this.excludedIds = excludedIds;
        // Must be set, and the arrays below allocated, before populateBoard runs, because it reads
        // the ad-free flag for every card and fills those arrays.
        purchaseState = AdFreeState.getInstance();

        frontBitmaps = new Bitmap[cardCols * cardRows];
        backBitmaps = new Bitmap[gridCols * gridRows];
        flipped = new boolean[gridCols * gridRows];
        cellIndexA = new int[gridCols][gridRows];
        cellIndexB = new int[cardCols][cardRows];
        cellValues = new int[cardCols];
        random = new Random();

        populateBoard();
    }

    public boolean isAvailable(int id) {
        return !excludedIds.contains(String.valueOf(id));
    }

    public boolean isUsed(int id) {
        return(excludedIds.contains(String.valueOf(id)));
    }

    public int[] getBoardSizeA() {
        return new int[] {offsetX, offsetY, gridCols, gridRows};
    }

    public int[] getBoardSizeB() {
        return new int[] {offsetX, offsetY, cardCols, cardRows};
    }

    public Bitmap[] getBackBitmaps() {
        return backBitmaps;
    }

    public Bitmap[] getFrontBitmaps() {
        return frontBitmaps;
    }

    public int[][] getCellIndexA() {
        return cellIndexA;
    }

    public int[][] getCellIndexB() {
        return cellIndexB;
    }

    public int getCellValue(int cardIndex) {
        return cellValues[cardIndex];
    }

    public int getGridCols() {
        return gridCols;
    }

    public boolean isFlipped(int cardIndex) {
        if(cardIndex < 0 || cardIndex >= flipped.length) return false;

        return flipped[cardIndex];
    }

    public void setFlipped(int cardIndex, boolean flip) {
        if(cardIndex < 0 || cardIndex >= flipped.length) return;
        flipped[cardIndex] = flip;
    }

    public Bitmap getFadedBitmap() {
        return fadedBitmap;
    }

    public Bitmap getFullBitmap() {
        return fullBitmap;
    }

    public Bitmap getRewardBitmap() {
        return rewardBitmap;
    }

    public void setReuseAllowed(boolean reuse) {
        this.reuseAllowed = reuse;
    }

    public void populateBoard() {

        rewardBitmap = decodeScaledBitmap(resources, R.drawable.reward, 179, 179);

        int i = 0;
        int randomCellValue[] = new int[cardCols * cardRows];
        // False until the first card gets an id not in excludedIds; from then on every later draw
        // is pushed onto an id that is in the set.
        boolean reuseComplete = !reuseAllowed;

        for(int col = 0; col < cardCols; col++) {
            for(int row = 0; row < cardRows; row++) {

                int assignmentTriggerValue = 0;
                // Decided once per card, outside the retry loop, so a duplicate retry keeps the
                // same range.
                if (!purchaseState.isAdFree() && random.nextInt(100) < 8) {
                    assignmentTriggerValue = 1;
                }

                do {
                    if(purchaseState.isAdFree() || assignmentTriggerValue == 1 ) {
                        // Pick a value between 0 and 105
                        randomCellValue[i] = random.nextInt(106);
                    }
                    else {
                        // Pick a value between 0 and 65
                        randomCellValue[i] = random.nextInt(66);
                    }

                    // Once reuseComplete holds, an available draw is replaced by repeated draws
                    // from 0–105 until one hits excludedIds; this inner loop only ends on such a
                    // hit. So the isAvailable test after the duplicate check can only pass while
                    // reuseComplete is false, giving at most one available card per board.
                    if (reuseComplete && isAvailable(randomCellValue[i])) {

                        do {
                            randomCellValue[i] = random.nextInt(106);
                        }
                        while (!excludedIds.contains(String.valueOf(randomCellValue[i])));

                    }

                    boolean duplicate = false;
                    for (int j = 0; j < i; j++) {
                        if (randomCellValue[j] == randomCellValue[i]) {
                            duplicate = true;
                            break;
                        }
                    }

                    // continue inside do-while(true) goes back to the always-true condition, so
                    // the whole draw repeats for this card.
                    if (duplicate) {
                        // If it's a duplicate, skip the rest of the loop and generate a new random value
                        continue;
                    }

                    // Set the flag to true if the current random number is an available number
                    if (isAvailable(randomCellValue[i])) reuseComplete = true;

                    // If everything OK, break free
                    break;

                } while (true);

                // Always true with the current sizes, both 4; it keeps i inside the grid-sized
                // arrays.
                if (i < gridCols * gridRows) {

                    // E.g. id 12 resolves the drawables named m12 for the back and h12 for the
                    // front.
                    int backGraphic = resources.getIdentifier(imagePrefix + randomCellValue[i], "drawable", packageName);
                    int frontGraphic = resources.getIdentifier(maskPrefix + randomCellValue[i], "drawable", packageName);

                    backBitmaps[i] = decodeScaledBitmap(resources, backGraphic, maxWidth, maxHeight);
                    frontBitmaps[i] = decodeScaledBitmap(resources, frontGraphic, maxWidth, maxHeight);
                    frontBitmaps[i] = adjustBitmap(frontBitmaps[i], 0.23);

                    cellIndexB[col][row] = i;
                    cellIndexA[col][row]= i;
                    cellValues[col] = randomCellValue[i];


                    // Make a faded copy of the chosen image to use as a back graphic
                    if (isUsed(randomCellValue[i])) {
                        // Cards whose id is in excludedIds stay unflipped and keep their full back
                        // image.
                        flipped[i] = false;
                    }
                    else {
                        // For the one available card, fadedBitmap and fullBitmap keep its unfaded
                        // back and darkened front. The back slot is then replaced by a grey copy
                        // at 30 percent of the original alpha. When no card is available, these
                        // fields keep their earlier values.
                        flipped[i] = true;
                        fadedBitmap = backBitmaps[i];
                        fullBitmap = frontBitmaps[i];
                        backBitmaps[i] = fadeBitmap(backBitmaps[i], 0.7);
                    }
                }
                i++;
            }
        }
    }

    public void onTouchDown(int x, int y, int p) {
    }

    public void onTouchMove(int x, int y, int p){
    }

    public void onTouchUp(int x, int y, int p){
    }

}
