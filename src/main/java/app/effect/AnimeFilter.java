/*
 * Raises saturation to 1.4, then rounds every channel to steps of 0.2.
 */
package app.effect;

/**
 * The Anime look.
 */
public class AnimeFilter extends AdjustableEffect {
    public AnimeFilter() {
        super("Anime", " texel = floor(fxSaturate(texel, 1.4) * 5.0 + 0.5) / 5.0;\n");
    }
}
