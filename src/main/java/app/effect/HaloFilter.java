/*
 * Keeps the brighter of the pixel and a wide neighbour average times 1.15, then adds a vignette.
 */
package app.effect;

/**
 * The Halo look.
 */
public class HaloFilter extends AdjustableEffect {
    public HaloFilter() {
        super("Halo", " texel = max(texel, fxAround(vec2(coordX, coordY), 4.0) * 1.15);\n", VIGNETTE, true);
    }
}
