package app.effect;

/**
 * The Black & White look.
 */
public class BlackWhiteFilter extends AdjustableEffect {
    public BlackWhiteFilter() {
        super("Black & White", " texel = vec3(fxLuma(texel));\n");
    }
}
