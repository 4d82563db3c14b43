package layer;

import app.item.EffectItem;

/**
 * An item whose sources are images that a layer samples.
 */
public interface ImageItem extends EffectItem {
    boolean usesImage();
}
