/*
 * Renders levelCount photo overlays each into its own offscreen framebuffer texture at a scaled
 * size, then lets a subclass blend those textures through SampleBlurFilter layers onto the screen,
 * optionally repeated as inset cascades. drawBackgroundAndOverlays redraws a level only when it is
 * the moving one or its rendered flag was cleared by drawDrawingOverlay, then calls blendLevels,
 * which uses blend and drawCascades. Touches go through resolveOverlay: a hit on a layer seam
 * selects that blur layer for adjusting and routes drags to onOverlayMove, otherwise a level is
 * picked for moving. onMySurfaceCreated must build the blur programs and onMySurfaceChanged must
 * allocate the framebuffers before anything is drawn.
 */
package app.blender2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.effect.Effect;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import app.blur.RotatedBlurFilter;
import app.blur.SampleBlurFilter;
import app.filter.NoOpFilter;
import app.gl.GlHelper;
import app.glfilter.ViewportTransformFilter;
import app.item.EffectItem;
import app.render.RenderCallback;
import app.gesture.TouchDispatcher;

public abstract class CascadeBlenderRenderer extends BaseEditorGLView {

  private ValueAnimator animator;

  private ViewportTransformFilter passthroughFilter = new NoOpFilter();

  protected int levelCount;
  /**
   * -1 in adjustingId means no blur layer is adjusted and -1 in movingId means no level is moved;
   * the setters and pickTouchedLayer clear one when they set the other.
   */
  protected int movingId, adjustingId;
  /**
   * One framebuffer per entry of textureIds; entry i of each belongs together.
   */
  protected IntBuffer framebufferIds;
  protected int[] textureIds;
  protected boolean[] rendered;

  protected int scaledWidth, scaledHeight;
  protected int cascadeCount, cascadeOffsetX, cascadeOffsetY;

  public SampleBlurFilter[] blurLayers;

  /////////////////////////////////////////////////////////////////////////////

  public CascadeBlenderRenderer(Context context, RenderCallback callback, int frameworkCount,
                                StringBuilder builder) {
    super(context, callback, builder);
    levelCount = frameworkCount;
    movingId = 0;

    adjustingId = -1;
    rendered = new boolean[frameworkCount];
    // Two textures per blur layer: with 3 levels there are 2 blur layers and 4 textures, and the
    // first levelCount receive the level renders.
    textureIds = new int[(frameworkCount - 1 ) * 2];
    blurLayers = new SampleBlurFilter[frameworkCount - 1];

    // One cascade with zero offsets draws the blended image once over the full view.
    cascadeCount = 1;
    cascadeOffsetX = cascadeOffsetY = 0;
  }

  private void clampAndSetBlurV(float v) {
    // Blur strength stays within 0 to 0.5, e.g. 0.7 becomes 0.5.
    final float m = v < 0 ? 0 : (v > 0.5f ? 0.5f : v);
    blurLayers[adjustingId].setBlurV(m);
  }

  private void setAdjustingBlur(float h, float v) {
    // Seam position stays within 0 to 1 on each axis.
    float m = h < 0 ? 0 : (h > 1 ? 1 : h);

    blurLayers[adjustingId].setPixelX(m);

    m = v < 0 ? 0 : (v > 1 ? 1 : v);

    blurLayers[adjustingId].setPixelY(m);
  }

