/*
 * Blends 20% of a pale pink into every pixel, which lifts the shadows.
 */
package app.effect;

/**
 * The Hazy Pink look.
 */
public class HazyPinkFilter extends AdjustableEffect {
    public HazyPinkFilter() {
        super("Hazy Pink", " texel = mix(texel, vec3(1.0, 0.8, 0.88), 0.2);\n");
    }
}
