package app.effect;

/**
 * The photo as it is.
 */
public class PassthroughFilter extends AdjustableEffect {
    public PassthroughFilter() {
        super("Original", "");
    }
}
