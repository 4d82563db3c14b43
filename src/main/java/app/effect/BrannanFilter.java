/*
 * Desaturates to 0.7, adds 1.3 contrast and warmth, then a vignette that fast mode drops.
 */
package app.effect;

/**
 * The Brannan look.
 */
public class BrannanFilter extends AdjustableEffect {
    public BrannanFilter() {
        super("Brannan", " texel = fxContrast(fxSaturate(texel, 0.7), 1.3) * vec3(1.05, 1.0, 0.9);\n", VIGNETTE, false);
    }
}
