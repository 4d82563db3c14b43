/*
 * Drives the editor that blends two to four photos. onPrepare picks a cascade renderer by the
 * number of input paths, and initHelper chooses the starting preset and builds the adjust menu.
 * applyOperation then hands the selected preset's layers and the two overlays to that renderer. UI
 * events reach onIndexChanged and onOptionSelected, which switch the renderer between moving and
 * adjusting a layer, swap layers, or open the preset grid and the blur slider. The input count
 * steers the renderer class, the control layout and how many layers applyOperation passes, so all
 * three must agree. Every glView cast needs the renderer to be a CascadeBlenderRenderer.
 */
package app.blender.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.blender.BlendLayerSet;

import app.blender2.BaseEditorGLView;
import app.blender2.CascadeBlenderRenderer;

import app.blur.RotatedBlurFilter;

import app.camera.OverlayControllerWrapper;
import app.camera.PhotoEditor;

import app.editor.ui.EditorActivity;

import app.glfilter.ViewportTransformFilter;

import app.preset.PresetLibrary;
import app.util2.PreferenceStore;

import com.velsavex.corephoto.DisplayUtils;
import com.velsavex.corephoto.SettingsActivity;

import editor.menu.AdjustMenu;

import app.menu.ActionItem;
import app.menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import app.cascade.Cascade2Renderer;
import app.cascade.Cascade3Renderer;
import app.cascade.Cascade4Renderer;

