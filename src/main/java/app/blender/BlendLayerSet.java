/*
 * Holds an ordered list of EffectItem layers on top of the inherited blender state, plus a setter
 * for the name field.
 */
package app.blender;

import java.util.ArrayList;
import java.util.List;
import app.item.EffectItem;

public class BlendLayerSet extends BaseBlender {

    private List<EffectItem> layers = new ArrayList<>();


    /**
     * Any position outside 0..size-1 is read as 0, so on an empty list get(0) still throws
     * IndexOutOfBoundsException.
     */
    public EffectItem getLayer(int pos) {
        if (pos < 0 || pos >= layers.size()) {
            pos = 0;
        }

        return layers.get(pos);
    }

    public void addLayer(EffectItem item) {
        layers.add(item);
    }


    public void setName(String name) {
        this.name = name;
    }
}
