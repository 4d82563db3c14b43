/*
 * Runs a GL-backed photo editor screen on top of OverlayController. The constructor reads the
 * input image paths, the output path and the save flags from the launching intent. initHelper then
 * builds the sub-editors that share the same GL view and loads every input path as an overlay.
 * Menu taps come through onOptionSelected and onIndexChanged, which open grid, row or slider
 * panels, the text or sticker fragments, or the crop, tilt and picker activities, usually after
 * the panel's hide animation ends. Selecting an overlay picks a sub-editor and places the rotate
 * and remove handles around it. Saving sets saveRequested and requests a capture; onBitmapReady
 * writes the file and then either finishes with a result or opens the share screen.
 */
package app.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.blender2.BaseEditorGLView;
import app.editor.ui.EditorActivity;
import app.effect2.DrawingMenu;
import app.effect2.EffectMenu;
import app.effect2.FlipMenu;
import app.effect2.MirrorMenu;
import app.effect2.PatternMenu;
import app.filter.LabeledAlphaFilter;
import app.filter.RotatedAlphaFilter;
import app.glfilter.ViewportTransformFilter;
import app.sticker.StickerPickerFragment;
import app.share.AdShareLauncher;
import app.sticker.TextEditorFragment;
import app.util2.BitmapLoader;
import app.util2.OverlayListFactory;

import com.velsavex.corephoto.DisplayUtils;
import com.velsavex.corephoto.SettingsActivity;
import com.velsavex.corephoto.surface.drawing.DrawingView;

import editor.OverlayEditor;
import editor.menu.AdjustMenu;

import initdata.EditorInitData;

import app.item.EffectItem;

import app.menu.ActionItem;
import app.menu.MenuItem2;

import app.ratio.RatioItem;

import tool.video.multipleblender.bgeraser.magiccut.R;

import androidx.core.view.MotionEventCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

public class PhotoEditor extends OverlayController {
    protected EditorActivity activity;

    /**
     * Main menu entries, built once by addMenuItems. onOptionSelected treats its argument as an
     * index into this list and casts the entry to ActionItem to read the id it switches on.
     */
    protected List<EffectItem> menuItems;
    /**
     * Copied from init data when one is given; otherwise it keeps the Java default of false.
     */
    protected boolean editable;

    /**
     * Overlay list taken from init data and handed to the GL view in the constructor; it stays
     * null when no init data is passed.
     */
    protected List<ViewportTransformFilter> overlays2;
    protected OverlayControllerWrapper stickerEditor;
    protected OverlayControllerWrapper primaryEditor;
    protected OverlayControllerWrapper eraserEditor;
    /**
     * The sub-editor whose panel is open, or null while the main menu shows. Before another editor
     * replaces it, clearAndCheck is called on the old one.
     */
    protected OverlayControllerWrapper currentEditor;
    private OverlayControllerWrapper imageEditor;
    private OverlayControllerWrapper textEditor;
    /**
     * EGL context from init data, passed to the GL view in the constructor; it is null when there
     * is no init data.
     */
    private EGLContext sharedEglContext;
    /**
     * Horizontal gap between the screen's left edge and the GL view, set in updateLayout. The
     * handle X positions add it so they line up with the view. For example, a 1080 px screen with
     * a 900 px wide view gives 90.
     */
    protected int canvasOffsetX;
    /**
     * Cleared by loadOverlay and set by the first onRefresh after it, so the sticker editor's
     * history is applied once per load.
     */
    private boolean rendered;
    /**
     * Makes startRender inflate the toolbar and show the main menu only on its first call.
     */
    private boolean viewAdded;

    protected String inputPath;
    /**
     * Index 0 is the background image. The crop result, the tilt result and setInputPath overwrite
     * that slot, and onInputFrame removes entries by name.
     */
    protected List<String> inputPaths;
    /**
     * Set by finishWithSave. onBitmapReady then decides whether a finished capture ends in a
     * result or a share.
     */
    public boolean saveRequested;
    public boolean finishWhenDone;
    /**
     * Passed to requestCapture. It is only set when the intent has extras; without them it keeps
     * false, not the extra's default of true.
     */
    public boolean renderPbo;

    /**
     * Both fragments are created once in the constructor and reused, including their argument
     * bundles.
     */
    private TextEditorFragment textFragment;
    private StickerPickerFragment stickerFragment;

    /**
     * Filled with the GL view's screen position on ACTION_DOWN and reused on each move, to turn
     * raw touch coordinates into view-local ones.
     */
    private int[] screenLocation = new int[2];
    public DrawingView drawingView;
    public ImageView rotateHandle;
    public ImageView removeHandle;

    /**
     * Uses the root_rl view and no init data, so overlays2, editable and sharedEglContext keep
     * their defaults.
     */
    public PhotoEditor(EditorActivity editorActivity) {
        this(editorActivity, editorActivity.findViewById(R.id.root_rl), null);
    }

