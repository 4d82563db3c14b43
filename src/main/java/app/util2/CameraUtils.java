package app.util2;

import android.hardware.Camera;
import android.os.Build;

import java.util.List;

public class CameraUtils {
    /** The camera with this id, or null when it can't be opened. */
    public static Camera openCamera(int id) {
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void releaseCamera(Camera camera) {
        camera.stopPreview();
        camera.release();
    }

    /** The size closest to the ratio width/height; of those, the largest. */
    public static Camera.Size findBestSize(List<Camera.Size> sizes, int width, int height) {
        float ratio = (float) width / height;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - ratio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Focus and metering areas came with API 14. */
    public static boolean isAtLeastApi14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
