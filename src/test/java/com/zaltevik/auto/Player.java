package com.zaltevik.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Test helper: starts the app's screens and plays the puzzle with touches, as a player does. */
class Player {
    final PuzzleSurface surface;

    Player(Activity activity) {
        surface = activity.findViewById(R.id.puzzleSurfaceView);
    }

    /** Starts the home screen as the launcher does and lets billing answer. */
    static MainActivity startHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static SharedPreferences prefs() {
        // Tests preset values in this file before startHome, so it must be the file the app reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("general_pref", 0);
    }

    /** Clicks the control that shows this text or has it as its description. */
    static void click(View root, int stringId) {
        String label = root.getResources().getString(stringId);
        ArrayList<View> found = new ArrayList<>();
        // Matches any view whose text or description contains the label, ignoring case. The first
        // clickable one wins, so a longer label that contains this one may be clicked instead.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.isClickable()) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no control " + label);
    }

    /** Builds the activity that the app started with this intent, as Android does, and idles. */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails at once if the intent names another activity, so a wrong navigation shows here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs only the tasks already due on the main looper; later-posted work needs another
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object object, String name) {
        // Walks up the class chain because the field may be declared in a superclass; the first
        // class that declares the name wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * These helpers read private fields by name, so renaming puzzle, pieceDrawables or slotBounds
     * in PuzzleSurface breaks them.
     */
    PuzzleBoard board() {
        return (PuzzleBoard) field(surface, "puzzle");
    }

    BitmapDrawable piece(int i) {
        return ((BitmapDrawable[]) field(surface, "pieceDrawables"))[i];
    }

    Rect slot(int i) {
        return ((Rect[]) field(surface, "slotBounds"))[i];
    }

    void touch(int action, int x, int y) {
        surface.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags piece i from where it lies onto its silhouette and lets go. */
    void place(int i) {
        Rect from = piece(i).getBounds();
        Rect to = slot(i);
        // Down at the piece's centre, then move and up at the slot's centre.
        touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        touch(MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        touch(MotionEvent.ACTION_UP, to.centerX(), to.centerY());
    }

    /** Places every piece that is not locked, which wins the round. */
    void winRound() {
        // Locks are read before placing anything, because placing the last piece deals a new board
        // and changes isFlipped.
        boolean[] locked = new boolean[4];
        for (int i = 0; i < 4; i++) {
            locked[i] = board().isFlipped(i);
        }
        for (int i = 0; i < 4; i++) {
            if (!locked[i]) {
                place(i);
            }
        }
    }
}
