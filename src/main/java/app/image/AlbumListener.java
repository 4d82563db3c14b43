package app.image;

/**
 * Told when a photo list starts or stops flinging.
 */
public interface AlbumListener {
    void setPauseOnScroll(boolean pause);
}
