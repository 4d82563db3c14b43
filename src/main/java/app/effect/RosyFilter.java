/*
 * Tints toward rose: red up, green slightly down, plus a small red and blue lift.
 */
package app.effect;

/**
 * The Rosy look.
 */
public class RosyFilter extends AdjustableEffect {
    public RosyFilter() {
        super("Rosy", " texel = texel * vec3(1.1, 0.92, 0.98) + vec3(0.04, 0.0, 0.02);\n");
    }
}
