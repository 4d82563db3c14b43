package options;

/**
 * A camera setting offered in a row: a flash mode by name, or a self-timer by its seconds.
 */
public interface CameraOption {
    String getName();

    int getIntValue();
}
