/*
 * Wraps the default SharedPreferences in one process-wide instance. init must run first, as
 * PhotoBlenderApp does in onCreate, or getInstance returns null. Each getter takes a fallback for
 * an absent key. Each setter writes through apply, so the value is seen at once by later reads and
 * saved to disk afterwards.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * The app's settings, kept in the default SharedPreferences that the Settings screen writes.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // The application context is used so that the store does not hold on to the activity or
        // view that created it.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void init(Context context) {
        instance = new PreferenceStore(context);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    public void putStringSet(String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).apply();
    }

    /** 0 is the back camera, 1 the front one. */
    public int getCameraId() {
        // An absent key gives 0, so the back camera is the default until saveCameraId stores
        // another id.
        return prefs.getInt("PREF_CAMERA_ID", 0);
    }

    public void saveCameraId(int id) {
        putInt("PREF_CAMERA_ID", id);
    }
}
