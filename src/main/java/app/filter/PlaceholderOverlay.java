package app.filter;

/**
 * Marks a layer that holds the place of a missing photo; touching it is announced every time.
 */
public interface PlaceholderOverlay {
}
