/*
 * Cools the picture: red times 0.88 and blue times 1.15, with green unchanged.
 */
package app.effect;

/**
 * The Cold look.
 */
public class ColdFilter extends AdjustableEffect {
    public ColdFilter() {
        super("Cold", " texel *= vec3(0.88, 1.0, 1.15);\n");
    }
}
