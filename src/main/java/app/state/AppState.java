package app.state;

/**
 * State shared across screens.
 */
public class AppState {
    /** The picture last handed to the share screen. */
    public static String sharedOutputPath;
}
