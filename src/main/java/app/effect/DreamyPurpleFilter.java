/*
 * Mixes in 35% of a lavender tint scaled by the pixel's brightness times 1.2.
 */
package app.effect;

/**
 * The Dreamy Purple look.
 */
public class DreamyPurpleFilter extends AdjustableEffect {
    public DreamyPurpleFilter() {
        super("Dreamy Purple", " texel = mix(texel, vec3(0.8, 0.6, 1.0) * fxLuma(texel) * 1.2, 0.35);\n");
    }
}
