/*
 * Blends 15% of a warm cream colour into every pixel, which softens contrast.
 */
package app.effect;

/**
 * The Cream look.
 */
public class CreamFilter extends AdjustableEffect {
    public CreamFilter() {
        super("Cream", " texel = mix(texel, vec3(1.0, 0.95, 0.85), 0.15);\n");
    }
}
