/*
 * Robolectric tests of the blender editor, run with native graphics. open creates 1 to 4
 * solid-colour 160 x 120 photos and starts the editor with their paths, an output file and the
 * done-to-finish flag. It then shows a 400 x 400 surface and checks that each overlay holds its
 * photo's path and a loaded bitmap. Tests go on to touch the view, tap bottom-menu entries through
 * menu, move sliders and check overlays, seam layers, dialogs, stored preferences and the written
 * file.
 */
package app.blender.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.blender.BlendLayerSet;
import app.blender.Blender;
import app.blender2.CascadeBlenderRenderer;
import app.blur.RotatedBlurFilter;
import app.util2.PreferenceStore;
import harness.Screens;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.TR_BlenderEditorActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlenderEditorTest {
    private TR_BlenderEditorActivity screen;
    private BlenderEditor editor;
    private CascadeBlenderRenderer view;
    private File out;

    @Before
    public void permissions() {
        Screens.grantStorageAndCamera();
        // Each test's result is written to blend.jpg in the app's external files folder.
        out = new File(Screens.app().getExternalFilesDir(null), "blend.jpg");
    }

    private void open(int photos) throws Exception {
        String[] paths = new String[photos];
        // Only four colours are listed, so open supports at most four photos.
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < photos; i++) {
            paths[i] = Screens.photo("photo" + i + ".jpg", colors[i], 160, 120);
        }
        Intent intent = new Intent(Screens.app(), TR_BlenderEditorActivity.class).putExtra("INTENT_PATHS", paths)
                .putExtra("INTENT_OUT_PATH", out.getAbsolutePath()).putExtra("INTENT_DONE_TO_FINISH", true);
        screen = Screens.start(TR_BlenderEditorActivity.class, intent);
        editor = (BlenderEditor) Screens.presenter(screen);
        view = (CascadeBlenderRenderer) editor.glView;
        Screens.showSurface(view, 400, 400);
        for (int i = 0; i < photos; i++) {
            // The overlays must come in the same order as the paths passed in.
            assertEquals(paths[i], view.overlays.get(i).getName());
            assertTrue(((RotatedBlurFilter) view.overlays.get(i)).isBitmapLoaded());
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event was obtained from the pool, so it is recycled once dispatched.
        event.recycle();
    }

    /** A tap on the bottom menu's entry at this place. */
    private void menu(int index) {
        ViewGroup menus = screen.findViewById(R.id.menus_ll);
        // The first child of the menu area holds the row whose children are the menu entries,
        // counted from 0.
        ViewGroup row = (ViewGroup) ((ViewGroup) menus.getChildAt(0)).getChildAt(0);
        row.getChildAt(index).performClick();
        Screens.idle(0);
    }

    @Test
    public void twoPhotosBlendThroughTheChosenPresetMask() throws Exception {
        open(2);
        // With two photos the editor starts on the second entry of its operation list.
        assertSame(editor.operationList.get(1), editor.selectedOperation);
        Blender mask = (Blender) editor.selectedOperation;
        // At s = 0.05, 0.15 and on to 0.95 along t = 0.3, the first seam layer must report the
        // same part as the mask itself.
        for (float s = 0.05f; s < 1; s += 0.1f) {
            assertEquals(mask.computeRegion(mask.getCenterX(), mask.getCenterY(), mask.getBlurRadius(), s, 0.3f),
                    view.blurLayers[0].computeBlur(s, 0.3f));
        }
    }

    @Test
    public void threeAndFourPhotosUseTheLayersOfTheirPreset() throws Exception {
        open(3);
        BlendLayerSet set = (BlendLayerSet) editor.selectedOperation;
        // Three photos give two seam layers and four photos give three, one fewer than the number
        // of photos.
        assertEquals(2, view.blurLayers.length);
        // The second seam layer takes its x centre from the preset's second mask.
        assertEquals(((Blender) set.getLayer(1)).getCenterX(), view.blurLayers[1].getPixelX(), 0f);
        open(4);
        set = (BlendLayerSet) editor.selectedOperation;
        assertEquals(3, view.blurLayers.length);
        // The third mask's blur radius becomes the third seam layer's vertical blur.
        assertEquals(((Blender) set.getLayer(2)).getBlurRadius(), view.blurLayers[2].getBlurV(), 0f);
    }

    @Test
    public void tapOnTheSecondPhotoSelectsItAndADragMovesIt() throws Exception {
        open(2);
        Blender mask = (Blender) editor.selectedOperation;
        float x = 0, y = 0;
        // Scans a grid at steps of 0.05 for the first point the mask gives to the second photo,
        // then scales it to the 400-pixel view. If none is found, x and y stay 0.
        search:
        for (float s = 0.1f; s < 0.9f; s += 0.05f) {
            for (float t = 0.1f; t < 0.9f; t += 0.05f) {
                if (mask.computeRegion(mask.getCenterX(), mask.getCenterY(), mask.getBlurRadius(), s, t) == 1) {
                    x = s * 400;
                    y = t * 400;
                    break search;
                }
            }
        }
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Pressing there makes the second photo (id 1) the one being moved.
        assertEquals(1, view.getMovingId());
        float before = view.overlays.get(1).getOffsetX();
        touch(MotionEvent.ACTION_MOVE, x + 30, y);
        touch(MotionEvent.ACTION_UP, x + 30, y);
        // The 30-pixel drag must move only that photo, by 30 in x within half a pixel, and leave
        // the first photo at 0.
        assertEquals(before + 30, view.overlays.get(1).getOffsetX(), 0.5f);
        assertEquals(0f, view.overlays.get(0).getOffsetX(), 0f);

        // The selected photo's menu sets how far its edges fade.
        menu(2);
        // Lets 300 ms of main-thread time pass so the opened panel and its slider exist.
        Screens.idle(300);
        ((SeekBar) editor.currentPanel.findViewById(R.id.operation_sb)).setProgress(50);
        // On this slider, progress 50 gives a fade distance of 0.1.
        assertEquals(0.1f, ((RotatedBlurFilter) view.overlays.get(1)).getBlurDistance(), 1e-6f);

        // Reset puts the photos back.
        Screens.tap(screen, R.id.action_swap);
        // After the reset, the dragged photo's offset is back to 0.
        assertEquals(0f, view.overlays.get(1).getOffsetX(), 0f);
    }

    @Test
    public void helpShowsTheGuide() throws Exception {
        open(2);
        Screens.tap(screen, R.id.action_help);
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guide_ok).performClick();
        assertFalse(guide.isShowing());
        // Confirming the guide stores GUIDE_BlenderEditorHelper1 as true in the preferences.
        assertTrue(PreferenceStore.getInstance().getBoolean("GUIDE_BlenderEditorHelper1", false));
    }

    @Test
    public void blurSliderSetsTheSeamsBlur() throws Exception {
        open(3);
        menu(6);
        Screens.idle(300);
        ((SeekBar) editor.currentPanel.findViewById(R.id.operation_sb)).setProgress(40);
        // Progress 40 on the blur slider gives 0.2, and it is applied to both seam layers of the
        // three-photo blend.
        assertEquals(0.2f, view.blurLayers[0].getBlurV(), 1e-6f);
        assertEquals(0.2f, view.blurLayers[1].getBlurV(), 1e-6f);
    }

    @Test
    public void doneSavesThePictureAndReturnsIt() throws Exception {
        open(2);
        // Large output is off in the settings, so the next frame on screen is captured.
        PreferenceStore.getInstance().putBoolean("PREF_LARGE_OUTPUT", false);
        // After done, a frame drawn on the GL thread writes the file. The screen then finishes
        // with RESULT_OK and the output path.
        Screens.tap(screen, R.id.action_done);
        Screens.onGlThread(() -> Screens.drawFrame(view));
        Screens.idle(0);
        assertTrue(out.length() > 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(out.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("INTENT_OUT_PATH"));
    }

    @Test
    public void backClosesTheTextEditorFirstThenAsksBeforeQuitting() throws Exception {
        open(2);
        // Entry 5 opens the text editor as a fragment tagged textFrag.
        menu(5);
        Screens.idle(300);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("textFrag"));
        // The first back press only removes that fragment, and the screen stays open.
        screen.onBackPressed();
        Screens.idle(0);
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(screen.isFinishing());

        // With nothing left to close, back shows a question, and only its positive button finishes
        // the screen.
        screen.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFalse(screen.isFinishing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertTrue(screen.isFinishing());
    }
}
