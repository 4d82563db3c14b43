/*
 * Adapter that drives a PhotoEditor panel for an editor screen by writing its fields directly and
 * calling its show and hide methods. It also holds the current overlay frame and its own overlay
 * list. apply is the entry point: it resets the selection, installs this wrapper's list and itself
 * as listener, and shows the main menu. setFrame stores a frame and then calls apply. init must
 * run before apply for the list to be non-null.
 */
package app.camera;

import android.animation.AnimatorListenerAdapter;

import app.blender2.BaseEditorGLView;
import app.editor.ui.EditorActivity;
import app.glfilter.ViewportTransformFilter;
import app.item.EffectItem;
import app.option.ExtraOption;

import java.util.ArrayList;
import java.util.List;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class OverlayControllerWrapper implements OperationsPanel.OperationListener {
    protected List<EffectItem> overlays;
    protected EditorActivity context;
    public BaseEditorGLView view;
    public ViewportTransformFilter frame;
    private PhotoEditor controller;
    public OverlayControllerWrapper(EditorActivity context, PhotoEditor controller, BaseEditorGLView view) {
        this.context = context;
        this.view = view;
        this.controller= controller;
    }

    public void setCurrentIndex(int index) {
        controller.selectedIndex = index;
    }
    /**
     * Hides the panel and clears selectedIndex and activeOption. The frame is dropped only when
     * hidePanel() returns false, and that result is returned.
     */
    public boolean clearAndCheck(){
        boolean b= isReady();
        setIndex(-1);

        if (!b) frame= null;
        return b;
    }

    /**
     * Same steps as clearAndCheck, without returning the hidePanel result.
     */
    public void clearState(){
        boolean b= isReady();
        setIndex(-1);

        if (!b) frame= null;
    }
    public void ensureOverlays() {
        if (null == overlays) {
            overlays = new ArrayList<>();
        }

    }

    public int getIndex() {
        return controller.activeOption;
    }

    public List<EffectItem> getOverlays2() {
        return controller.items;
    }

    /**
     * Clears selectedIndex and hides the panel as a side effect; the result is whatever
     * hidePanel() reports.
     */
    public boolean isReady(){
        setCurrentIndex(-1);
        return controller.hidePanel();
    }

    public List<EffectItem> getDefaultOverlays() {
        return controller.overlays;
    }

    public void refreshLayout() {
        controller.onLoadStart();
    }

    public void redraw() {
        controller.notifyHost();
    }

    public EffectItem pickOverlay(List<EffectItem> list) {
        return controller.pickRandomOverlay(list);
    }

    public void setFrame(final ViewportTransformFilter frame) {
        this.frame = frame;
        apply();
    }

    @Override
    public void onItemSelected(int which) {

    }

    @Override
    public void onOptionSelected(int operationId) {
    }

    public void init() {
        ensureOverlays();
    }

    public void setSize(int index, int effect) {
        controller.showPalette(index, effect);
    }

    public void setSizeAndScale(int index, int effect, float scale) {
        controller.showSliderPanel(index, effect, scale);
    }

    /**
     * Replaces the editor's item list before the grid panel is shown for that index.
     */
    public void setOverlays(int index, List<EffectItem> frames) {
        controller.items = frames;
        controller.showGridPanel(index);
    }

    public void applyEffect(ExtraOption effect, int index, int type, float initopacity) {
        controller.showOptionPanel(effect, index, type, initopacity);
    }
    public boolean startAnimation(AnimatorListenerAdapter listener) {
        return controller.hidePanelAnimated(listener);
    }
    public void apply(){
        // Selection is cleared and this wrapper's overlays become the editor items before the main
        // menu is shown, so the menu reflects this list.
        controller.selectedIndex = -1;

        controller.items = overlays;
        controller.setListener2(this);

        controller.backButtonVisible = true;

        // extraState receives a colour resource id.
        controller.extraState = R.color.common_google_signin_btn_text_light;
        controller.showMainMenu();
    }


    public void setIndex(int index) {
        controller.activeOption = index;
    }

    /**
     * Stores the frame without reopening the menu, unlike setFrame.
     */
    public void setFrameOnly(ViewportTransformFilter frame) {
        this.frame= frame;
    }

    @Override
    public void onOpacityChanged(float opacity) {

    }

    @Override
    public void onOpacityCommitted(float opacity) {

    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onEffectChanged(boolean has) {

    }

    public void setEnabled(boolean enable) {
        controller.updateSelection(enable);
    }
}
