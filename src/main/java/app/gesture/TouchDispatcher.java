package app.gesture;

import android.view.MotionEvent;

/**
 * Turns a view's touch events into gestures on the object its listener picks at touch-down: one
 * finger drags it, two fingers move, pinch-scale and rotate it.
 */
public class TouchDispatcher<T> {

    public interface TouchListener<T> {
        /** The gesture on the object ended. */
        void onOverlayTouched(T overlay, TouchEvent e);

        /** Fills the drag event with the object's current place, scale and rotation. */
        void onOverlayTransform(T overlay, DragEvent e);

        /** The object under the first finger, or null. */
        T onTouchDown(TouchEvent e);

        /** The object should take the dragged place, scale and rotation. */
        boolean onOverlayMove(T overlay, DragEvent d, TouchEvent e);
    }

    /** The fingers: first finger (or the middle of two), their count and the gesture state. */
    public static class TouchEvent {
        private float x;
        private float y;
        private int pointerCount;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getPointerCount() {
            return pointerCount;
        }

        /** 1 while one finger moves the object, 2 while two fingers scale and rotate it. */
        public int getState() {
            return pointerCount > 1 ? 2 : 1;
        }
    }

    /** The object's place, scale and rotation as the gesture has changed them. */
    public static class DragEvent {
        private float x;
        private float y;
        private float deltaX;
        private float deltaY;
        private float scale = 1f;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private float rotation;

        /** Starting values; the flags say which of them the object takes part in. */
        public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateRotation, float rotation) {
            this.x = x;
            this.y = y;
            this.scale = updateScale ? scale : 1f;
            this.scaleX = updateScaleXY ? scaleX : this.scale;
            this.scaleY = updateScaleXY ? scaleY : this.scale;
            this.rotation = updateRotation ? rotation : 0f;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        /** Distance the fingers moved since the gesture started. */
        public float getDeltaX() {
            return deltaX;
        }

        public float getDeltaY() {
            return deltaY;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getRotation() {
            return rotation;
        }
    }

    private final TouchListener<T> listener;
    private final TouchEvent touch = new TouchEvent();
    private final DragEvent start = new DragEvent();
    private final DragEvent drag = new DragEvent();
    private T selected;
    private float downX;
    private float downY;
    private float downSpan;
    private float downAngle;
    private float lastSpan;
    private float lastAngle;

    public TouchDispatcher(TouchListener<T> listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        readTouch(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selected = listener.onTouchDown(touch);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The finger count changed: the gesture goes on from where the object is now.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    drag.deltaX = touch.x - downX;
                    drag.deltaY = touch.y - downY;
                    drag.x = start.x + drag.deltaX;
                    drag.y = start.y + drag.deltaY;
                    float factor = 1f;
                    drag.rotation = start.rotation;
                    if (touch.pointerCount > 1 && downSpan > 0) {
                        factor = lastSpan / downSpan;
                        drag.rotation = start.rotation + lastAngle - downAngle;
                    }
                    drag.scale = start.scale * factor;
                    drag.scaleX = start.scaleX * factor;
                    drag.scaleY = start.scaleY * factor;
                    listener.onOverlayMove(selected, drag, touch);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selected != null) {
                    listener.onOverlayTouched(selected, touch);
                }
                selected = null;
                break;
        }
        return true;
    }

    private void anchor() {
        if (selected == null) {
            return;
        }
        listener.onOverlayTransform(selected, start);
        downX = touch.x;
        downY = touch.y;
        drag.deltaX = 0;
        drag.deltaY = 0;
        downSpan = 0;
        downAngle = 0;
        if (touch.pointerCount > 1) {
            downSpan = lastSpan;
            downAngle = lastAngle;
        }
    }

    /** The first finger, or the middle of the first two fingers that stay down. */
    private void readTouch(MotionEvent event, int leaving) {
        int[] ids = new int[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != leaving) {
                ids[n++] = i;
            }
        }
        touch.pointerCount = n;
        if (n == 2) {
            float x0 = event.getX(ids[0]);
            float y0 = event.getY(ids[0]);
            float x1 = event.getX(ids[1]);
            float y1 = event.getY(ids[1]);
            touch.x = (x0 + x1) / 2f;
            touch.y = (y0 + y1) / 2f;
            lastSpan = (float) Math.hypot(x1 - x0, y1 - y0);
            lastAngle = (float) Math.atan2(y1 - y0, x1 - x0);
        } else if (n == 1) {
            touch.x = event.getX(ids[0]);
            touch.y = event.getY(ids[0]);
        }
    }
}
