/*
 * Saturates by 1.2, then cools: red down 5%, green up 2%, blue up 12%.
 */
package app.effect;

/**
 * The Summer Sky look.
 */
public class SummerSkyFilter extends AdjustableEffect {
    public SummerSkyFilter() {
        super("Summer Sky", " texel = fxSaturate(texel, 1.2) * vec3(0.95, 1.02, 1.12);\n");
    }
}
