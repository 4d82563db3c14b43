package photo.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.Track;
import app.util2.UriPathResolver;

/**
 * Works out the file paths of picked photos on a background thread, in the order they were
 * picked, and tells the picker on the UI thread.
 */
public class PhotoLauncher {

    /** Told how many photos are picked once a pick is processed. */
    public interface Callback {
        void onSelectionCountChanged(int count);
    }

    /** Told to go on with an action (2 collage, 3 done) once every earlier pick is processed. */
    public interface PickerListener extends Callback {
        void onPickerAction(int action);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService worker;

    private static synchronized ExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        return worker;
    }

    /** Resolves the photo's path (kept in its label) before the picker needs it. */
    public static void processSelection(final Track track, final Activity activity, int width, int height,
                                        final int count, final Callback callback) {
        worker().execute(new Runnable() {
            @Override
            public void run() {
                if (track.label == null) {
                    track.label = UriPathResolver.getPathFromUri(activity, Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(track.endOffset)));
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSelectionCountChanged(count);
                    }
                });
            }
        });
    }

    public static void launch(final int action, final PickerListener listener) {
        worker().execute(new Runnable() {
            @Override
            public void run() {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPickerAction(action);
                    }
                });
            }
        });
    }

    /** Stops the background thread; a later pick starts a new one. */
    public static synchronized void release(Context context) {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }
}
