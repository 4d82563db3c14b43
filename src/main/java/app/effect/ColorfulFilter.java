/*
 * Raises saturation to 1.6, pushing colours away from their luma grey.
 */
package app.effect;

/**
 * The Colorful look.
 */
public class ColorfulFilter extends AdjustableEffect {
    public ColorfulFilter() {
        super("Colorful", " texel = fxSaturate(texel, 1.6);\n");
    }
}
