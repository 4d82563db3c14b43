package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Loads pictures from the assets (relative paths such as thumbs/...) or from files (absolute
 * paths), saves them, and knows where saved photos and cache files go.
 */
public class BitmapLoader {
    private static BitmapLoader instance;
    private final Context context;

    private BitmapLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new BitmapLoader(context);
    }

    public static BitmapLoader peekInstance() {
        return instance;
    }

    /** Where saved photos go: Pictures/&lt;app name&gt; on the shared storage. */
    public File getMediaDirectory() {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    public File getCacheDirectory() {
        return context.getCacheDir();
    }

    /** The whole picture, or null when it can't be read. */
    public Bitmap loadBitmap(String path) {
        return decode(path, new BitmapFactory.Options());
    }

    /** Writes a PNG for a .png name, else a JPEG; false when it can't be written. */
    public boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        boolean png = path.toLowerCase(Locale.US).endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String timestampFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static void showCenteredToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Turns a shot by the device orientation (0..359 degrees, -1 when unknown), rounded to a
     * quarter turn.
     */
    public static Bitmap rotateBySensor(Bitmap bitmap, int orientation) {
        int degrees = orientation < 0 ? 0 : ((orientation + 45) / 90 % 4) * 90;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap decodeSampled(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return instance.decode(path, options);
    }

    /** Sampled so that the longer side is at most max. */
    public static Bitmap loadSampledToMax(String path, int max) {
        int[] size = instance.size(path);
        int sample = 1;
        while (Math.max(size[0], size[1]) / sample > max) {
            sample *= 2;
        }
        return decodeSampled(path, sample);
    }

    /** Sampled so that it covers at most width x height pixels; the result can be changed. */
    public static Bitmap loadSampledToArea(String path, int width, int height) {
        int[] size = instance.size(path);
        int sample = 1;
        while ((long) (size[0] / sample) * (size[1] / sample) > (long) width * height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        return instance.decode(path, options);
    }

    /** Stands in for a picture that could not be shown. */
    public static Bitmap createErrorBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        return bitmap;
    }

    public static String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return "Good Morning";
        }
        return hour < 18 ? "Good Afternoon" : "Good Evening";
    }

    private int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
