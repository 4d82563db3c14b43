package app.pattern;

import app.item.EffectItem;

/**
 * A background pattern: its asset is both the grid icon and the texture the background tiles.
 */
public class PatternItem implements EffectItem {
    private final String assetPath;

    public PatternItem(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public String getIconPath() {
        return assetPath;
    }

    @Override
    public String[] getTextureAssets() {
        return new String[]{assetPath};
    }
}
