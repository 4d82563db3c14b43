package app.blender;

import app.item.EffectItem;

/**
 * A blend mask between two pictures: a GLSL snippet that picks or mixes srcTexel and desTexel
 * around the centre (ptX, ptY) with a seam of width blurV, and the matching hit test.
 */
public interface Blender extends EffectItem {
    /** The mask's GLSL body, or null for none. */
    String getShaderCode();

    /**
     * Which part of the picture the mask shows at (s, t): 0 the first picture, 1 the second, 2 the
     * seam between them.
     */
    int computeRegion(float ptX, float ptY, float blur, float s, float t);

    float getCenterX();

    float getCenterY();

    float getBlurRadius();

    void setCenterX(float x);

    void setCenterY(float y);

    void setBlurRadius(float blur);

    /** Camera form: one picture, the mask parts blurred or given the effect. */
    void setUsePng(boolean use);

    /** Whether the camera form gives its effect part the chosen colour effect. */
    void setUseEffect(boolean use);
}
