/*
 * Mixes in 30% of a sky-blue tint of the pixel's brightness, then lifts everything by 0.04.
 */
package app.effect;

/**
 * The Enchant look.
 */
public class EnchantFilter extends AdjustableEffect {
    public EnchantFilter() {
        super("Enchant", " texel = mix(texel, vec3(0.6, 0.8, 1.0) * fxLuma(texel), 0.3) + 0.04;\n");
    }
}
