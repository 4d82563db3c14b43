package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows an asset or a file in an ImageView through Glide: loaded off the UI thread, sampled down,
 * kept in Glide's memory cache.
 */
public class ImageLoader {

    /** An asset (such as thumbs/stickers/...) at 1/sampleSize of the view's size. */
    public static void displayImage(Context context, String asset, ImageView view, Bitmap placeholder, int sampleSize) {
        show(context, Uri.parse("file:///android_asset/" + asset), view, placeholder,
                new RequestOptions().sizeMultiplier(1f / Math.max(1, sampleSize)));
    }

    /** A file decoded with the sample size and pixel format of the options. */
    public static void displayImageWithOptions(Context context, String path, ImageView view, Bitmap placeholder,
                                               BitmapFactory.Options options) {
        RequestOptions request = new RequestOptions().sizeMultiplier(1f / Math.max(1, options.inSampleSize));
        if (options.inPreferredConfig == Bitmap.Config.RGB_565) {
            request = request.format(DecodeFormat.PREFER_RGB_565);
        }
        show(context, Uri.fromFile(new File(path)), view, placeholder, request);
    }

    private static void show(Context context, Uri uri, ImageView view, Bitmap placeholder, RequestOptions request) {
        if (placeholder != null) {
            request = request.placeholder(new BitmapDrawable(context.getResources(), placeholder));
        }
        Glide.with(context).load(uri).apply(request).into(view);
    }
}
