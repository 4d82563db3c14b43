/*
 * Cuts saturation to 0.6 and shifts red up and blue down by 2%.
 */
package app.effect;

/**
 * The Elegant look.
 */
public class ElegantFilter extends AdjustableEffect {
    public ElegantFilter() {
        super("Elegant", " texel = fxSaturate(texel, 0.6) * vec3(1.02, 1.0, 0.98);\n");
    }
}
