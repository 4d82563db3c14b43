/*
 * Scales red up by 5%, green down by 10% and blue up by 15%.
 */
package app.effect;

/**
 * The Romantic Purple look.
 */
public class RomanticPurpleFilter extends AdjustableEffect {
    public RomanticPurpleFilter() {
        super("Romantic Purple", " texel *= vec3(1.05, 0.9, 1.15);\n");
    }
}
