/*
 * Holds a main-menu entry's four values, fixed at construction, and serves them through both
 * interfaces: the presenters switch on the id, and the menu matches a tapped entry by the label.
 */
package app.menu;

import app.item.EffectItem;

/**
 * Main-menu entry: a label, its icon and selected icon (asset paths) and the action id.
 */
public class MenuItem2 implements ActionItem, EffectItem {
    private final String label;
    private final String icon;
    private final String selectedIcon;
    private final int id;

    public MenuItem2(String label, String icon, String selectedIcon, int id) {
        this.label = label;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getIconPath() {
        return icon;
    }

    @Override
    public String getSelectedIconPath() {
        // Overrides the default, which would return the plain icon, so a selected entry can show
        // its own asset.
        return selectedIcon;
    }

    @Override
    public String getTextTitle() {
        return label;
    }
}
