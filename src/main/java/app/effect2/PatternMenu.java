/*
 * Offers background patterns for the GL view. Its first entry (id 501) opens 24 numbered
 * BlurOperation items, and it adds one entry per thumbnail in thumbs/patterns/menu, whose id is
 * its position. apply() lazily lists those menu files and builds the bar. Tapping an entry
 * animates and then shows the default items, a size control for entry 0, or that entry's pattern
 * thumbnails, which are read once per folder and cached. Item picks and the patternIndex set by
 * onColorChanged both reach the view through applySelection().
 */
package app.effect2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.blender2.BaseEditorGLView;
import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;
import app.editor.ui.EditorActivity;
import app.item.EffectItem;
import app.menu.ActionItem;
import app.menu.MenuItem2;
import app.blur.BlurOperation;
import app.pattern.PatternItem;
import androidx.collection.ArrayMap;

public class PatternMenu extends OverlayControllerWrapper {

    public List<EffectItem> items;
    private String[] menuFiles;

    /**
     * Created in loadMenuFiles() and null until then; apply() uses that null as its not-yet-loaded
     * check.
     */
    private ArrayMap<Integer, List<EffectItem>> patternCache;
    protected int patternIndex;
    protected EffectItem selectedItem;

    /**
     * Maps a menu entry id to its thumbnail folder, e.g. id 2 reads thumbs/patterns/c.
     */
    private static final String[] PATTERN_FOLDERS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"};

    public PatternMenu(EditorActivity context, PhotoEditor editor, BaseEditorGLView view) {
        super(context, editor, view);
    }

    private void loadMenuFiles() {
        try {
            String[] files = context.getAssets().list("thumbs/patterns/menu");
            menuFiles = files;
            // If listing throws, patternCache stays null, so the next apply() tries again.
            patternCache = new ArrayMap<>(files.length);
            // ensureOverlays() builds nothing without menuFiles, so it must run after the
            // assignment above.
            ensureOverlays();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<EffectItem> createDefaultItems() {
        ArrayList<EffectItem> result = new ArrayList<>();
        // Numbers run 1 through 24, so the default list always has 24 items.
        for (int i = 1; i <= 24; i++) {
            result.add(new BlurOperation(i));
        }
        return result;
    }

    @Override
    public void ensureOverlays() {
        if (overlays == null && menuFiles != null) {
            overlays = new ArrayList<>();
            overlays.add(new MenuItem2(null, "thumbs/menus/menu_bg_texture.png", "thumbs/menus/menu_bg_texture.png", 501));
            int i = 0;
            for (String file : menuFiles) {
                // Menu file n gets id n, e.g. the third file gets id 2, which also indexes
                // PATTERN_FOLDERS.
                overlays.add(new MenuItem2(null, "thumbs/patterns/menu/" + file, "thumbs/patterns/menu/" + file, i));
                i++;
            }
        }
    }

    public List<EffectItem> getPatternThumbs(int menuIndex) {
        // Each folder is listed once and later calls return the cached list; a failed listing, or
        // an id past the end of PATTERN_FOLDERS, caches nothing and returns null.
        if (patternCache.get(menuIndex) == null) {
            try {
                String[] files = context.getAssets().list("thumbs/patterns/" + PATTERN_FOLDERS[menuIndex]);
                ArrayList itemList = new ArrayList<>();

                for (String file : files) {
                    itemList.add(new PatternItem("thumbs/patterns/" + PATTERN_FOLDERS[menuIndex] + "/" + file));
                }

                patternCache.put(menuIndex, itemList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return patternCache.get(menuIndex);
    }

    public void applySelection() {
        // After onColorChanged, selectedItem is passed as null alongside the new index.
        view.updateBackground2(selectedItem, patternIndex);
    }

    @Override
    public void onItemSelected(int itemIndex) {
        if (itemIndex >= 0 && itemIndex < getOverlays2().size()) {
            selectedItem = (EffectItem) getOverlays2().get(itemIndex);
            applySelection();
            setCurrentIndex(itemIndex);
            setEnabled(false);
        }
    }

    @Override
    public void onColorChanged(int index) {
        // Clearing the item leaves the chosen index as the only selection sent to the view.
        patternIndex = index;
        selectedItem = null;
        applySelection();
    }

    @Override
    public void init() {
        super.init();
        items = createDefaultItems();
        // The initial selection comes from pickOverlay over the 24 defaults.
        selectedItem = pickOverlay(items);
    }

    @Override
    public void onOptionSelected(int optionIndex) {
        isReady();
        if (optionIndex < overlays.size()) {
            final ActionItem item = (ActionItem) overlays.get(optionIndex);
            switch (item.getId()) {
                case 501:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setOverlays(501, items);
                        }
                    });
                    return;
                // Entry 0 opens a size control seeded with patternIndex instead of a thumbnail
                // list.
                case 0:
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setSize(0, patternIndex);
                        }
                    });
                    return;
                default:
                    // Other entries show the thumbnails of folder PATTERN_FOLDERS[id], loaded when
                    // the animation ends.
                    startAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setOverlays(item.getId(), getPatternThumbs(item.getId()));
                        }
                    });
                    return;
            }
        }
    }

    @Override
    public void apply() {
        // Menu files load on the first apply, before the superclass runs.
        if (patternCache == null) {
            loadMenuFiles();
        }
        super.apply();
    }

}
