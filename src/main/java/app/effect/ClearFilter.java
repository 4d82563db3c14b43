/*
 * Sharpens by pushing each pixel 0.8 away from the average of its four neighbours.
 */
package app.effect;

/**
 * The Clear look.
 */
public class ClearFilter extends AdjustableEffect {
    public ClearFilter() {
        super("Clear", " texel += (texel - fxAround(vec2(coordX, coordY), 1.0)) * 0.8;\n", "", true);
    }
}
