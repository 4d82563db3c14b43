/*
 * Lets the user paint by touch on a transparent ARGB_8888 mask bitmap, and draws that mask over
 * the view. initPaints must be called once the view has a size; it allocates the mask and the
 * paints. setBrush then picks the colour, width and mode, and onTouchEvent writes strokes, stamps
 * or erasures straight into the mask through drawCanvas. disableDrawing turns touch handling off,
 * and getBitmap returns the mask bitmap itself.
 */
package com.velsavex.corephoto.surface.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {
    private Canvas drawCanvas;

    /**
     * maskBitmap holds everything drawn; brushBitmap is the stamp image used in mode 2.
     */
    private Bitmap maskBitmap, brushBitmap;
    private Paint bitmapPaint;
    private Paint strokePaint;

    /**
     * CLEAR makes mode-3 strokes wipe mask pixels to transparent; SRC_OVER paints normally.
     */
    private PorterDuffXfermode clearXfermode, srcOverXfermode;

    private float lastX, lastY;
    private int drawMode;
    private Path currentPath;

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initPaints() {
        if (clearXfermode == null) {
            clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        if (srcOverXfermode == null) {
            srcOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        }
        // 设置画布
        if (maskBitmap == null) {
            // getWidth and getHeight must be positive here because createBitmap rejects a zero
            // size, so call this only after layout.
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(maskBitmap);
            drawCanvas.drawColor(Color.TRANSPARENT);
        }
        // The paints are rebuilt on every call, so a later call drops any brush set earlier
        // through setBrush.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // drawMode: 1 = brush stroke, 2 = stamp with the brush bitmap, 3 = erase
    public void setBrush(int color, int brushSize, Bitmap brush, int drawMode) {
        this.drawMode = drawMode;
        // Before initPaints or after disableDrawing, only drawMode changes; colour, width and
        // xfermode are not applied.
        if (strokePaint != null) {
            strokePaint.setXfermode(drawMode == 3 ? clearXfermode : srcOverXfermode);
            // The brush bitmap is stored only in stamp mode; other modes leave the previous one in
            // place.
            if (drawMode == 2) {
                brushBitmap = brush;
            }
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(brushSize);
        }
    }

    public void disableDrawing() {
        drawMode = -1;
        // With drawMode -1, onTouchEvent ignores touches, while onDraw still shows the mask using
        // a null paint.
        bitmapPaint = null;
        strokePaint = null;
    }

    public void clearCanvas() {
        // Needs drawCanvas from initPaints; CLEAR resets every mask pixel to transparent.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public Bitmap getBitmap() {
        return maskBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            try {
                canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask is recreated only if it already exists, and the previous drawing is lost on
        // resize.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(maskBitmap);
            drawCanvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawMode == -1) { // 没打开drawView前
            // Returning false leaves the gesture unconsumed, so no later events of it arrive here.
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (drawMode == 1
                        || drawMode == 3) {
                    currentPath = new Path();
                    currentPath.reset();
                    currentPath.moveTo(x, y);
                    lastX = x;
                    lastY = y;
                    //在点击的位置画一个圆点
                    drawCanvas.drawPath(currentPath, strokePaint);
                } else if (drawMode == 2) {
                    //印章功能
                    if (brushBitmap != null) {
                        drawCanvas.drawBitmap(brushBitmap, x, y, strokePaint);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                if (drawMode == 1
                        || drawMode == 3) {
                    // Moves under 4 px on both axes are skipped. Otherwise a quadratic curve to
                    // the midpoint smooths the line: from (10,10) to a touch at (20,14), the curve
                    // ends at (15,12) with control point (10,10).
                    if (dx >= 4 || dy >= 4) {
                        currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        lastX = x;
                        lastY = y;
                    }
                    // The whole path is redrawn into the mask on every move event.
                    drawCanvas.drawPath(currentPath, strokePaint);
                } else if (drawMode == 2) {
                    //印章功能
                    if (brushBitmap != null && (dx > 80 || dy > 80)) {
                        // Stamps are spaced out: a new one is drawn only after a move of more than
                        // 80 px on either axis from the last stamp, with its top-left corner at
                        // the touch point.
                        drawCanvas.drawBitmap(brushBitmap, x, y, strokePaint);
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawMode == 1 || drawMode == 3) {
                    // Ends the stroke at the last recorded point, which can trail the lift
                    // position by less than 4 px on each axis.
                    currentPath.lineTo(lastX, lastY);
                    drawCanvas.drawPath(currentPath, strokePaint);
                }
                currentPath = null;
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
