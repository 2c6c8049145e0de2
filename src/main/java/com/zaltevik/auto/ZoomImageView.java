package com.zaltevik.auto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits the bitmap to the view, centres it, and reports whether it can still scroll
 * horizontally at the current zoom.
 */
public class ZoomImageView extends ImageView {

    Matrix imageMatrix;
    float mapWidth, mapHeight;
    float currentZoom, mapOffsetX, mapOffsetY, viewWidth, viewHeight, mapWidthAtCurrentZoom;
    float[] matrixValues;

    protected ZoomImageView() {
        super(null);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setScaleType(ScaleType.MATRIX);
    }

    public void setMaxZoom(float maxZoom) {
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reads the matrix that onMeasure set.
        imageMatrix.getValues(matrixValues);

        // The left edge of the image in current zoom
        float currentOffset = Math.abs(matrixValues[Matrix.MTRANS_X]);

        // The width of the image in current zoom
        final int actualWidth = Math.round(currentZoom * mapWidthAtCurrentZoom);

        // If the image currently fit in the screen, return false
        if (actualWidth < viewWidth) {
            return false;
        }

        // If we have scrolled to the very left and direction == -1--- Scroll Left
        if (currentOffset - direction <= 0) {
            return false;
        }
        // if We have reached the very right and direction == 1 -- Scroll Right
        else if (currentOffset + viewWidth - direction >= actualWidth) {
            return false;
        }
        //In other cases
        else {
            return true;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure call figures out where the final spots the view will occupy since "wrap_content" will only apply to case 1:
        // (case 1:)
        // If layout_width="wrap_content" is set then the view will only take up as much size as it needs
        // (case 2:)
        // If layout_width="fill_parent" set then the actual size of  the view depends on the size of it's parent
        // super.onMeasure call then has the view save it measurements. If you don't call super.onMeasure(), the view will have 0 by 0 dimensions regardless.

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        float widthScale, heightScale;
        float scale;

        // mapWidth and mapHeight come from the image set earlier; while there is none they are 0
        // and the scale stays 1.
        widthScale = mapWidth > 0 ? viewWidth / mapWidth : 1;
        heightScale = mapHeight > 0 ? viewHeight / mapHeight : 1;

        // Fit To Screen
        scale = Math.min(widthScale, heightScale);

        imageMatrix.setScale(scale, scale);
        setImageMatrix(imageMatrix);
        currentZoom = 1;

        mapOffsetY = (viewHeight - (scale * mapHeight)) / 2;
        // Centres the fitted image: a 1000x500 bitmap in a 500x500 view scales by 0.5, giving an X
        // offset of 0 and a Y offset of 125.
        mapOffsetX = (viewWidth - (scale * mapWidth)) / 2;

        imageMatrix.postTranslate(mapOffsetX, mapOffsetY);

        // This is the on-screen width of the image at zoom 1, which canScrollHorizontally
        // multiplies by currentZoom.
        mapWidthAtCurrentZoom = viewWidth - (mapOffsetX * 2);

        setImageMatrix(imageMatrix);
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            mapWidth = bm.getWidth();
            mapHeight = bm.getHeight();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A bitmap drawable gives its bitmap's size, any other drawable its own size, none 0.
        mapWidth = drawable == null ? 0 : Math.max(drawable.getIntrinsicWidth(), 0);
        mapHeight = drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                mapWidth = bd.getBitmap().getWidth();
                mapHeight = bd.getBitmap().getHeight();
            }
        }
    }

}