import app.item.EffectItem;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class BlenderEditor extends PhotoEditor {
    /**
     * Presets for the current photo count, built in initHelper. The grid shows this list, and
     * selectedIndex is an index into it.
     */
    public List<EffectItem> operationList;
    /**
     * Control strip inflated once by startRender and reused after that. It stays null when the
     * photo count is not between one and four.
     */
    private View blenderLayout;
    /**
     * Preset handed to the renderer by applyOperation. It changes only through initHelper,
     * resetState or a pick in grid 101.
     */
    public EffectItem selectedOperation;
    /**
     * Created in initHelper and returned by selectEditor for RotatedBlurFilter layers. beginAdjust
     * and action_swap compare currentEditor to it by identity.
     */
    private OverlayControllerWrapper adjustMenu;

    public BlenderEditor(EditorActivity editorActivity) {
        super(editorActivity);
    }

    // Intentionally a no-op.
    private void applyButtonColor(int i) {
    }

    /**
     * Sends the renderer the layer index to adjust. If the adjust menu is open, it is cleared and
     * closed, and the main menu comes back, so it never keeps editing a layer that is no longer
     * targeted.
     */
    private void beginAdjust(int adjustId) {
        applyButtonColor(R.color.common_google_signin_btn_text_dark_pressed);
        ((CascadeBlenderRenderer) this.glView).setAdjustingId(adjustId);
        if (this.currentEditor == this.adjustMenu) {
            this.currentEditor.clearState();
            this.currentEditor = null;
            showMainMenu2();
        }
    }

    /**
     * Puts the renderer back to its neutral state: moving id 0 and adjusting id -1. It checks the
     * photos radio button so the controls match. hideOverlays calls it.
     */
    private void resetMode() {
        ((CascadeBlenderRenderer) this.glView).setMovingId(0);
        ((CascadeBlenderRenderer) this.glView).setAdjustingId(-1);
        ((RadioButton) this.rootView.findViewById(R.id.blender_photos)).setChecked(true);
        applyButtonColor(R.color.common_google_signin_btn_text_dark_pressed);
    }

    private List<EffectItem> createOperationsFor(int i) {
        return PresetLibrary.createPresets(i);
    }

    /**
     * Only clears the moving id. Unlike resetMode, it leaves the adjusting id as it is.
     */
    private void stopMoving() {
        ((CascadeBlenderRenderer) this.glView).setMovingId(0);
    }

    /**
     * Shows the move guide at 90% of screen width. For a 1080-pixel screen that is 972, and the
     * image is a 972 by 972 square.
     */
    private void showGuideDialog() {
        AlertDialog create = new AlertDialog.Builder(this.activity).setView(R.layout.tr_dialog_guide).show();
        double screenWidth = (double) DisplayUtils.getScreenWidth(this.activity);
        Double.isNaN(screenWidth);
        int i = (int) (screenWidth * 0.9d);
        if (create.findViewById(R.id.guide_iv) != null) {
            ImageView imageView = (ImageView) create.findViewById(R.id.guide_iv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, i);
            imageView.setLayoutParams(layoutParams);
            // Large screens decode at full size. Others use inSampleSize 2, which halves each
            // dimension and quarters the memory, and RGB_565 halves it again.
            int sampleSize = DisplayUtils.isLargeScreen(this.activity) ? 1 : 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            imageView.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.guide_move, options));
        }
        if (create.findViewById(R.id.guide_ok) != null) {
            ((Button) create.findViewById(R.id.guide_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pressing OK dismisses the dialog and stores the guide flag as true under the
                    // same key that initHelper reads.
                    create.dismiss();
                    PreferenceStore.getInstance().putBoolean("GUIDE_BlenderEditorHelper1", true);
                }
            });
        }
        Window window = create.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
            layoutParams2.copyFrom(window.getAttributes());
            layoutParams2.width = i;
            // Height -2 is WRAP_CONTENT, so the window follows the guide's content. The
            // transparent ColorDrawable lets the layout draw its own background.
            layoutParams2.height = -2;
            window.setAttributes(layoutParams2);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void onPrepare() {
        int size = this.inputPaths.size();
        // Three paths give Cascade3Renderer and four give Cascade4Renderer. Every other count,
        // including one, two and five or more, falls back to Cascade2Renderer.
        this.glView = size == 3 ? new Cascade3Renderer(this.activity, this, this.log) : size == 4 ? new Cascade4Renderer(this.activity, this, this.log) : new Cascade2Renderer(this.activity, this, this.log);
    }

    @Override
    public void initHelper() {
        if (this.inputPaths != null && this.inputPaths.size() > 0) {
            // The preset index comes from the intent and defaults to 1. A value outside the list,
            // such as 7 for a five-item list, also becomes 1.
            this.operationList = createOperationsFor(this.inputPaths.size());
            int intExtra = this.activity.getIntent().getIntExtra("INTENT_TEMPLATE_INDEX", 1);
            if (intExtra < 0 || intExtra >= this.operationList.size()) {
                intExtra = 1;
            }
            // One photo, or a first photo equal to the second, forces preset 2. With one path, the
            // short-circuit keeps get(1) from running. The list must hold at least three presets,
            // or get throws.
            if (this.inputPaths.size() == 1 || this.inputPaths.get(0).equals(this.inputPaths.get(1))) {
                intExtra = 2;
            }
            this.selectedOperation = this.operationList.get(intExtra);
        }
        // Set before super.initHelper() so they are in place when it runs.
        this.effectsEnabled = false;
        this.halfEffect = false;
        super.initHelper();
        // This is created after super.initHelper() because it needs the glView built in
        // onPrepare.
        this.adjustMenu = new AdjustMenu((EditorActivity) this.activity, this, (BaseEditorGLView) this.glView);
        ((AdjustMenu) this.adjustMenu).init();
        // Takes the first entry of each overlay list, so both lists must be non-empty here.
        this.secondaryOverlay = this.secondaryOverlays.get(0);
        this.primaryOverlay = this.overlays.get(0);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the guide flag; the result is not used.
                PreferenceStore.getInstance().getBoolean("GUIDE_BlenderEditorHelper1", false);
            }
        });
    }

    @Override
    public void resetView() {
        super.resetView();
        // Blending shows the swap action and hides the random action.
        this.rootView.findViewById(R.id.action_swap).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.action_random).setVisibility(View.GONE);
    }

    @Override
    public void startRender() {
        super.startRender();
        LayoutInflater layoutInflater;
        // Inflation happens only on the first startRender. Later calls just make the existing
        // strip visible again.
        if (this.blenderLayout == null) {
            layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.blender_ll);
                int size = this.inputPaths.size();
                // One or two photos share the two-photo layout. Three and four have their own, and
                // any other count inflates nothing.
                if (size != 1 && size != 2) {
                    if (size == 3) {
                        this.blenderLayout = layoutInflater.inflate(R.layout.tr_layout_blender3, linearLayout, false);
                    } else if (size == 4) {
                        this.blenderLayout = layoutInflater.inflate(R.layout.tr_layout_blender4, linearLayout, false);
                    }
                } else {
                    this.blenderLayout = layoutInflater.inflate(R.layout.tr_layout_blender2, linearLayout, false);
                }
                if (!(this.blenderLayout == null || linearLayout == null)) {
                    linearLayout.addView(this.blenderLayout, new LinearLayout.LayoutParams(-1, -2));
                    applyButtonColor(R.color.common_google_signin_btn_text_dark_pressed);
                    // Added fully transparent. The alpha step below then shows it at the end of
                    // this same call.
                    this.blenderLayout.setAlpha(0.0f);
                }
            }
        }
        View view = this.blenderLayout;
        if (view != null && view.getAlpha() != 1.0f) {
            this.blenderLayout.setAlpha(1.0f);
        }
    }

    @Override
    public void loadOverlay() {
        // Hides the strip while overlays load. The next startRender sets alpha back to 1.
        super.loadOverlay();
        View view = this.blenderLayout;
        if (view != null) {
            view.setAlpha(0.0f);
        }
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        // Overlay keys are reloaded after super.onLoaded. resetState reads them later.
        this.overlayKeys = SettingsActivity.loadRandomOps(21, this.activity);
    }

    @Override
    public void onIndexChanged(int i) {
        // Adjust buttons 0 to 2 map directly to layer indices. Photos stops moving, swap
        // re-targets the layers, help opens the guide, and every other id goes to the superclass.
        if (i == R.id.blender_adjust0) {
            beginAdjust(0);
        } else if (i == R.id.blender_adjust1) {
            beginAdjust(1);
        } else if (i == R.id.blender_adjust2) {
            beginAdjust(2);
        } else if (i == R.id.blender_photos) {
            stopMoving();
        } else if (i == R.id.action_swap) {
            ((CascadeBlenderRenderer) this.glView).refreshAll();
            // After refreshAll, the open adjust menu is pointed at the filter for the current
            // moving id, so it edits the refreshed layer and not a stale one.
            if (this.currentEditor == this.adjustMenu) {
                this.currentEditor.setFrame(((CascadeBlenderRenderer) this.glView).getFilterAt(((CascadeBlenderRenderer) this.glView).getMovingId()));
            }
        } else if (i == R.id.action_help) {
            showGuideDialog();
        } else {
            super.onIndexChanged(i);
        }
    }

    @Override
    public void resetState() {
        if (this.overlayKeys != null) {
            // Each key equal to "10" draws a new random preset, so with several matches the last
            // draw wins. This runs before super.resetState, which then works with the new choice.
            for (String parseInt : this.overlayKeys) {
                if ("10".equals(parseInt)) {
                    this.selectedOperation = pickRandomOverlay(this.operationList);
                }
            }
        }
        super.resetState();
    }

    @Override
    public void initialize() {
        super.initialize();
        applyOperation();
    }

    @Override
    public void applyOperation() {
        // Three photos need two layers from the BlendLayerSet, and four photos need three. Other
        // counts pass the preset whole, so presets made for three or four photos must be
        // BlendLayerSet instances.
        if (this.inputPaths.size() == 3) {
            this.glView.setOperation(((BlendLayerSet) this.selectedOperation).getLayer(0), ((BlendLayerSet) this.selectedOperation).getLayer(1), this.primaryOverlay, this.secondaryOverlay);
        } else if (this.inputPaths.size() == 4) {
            this.glView.setOperation(((BlendLayerSet) this.selectedOperation).getLayer(0), ((BlendLayerSet) this.selectedOperation).getLayer(1), ((BlendLayerSet) this.selectedOperation).getLayer(2), this.primaryOverlay, this.secondaryOverlay);
        } else {
            this.glView.setOperation(this.selectedOperation, this.primaryOverlay, this.secondaryOverlay);
        }
    }

    @Override
    public void onItemSelected(int i) {
        EffectItem effectItem = this.items.get(i);
        // Only a pick in the blender grid (option 101) replaces the preset. The superclass handles
        // every pick either way.
        if (this.activeOption == 101) {
            this.selectedOperation = effectItem;
        }
        super.onItemSelected(i);
    }

    @Override
    public void onOpacityChanged(float f) {
        // The slider value is halved before it reaches the renderer. onOptionSelected doubles it
        // back, so 0.8 is stored as 0.4 and shown again as 0.8.
        float f2 = f / 2.0f;
        ((CascadeBlenderRenderer) this.glView).setBlurV(f2);
        this.glView.requestRender();
    }

    @Override
    public void hideOverlays() {
        super.hideOverlays();
        // The layer mode is reset after the superclass hides the overlays, and the view is redrawn
        // to show it.
        resetMode();
        this.glView.requestRender();
    }

    @Override
    public OverlayControllerWrapper selectEditor(ViewportTransformFilter viewportTransformFilter) {
        OverlayControllerWrapper controllerWrapper;
        // A null filter gives no editor. RotatedBlurFilter layers get the adjust menu, and every
        // other filter is resolved by the superclass.
        if (viewportTransformFilter == null) {
            controllerWrapper = null;
        } else if (viewportTransformFilter instanceof RotatedBlurFilter) {
            controllerWrapper = this.adjustMenu;
        } else {
            controllerWrapper = super.selectEditor(viewportTransformFilter);
        }
        applyButtonColor(controllerWrapper == null ? R.color.common_google_signin_btn_text_dark_pressed : R.color.common_google_signin_btn_text_light);
        return controllerWrapper;
    }

    @Override
    public void onOptionSelected(int i) {
        // Positions past the menu size are ignored. Ids 4 and 101 first animate the panel away and
        // open their own panel when the animation ends. Other ids go straight to the superclass
        // without that hide.
        if (i < this.menuItems.size()) {
            int id = ((ActionItem) this.menuItems.get(i)).getId();
            AnimatorListenerAdapter animatorListenerAdapter;
            if (id == 4) {
                animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showSliderPanel(4, R.string.editor_blur, ((CascadeBlenderRenderer) glView).getBlurV() * 2.0f);
                    }
                };
            } else if (id == 101) {
                animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        items = operationList;
                        // The grid's highlight comes from the preset's position in operationList.
                        // A preset not in the list gives -1.
                        selectedIndex = operationList.indexOf(selectedOperation);
                        showGridPanel(101);
                    }
                };
            } else {
                super.onOptionSelected(i);
                return;
            }
            hidePanelAnimated(animatorListenerAdapter);
        }
    }

    @Override
    public void addMenuItems() {
        // Built once. onOptionSelected reads the id by position, so this order sets which position
        // opens which panel: blender is at 0 and blur is at 6.
        if (this.menuItems == null) {
            this.menuItems = new ArrayList();
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_blender_name), "thumbs/menus/menu_blender.png", "thumbs/menus/s_menu_blender.png", 101));
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", "thumbs/menus/s_menu_effect.png", 1));
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_draw), "thumbs/menus/menu_draw.png", "thumbs/menus/menu_draw.png", 15));
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_more_edit), "thumbs/menus/menu_more_edit.png", "thumbs/menus/menu_more_edit.png", 13));
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_sticker.png", "thumbs/menus/menu_sticker.png", 10));
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", "thumbs/menus/menu_text.png", 5));
            this.menuItems.add(new MenuItem2(this.activity.getString(R.string.editor_blur), "thumbs/menus/menu_adjust.png", "thumbs/menus/s_menu_adjust.png", 4));
        }
    }

    @Override
    public View inflateGrid(int i) {
        if (i != 101) {
            return super.inflateGrid(i);
        }
        // Only grid 101 gets the sliding layout with a cascade-count SeekBar. Every other grid
        // comes from the superclass.
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.tr_part_operations_grid_slide, null);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.ops_sb);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Progress starts at 0 but the cascade count starts at 1, so progress 2 means 3
                // cascades. The render is skipped when the count has not changed.
                i++;
                if (i != ((CascadeBlenderRenderer) BlenderEditor.this.glView).getCascadeCount()) {
                    ((CascadeBlenderRenderer) BlenderEditor.this.glView).setCascadeCount(i);
                    BlenderEditor.this.glView.requestRender();
                }
            }
        });
        // Set after the listener is attached. Any callback it fires then matches the current count
        // and causes no re-render.
        seekBar.setProgress(((CascadeBlenderRenderer) this.glView).getCascadeCount() - 1);
        this.extraSpacing = true;
        return inflate;
    }
}
