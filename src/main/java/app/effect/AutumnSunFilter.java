package app.effect;

/**
 * The Autumn Sun look.
 */
public class AutumnSunFilter extends AdjustableEffect {
    public AutumnSunFilter() {
        super("Autumn Sun", " texel *= vec3(1.15, 0.98, 0.75);\n");
    }
}
