/*
 * Scales channels to 85% and lifts them, green most, so black becomes a faded green.
 */
package app.effect;

/**
 * The Brooklyn look.
 */
public class BrooklynFilter extends AdjustableEffect {
    public BrooklynFilter() {
        super("Brooklyn", " texel = texel * 0.85 + vec3(0.08, 0.11, 0.08);\n");
    }
}
