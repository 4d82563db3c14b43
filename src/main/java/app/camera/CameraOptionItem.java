/*
 * Holds one camera-row choice as an icon together with a whole-second value, a flash-mode name or
 * an asset path. The resource constructors decode their drawable at once. The asset constructor
 * keeps only the path, and getIconBitmap loads that path through BitmapLoader on each call,
 * because nothing is stored here.
 */
package app.camera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.item.EffectItem;
import app.util2.BitmapLoader;
import options.CameraOption;

/**
 * A row entry with a drawable or asset icon: a flash mode, a self-timer in seconds, or an icon
 * stamp.
 */
public class CameraOptionItem implements EffectItem, CameraOption {
    private String name;
    private int value;
    private Bitmap icon;
    private String iconPath;

    /**
     * Self-timer entry: name and iconPath stay null.
     */
    public CameraOptionItem(int drawable, int seconds, Resources res) {
        this.value = seconds;
        this.icon = BitmapFactory.decodeResource(res, drawable);
    }

    /**
     * Flash entry: value stays 0.
     */
    public CameraOptionItem(int drawable, String flashMode, Resources res) {
        this.name = flashMode;
        this.icon = BitmapFactory.decodeResource(res, drawable);
    }

    /**
     * Stamp entry: the asset path also serves as the name, and icon stays null.
     */
    public CameraOptionItem(String asset) {
        this.name = asset;
        this.iconPath = asset;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIntValue() {
        return value;
    }

    @Override
    public String getIconPath() {
        return iconPath;
    }

    @Override
    public Bitmap getIconBitmap() {
        return icon != null ? icon : BitmapLoader.peekInstance().loadBitmap(iconPath);
    }
}
