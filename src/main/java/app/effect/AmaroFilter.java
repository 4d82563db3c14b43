package app.effect;

import java.util.Locale;

/**
 * Amaro looks 100 to 129: a brighter, warmer and livelier picture, stronger for a higher number.
 */
public class AmaroFilter extends AdjustableEffect {
    public AmaroFilter(int id) {
        super("Amaro " + (id - 99), String.format(Locale.US,
                " texel = mix(texel, fxSaturate(fxContrast(texel * vec3(1.1, 1.05, 0.95), 1.1), 1.2) + 0.03, %.3f);\n",
                (id - 99) / 30f));
        variant = id;
    }
}