  private void clearAndRender(ViewportTransformFilter overlayFilter, int fbo, int id) {
    if (PixelBuffer.isRenderThread()) {
      return;
    }

    // The moving level changes every frame so it is always redrawn; others are reused until
    // drawDrawingOverlay clears their flags.
    if (movingId == id || ! rendered[id]) {
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
      final int color = ((RotatedBlurFilter)overlayFilter).getBackgroundColor();
      // The colour is ARGB: red in bits 16-23, blue in the low byte.
      final float r = ((color >> 16) & 0xFF) / 255.0f;
      final float g = ((color >> 8) & 0xFF) / 255.0f;
      final float b = (color & 0xFF) / 255.0f;
      // Alpha is forced to 1; 0xFF336699 clears to 0.2, 0.4, 0.6.
      GLES20.glClearColor(r, g, b, 1.0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

      overlayFilter.draw();

      rendered[id] = true;
    }
  }

  // The last blur layer is hit-tested first; a result of 2 selects that layer for adjusting.
  private void pickTouchedLayer(TouchDispatcher.TouchEvent event) {
    // Coordinates are normalised by the view size, and layers below the last are tested with y
    // flipped. Any result other than 2 becomes the moving level: with two layers a 0 from layer 1
    // moves level 2 and otherwise layer 0's result is used; with three, layer 1's result is offset
    // by 2.
    int find;
    if (blurLayers.length == 1) {
      find = blurLayers[0].computeBlur(
          event.getX() / (float) viewWidth, event.getY() / (float) viewHeight);
      if (find == 2) {
        movingId = -1;
        adjustingId = 0;
        return;
      } else {
        movingId = find;
      }
    } else if (blurLayers.length == 2) {
      find = blurLayers[1].computeBlur(
          event.getX() / (float) viewWidth, event.getY() / (float) viewHeight);
      if (find == 2) {
        movingId = -1;
        adjustingId = 1;
        return;
      } else if (find == 0) {
        movingId = 2;
      } else {
        find = blurLayers[0].computeBlur(event.getX() / (float) viewWidth,
            1.0f - event.getY() / (float) viewHeight);
        if (find == 2) {
          movingId = -1;
          adjustingId = 0;
          return;
        }
        movingId = find;
      }
    } else if (blurLayers.length == 3) {
      find = blurLayers[2].computeBlur(
          event.getX() / (float) viewWidth, event.getY() / (float) viewHeight);
      if (find == 2) {
        movingId = -1;
        adjustingId = 2;
        return;
      } else if (find == 0) {
        find = blurLayers[0].computeBlur(event.getX() / (float) viewWidth,
            1.0f - event.getY() / (float) viewHeight);
        if (find == 2) {
          movingId = -1;
          adjustingId = 0;
          return;
        }
        movingId = find;
      } else if (find == 1) {
        find = blurLayers[1].computeBlur(event.getX() / (float) viewWidth,
            1.0f - event.getY() / (float) viewHeight);
        if (find == 2) {
          movingId = -1;
          adjustingId = 1;
          return;
        }
        movingId = find + 2;
      } else {
        // Any other result from the top layer leaves both ids unchanged.
        return;
      }
    } else {
      // Layer counts other than 1 to 3 select nothing.
      return;
    }

    // Reached only when a level was chosen for moving, so adjusting ends.
    adjustingId = -1;
  }

  /////////////////////////////////////////////////////////////////////////////

  /**
   * The masks of the blur layers come first, one per layer, then the colour effect, which every
   * photo gets, and the frame, which the last blur layer lays over the result.
   */
  @Override public void setOperation(final EffectItem... operations) {
    listener.onLoadStart();
    // Runs on the GL thread; operations must hold at least one entry per blur layer, and effect
    // and frame stay null when the array is shorter.
    queueEvent(new Runnable() {
      @Override public void run() {
        int n = blurLayers.length;
        EffectItem effect = operations.length > n ? operations[n] : null;
        EffectItem frame = operations.length > n + 1 ? operations[n + 1] : null;
        for (int i = 0; i < n - 1; i++) {
          blurLayers[i].setFilters(operations[i]);
        }
        blurLayers[n - 1].setFilters(operations[n - 1], frame);
        for (ViewportTransformFilter overlay : overlays) {
          ((RotatedBlurFilter) overlay).setFilters(effect);
        }
        // Cleared flags make every level re-render with its new effect.
        drawDrawingOverlay();
        requestRender();
        listener.notifyHost();
      }
    });
  }

  /** One photo layer per level; with fewer photos the last one is used again. */
  @Override public void addOverlays(String... filenames) {
    for (int i = 0; i < levelCount; i++) {
      // With 3 levels and two names, levels use names 0, 1, 1; an empty array gives index -1 and
      // throws.
      overlays.add(new RotatedBlurFilter(filenames[Math.min(i, filenames.length - 1)], 0, 0, 1, true));
    }
  }

  /** Draws the level textures through the blur layers onto the screen. */
  protected abstract void blendLevels();

  /**
   * Blur layer i blends level textures first and second into level texture target, or onto the
   * screen as cascades when target is -1.
   */
  protected void blend(int layer, int first, int second, int target) {
    blurLayers[layer].setTextureIds(textureIds[first], textureIds[second]);
    // first and second index textureIds, while target indexes framebufferIds.
    if (target < 0) {
      drawCascades(blurLayers[layer]);
      return;
    }
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(target));
    // Offscreen targets use the scaled size, not the view size.
    GLES20.glViewport(0, 0, scaledWidth, scaledHeight);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    blurLayers[layer].draw();
  }

