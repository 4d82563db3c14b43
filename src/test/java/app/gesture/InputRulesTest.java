/*
 * Checks two input paths. The first drives a TouchDispatcher with hand-built MotionEvents and
 * records each DragEvent that it passes to onOverlayMove, comparing positions, scale and rotation
 * against traced numbers. The second checks that UriPathResolver reads a content URI's path from
 * the media column when a cursor answers. When only a stream is registered, it instead writes a
 * copy whose path it returns.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import app.util2.UriPathResolver;

/** Gestures on an overlay and the paths of pictures handed over as content. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /**
     * Builds an event with one pointer per (x, y) pair, each pointer's id equal to its index; n
     * uses integer division, so an odd trailing value is ignored.
     */
    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both zero, and the precision values are 1; meta state,
        // button state, device, edge flags, source and flags are all zero.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesByTheFingerAndPinchScalesAndTurns() {
        List<TouchDispatcher.DragEvent> moves = new ArrayList<>();
        TouchDispatcher<String> dispatcher = new TouchDispatcher<>(new TouchDispatcher.TouchListener<String>() {
            @Override
            public void onOverlayTouched(String overlay, TouchDispatcher.TouchEvent e) {
            }

            @Override
            public void onOverlayTransform(String overlay, TouchDispatcher.DragEvent e) {
                // Each gesture starts from a transform at x 100, y 50, scale 2 and rotation 0, so
                // the asserted values below are offsets from it.
                e.set(100, 50, true, 2f, false, 0, 0, true, 0);
            }

            @Override
            public String onTouchDown(TouchDispatcher.TouchEvent e) {
                return "sticker";
            }

            @Override
            public boolean onOverlayMove(String overlay, TouchDispatcher.DragEvent d, TouchDispatcher.TouchEvent e) {
                // A copy is kept, so each recorded entry holds the values as they were at this
                // call.
                TouchDispatcher.DragEvent copy = new TouchDispatcher.DragEvent();
                copy.set(d.getX(), d.getY(), true, d.getScale(), true, d.getScaleX(), d.getScaleY(), true, d.getRotation());
                moves.add(copy);
                return true;
            }
        });
        // One finger moves from (10, 10) to (25, 5), a shift of +15, -5, which gives 100 + 15 =
        // 115 and 50 - 5 = 45.
        dispatcher.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        dispatcher.onTouchEvent(event(MotionEvent.ACTION_MOVE, 25, 5));
        assertEquals(115f, moves.get(0).getX(), 0.01f);
        assertEquals(45f, moves.get(0).getY(), 0.01f);

        // The pointer index 1 is shifted into the action's index bits, so this is the second
        // finger landing, at (10, 0) beside the first at (0, 0).
        dispatcher.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0));
        // The finger distance grows from 10 to 20, doubling scale 2 to 4. The line between the
        // fingers turns from the x axis to the y axis, a quarter turn of pi/2.
        dispatcher.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 20));
        TouchDispatcher.DragEvent pinch = moves.get(1);
        assertEquals(4f, pinch.getScale(), 0.01f);
        assertEquals((float) (Math.PI / 2), pinch.getRotation(), 0.01f);
        // 95 and 60 equal 100, 50 moved by the shift of the fingers' midpoint from (5, 0) to (0,
        // 10).
        assertEquals(95f, pinch.getX(), 0.01f);
        assertEquals(60f, pinch.getY(), 0.01f);
    }

    @Test
    public void contentUrisGiveTheMediaPathOrACopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri media = Uri.parse("content://gallery.app/images/7");
        RoboCursor cursor = new RoboCursor();
        // The cursor has a single DATA column, and its one row holds the path that is expected
        // back.
        cursor.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA));
        cursor.setResults(new Object[][] {{"/sdcard/DCIM/a.jpg"}});
        shadowOf(context.getContentResolver()).setCursor(media, cursor);
        assertEquals("/sdcard/DCIM/a.jpg", UriPathResolver.getPathFromUri(context, media));

        File source = new File(context.getFilesDir(), "b.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[] {1, 2, 3});
        }
        Uri other = Uri.parse("content://some.app/b");
        // No cursor is registered for this URI, only a stream, so the result must be a new file
        // holding the stream's three bytes.
        shadowOf(context.getContentResolver()).registerInputStream(other, new FileInputStream(source));
        String copy = UriPathResolver.getPathFromUri(context, other);
        assertEquals(3, Files.readAllBytes(new File(copy).toPath()).length);
    }
}
