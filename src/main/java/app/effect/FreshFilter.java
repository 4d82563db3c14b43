/*
 * Saturates by 1.15, then trims red by 4% and lifts green and blue.
 */
package app.effect;

/**
 * The Fresh look.
 */
public class FreshFilter extends AdjustableEffect {
    public FreshFilter() {
        super("Fresh", " texel = fxSaturate(texel, 1.15) * vec3(0.96, 1.04, 1.06);\n");
    }
}
