/*
 * Robolectric test, with the GL context shadowed by CurrentGlContext, that an effect confirmed in
 * the blender editor's effect menu is kept in its saved states. It opens the editor on two photos,
 * shows a 400 x 400 surface and opens menu entry 3. It then picks the third effect, sets its
 * strength, confirms and drains the renderer before reading EffectMenu.savedStates.
 */
package app.effect2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.blender.editor.BlenderEditor;
import app.blender2.CascadeBlenderRenderer;
import harness.CurrentGlContext;
import harness.Screens;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.TR_BlenderEditorActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CurrentGlContext.class)
public class MoreEditTest {
    @Test
    public void confirmedEffectIsKeptInTheHistory() throws Exception {
        Screens.grantStorageAndCamera();
        TR_BlenderEditorActivity screen = Screens.start(TR_BlenderEditorActivity.class, new Intent(Screens.app(),
                TR_BlenderEditorActivity.class).putExtra("INTENT_PATHS", new String[]{Screens.photo("a.jpg"), Screens.photo("b.jpg")}));
        BlenderEditor editor = (BlenderEditor) Screens.presenter(screen);
        Screens.showSurface(editor.glView, 400, 400);

        ViewGroup menus = screen.findViewById(R.id.menus_ll);
        ((ViewGroup) ((ViewGroup) menus.getChildAt(0)).getChildAt(0)).getChildAt(3).performClick();
        Screens.idle(500);
        // Opening entry 3 makes the editor's listener an EffectMenu.
        EffectMenu more = (EffectMenu) editor.listener;
        // FillLight, the eleventh effect, has a strength slider like the ten before it.
        assertTrue(more.createView(10, 0.5f).findViewById(R.id.operation_sb) != null);
        // The menu area is read again after the menu opens, and the last ViewGroup child found
        // supplies the row of effect entries.
        menus = screen.findViewById(R.id.menus_ll);
        ViewGroup row = null;
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (menus.getChildAt(i) instanceof ViewGroup) {
                row = (ViewGroup) ((ViewGroup) menus.getChildAt(i)).getChildAt(0);
            }
        }
        // Saturate is the third effect.
        row.getChildAt(2).performClick();
        Screens.idle(500);
        ((SeekBar) editor.currentPanel.findViewById(R.id.operation_sb)).setProgress(30);
        // Progress 30 followed by OK confirms the effect, and drain runs the GL work that queues.
        editor.currentPanel.findViewById(R.id.operation_ok).performClick();
        Screens.drain((CascadeBlenderRenderer) editor.glView);

        // Exactly one state must be saved, for effect index 2, with a strength above zero.
        assertEquals(1, more.savedStates.size());
        assertEquals(2, more.savedStates.get(0).effectIndex);
        assertTrue(more.savedStates.get(0).strength > 0);
    }
}
