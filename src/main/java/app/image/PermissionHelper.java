package app.image;

import android.os.Build;
import android.os.StrictMode;

/**
 * Threading checks for the picker's image work.
 */
public class PermissionHelper {
    /** Logs disk and network work done on the UI thread. */
    public static void initialize() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build());
    }

    /**
     * True where the platform keeps a fling smooth by itself (API 11 on), so image work need not
     * pause for it.
     */
    public static boolean isLocked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
