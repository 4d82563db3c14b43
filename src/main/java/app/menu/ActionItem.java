package app.menu;

/**
 * A menu entry that stands for an action; the presenters switch on its id.
 */
public interface ActionItem {
    int getId();
}
