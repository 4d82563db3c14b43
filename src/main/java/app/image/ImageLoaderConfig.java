package app.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

/**
 * How much memory a loader may keep pictures in.
 */
public class ImageLoaderConfig {

    public static class Builder {
        private float memoryCacheFraction = 0.5f;

        public Builder(Context context, String cacheName) {
        }

        /** Part of Glide's default memory the pictures may take, 0.5 to 1.5. */
        public Builder setMemoryCacheFraction(float fraction) {
            memoryCacheFraction = fraction;
            return this;
        }

        MemoryCategory memoryCategory() {
            return memoryCacheFraction <= 0.5f ? MemoryCategory.LOW
                    : memoryCacheFraction < 1.5f ? MemoryCategory.NORMAL : MemoryCategory.HIGH;
        }
    }
}
