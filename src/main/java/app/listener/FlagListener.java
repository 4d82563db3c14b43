/*
 * Effect item that can also be given a boolean flag.
 */
package app.listener;

import app.item.EffectItem;

public interface FlagListener extends EffectItem {
    void setFlag(boolean flag);
}
