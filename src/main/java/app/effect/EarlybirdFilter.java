/*
 * Warms the colours, mixes in 15% grey and lifts red and green, then adds a vignette unless in
 * fast mode.
 */
package app.effect;

/**
 * The Earlybird look.
 */
public class EarlybirdFilter extends AdjustableEffect {
    public EarlybirdFilter() {
        super("Earlybird", " texel = mix(texel * vec3(1.1, 1.0, 0.85), vec3(fxLuma(texel)), 0.15) + vec3(0.05, 0.03, 0.0);\n", VIGNETTE, false);
    }
}
