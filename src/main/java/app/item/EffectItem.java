package app.item;

import android.graphics.Bitmap;

/**
 * An entry of a grid or menu (effect, frame, pattern, ratio, camera option, blender, menu entry).
 * It shows an icon (an asset path, else a bitmap) and may add its parts to a layer's fragment
 * shader: declarations, a body that changes texel, and textures loaded from the first unit on.
 */
public interface EffectItem {
    default String getIconPath() {
        return null;
    }

    default String getSelectedIconPath() {
        return getIconPath();
    }

    default Bitmap getIconBitmap() {
        return null;
    }

    /**
     * Non-null for the entries of a main menu, which match a tapped entry by this title.
     */
    default String getTextTitle() {
        return null;
    }

    default String getDeclarations() {
        return null;
    }

    default String getBody() {
        return null;
    }

    default String[] getTextureAssets() {
        return null;
    }

    default int getFirstTextureUnit() {
        return 1;
    }

    default String[] getSources() {
        return null;
    }

    default int getTextureUnit() {
        return 0;
    }
}
