package app.listener;

import app.effect.EffectItem;

/**
 * An effect item that can also be switched by a boolean flag.
 */
public interface FlagListener extends EffectItem {
    void setFlag(boolean flag);
}
