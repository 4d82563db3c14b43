/*
 * Adds 1.2 contrast and warms strongly by cutting blue to 0.8, then adds a vignette unless in fast
 * mode.
 */
package app.effect;

/**
 * The Toaster look.
 */
public class ToasterFilter extends AdjustableEffect {
    public ToasterFilter() {
        super("Toaster", " texel = fxContrast(texel, 1.2) * vec3(1.15, 0.95, 0.8);\n", VIGNETTE, false);
    }
}
