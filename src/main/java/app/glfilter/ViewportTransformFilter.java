/*
 * Holds one layer's size and placement in a GL view and turns it into a matrix for the vertex
 * shader and crop, flip and rotation values for the fragment shader. setViewSize records the view,
 * updateLayout picks quad fit scales or texture crop scales from fitMode and fillMode, and
 * updatePosition feeds either a reset or the current offset, scale and rotation through
 * applyTransform. applyTransform snaps to view edges and right angles, rejects placements leaving
 * under 80 pixels inside the view, commits offset and scale, and updates the hit box for
 * containsPoint.
 */
package app.glfilter;

import android.opengl.Matrix;

import app.gesture.TouchDispatcher.DragEvent;

/**
 * 视口变换过滤器 - 支持拖拽、旋转、缩放
 */
public abstract class ViewportTransformFilter {
    /**
     * When set, the next updatePosition discards offset, user scale and rotation; setViewSize also
     * skips rescaling offsets while it is set.
     */
    protected boolean pendingReset;
    private String name;
    private int sourceType;
    /**
     * In updateLayout, true keeps the quad's scale and crops texture coordinates instead.
     */
    protected boolean fillMode;
    /**
     * User rotation in radians, applied through the matrix; separate from rotationRadians, which
     * goes to the shader.
     */
    protected float rotation;
    /**
     * Filled by updateTransformMatrix; the textured subclass uploads it as uMVPMatrix.
     */
    float[] transformMatrix = new float[16];
    protected int fitMode;
    private float zoomRatio;
    protected boolean translateEnabled;
    protected boolean rotateEnabled;
    protected boolean scaleEnabled;
    private boolean snapEnabled;
    /**
     * Quad scale relative to the view, so 1 spans the full view on that axis.
     */
    protected float fitScaleX;
    protected float fitScaleY;
    /**
     * The hit box, set by applyTransform from the place and size it commits.
     */
    private float boundRight;
    private float boundLeft;
    private float boundBottom;  // bottom = y - height/2
    private float boundTop;

    /**
     * fitInside and fitOutside overwrite these with the fitted size in view pixels; aspect ratio
     * is kept, so repeating the fit gives the same result.
     */
    private float sourceWidth;
    private float sourceHeight;
    /**
     * Pixel size of the loaded picture; rotateQuarterTurn derives the source size from it.
     */
    private float outputWidth;
    private float outputHeight;

    private float viewWidth;
    private float viewHeight;
    /**
     * Offset of the layer center from the view center in pixels; with rotationSteps 1 a positive
     * offsetY moves the layer down in clip space.
     */
    public float offsetX;
    public float offsetY;
    public float userScaleX;
    public float userScaleY;

    // GL shader params
    protected float letterboxX, letterboxY;
    /**
     * Crop scales from the fill-mode computations, with letterbox offsets (1 - scale) / 2.
     */
    protected float scaleX, scaleY;
    protected float alphaChannel;
    /**
     * Multiplies the user rotation and the y offset: 1 leaves both as given, 0 gives a fixed 90°
     * and ignores both, and -1 gives 180° minus the user angle with y inverted.
     */
    private int rotationSteps;
    /**
     * Shader rotation in quarter turns, kept below 2π by rotateQuarterTurn.
     */
    protected float rotationRadians;
    protected float flipHorizontal;
    protected float flipVertical;

    // Collects shader build errors
    protected StringBuilder log = new StringBuilder();

    /**
     * Scratch matrix reused by updateTransformMatrix.
     */
    private float[] rotationMatrix = new float[16];


    public ViewportTransformFilter(String name, int sourceType, int initialFitMode) {
        log.append(getClass().getSimpleName());
        this.name = name;
        this.sourceType = sourceType;

        fitMode = initialFitMode;   // 0=fit inside, 1=fit outside, other=source size
        translateEnabled = true;
        rotateEnabled = true;
        scaleEnabled = true;
        snapEnabled = true;

        // Neutral shader values: no letterbox, full scale, no flip, opaque.
        letterboxX = letterboxY = 0f;
        scaleX = scaleY = 1f;
        flipHorizontal = flipVertical = 0f;
        rotationRadians = 0f;
        alphaChannel = 1f;

        zoomRatio = 1f;
        fitScaleX = 1f;
        fitScaleY = 1f;
        userScaleX = 1f;
        userScaleY = 1f;

        rotationSteps = 1;
        pendingReset = true;
    }

