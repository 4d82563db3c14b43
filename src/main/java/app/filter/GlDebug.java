package app.filter;

/**
 * Marks a layer that stands for a gesture rather than a picture.
 */
public interface GlDebug {
}
