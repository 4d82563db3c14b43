/*
 * Flattens contrast to 0.85, tilts the colours toward green and blue, and lifts all channels by
 * 0.06.
 */
package app.effect;

/**
 * The Japanese Style look.
 */
public class JapaneseStyleFilter extends AdjustableEffect {
    public JapaneseStyleFilter() {
        super("Japanese Style", " texel = fxContrast(texel, 0.85) * vec3(0.98, 1.02, 1.05) + 0.06;\n");
    }
}
