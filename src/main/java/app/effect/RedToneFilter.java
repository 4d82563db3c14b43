package app.effect;

/**
 * The Red Tone look.
 */
public class RedToneFilter extends AdjustableEffect {
    public RedToneFilter() {
        super("Red Tone", " texel *= vec3(1.2, 0.9, 0.9);\n");
    }
}
