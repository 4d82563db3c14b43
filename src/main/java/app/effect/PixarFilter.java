/*
 * Adds 1.15 contrast, then raises saturation to 1.3 for punchier colours.
 */
package app.effect;

/**
 * The Pixar look.
 */
public class PixarFilter extends AdjustableEffect {
    public PixarFilter() {
        super("Pixar", " texel = fxSaturate(fxContrast(texel, 1.15), 1.3);\n");
    }
}
