/*
 * Raises red by 10% and cuts green by 10%, then adds a little red and blue.
 */
package app.effect;

/**
 * The Pink look.
 */
public class PinkFilter extends AdjustableEffect {
    public PinkFilter() {
        super("Pink", " texel = texel * vec3(1.1, 0.9, 1.0) + vec3(0.05, 0.0, 0.03);\n");
    }
}
