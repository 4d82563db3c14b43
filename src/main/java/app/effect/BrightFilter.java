/*
 * Multiplies every channel by 1.2; values above 1.0 are clamped afterwards.
 */
package app.effect;

/**
 * The Bright look.
 */
public class BrightFilter extends AdjustableEffect {
    public BrightFilter() {
        super("Bright", " texel *= 1.2;\n");
    }
}
