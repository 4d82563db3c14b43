/*
 * Mixes half of the pixel with a yellowed grey of its own brightness.
 */
package app.effect;

/**
 * The Yellowed look.
 */
public class YellowedFilter extends AdjustableEffect {
    public YellowedFilter() {
        super("Yellowed", " texel = mix(texel, fxLuma(texel) * vec3(1.1, 1.0, 0.7), 0.5);\n");
    }
}
