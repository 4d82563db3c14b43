/*
 * Applies the common sepia matrix, which makes each output channel a weighted sum of RGB, then
 * adds a vignette outside fast mode.
 */
package app.effect;

/**
 * The Nostalgia look.
 */
public class NostalgiaFilter extends AdjustableEffect {
    public NostalgiaFilter() {
        super("Nostalgia", " texel = vec3(dot(texel, vec3(0.393, 0.769, 0.189)), dot(texel, vec3(0.349, 0.686, 0.168)), dot(texel, vec3(0.272, 0.534, 0.131)));\n", VIGNETTE, false);
    }
}
