/*
 * Desaturates to 0.8 and compresses the range of 0 to 1 into 0.1 to 1.0.
 */
package app.effect;

/**
 * The Gentle look.
 */
public class GentleFilter extends AdjustableEffect {
    public GentleFilter() {
        super("Gentle", " texel = fxSaturate(texel, 0.8) * 0.9 + 0.1;\n");
    }
}
