package app.blur;

import app.item.EffectItem;

/**
 * A background blur of strength 1 to 24, shown as thumbs/blurs/&lt;level&gt;.png.
 */
public class BlurOperation implements EffectItem {
    private final int level;

    public BlurOperation(int level) {
        this.level = level;
    }

    @Override
    public String getIconPath() {
        return "thumbs/blurs/" + level + ".png";
    }
}
