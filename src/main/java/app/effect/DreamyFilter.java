/*
 * Mixes in half of a three-texel neighbour average, then brightens by 8%.
 */
package app.effect;

/**
 * The Dreamy look.
 */
public class DreamyFilter extends AdjustableEffect {
    public DreamyFilter() {
        super("Dreamy", " texel = mix(texel, fxAround(vec2(coordX, coordY), 3.0), 0.5) * 1.08;\n", "", true);
    }
}