  public void drawOverlays() {
    for (ViewportTransformFilter filter : overlays) {
      filter.requestReset();
    }
  }

  public void syncPreviewOverlay() {
    // Only one pulse animator is tracked; a new selection cancels the one still running.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
      animator = null;
    }

    if (movingId != -1) {
      // Pulses the moving level's alpha 1 to 0.3 to 1 over 300 ms.
      animator = ValueAnimator.ofFloat(1, 0.3f, 1);
      animator.setDuration(300);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          final Float value = (Float) animation.getAnimatedValue();
          // The ids can change during the animation, so each update rechecks bounds.
          if (movingId >= 0 && movingId < overlays.size()) {
            overlays.get(movingId).setAlpha(value);
            requestRender();
          }
        }
      });

      animator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          if (movingId >= 0 && movingId < overlays.size()) {
            overlays.get(movingId).setAlpha(1.0f);
          }
        }
      });

      animator.start();
    } else {
      for (ViewportTransformFilter filter : overlays) {
        filter.setAlpha(1.0f);
      }
    }

    if (adjustingId != -1) {
      for (SampleBlurFilter filter : blurLayers) {
        filter.setAlpha(1.0f);
      }
      animator = ValueAnimator.ofFloat(1, 0.3f, 1);
      animator.setDuration(300);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          final Float value = (Float) animation.getAnimatedValue();
          if (adjustingId >= 0 && adjustingId < blurLayers.length) {
            blurLayers[adjustingId].setAlpha(value);
            requestRender();
          }
        }
      });

      animator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          if (adjustingId >= 0 && adjustingId < blurLayers.length) {
            blurLayers[adjustingId].setAlpha(1.0f);
          }
        }
      });

      animator.start();
    } else {
      for (SampleBlurFilter filter : blurLayers) {
        filter.setAlpha(1.0f);
      }
    }

    // Invalidates the cached level renders; no frame is requested here.
    drawDrawingOverlay();
  }

  public void refreshAll() {
    // Invalidates level renders, asks each overlay to reset, then requests a frame.
    drawDrawingOverlay();
    drawOverlays();
    requestRender();
  }

  public ViewportTransformFilter getFilterAt(int i) {
    return overlays.get(i);
  }

  public void drawCascades(ViewportTransformFilter overlayFilter) {
    // Framebuffer 0 is the screen. Copy i is inset by i offsets on each side: a view 1000 wide,
    // offsetX 100 and three copies give widths 1000, 800, 600 starting at x 0, 100, 200; copies
    // with no size left are skipped.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    for (int i = 0; i < cascadeCount; i++) {
      int w = (int) viewWidth - cascadeOffsetX * i * 2;
      int h = (int) viewHeight - cascadeOffsetY * i * 2;
      if (w > 0 && h > 0) {
        GLES20.glViewport(cascadeOffsetX * i, cascadeOffsetY * i, w, h);
        overlayFilter.draw();
      }
    }
  }

  public synchronized void setCascadeCount(int num) {
    cascadeCount = num;

    // Offsets are 10% of the view up to 4 copies, then 0.4/num, e.g. 8 copies on a 1000-wide view
    // give offsetX 50, so the last copy is 300 wide.
    float scale = num > 4  ? (0.4f / num) : 0.1f;
    cascadeOffsetY = (int) (viewHeight * scale);
    cascadeOffsetX = (int) (viewWidth * scale);
  }

  public float getBlurV() {
    // With no layer being adjusted, layer 0's value is reported.
    SampleBlurFilter blurLayer = (adjustingId == -1) ? blurLayers[0] : blurLayers[adjustingId];
    return blurLayer.getBlurV();
  }

  public int getCascadeCount() {
    return cascadeCount;
  }

  public int getMovingId() {
    return movingId;
  }

  /////////////////////////////////////////////////////////////////////////////

  @Override public void onMySurfaceChanged() {
    logBuilder.append(" BaseBlenderGLSV.onMySurfaceChanged()");
    super.onMySurfaceChanged();

    // A resize deletes the old framebuffers before new ones are generated into the same buffer.
    if (framebufferIds != null) {
      GLES20.glDeleteFramebuffers(textureIds.length, framebufferIds);
    } else {
      framebufferIds = IntBuffer.allocate(textureIds.length);
    }

    GLES20.glGenFramebuffers(textureIds.length, framebufferIds);

    // Level textures are 2x the view for two levels or other counts, 1.5x for three and 1x for
    // four; 1080 by 1920 with three levels gives 1620 by 2880.
    float factor = 2.0f;
    if (levelCount == 3) {
      factor = 1.5f;
    } else if (levelCount == 4) {
      factor = 1.0f;
    }
    scaledWidth = (int) (viewWidth * factor);
    scaledHeight = (int) (viewHeight * factor);
    for (int i = 0; i < textureIds.length; i++) {
      // Each old texture is freed and a new one is attached to framebuffer i.
      GlHelper.deleteTexture(textureIds[i]);
      textureIds[i] = GlHelper.createFboTexture(
          scaledWidth, scaledHeight, framebufferIds.get(i), logBuilder);
    }

    // New textures are empty, so every level must be re-rendered.
    drawDrawingOverlay();
  }

  @Override public void onMySurfaceCreated() {
    logBuilder.append(" BaseBlenderGLSV.onMySurfaceCreated()");
    for (int i = 0; i < blurLayers.length; i ++) {
      // Placeholder layers are created once; programs belong to the GL context, so they are
      // rebuilt on each surface creation.
      if (blurLayers[i] == null) {
        SampleBlurFilter filter = new SampleBlurFilter("", -1, -1, -1);
        blurLayers[i] = filter;
      }

      blurLayers[i].rebuildProgram();
    }

    super.onMySurfaceCreated();
  }

  /////////////////////////////////////////////////////////////////////////////

  @Override public void drawBackgroundAndOverlays() {
    // Only the first levelCount framebuffers receive level renders.
    GLES20.glViewport(0, 0, scaledWidth, scaledHeight);
    for (int i = 0; i < levelCount; i++) {
      // draw overlay
      clearAndRender(overlays.get(i), framebufferIds.get(i), i);
    }
    blendLevels();
  }

  public void setAdjustingId(int blurId) {
    // Selecting a layer for adjusting ends any move and pulses that layer.
    movingId = -1;

    adjustingId = blurId;

    syncPreviewOverlay();
    requestRender();
  }

  public void setBlurV(float blur) {
    // Applies one clamped strength to every layer.
    float m = blur < 0 ? 0 : (blur > 0.5f ? 0.5f : blur);
    for (SampleBlurFilter blurLayer : blurLayers) {
      blurLayer.setBlurV(m);
    }
  }

  public void setMovingId(int touchId) {
    // Unlike setAdjustingId, no pulse is started.
    adjustingId = -1;
    movingId = touchId;

    requestRender();
  }

  /////////////////////////////////////////////////////////////////////////////

  private float dragStartY, dragStartBlurH, dragStartBlurV;
  /**
   * dragStartY and dragStartBlurV anchor the two-finger drag; dragStartBlurH and savedBlurV hold
   * the seam position at touch start.
   */
  private float savedBlurV;

  @Override public ViewportTransformFilter resolveOverlay(
      ViewportTransformFilter overlayFilter, TouchDispatcher.TouchEvent event) {
    if (overlayFilter != null) {
      return overlayFilter;
    }
    // A touch on a seam starts adjusting its layer. Drag anchors are taken at touch start. A
    // dragStartY of -1 means the two-finger anchor is not yet set.
    if (adjustingId == -1) {
      pickTouchedLayer(event);
    }
    if (adjustingId != -1) {
      dragStartY = -1;

      // Anchoring the seam makes drags add to its position at touch start rather than to its
      // latest value.
      dragStartBlurH = blurLayers[adjustingId].getPixelX();

      savedBlurV = blurLayers[adjustingId].getPixelY();

      return passthroughFilter; // drags on the adjusting layer are handled in onOverlayMove
    }
    // Otherwise the moving level's overlay is returned, or null when movingId is out of range.
    return movingId >= 0  && movingId < overlays.size() ? overlays.get(movingId) : overlayFilter;
  }

  @Override public void refreshOverlay() {
    for (ViewportTransformFilter overlay : overlays) {
      ((RotatedBlurFilter) overlay).swapTextures();
    }

    drawDrawingOverlay();
    requestRender();
  }

  /**
   * Runs synchronously and swaps each overlay's textures after applying; the queued version below
   * does not swap.
   */
  @Override public void applyEffect(Effect effect) {
    for (ViewportTransformFilter overlayFilter : overlays) {
      RotatedBlurFilter filter = (RotatedBlurFilter) overlayFilter;
      filter.applyEffect(effect);
      filter.swapTextures();
    }
  }

  @Override public void applyEffectAsync(final Effect effect) {
    queueEvent(new Runnable() {
      @Override public void run() {
        try {
          for (ViewportTransformFilter overlayFilter : overlays) {
            RotatedBlurFilter filter = (RotatedBlurFilter) overlayFilter;
            filter.applyEffect(effect);
          }
          drawDrawingOverlay();
          requestRender();
        } catch (Exception e) {
          // A failure is printed and no frame is requested.
          e.printStackTrace();
        }
      }
    });
  }

  @Override public void resetOverlay() {
    for (ViewportTransformFilter overlay : overlays) {
      ((RotatedBlurFilter) overlay).deleteExtraTextures();
    }
    drawDrawingOverlay();
    requestRender();
  }

  @Override
  public boolean onOverlayMove(ViewportTransformFilter overlay,
                               TouchDispatcher.DragEvent event, TouchDispatcher.TouchEvent tEvent) {
    // Identity with the filter returned by resolveOverlay marks an adjust gesture.
    if (overlay == passthroughFilter) {
      if (tEvent.getPointerCount() == 2) {
        if (dragStartY == -1) {
          dragStartY = event.getY();
          dragStartBlurV = blurLayers[adjustingId].getBlurV();
        }

        // Two fingers: the vertical drag divided by 3 is added to the anchored strength, e.g. 0.1
        // plus a drag of 0.3 gives 0.2.
        clampAndSetBlurV(dragStartBlurV + (event.getY() - dragStartY) / 3.0f);
      } else {
        // One finger moves the seam by the drag as a fraction of the view; for layers below the
        // last the vertical sign flips, matching the y flip in pickTouchedLayer.
        float v = dragStartBlurH + event.getDeltaX() / (float) viewWidth;
        if (adjustingId == blurLayers.length - 1) {
          setAdjustingBlur(v, savedBlurV + event.getDeltaY() / viewHeight);
        } else {
          setAdjustingBlur(v, savedBlurV - event.getDeltaY() / viewHeight);
        }
      }

      requestRender();

      return true;
    } else {
      // Other overlays use the base move handling; the event counts as consumed either way.
      super.onOverlayMove(overlay, event, tEvent);
      return true;
    }
  }

  /////////////////////////////////////////////////////////////////////////////

  public void drawDrawingOverlay() {
    // Only marks levels stale; drawBackgroundAndOverlays re-renders them on the next frame.
    for (int i = 0; i < rendered.length; i ++) {
      rendered[i] = false;
    }
  }
}
