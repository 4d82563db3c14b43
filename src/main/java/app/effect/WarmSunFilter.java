package app.effect;

/**
 * The Warm Sun look.
 */
public class WarmSunFilter extends AdjustableEffect {
    public WarmSunFilter() {
        super("Warm Sun", " texel *= vec3(1.12, 1.02, 0.88);\n");
    }
}
