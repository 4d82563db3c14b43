package com.velsavex.corephoto.surface.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewTest {

    private static void touch(DrawingView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void penStrokeMarksTheMaskAndEraserClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawingView view = new DrawingView(activity, null);
        view.layout(0, 0, 200, 200);
        view.initPaints();

        view.setBrush(Color.RED, 10, null, 1);
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 180, 100);
        touch(view, MotionEvent.ACTION_UP, 180, 100);
        assertEquals(Color.RED, view.getBitmap().getPixel(60, 100));

        view.setBrush(Color.RED, 30, null, 3);
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 180, 100);
        touch(view, MotionEvent.ACTION_UP, 180, 100);
        assertNotEquals(Color.RED, view.getBitmap().getPixel(60, 100));
    }
}