    public String getName() {
        return name;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Fits the source inside the view with its aspect ratio kept, so the axis with the smaller
     * view-to-source ratio fills the view. A 2000x1000 picture in a 1080x1920 view: 1920/1080 ≈
     * 1.78 ≥ 0.5, so it becomes 1080x540 with fitScaleX 1 and fitScaleY 540/1920 = 0.28125.
     */
    private void fitInside() {
        float srcWidth = sourceWidth;
        float srcHeight = sourceHeight;
        float scaleXf, scaleYf;

        // The outer test only picks how aspect ratios are compared; portrait and landscape
        // branches apply the same rule.
        if (viewHeight >= viewWidth) {
            if (viewHeight / viewWidth >= srcHeight / srcWidth) {
                float fitW = viewWidth;
                float fitH = srcHeight * viewWidth / srcWidth;
                scaleXf = fitW / viewWidth;
                scaleYf = fitH / viewHeight;
                srcWidth = fitW;
                srcHeight = fitH;
            } else {
                float fitH = viewHeight;
                float fitW = srcWidth * viewHeight / srcHeight;
                scaleXf = fitW / viewWidth;
                scaleYf = fitH / viewHeight;
                srcWidth = fitW;
                srcHeight = fitH;
            }
        } else if (viewWidth / viewHeight >= srcWidth / srcHeight) {
            float fitH = viewHeight;
            float fitW = srcWidth * viewHeight / srcHeight;
            scaleXf = fitW / viewWidth;
            scaleYf = fitH / viewHeight;
            srcWidth = fitW;
            srcHeight = fitH;
        } else {
            float fitW = viewWidth;
            float fitH = srcHeight * viewWidth / srcWidth;
            scaleXf = fitW / viewWidth;
            scaleYf = fitH / viewHeight;
            srcWidth = fitW;
            srcHeight = fitH;
        }

        fitScaleX = scaleXf;
        fitScaleY = scaleYf;
        sourceWidth = srcWidth;
        sourceHeight = srcHeight;
    }

    /**
     * Same tests as fitInside with the outcomes swapped, so the source covers the view: the same
     * 2000x1000 picture in a 1080x1920 view becomes 3840x1920, fitScaleX ≈ 3.56 and fitScaleY 1.
     */
    private void fitOutside() {
        float srcWidth = sourceWidth;
        float srcHeight = sourceHeight;
        float scaleXf, scaleYf;

        if (viewHeight >= viewWidth) {
            if (viewHeight / viewWidth >= srcHeight / srcWidth) {
                float fitW = srcWidth * viewHeight / srcHeight;
                float fitH = viewHeight;
                scaleXf = fitW / viewWidth;
                scaleYf = fitH / viewHeight;
                srcWidth = fitW;
                srcHeight = fitH;
            } else {
                float fitH = srcHeight * viewWidth / srcWidth;
                float fitW = viewWidth;
                scaleXf = fitW / viewWidth;
                scaleYf = fitH / viewHeight;
                srcWidth = fitW;
                srcHeight = fitH;
            }
        } else if (viewWidth / viewHeight >= srcWidth / srcHeight) {
            float fitH = srcHeight * viewWidth / srcWidth;
            float fitW = viewWidth;
            scaleXf = fitW / viewWidth;
            scaleYf = fitH / viewHeight;
            srcWidth = fitW;
            srcHeight = fitH;
        } else {
            float fitW = srcWidth * viewHeight / srcHeight;
            float fitH = viewHeight;
            scaleXf = fitW / viewWidth;
            scaleYf = fitH / viewHeight;
            srcWidth = fitW;
            srcHeight = fitH;
        }

        fitScaleX = scaleXf;
        fitScaleY = scaleYf;
        sourceWidth = srcWidth;
        sourceHeight = srcHeight;
    }

    /**
     * Leaves fit scales and source size untouched and only sets texture crop values. The same
     * 2000x1000 picture in a 1080x1920 view fits at 1080x540, giving scaleX 1, scaleY 1920/540 ≈
     * 3.56 and letterboxY ≈ -1.28.
     */
    private void computeFitCropScale() {
        float srcWidth = sourceWidth;
        float srcHeight = sourceHeight;
        float fitW, fitH;

        if (viewHeight >= viewWidth) {
            if (viewHeight / viewWidth >= srcHeight / srcWidth) {
                fitH = viewWidth * srcHeight / srcWidth;
                fitW = viewWidth;
            } else {
                fitW = viewHeight * srcWidth / srcHeight;
                fitH = viewHeight;
            }
        } else {
            if (viewWidth / viewHeight >= srcWidth / srcHeight) {
                fitW = viewHeight * srcWidth / srcHeight;
                fitH = viewHeight;
            } else {
                fitH = srcHeight * viewWidth / srcWidth;
                fitW = viewWidth;
            }
        }

        scaleX = viewWidth / fitW;
        scaleY = viewHeight / fitH;
        letterboxX = (1f - scaleX) / 2f;
        letterboxY = (1f - scaleY) / 2f;
    }

    /**
     * Covering counterpart of computeFitCropScale: the same example fits at 3840x1920, giving
     * scaleX 1080/3840 = 0.28125, letterboxX ≈ 0.36, scaleY 1 and letterboxY 0.
     */
    private void computeFillCropScale() {
        float srcWidth = sourceWidth;
        float srcHeight = sourceHeight;
        float fitW, fitH;

        if (viewHeight >= viewWidth) {
            if (viewHeight / viewWidth >= srcHeight / srcWidth) {
                fitW = viewHeight * srcWidth / srcHeight;
                fitH = viewHeight;
            } else {
                fitH = viewWidth * srcHeight / srcWidth;
                fitW = viewWidth;
            }
        } else {
            if (viewWidth / viewHeight >= srcWidth / srcHeight) {
                fitH = srcHeight * viewWidth / srcWidth;
                fitW = viewWidth;
            } else {
                fitW = srcWidth * viewHeight / srcHeight;
                fitH = viewHeight;
            }
        }

        scaleX = viewWidth / fitW;
        scaleY = viewHeight / fitH;
        letterboxX = (1f - scaleX) / 2f;
        letterboxY = (1f - scaleY) / 2f;
    }

    public void setRotationSteps(int rotationSteps) {
        this.rotationSteps = rotationSteps;
    }

    public void setSourceWidth(float sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public void setSourceHeight(float sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public void setOutputWidth(float outputWidth) {
        this.outputWidth = outputWidth;
    }

    /**
     * Zero source or view size resets the quad scale to 1. Fit mode 0 fits inside, 1 covers, and
     * any other maps the source's own pixel size onto the view.
     */
    public void updateLayout() {
        if (sourceWidth != 0f && sourceHeight != 0f && viewHeight != 0f
                && viewWidth != 0f) {
            if (fitMode == 0) {
                if (fillMode) {
                    computeFitCropScale();
                } else {
                    fitInside();
                }
            } else if (fitMode == 1) {
                if (fillMode) {
                    computeFillCropScale();
                } else {
                    fitOutside();
                }
            } else {
                resetFitScale();
            }
        } else {
            fitScaleX = 1f;
            fitScaleY = 1f;
        }
    }

    public void setOutputHeight(float outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setUserScaleX(float userScaleX) {
        this.userScaleX = userScaleX;
    }

    public void setUserScaleY(float userScaleY) {
        this.userScaleY = userScaleY;
    }

    /**
     * Ignored while rotation is disabled.
     */
    public void setRotation(float rotation) {
        if (rotateEnabled) {
            this.rotation = rotation;
        }
    }

    public void setFitScaleX(float fitScaleX) {
        this.fitScaleX = fitScaleX;
    }

    public void setFitScaleY(float fitScaleY) {
        this.fitScaleY = fitScaleY;
    }

    public float getSourceWidth() {
        return sourceWidth;
    }

    public float getSourceHeight() {
        return sourceHeight;
    }

    public float getOutputWidth() {
        return outputWidth;
    }

    public float getOutputHeight() {
        return outputHeight;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getUserScaleX() {
        return userScaleX;
    }

    public float getUserScaleY() {
        return userScaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public float getFitScaleX() {
        return fitScaleX;
    }

    public float getFitScaleY() {
        return fitScaleY;
    }

    /**
     * Source pixels over view pixels: a 540x960 source in a 1080x1920 view gives 0.5 on each axis;
     * updateLayout calls it only with a nonzero view size.
     */
    public void resetFitScale() {
        fitScaleX = sourceWidth / viewWidth;
        fitScaleY = sourceHeight / viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Centers the layer and clears user scale and rotation at once through updatePosition.
     */
    public void requestReset() {
        pendingReset = true;
        updatePosition();
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Builds translate × rotate × scale, so a vertex is scaled first, then rotated, then moved.
     * Pixel offsets become clip units: offsetX 270 in a 1080-wide view moves 0.5. The angle is in
     * degrees about the negative z axis.
     */
    public final void updateTransformMatrix() {
        Matrix.setIdentityM(transformMatrix, 0);

        if (translateEnabled) {
            float dx = offsetX * 2f / viewWidth;
            float dy = -2f * rotationSteps * offsetY / viewHeight;
            Matrix.translateM(transformMatrix, 0, dx, dy, 0f);
        }

        if (rotateEnabled) {
            // Rotation in degrees, combined with the preset rotation steps
            Matrix.setRotateM(rotationMatrix, 0, (float) ((1 - rotationSteps) * 90 + rotationSteps * (rotation * 180.0f / Math.PI)), 0, 0, -1f);
            // multiplyMM must not write into one of its inputs, hence the copy.
            Matrix.multiplyMM(transformMatrix, 0, transformMatrix.clone(), 0, rotationMatrix, 0);
        }

        if (scaleEnabled) {
            // With scaling disabled the quad keeps its clip size of ±1 and covers the viewport.
            Matrix.scaleM(transformMatrix, 0, userScaleX * fitScaleX, userScaleY * fitScaleY, 1f);
        }
    }

    public float getAlpha() {
        return alphaChannel;
    }

    public void setAlpha(float alpha) {
        this.alphaChannel = alpha;
    }

    /**
     * Either a reset to the center with unit scale and no rotation, or the current values again,
     * so snapping, bounds check and hit box use new sizes after a layout change.
     */
    public final void updatePosition() {
        float px;
        float py;
        float sx;
        float sy;
        float rot;

        if (pendingReset) {
            pendingReset = false;
            px = 0f;
            py = 0f;
            sx = 1f;
            sy = 1f;
            rot = 0f;
            rotation = 0f;
        } else {
            px = offsetX;
            py = offsetY;
            sx = userScaleX;
            sy = userScaleY;
            rot = rotation;
        }

        // Mode 0 commits offset and scale; a placement rejected by the bounds check changes
        // neither.
        applyTransform(px, py, sx, sy, rot, 0);
    }

    /**
     * Non-positive sizes are ignored. While no reset is pending and the aspect ratio changes by
     * under 0.05, offsets scale with the view: 1080x1920 to 540x960 halves them. With a zero
     * previous size the ratio is NaN, the test fails and offsets stay.
     */
    public void setViewSize(float width, float height) {
        if (width > 0f && height > 0f) {
            float ratioDiff = Math.abs(height / width - viewHeight / viewWidth);
            if (!pendingReset && ((double) ratioDiff < 0.05)) {
                zoomRatio = height / viewHeight;
                offsetX = offsetX * width / viewWidth;
                offsetY = offsetY * height / viewHeight;
            }

            viewWidth = width;
            viewHeight = height;
            updateLayout();
            updatePosition();
        }
    }

    public boolean applyTouch(DragEvent de, int pointerCount, int mode) {
        float px = de.getX();
        float py = de.getY();
        // Bit value 2 selects separate x and y scales: pointerCount 2 or 3 sets it, 1 and 4 use
        // the uniform scale for both.
        boolean scaled = (pointerCount & 2) != 0;
        float sx = scaled ? de.getScaleX() : de.getScale();
        float sy = scaled ? de.getScaleY() : de.getScale();
        float rot = de.getRotation();
        return applyTransform(px, py, sx, sy, rot, mode);
    }

    /**
     * @param px   Position x in pixel
     * @param py   Position y in pixel
     * @param sx   ScaleX by user
     * @param sy   ScaleY by user
     * @param rot  Rotation by user. Radian
     * @param mode 1=move only, 2=scale only, other=move and scale
     * @return false if the result would leave the view
     */
    public boolean applyTransform(float px, float py, float sx, float sy, float rot, int mode) {
        // Origin is the view center, so view edges lie at ±half the view size. An edge within 20
        // pixels of its view edge moves the center so the edge lands exactly on it, left before
        // right and bottom before top: width 1080, layer width 540, px -255 puts the left edge at
        // -525, so px becomes -270.
        if (snapEnabled) {
            float right = px + (sourceWidth * sx) / 2f;
            float bottom = py - (sourceHeight * sy) / 2f;
            float top = py + (sourceHeight * sy) / 2f;
            if (Math.abs(px - (sourceWidth * sx) / 2f + viewWidth / 2f) < 20f) {
                px = -viewWidth / 2f + (sourceWidth * sx) / 2f;
            } else if (Math.abs(right - viewWidth / 2f) < 20f) {
                px = viewWidth / 2f - (sourceWidth * sx) / 2f;
            }

            if (Math.abs(bottom + viewHeight / 2f) < 20f) {
                py = -viewHeight / 2f + (sourceHeight * sy) / 2f;
            } else if (Math.abs(top - viewHeight / 2f) < 20f) {
                py = viewHeight / 2f - (sourceHeight * sy) / 2f;
            }

            // Size snapping makes the scale uniform: within 30 pixels of the view width both
            // scales become viewWidth / sourceWidth.
            if (mode == 2 && rotateEnabled) {
                // Snap size to the view edges and rotation to right angles
                if (Math.abs((sourceWidth * sx) - viewWidth) < 30f) {
                    sy = viewWidth / sourceWidth;
                    sx = sy;
                } else if (Math.abs((sourceHeight * sy) - viewHeight) < 30f) {
                    sx = viewHeight / sourceHeight;
                    sy = sx;
                }

                double angle = rot;
                // % keeps the sign and the cast truncates toward zero, so only angles just past a
                // right angle snap: 1.60 becomes π/2, 1.52 stays, and -1.60 becomes -π/2.
                if (Math.abs(angle % 1.5707963267948966) <= 0.08d) {
                    int i = (int) (angle / 1.5707963267948966);
                    rot = (float) ((i * Math.PI) / 2.0d);
                }

                // Written before the bounds check, so the rotation sticks even if the move is
                // rejected.
                rotation = rot;
            }
        }

        // Rejects a placement leaving under 80 pixels of overlap on either axis: with view width
        // 1080 and half-width 270, px above 270 + 540 - 80 = 730 fails.
        float zoomedWidth = sourceWidth / 2f * sx;
        float zoomedHeight = sourceHeight / 2f * sy;
        float bottomBound = py - zoomedHeight;
        float topBound = py + zoomedHeight;

        if ((px - zoomedWidth > viewWidth / 2f - 80f) ||
                (px + zoomedWidth < 80f - viewWidth / 2f) ||
                (bottomBound > viewHeight / 2f - 80f) ||
                (topBound < 80f - viewHeight / 2f)) {
            return false;
        }

        // In mode 2 the snapped position is dropped and only the scale is stored.
        if (mode == 1) {
            offsetX = px;
            offsetY = py;
        } else {
            if (mode == 2) {
                // Scale only
            } else {
                offsetX = px;
                offsetY = py;
            }

            userScaleX = sx;
            userScaleY = sy;
        }

        // The hit box follows the committed place and size.
        boundLeft = offsetX - sourceWidth / 2f * userScaleX;
        // The box ignores rotation, so for a rotated layer it is the unrotated rectangle.
        boundBottom = offsetY - sourceHeight / 2f * userScaleY;
        boundRight = offsetX + sourceWidth / 2f * userScaleX;
        boundTop = offsetY + sourceHeight / 2f * userScaleY;
        return true;
    }

    /**
     * Before any transform is committed all bounds are 0, so only the point (0, 0) hits.
     */
    public boolean containsPoint(float px, float py) {
        return px >= boundLeft && px <= boundRight && py >= boundBottom && py <= boundTop;
    }

    /**
     * Disabling clears the user rotation; enabling does not restore it.
     */
    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
        if (!enabled) {
            rotation = 0f;
        }
    }

    /**
     * Values 0 and 1 feed the shader's flip uniforms.
     */
    public void toggleFlipHorizontal() {
        flipHorizontal = flipHorizontal == 1f ? 0f : 1f;
    }

    public void toggleFlipVertical() {
        flipVertical = flipVertical == 1f ? 0f : 1f;
    }

    /**
     * An 800x600 output turned once gives cos ≈ 0 and sin 1, so the source becomes 600x800; turned
     * twice it is 800x600 again. Float rounding can leave the sizes a fraction of a pixel off.
     */
    public void rotateQuarterTurn() {
        rotationRadians = (float) (rotationRadians + 1.5707963267948966d);
        rotationRadians = (float) (rotationRadians % 6.283185307179586d);
        // The reset runs before the new size is set, so its bounds check and hit box still use the
        // old size.
        requestReset();
        sourceWidth = (float) Math.abs(getOutputWidth() * Math.cos(rotationRadians) + getOutputHeight() * Math.sin(rotationRadians));
        sourceHeight = (float) Math.abs(getOutputWidth() * Math.sin(rotationRadians) + getOutputHeight() * Math.cos(rotationRadians));
        updateLayout();
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Subclasses render the layer here, reading transformMatrix through updateTransformMatrix.
     */
    public abstract void draw();

    /**
     * Hook for subclasses to load content for a new view size; empty here.
     */
    public void onSizeChanged(int width, int height) {
    }
}
