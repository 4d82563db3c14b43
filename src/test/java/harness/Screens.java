package harness;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import app.blender2.BaseGLView;
import app.camera.OverlayController;
import app.editor.ui.BaseActivity;

/**
 * Starts the app's screens the way the app does and plays the GL thread's part: OpenGL does not
 * run here, so the renderer callbacks are called as GLSurfaceView would call them.
 */
public final class Screens {
    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorageAndCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A JPEG of one colour in the cache directory. */
    public static String photo(String name, int color, int width, int height) throws IOException {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    public static String photo(String name) throws IOException {
        return photo(name, Color.RED, 120, 90);
    }

    /** Starts an editor or camera screen and lets the GL view join the preview. */
    public static <T extends BaseActivity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(300);
        return activity;
    }

    public static <T extends BaseActivity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    public static OverlayController presenter(BaseActivity activity) {
        try {
            Field field = BaseActivity.class.getDeclaredField("presenter");
            field.setAccessible(true);
            return (OverlayController) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs work as the GL thread does: on its own thread, while the UI thread waits. */
    public static void onGlThread(Runnable work) {
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "GLThread test");
        thread.start();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    public static void surfaceCreated(BaseGLView view) {
        onGlThread(() -> view.onSurfaceCreated(gl(), null));
    }

    /** The surface takes this size and two frames are drawn, as on a device. */
    public static void surfaceChanged(BaseGLView view, int width, int height) {
        onGlThread(() -> {
            view.onSurfaceChanged(gl(), width, height);
            drawFrame(view);
            drawFrame(view);
        });
        drain(view);
    }

    public static void drawFrame(BaseGLView view) {
        view.onDrawFrame(gl());
    }

    public static void showSurface(BaseGLView view, int width, int height) {
        surfaceCreated(view);
        idle(0);
        surfaceChanged(view, width, height);
    }

    /** Runs what was queued for the GL thread, then what it posted to the UI thread. */
    public static void drain(BaseGLView view) {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("GL thread did not run its events");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "test GPU" : null);
    }

    /** A tap on a button of an editor or camera screen, which takes taps 300 ms apart. */
    public static void tap(BaseActivity screen, int id) {
        idle(400);
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.onBtnClick(screen.findViewById(id));
        idle(0);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
