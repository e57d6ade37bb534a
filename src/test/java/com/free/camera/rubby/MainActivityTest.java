/*
 * Drives the whole app under Robolectric. It checks the picker intent, feeds words.png back as the
 * picked photo and waits until the canvas holds detected blocks. It then fakes touch strokes
 * across the words and checks the selected text, the translation and the saved history row. Blocks
 * are read from the canvas's private points field by reflection, and await polls the main looper
 * because detection and translation finish on a background thread.
 */
package com.free.camera.rubby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.free.camera.rubby.controller.canvas.CustomCanvas;
import com.free.camera.rubby.controller.database.HistoryHelper;
import com.free.camera.rubby.model.History;
import com.free.camera.rubby.model.Point;
import com.free.camera.rubby.view.fragment.main.FragmentDetect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app on words.png: "the black cat" on one line, which the app shows at half size, so the
 * words lie at about x 20-79, 93-187 and 199-253, y 25-50 of the canvas. Needs stubs/cloud_stub.py.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * WORDS is a y on the text line and BELOW a y under it; THE, BLACK and CAT are x values inside
     * each word's span, e.g. 140 lies in black's 93-187.
     */
    private static final float WORDS = 38, BELOW = 100, THE = 50, BLACK = 140, CAT = 225;
    private MainActivity activity;
    private CustomCanvas canvas;

    @Before
    public void pickPhoto() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.fromFile(new File(getClass().getResource("/words.png").toURI()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        canvas = activity.findViewById(R.id.canvas);
        // Waits at most 300 polls of 100 ms, about 30 seconds. It does not fail on timeout, so a
        // slow or absent answer shows up in the next assertion instead.
        await(() -> blocks().size() > 0);
    }

    @Test
    public void outlinesEachWordWhereItIs() throws Exception {
        assertEquals(3, blocks().size());
        FragmentDetect.onGetTran = null; // selection alone: no translation left running after the test
        stroke(WORDS, BLACK);
        assertEquals(" black", text(R.id.text));
    }

    @Test
    public void strokeSelectsTheWordsItPassesInBlockOrder() throws Exception {
        FragmentDetect.onGetTran = null;
        stroke(WORDS, CAT, BLACK);
        assertEquals(" black cat", text(R.id.text));
        // A stroke below the line touches no block, so the selection becomes empty.
        stroke(BELOW, BLACK);
        assertEquals("", text(R.id.text));
        stroke(WORDS, THE);
        assertEquals(" the", text(R.id.text));
        stroke(WORDS, CAT);
        // Redraws with only the first two blocks, passing the canvas's current addH unchanged; the
        // next stroke must still select black.
        CustomCanvas.onReDraw.reDraw(new ArrayList<>(blocks().subList(0, 2)), canvas.addH);
        stroke(WORDS, BLACK);
        assertEquals(" black", text(R.id.text));
    }

    @Test
    public void translatesTheSelectionAndSavesIt() throws Exception {
        HistoryHelper history = HistoryHelper.getInstance(activity);
        int saved = history.getAll().size();
        stroke(BELOW, BLACK);
        stroke(WORDS, BLACK, CAT);
        await(() -> !text(R.id.translation).isEmpty());
        // Gato negro is the stub's answer, and the saved row's inText keeps the leading space of
        // the selected text.
        assertEquals("Gato negro", text(R.id.translation));
        List<History> all = history.getAll();
        assertEquals(saved + 1, all.size());
        History last = all.get(all.size() - 1);
        assertEquals("en| black cat|es|Gato negro",
                String.join("|", last.getInCode(), last.getInText(), last.getOutCode(), last.getOutText()));
    }

    private void stroke(float y, float... xs) {
        // Each stroke is DOWN at the first x, a MOVE at every x including the first, and UP at the
        // last x, all at one y.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (float x : xs) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<Point> blocks() {
        try {
            // points is private to the canvas, so it is read by reflection; if the field is
            // renamed, the lookup fails as an AssertionError.
            Field points = CustomCanvas.class.getDeclaredField("points");
            points.setAccessible(true);
            return (List<Point>) points.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
