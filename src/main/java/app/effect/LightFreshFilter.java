/*
 * Saturates slightly, brightens by 8%, and adds a touch of green and blue.
 */
package app.effect;

/**
 * The Light Fresh look.
 */
public class LightFreshFilter extends AdjustableEffect {
    public LightFreshFilter() {
        super("Light Fresh", " texel = fxSaturate(texel, 1.1) * 1.08 + vec3(0.0, 0.02, 0.03);\n");
    }
}
