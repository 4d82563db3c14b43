/*
 * Blends 20% of a light cyan into every pixel for a misty wash.
 */
package app.effect;

/**
 * The Misty Cyan look.
 */
public class MistyCyanFilter extends AdjustableEffect {
    public MistyCyanFilter() {
        super("Misty Cyan", " texel = mix(texel, vec3(0.7, 0.95, 1.0), 0.2);\n");
    }
}
