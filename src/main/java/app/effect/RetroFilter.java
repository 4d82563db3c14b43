/*
 * Mutes blue, flattens contrast to 0.9 and lifts the warm tones, then adds a vignette unless in
 * fast mode.
 */
package app.effect;

/**
 * The Retro look.
 */
public class RetroFilter extends AdjustableEffect {
    public RetroFilter() {
        super("Retro", " texel = fxContrast(texel * vec3(1.0, 0.95, 0.8), 0.9) + vec3(0.06, 0.04, 0.0);\n", VIGNETTE, false);
    }
}