    /**
     * Steps run in this order: init data first, then views and handles, intent data, the sticker
     * editor, onPrepare, GL view setup, listeners and the fragments.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PhotoEditor(EditorActivity editorActivity, View rootView, EditorInitData initData) {
        super(editorActivity, rootView);
        this.activity = editorActivity;

        applyInitData(initData);
        drawingView = rootView.findViewById(R.id.drawingView);

        rotateHandle = rootView.findViewById(R.id.overlay_handle_rotate);
        removeHandle = rootView.findViewById(R.id.overlay_handle_remove);

        // A handle's width is only known after layout. This listener reads it once into
        // handleSize, parks both handles off-screen and then unregisters itself.
        rotateHandle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleSize = rotateHandle.getWidth();
                // park the handles off-screen until an overlay is selected
                rotateHandle.setX(-3000);
                removeHandle.setX(-3000);

                // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rotateHandle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rotateHandle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Touches on the two handles go to onRotateHandleTouch and onRemoveHandleTouch, which act
        // on activeOverlay.
        rotateHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRotateHandleTouch(event);
            }
        });
        removeHandle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRemoveHandleTouch(event);
            }
        });

        // If INTENT_PATHS is absent the list stays empty and inputPath stays null.
        inputPaths = new ArrayList<>();
        if (editorActivity.getIntent().getExtras() != null) {
            if (editorActivity.getIntent().getStringArrayExtra("INTENT_PATHS") != null) {
                inputPaths.addAll(Arrays.asList(editorActivity.getIntent().getStringArrayExtra("INTENT_PATHS")));
                if (inputPaths.size() > 0) {
                    inputPath = inputPaths.get(0);
                }
            }
        }

        // Output file path. When the intent gives none, a timestamped .jpg in the loader's media
        // directory is used instead.
        rendererName = editorActivity.getIntent().getStringExtra("INTENT_OUT_PATH");
        if (rendererName == null) {
            rendererName = new File(BitmapLoader.peekInstance().getMediaDirectory(), BitmapLoader.timestampFileName() + ".jpg").getAbsolutePath();
        }

        // Both flags are only read when extras exist. Otherwise finishWhenDone and renderPbo both
        // stay false.
        if (editorActivity.getIntent().getExtras() != null) {
            finishWhenDone = editorActivity.getIntent().getBooleanExtra("INTENT_DONE_TO_FINISH", false);
            renderPbo = editorActivity.getIntent().getBooleanExtra("INTENT_PBO_RENDER", true);
        }

        // stickerEditor must exist before initHelper calls its init, and the EffectMenu cast below
        // depends on it.
        initStickerEditor();

        // The casts right after this call treat glView as a BaseEditorGLView.
        onPrepare();

        ((BaseEditorGLView) glView).setSharedEglContext(sharedEglContext);
        ((BaseEditorGLView) glView).setOverlays(overlays2);

        showViewDelayed();

        // The back button closes the open sub-editor or panel rather than the screen.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissCurrentEditor();
            }
        });

        ((EffectMenu) stickerEditor).setRenderer((BaseEditorGLView) glView);

        // Text saved in the fragment becomes a new text overlay on the GL view.
        textFragment = new TextEditorFragment();
        textFragment.setSaveListener(new TextEditorFragment.OnSaveListener() {

            @Override
            public void onSaved(String text, String textColor) {
                ((BaseEditorGLView) glView).addTextOverlay(text, textColor);
            }
        });

        // Stickers chosen in the picker are added to the GL view together.
        stickerFragment = new StickerPickerFragment();
        stickerFragment.setStickersListener(new StickerPickerFragment.OnStickersSelectedListener() {

            @Override
            public void onStickersSelected(String[] stickers) {
                ((BaseEditorGLView) glView).addStickers(stickers);
            }
        });
    }

    /**
     * Adds the fragment into full_fl with a back-stack entry under the same tag, and only when it
     * is not already added, so a repeat tap does not add it twice. Any exception from the
     * transaction is printed and swallowed, and the fragment then simply does not appear.
     */
    private void showFragment(Fragment fragment, String tag) {
        try {
            if (!fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.full_fl, fragment, tag);
                fragmentTransaction.addToBackStack(tag);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the cancel action; it hands the decision to the activity's back handling.
     */
    private void goBack2() {
        activity.onBackPressed();
    }

    /**
     * Signed angle in radians from vector (f, f2) to vector (f3, f4), found as the difference of
     * their atan2 values. From (1, 0) to (0, 1) it gives π/2 − 0 = π/2. The result is not wrapped
     * into (−π, π].
     */
    private static double angleBetween(float f, float f2, float f3, float f4) {
        return Math.atan2(f4, f3) - Math.atan2(f2, f);
    }

    /**
     * Recursively enables or disables every descendant of the group, but not the group itself.
     */
    private void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            childAt.setEnabled(enabled);
            if (childAt instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) childAt;
                setChildrenEnabled(childGroup, enabled);
            }
        }
    }

    /**
     * A null argument leaves overlays2, editable and sharedEglContext at their defaults.
     */
    private void applyInitData(EditorInitData initData) {
        if (initData != null) {
            overlays2 = initData.overlays;
            editable = initData.editable;
            sharedEglContext = initData.eglContext;
        }
    }

    public void applyEdits() {
        ((BaseEditorGLView) glView).cycleBlendMode();
    }

    /**
     * Reads the file the crop activity wrote to the path given in launchCropActivity. When that
     * file exists it replaces input slot 0 and the GL background; otherwise nothing changes.
     */
    public void onCropResult() {
        File cropFile = new File(activity.getCacheDir(), ".crop.jpg");
        if (cropFile.exists()) {
            String croppedPath = cropFile.getAbsolutePath();
            this.inputPath = croppedPath;
            inputPaths.set(0, croppedPath);
            ((BaseEditorGLView) glView).setBackgroundPath(croppedPath);
        }
    }

    /**
     * Same as onCropResult, but for the .tilt.jpg written by the activity that launchTiltActivity
     * starts.
     */
    public void onTiltResult() {
        File file = new File(activity.getCacheDir(), ".tilt.jpg");
        if (file.exists()) {
            String path = file.getAbsolutePath();
            this.inputPath = path;
            inputPaths.set(0, path);
            ((BaseEditorGLView) glView).setBackgroundPath(path);
        }
    }

    /**
     * Builds the menu and all sub-editors against the shared GL view, then loads every input path
     * as an overlay.
     */
    @Override
    public void initHelper() {
        super.initHelper();

        addMenuItems();

        // Starts with no option active and no editor open.
        activeOption = -1;
        currentEditor = null;
        eraserEditor = new DrawingMenu(((EditorActivity) activity), this, ((BaseEditorGLView) glView), drawingView);
        imageEditor = new MirrorMenu(((EditorActivity) activity), this, (BaseEditorGLView) glView);
        textEditor = new FlipMenu(((EditorActivity) activity), this, (BaseEditorGLView) glView);

        // initPrimaryEditor can be overridden. The null check below lets an override leave
        // primaryEditor unset.
        initPrimaryEditor();

        if (primaryEditor != null) {
            primaryEditor.init();
        }
        eraserEditor.init();
        stickerEditor.init();
        imageEditor.init();
        textEditor.init();

        ((BaseEditorGLView) glView).addOverlays(inputPaths.toArray(new String[inputPaths.size()]));
    }

    /**
     * Inflates a fresh toolbar extension and appends it on each call; startRender calls this only
     * once.
     */
    @Override
    public void resetView() {
        super.resetView();
        // The throwaway LinearLayout only supplies layout params; with attachToRoot false the view
        // is added to toolbar on the next line instead.
        extraView = activity.getLayoutInflater().inflate(R.layout.tr_include_editor_toolbar, new LinearLayout(activity), false);
        toolbar.addView(extraView);
    }

    /**
     * Undoes what loadOverlay did: alpha back to 1 and toolbar children enabled again. The first
     * call also builds the toolbar extension and main menu.
     */
    @Override
    public void startRender() {
        if (!viewAdded) {
            viewAdded = true;
            resetView();
            showMainMenu2();
        }
        // Alpha is compared first so views already visible are not set again.
        if (backButton.getAlpha() != 1.0f) {
            backButton.setAlpha(1.0f);
        }
        if (menuLayout.getAlpha() != 1.0f) {
            menuLayout.setAlpha(1.0f);
        }
        if (toolbar.getAlpha() != 1.0f) {
            setChildrenEnabled(toolbar, true);
            toolbar.setAlpha(1.0f);
        }
        super.startRender();
    }

    /**
     * Hides and disables the controls while loading, closes any editor and pauses the GL view.
     * Clearing rendered makes the next onRefresh apply the sticker history again.
     */
    @Override
    public void loadOverlay() {
        rendered = false;
        dismissCurrentEditor();
        backButton.setAlpha(0);
        menuLayout.setAlpha(0);
        toolbar.setAlpha(0);
        setChildrenEnabled(toolbar, false);
        if (glView != null) {
            glView.onPause();
        }
    }

    /**
     * Loads 11 random operation keys. The GL view is resumed 50 ms later, and only if it is
     * attached to a parent.
     */
    @Override
    public void onLoaded() {
        overlayKeys = SettingsActivity.loadRandomOps(11, activity);
        if (glView != null && glView.getParent() != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    glView.onResume();
                }
            }, 50);
        }
        activity.showBusy();
    }

    /**
     * position holds the id of a toolbar action, compared with R.id values; unmatched ids go to
     * the superclass.
     */
    @Override
    public void onIndexChanged(int position) {
        AnimatorListenerAdapter listAnimationFinished;
        if (position == R.id.action_cancel) {
            goBack2();
        } else if (position == R.id.action_done) {
            // Done hides the panel first and saves with saveRequested true once the animation
            // ends.
            listAnimationFinished = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishWithSave(true);
                }
            };
            activeOption = -1;
            hidePanelAnimated(listAnimationFinished);
        } else if (position == R.id.action_reset) {
            onResetRequested();
        } else if (position == R.id.action_add || position == R.id.action_change) {
            listAnimationFinished = new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    pickPhotos(1002);
                }
            };
            activeOption = -1;
            hidePanelAnimated(listAnimationFinished);
        } else if (position == R.id.action_random) {
            resetState();
        } else {
            super.onIndexChanged(position);
        }
    }

    /**
     * The sticker editor's effects are set up before the superclass initialisation runs.
     */
    @Override
    public void initialize() {
        ((EffectMenu) stickerEditor).initEffects();
        super.initialize();
    }

    /**
     * actionType is an index into menuItems, and the entry's id chooses the action. Panel actions
     * set items and selectedIndex before showing the panel, so it can highlight the current
     * overlay; indexOf yields −1 when that overlay is not in the list.
     */
    @Override
    public void onOptionSelected(final int actionType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int i = this.renderMode;
        }
        // Indexes beyond the menu are ignored.
        if (actionType < menuItems.size()) {
            AnimatorListenerAdapter listAnimationFinished;
            switch (((ActionItem) menuItems.get(actionType)).getId()) {
                // Grid panel 1 lists overlays with primaryOverlay highlighted.
                case 1:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            items = overlays;
                            selectedIndex = overlays.indexOf(primaryOverlay);
                            showGridPanel(1);
                        }
                    };
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Grid panel 2 lists secondaryOverlays. onItemSelected makes a pick here both
                // secondary and primary.
                case 2:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            items = secondaryOverlays;
                            selectedIndex = secondaryOverlays.indexOf(secondaryOverlay);
                            showGridPanel(2);
                        }
                    };
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Row panel 3 lists defaultOverlays. A RatioItem picked there changes the aspect
                // ratio in onItemSelected.
                case 3:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            items = defaultOverlays;
                            selectedIndex = defaultOverlays.indexOf(tertiaryOverlay);
                            showRowPanel(3);
                        }
                    };
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // The slider starts at the GL view's current split value, and onOpacityChanged
                // writes changes back.
                case 4:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showSliderPanel(4, R.string.editor_common_value, glView.getSplitV());
                        }
                    };
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Opens the text editor without preset text.
                case 5:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openTextEditor(null);
                        }
                    };
                    activeOption = -1;
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Switches straight to the primary editor with no hide animation. An open editor
                // is cleared; otherwise the panel is hidden.
                case 8:
                    if (currentEditor != null) {
                        currentEditor.clearAndCheck();
                    } else {
                        activeOption = -1;
                        hidePanel();
                    }
                    currentEditor = primaryEditor;
                    currentEditor.apply();
                    return;
                // Opens the sticker picker after the panel hides.
                case 10:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openStickerPicker();
                        }
                    };
                    activeOption = -1;
                    hidePanelAnimated(listAnimationFinished);
                    return;
                case 11:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resetState();
                        }
                    };
                    activeOption = -1;
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Crop runs after the panel hides; its result comes back through onCropResult.
                case 12:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            launchCropActivity();
                        }
                    };
                    activeOption = -1;
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Same switch as case 8, but to the sticker editor.
                case 13:
                    if (currentEditor != null) {
                        currentEditor.clearAndCheck();
                    } else {
                        activeOption = -1;
                        hidePanel();
                    }
                    currentEditor = stickerEditor;
                    currentEditor.apply();
                    return;
                // Tilt runs after the panel hides; its result comes back through onTiltResult.
                case 14:
                    listAnimationFinished = new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            launchTiltActivity();
                        }
                    };
                    activeOption = -1;
                    hidePanelAnimated(listAnimationFinished);
                    return;
                // Same switch as case 8, but to the drawing editor, which finishWithSave treats
                // specially.
                case 15:
                    if (currentEditor != null) {
                        currentEditor.clearAndCheck();
                    } else {
                        activeOption = -1;
                        hidePanel();
                    }
                    currentEditor = eraserEditor;
                    currentEditor.apply();
                    return;
                // Any other id does nothing.
                default:
                    return;
            }
        }
    }

    @Override
    public void onItemSelected(int index) {
        // index refers to the list currently in items; indexes out of range are ignored.
        if (index < items.size()) {
            EffectItem newOverlay = items.get(index);
            selectedIndex = index;
            if (activeOption != 2) {
                // With panel 3 open, a RatioItem changes the aspect ratio and returns without
                // applyOperation. Other items fall through and become the primary overlay.
                if (activeOption == 3) {
                    updateSelection(false);
                    if (newOverlay instanceof RatioItem) {
                        tertiaryOverlay = newOverlay;
                        // selectedIndex is taken from defaultOverlays, so the ratio stays
                        // highlighted in the row.
                        selectedIndex = defaultOverlays.indexOf(newOverlay);
                        updateSelection(false);
                        // The ratio becomes scale, and updateLayout refits the views. Only a scale
                        // of exactly 1.0 allows overlay rotation.
                        scale = ((RatioItem) newOverlay).getRatio();
                        updateLayout();
                        return;
                    }
                }
            } else {
                // With panel 2 open, the item becomes both the secondary and the primary overlay.
                secondaryOverlay = newOverlay;
            }
            // Reached for panel 1, panel 2 and non-ratio items in panel 3; the pick becomes the
            // primary overlay and is applied.
            primaryOverlay = newOverlay;
            updateSelection(false);
            applyOperation();
        }
    }

    /**
     * The slider value goes straight to the GL view as its split value, followed by a redraw.
     */
    @Override
    public void onOpacityChanged(float value) {
        glView.setSplitV(value);
        glView.requestRender();
    }

    /**
     * Removes the first input path equal to the destroyed overlay's name, if there is one.
     */
    @Override
    public void onInputFrame(ViewportTransformFilter destroyed) {
        if (inputPaths != null) {
            inputPaths.remove(destroyed.getName());
        }
    }

    /**
     * A null path, or no input list, leaves everything unchanged. Otherwise slot 0 and the GL
     * background are replaced.
     */
    public void setInputPath(String path) {
        if (inputPaths != null && path != null) {
            inputPath = path;
            inputPaths.set(0, path);
            ((BaseEditorGLView) glView).setBackgroundPath(path);
        }
    }

    /**
     * Marks no overlay active, parks both handles off-screen and clears the GL selection, then
     * redraws.
     */
    public void hideOverlays() {
        overlayActive = false;
        rotateHandle.setX(-3000);
        removeHandle.setX(-3000);
        ((BaseEditorGLView) glView).clearSelection();
        glView.requestRender();
    }

    /**
     * A null bitmap skips both the save and the UI step. The superclass is always called, with
     * null.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapLoader.peekInstance().saveBitmap(bitmap, rendererName);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The panel is cleared on every capture; the rest only runs when a save was
                    // requested.
                    clearActiveMode();
                    if (!saveRequested) {
                        return;
                    }
                    // In finish mode the saved path goes back to the caller as INTENT_OUT_PATH and
                    // the activity closes.
                    if (finishWhenDone) {
                        saveRequested = false;
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("INTENT_OUT_PATH", rendererName);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                        return;
                    }
                    // Otherwise the share screen gets the saved file. A new timestamped name is
                    // then chosen so the next save does not overwrite it.
                    onRelease();
                    rendererName = new File(BitmapLoader.peekInstance()
                            .getMediaDirectory(), BitmapLoader.timestampFileName() + ".jpg").getAbsolutePath();
                }
            });
        }
        super.onBitmapReady(null);
    }

    /**
     * Colour changes are ignored by this editor.
     */
    @Override
    public void onColorChanged(int color) {
    }

    /**
     * Can be overridden; initHelper allows it to leave primaryEditor null.
     */
    public void initPrimaryEditor() {
        primaryEditor = new PatternMenu(((EditorActivity) activity), this, (BaseEditorGLView) glView);
    }

    /**
     * Runs on the UI thread. It sets the GL aspect ratio, fits the preview views to it and
     * recomputes canvasOffsetX. Rotation is allowed only at ratio 1.0.
     */
    @Override
    public void updateLayout() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                glView.setWhRatio(scale);
                OverlayListFactory.fitViewsToRatio(previewLayout, scale, glView, drawingView);
                canvasOffsetX = (DisplayUtils.getScreenWidth(activity) - glView.getLayoutParams().width) / 2;
                ((BaseEditorGLView) glView).setEnableOverlayRotate(1.0f == scale);
                glView.requestRender();
            }
        });
    }

    /**
     * The constructor and initialize cast stickerEditor to EffectMenu, so an override must keep
     * that type.
     */
    public void initStickerEditor() {
        stickerEditor = new EffectMenu(((EditorActivity) activity), this, (BaseEditorGLView) glView);
    }

    /**
     * On the UI thread, picks the sub-editor for the tapped overlay. overlayActive is cleared
     * first because selectEditor only ever sets it, and it then decides whether handles are shown.
     * A null filter or unknown overlay type closes the open editor and shows the main menu, or
     * else just hides the panel.
     */
    @Override
    public void onOverlaySelected(final ViewportTransformFilter filter) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                overlayActive = false;
                OverlayControllerWrapper newEditor = selectEditor(filter);
                if (overlayActive) {
                    updateOverlayPositions(filter);
                } else {
                    rotateHandle.setX(-3000);
                    removeHandle.setX(-3000);
                }
                if (newEditor != null) {
                    // A different editor, or any OverlayEditor, is started fresh: the old one is
                    // cleared and the new one gets the frame.
                    if (currentEditor != newEditor || (currentEditor instanceof OverlayEditor)) {
                        newEditor.isReady();
                        activeOption = -1;
                        if (currentEditor != null && currentEditor != newEditor) {
                            currentEditor.clearAndCheck();
                        }
                        currentEditor = newEditor;
                        newEditor.setFrame(filter);
                        return;
                    }
                    // Re-selecting with the same MirrorMenu, FlipMenu or AdjustMenu only retargets
                    // it to the new frame.
                    if ((currentEditor instanceof MirrorMenu) || (currentEditor instanceof FlipMenu) || (currentEditor instanceof AdjustMenu)) {
                        currentEditor.setFrameOnly(filter);
                    } else {
                        newEditor.isReady();
                        activeOption = -1;
                    }
                } else if (currentEditor != null) {
                    currentEditor.clearAndCheck();
                    currentEditor = null;
                    activeOption = -1;
                    showMainMenu2();
                } else {
                    activeOption = -1;
                    hidePanel();
                }
            }
        });
    }

    /**
     * Called when the selected overlay is drawn, so the handles follow its current position.
     */
    @Override
    public void onSelectedOverlayDrawn(final ViewportTransformFilter filter) {
        updateOverlayPositions(filter);
    }

    /**
     * A LabeledAlphaFilter maps to imageEditor and a RotatedAlphaFilter to textEditor, and both
     * set overlayActive. null and every other type return null and leave overlayActive untouched.
     */
    public OverlayControllerWrapper selectEditor(ViewportTransformFilter overlayRenderer) {
        if (overlayRenderer == null) {
            return null;
        }
        if (overlayRenderer instanceof LabeledAlphaFilter) {
            overlayActive = true;
            return imageEditor;
        } else if (!(overlayRenderer instanceof RotatedAlphaFilter)) {
            return null;
        } else {
            overlayActive = true;
            return textEditor;
        }
    }

    /**
     * The target class name comes from a string resource. The input is slot 0 and the output is
     * .crop.jpg in the cache directory, the file onCropResult reads back; request code 1004. A
     * missing class is printed and nothing starts.
     */
    public void launchCropActivity() {
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, Class.forName(activity.getString(R.string.activity_photo_crop)));
                File outFile = new File(activity.getCacheDir(), ".crop.jpg");
                intent.putExtra("INTENT_IN_PATH", inputPaths.get(0));
                intent.putExtra("INTENT_OUT_PATH", outFile.getAbsolutePath());
                activity.startActivityForResult(intent, 1004);
            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The first refresh after each load applies the sticker editor's history before the superclass
     * refresh.
     */
    @Override
    public void onRefresh() {
        if (!rendered) {
            ((EffectMenu) stickerEditor).applyHistory();
            rendered = true;
        }
        super.onRefresh();
    }

    /**
     * At most 10 stickers in all. With 7 already placed, 3 is passed as MAX_STICKER_COUNT. When
     * none remain, the result is zero or less and a toast shows instead.
     */
    public void openStickerPicker() {
        int MAX_STICKER_COUNT = 10;
        int stickerCount = MAX_STICKER_COUNT - ((BaseEditorGLView) glView).getStickerCount();
        if (stickerCount > 0) {
            // The fragment's bundle is created once and then updated in place on later calls.
            Bundle args = stickerFragment.getArguments();
            if (args == null) {
                args = new Bundle();
                stickerFragment.setArguments(args);
            }
            args.putInt("MAX_STICKER_COUNT", stickerCount);
            showFragment(stickerFragment, "stickerFrag");
            return;
        }
        BitmapLoader.showCenteredToast(activity, activity.getString(R.string.str_max_sticker, MAX_STICKER_COUNT));
    }

    /**
     * A null text leaves any BUNDLE_INPUT_TEXT from an earlier call in the reused bundle.
     */
    public void openTextEditor(String text) {
        Bundle args = textFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            textFragment.setArguments(args);
        }
        if (text != null) {
            args.putString("BUNDLE_INPUT_TEXT", text);
        }
        showFragment(textFragment, "textFrag");
    }

    /**
     * Sends input slot 0 as a one-element INTENT_PATHS array and asks for the result in .tilt.jpg,
     * with request code 1006. It uses the same extra keys the constructor reads, asking the target
     * to finish when done and to skip PBO rendering.
     */
    public void launchTiltActivity() {
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, Class.forName(activity.getString(R.string.activity_photo_tilt)));
                File outFile = new File(activity.getCacheDir(), ".tilt.jpg");
                intent.putExtra("INTENT_PATHS", new String[]{inputPaths.get(0)});
                intent.putExtra("INTENT_OUT_PATH", outFile.getAbsolutePath());
                intent.putExtra("INTENT_DONE_TO_FINISH", true);
                intent.putExtra("INTENT_PBO_RENDER", false);
                activity.startActivityForResult(intent, 1006);
            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Builds the list only on the first call. The ids 10 and 5 are the action types
     * onOptionSelected handles for stickers and text.
     */
    public void addMenuItems() {
        // Action type 10 opens the sticker picker and 5 the text editor in onOptionSelected.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            menuItems.add(new MenuItem2(activity.getString(R.string.editor_common_sticker),
                    "thumbs/menus/menu_sticker.png", "thumbs/menus/menu_sticker.png", 10));
            menuItems.add(new MenuItem2(activity.getString(R.string.editor_common_text),
                    "thumbs/menus/menu_text.png", "thumbs/menus/menu_text.png", 5));
        }
    }

    /**
     * Places the handles on opposite corners of the rotated overlay, using its half-diagonal as
     * the radius (the variable named cos). Example: w=300, h=400 and rotation 0 give radius 250
     * and angle atan2(400, 300). That is +(150, 200) from the centre for the rotate handle and
     * (−150, −200) for the remove handle, each shifted by half the handle size. getWidth()/2,
     * getHeight()/2 and handleSize/2 are integer divisions.
     */
    public void updateOverlayPositions(final ViewportTransformFilter activeOverlay) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (overlayActive && activeOverlay != null) {
                    PhotoEditor.this.activeOverlay = activeOverlay;
                    float translateX = activeOverlay.getOffsetX();
                    float translateY = activeOverlay.getOffsetY();
                    float w = activeOverlay.getSourceWidth() * activeOverlay.getUserScaleX();
                    float h = activeOverlay.getSourceHeight() * activeOverlay.getUserScaleY();
                    double cos = Math.sqrt((w * w / 4.0f) + (h * h / 4.0f));
                    double angle1 = ((double) activeOverlay.getRotation())
                            + Math.atan2((double) h, (double) w);
                    // rotate handle sits on the corner in the direction of the overlay's diagonal
                    rotateHandle.setX((int) ((float) (Math.cos(angle1) * cos)
                            + (canvasOffsetX + translateX + glView.getWidth() / 2 - handleSize / 2)));
                    rotateHandle.setY((int) ((float) (Math.sin(angle1) * cos)
                            + (glView.getHeight() / 2 + translateY - handleSize / 2) + 0.0f));
                    // remove handle sits on the opposite corner
                    double angle2 = (float) Math.atan2(-h, -w) + activeOverlay.getRotation();
                    removeHandle.setX((int) (translateX + canvasOffsetX + glView.getWidth() / 2 - handleSize / 2
                            + (float) (Math.cos(angle2) * cos)));
                    removeHandle.setY((int) (translateY + glView.getHeight() / 2 - handleSize / 2 + 0.0f
                            + (float) (Math.sin(angle2) * cos)));
                    return;
                }
                // With no active overlay both handles are parked off-screen.
                rotateHandle.setX(-3000);
                removeHandle.setX(-3000);
            }
        });
    }

    /**
     * With no editor open, it returns the negation of clearActiveMode's result. If the editor's
     * clearAndCheck returns true it stays current; otherwise overlays are hidden, the editor is
     * dropped and the main menu returns. Both editor branches return false.
     */
    public boolean dismissCurrentEditor() {
        if (currentEditor == null) {
            return !clearActiveMode();
        } else if (currentEditor.clearAndCheck()) {
            return false;
        } else {
            hideOverlays();
            currentEditor = null;
            showMainMenu2();
            return false;
        }
    }

    /**
     * Set by selectEditor when the selected overlay has an editor. updateOverlayPositions shows
     * handles only while it is true.
     */
    protected boolean overlayActive;
    /**
     * The overlay the handles act on. updateOverlayPositions sets it and the remove handle clears
     * it.
     */
    public ViewportTransformFilter activeOverlay;
    /**
     * Handle width from the first layout pass; 0 until then.
     */
    public int handleSize;
    /**
     * Gesture state captured on ACTION_DOWN and used by each following move.
     */
    private float centerX;
    private float centerY;
    private float startRotation;
    private float startDistance;
    private float startScaleX;
    private float startScaleY;
    private float startDx;
    private float startDy;

    /**
     * Action 0 is ACTION_DOWN and records the overlay centre, the start vector, scale and
     * rotation. Action 2 is ACTION_MOVE: it scales by current distance ÷ start distance and
     * rotates by the angle between the two vectors. Returns true so the handle keeps receiving the
     * gesture.
     */
    public boolean onRotateHandleTouch(MotionEvent v) {
        int action = MotionEventCompat.getActionMasked(v);
        if (activeOverlay != null) {
            if (action == 0) {
                glView.getLocationOnScreen(screenLocation);
                float cx = v.getRawX() - screenLocation[0];
                float cy = v.getRawY() - screenLocation[1];
                centerX = activeOverlay.getOffsetX() + glView.getWidth() / 2;
                centerY = activeOverlay.getOffsetY() + glView.getHeight() / 2;
                startDx = cx - centerX;
                startDy = cy - centerY;
                startScaleX = activeOverlay.getUserScaleX();
                startScaleY = activeOverlay.getUserScaleY();
                startDistance = (float) Math.sqrt((startDx * startDx) + (startDy * startDy));
                startRotation = activeOverlay.getRotation();
            } else if (action == 2) {
                float cx = v.getRawX() - screenLocation[0];
                float cy = v.getRawY() - screenLocation[1];
                // Example: start distance 100 and current distance 150 give factor 1.5. If the
                // touch began exactly on the centre, startDistance is 0, the factor is infinite or
                // NaN, the check below fails and moves are ignored.
                float factor = ((float) Math.sqrt((double) (((cx - centerX) * (cx - centerX)) + ((cy - centerY) * (cy - centerY))))) / startDistance;
                // Moves that would push the X scale to 3 or more are dropped, rotation included. A
                // start scale of 1.5 with factor 1.5 gives 2.25 and is applied; a start scale of
                // 2.5 gives 3.75 and is not.
                if (startScaleX * factor < 3.0f) {
                    activeOverlay.setUserScaleX(startScaleX * factor);
                    activeOverlay.setUserScaleY(factor * startScaleY);
                    float rotation = ((float) angleBetween(startDx, startDy, cx - centerX, cy - centerY)) + startRotation;
                    double delta = (Math.PI * 2d) / 4;
                    // snap to multiples of 90 degrees when close enough
                    if (Math.abs(((double) rotation) % delta) <= 0.08d) {
                        // delta is π/2, and % keeps the sign. 1.62 rad leaves 0.049, so it snaps
                        // to 1·π/2. −1.60 leaves −0.029 and snaps to −π/2. 1.52 leaves 1.52 and
                        // does not snap, so snapping only happens just past a multiple.
                        rotation = (float) ((((double) ((int) (((double) rotation) / delta))) * Math.PI) / 2.0d);
                    }
                    activeOverlay.setRotation(rotation);
                    glView.requestRender();
                }
            }
        }
        return true;
    }

    /**
     * Removes on the first event of any kind. A LabeledAlphaFilter goes through removeTextOverlay,
     * a RotatedAlphaFilter through removeStickerOverlay and others through removeOverlay. Clearing
     * activeOverlay turns the rest of the gesture into no-ops.
     */
    public boolean onRemoveHandleTouch(MotionEvent event) {
        if (activeOverlay == null) {
            return true;
        }
        if (activeOverlay instanceof LabeledAlphaFilter) {
            ((BaseEditorGLView) glView).removeTextOverlay(activeOverlay);
        } else if (activeOverlay instanceof RotatedAlphaFilter) {
            ((BaseEditorGLView) glView).removeStickerOverlay(activeOverlay);
        } else {
            ((BaseEditorGLView) glView).removeOverlay(activeOverlay);
        }
        activeOverlay = null;
        return true;
    }

    /**
     * Starts the multi-photo selector named by a string resource with the given request code. A
     * missing class is printed and ignored.
     */
    public void pickPhotos(int requestCode) {
        try {
            Intent intent = new Intent(activity, Class.forName(activity.getString(R.string.activity_multi_photo_selector)));
            intent.setAction("ACTION_PICK");
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called by the reset action; it does nothing here.
     */
    public void onResetRequested() {
    }

    /** Shows the picture just saved on the share screen. */
    @Override
    public void onRelease() {
        // rendererName still holds the saved file here; onBitmapReady replaces it right after this
        // call.
        AdShareLauncher.launchShareAfterAd(activity, rendererName);
    }

    /**
     * Returns hidePanel's result and always clears activeOption.
     */
    public boolean clearActiveMode() {
        boolean result = hidePanel();
        activeOption = -1;
        return result;
    }

    /**
     * Clears the GL selection before capture; the result arrives in onBitmapReady. With the
     * drawing editor open, its bitmap is saved on the GL thread and the view redrawn, and the
     * capture is posted 500 ms later. Otherwise the capture is requested at once.
     */
    public void finishWithSave(boolean saveRequested) {
        ((BaseEditorGLView) glView).clearSelection();
        this.saveRequested = saveRequested;
        if (currentEditor == eraserEditor) {
            glView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    ((DrawingMenu) eraserEditor).saveBitmap(true);
                    ((BaseEditorGLView) glView).clearSelection();
                    glView.requestRender();
                    glView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            glView.requestCapture(renderPbo);
                        }
                    }, 500);
                }
            });
        } else {
            glView.requestCapture(renderPbo);
        }
    }

    /**
     * Resets the panel to menuItems with nothing selected and this class as listener, hides the
     * back button, sets extraState and then shows the main menu.
     */
    public void showMainMenu2() {
        selectedIndex = -1;
        items = menuItems;
        setListener2(this);
        backButtonVisible = false;
        extraState = R.color.common_google_signin_btn_text_dark_pressed;
        showMainMenu();
    }
}
