package app.ratio;

import app.item.EffectItem;

/**
 * A picture ratio (width over height) with its icon, thumbs/ratios/&lt;icon&gt;.
 */
public class RatioItem implements EffectItem {
    private final String icon;
    private final float ratio;

    public RatioItem(String icon, float ratio) {
        this.icon = "thumbs/ratios/" + icon;
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public String getIconPath() {
        return icon;
    }
}
