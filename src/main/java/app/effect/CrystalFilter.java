/*
 * Adds 1.25 contrast around mid-grey, then cuts red by 5% and lifts blue by 10%.
 */
package app.effect;

/**
 * The Crystal look.
 */
public class CrystalFilter extends AdjustableEffect {
    public CrystalFilter() {
        super("Crystal", " texel = fxContrast(texel, 1.25) * vec3(0.95, 1.0, 1.1);\n");
    }
}
