package app.image;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

/**
 * The picker's thumbnail loading, which Glide does: it is paused while the list flings or the
 * screen is hidden, and its memory is given back when the picker closes.
 */
public class PhotoImageLoader implements AlbumListener {
    private final Context context;
    private boolean pauseWork;
    private boolean pauseOnScroll;

    public PhotoImageLoader(Context context, int imageSize, BitmapFactory.Options options) {
        this.context = context.getApplicationContext();
    }

    /** The grid cells keep their own background while a thumbnail loads. */
    public void setEmptyImage(int resId) {
    }

    public void setup(FragmentManager fragmentManager, ImageLoaderConfig.Builder config) {
        Glide.get(context).setMemoryCategory(config.memoryCategory());
    }

    public void setPauseWork(boolean pause) {
        pauseWork = pause;
        apply();
    }

    @Override
    public void setPauseOnScroll(boolean pause) {
        pauseOnScroll = pause;
        apply();
    }

    /** Frees the pictures no longer shown. */
    public void close() {
        Glide.get(context).clearMemory();
    }

    public void destroy() {
        Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL);
        Glide.get(context).clearMemory();
    }

    private void apply() {
        if (pauseWork || pauseOnScroll) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }
}
