/*
 * Checks the list of cars and ZoomImageView under Robolectric. One test reaches the list through
 * the home screen's button, then opens the same intent again after switching ad-free on, to see
 * the count grow from 66 to 106. The other two give a ZoomImageView, built directly or through a
 * layout inflater, a wide bitmap and check the image matrix it sets after layout.
 */
package com.zaltevik.auto;

import static com.zaltevik.auto.Player.click;
import static com.zaltevik.auto.Player.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.billingclient.api.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list of cars and its ZoomImageView. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

    /**
     * Opens the activity the intent names and returns the vertical list, which sits inside the
     * ScrollView that is the content frame's only child.
     */
    static ViewGroup pictures(Intent intent) {
        allAnimalsActivity cars = Player.open(intent, allAnimalsActivity.class);
        ViewGroup content = cars.findViewById(android.R.id.content);
        ScrollView scrolling = (ScrollView) content.getChildAt(0);
        return (ViewGroup) scrolling.getChildAt(0);
    }

    @Test
    public void listOfCarsShowsThePicturesThePlayerCanUse() {
        // Called with nothing held before the home screen starts, so the list below holds the 66
        // pictures of the range with ads.
        b_2.setHeldPurchases();
        MainActivity main = startHome();
        click(main.getWindow().getDecorView(), R.string.list_of_cars);
        Intent started = shadowOf(main).getNextStartedActivity();

        ViewGroup list = pictures(started);
        assertEquals(66, list.getChildCount());
        ZoomImageView first = (ZoomImageView) list.getChildAt(0);
        assertNotNull(first.getDrawable());

        // The flag is read in onCreate, so opening the same intent again builds a new activity
        // with pictures m0 to m105.
        AdFreeState.getInstance().setAdFree(true);
        assertEquals(106, pictures(started).getChildCount());
    }

    @Test
    public void zoomImageViewFitsAndCentresItsBitmap() {
        assertFitsAndCentres(new ZoomImageView(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void zoomImageViewFromALayoutFitsAndCentresItsBitmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // createView with an attribute set goes through the constructor that takes a Context and
        // an AttributeSet, the one XML inflation uses, unlike the test above.
        assertFitsAndCentres((ZoomImageView) LayoutInflater.from(context).createView(context,
                ZoomImageView.class.getName(), null, Robolectric.buildAttributeSet().build()));
    }

    static void assertFitsAndCentres(ZoomImageView view) {
        // Fitting 1000×500 into 500×500 scales by 500 / 1000 = 0.5 to give 500×250, which leaves
        // (500 − 250) / 2 = 125 pixels above and below and no horizontal offset.
        view.setImageBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        int size = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 500, 500);

        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(0.5f, values[Matrix.MSCALE_X], 1e-6);
        assertEquals(0.5f, values[Matrix.MSCALE_Y], 1e-6);
        assertEquals(0f, values[Matrix.MTRANS_X], 1e-6);
        assertEquals(125f, values[Matrix.MTRANS_Y], 1e-6);
        // The fitted image fills the width exactly, so there is nothing to scroll in either
        // direction.
        assertFalse(view.canScrollHorizontally(1));
        assertFalse(view.canScrollHorizontally(-1));
    }
}
