/*
 * Mixes in 60% of a smoothstep curve per channel, which darkens shadows and brightens highlights.
 */
package app.effect;

/**
 * The Soft Light look.
 */
public class SoftLightFilter extends AdjustableEffect {
    public SoftLightFilter() {
        super("Soft Light", " texel = mix(texel, texel * texel * (3.0 - 2.0 * texel), 0.6);\n");
    }
}
