/*
 * Opens the blender editor on two photos and taps its bottom menu rows. The tests then check the
 * tool screens laid over the editor: typed text, sticker picking up to a cap, flipping a picked
 * sticker, and pen and eraser strokes. The setup in open() must run first, because menu() and
 * tool() both look up views of that started screen. Results are read back from the renderer's
 * selected overlay and sticker count, from the drawing bitmap and from PreferenceStore.
 */
package app.glfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.blender.editor.BlenderEditor;
import app.blender2.CascadeBlenderRenderer;
import app.filter.LabeledAlphaFilter;
import app.filter.RotatedAlphaFilter;
import app.util2.PreferenceStore;
import com.velsavex.corephoto.surface.drawing.DrawingView;
import harness.Screens;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.TR_BlenderEditorActivity;

/** The blender editor's tools: text, stickers, drawing and the menus of a picked text or sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * The started editor activity, its presenter, and the presenter's GL view, cast to the
     * renderer type the assertions read.
     */
    private TR_BlenderEditorActivity screen;
    private BlenderEditor editor;
    private CascadeBlenderRenderer view;

    @Before
    public void open() throws Exception {
        Screens.grantStorageAndCamera();
        Intent intent = new Intent(Screens.app(), TR_BlenderEditorActivity.class)
                .putExtra("INTENT_PATHS", new String[]{Screens.photo("a.jpg"), Screens.photo("b.jpg")});
        screen = Screens.start(TR_BlenderEditorActivity.class, intent);
        editor = (BlenderEditor) Screens.presenter(screen);
        view = (CascadeBlenderRenderer) editor.glView;
        // The surface gets a 400 by 400 size before any tool is used.
        Screens.showSurface(view, 400, 400);
    }

    /** A tap on the entry at this place of the menu row shown at the bottom. */
    private void menu(int index) {
        // Waits first so the menu row is present, then waits again afterwards so the opened tool
        // can appear.
        Screens.idle(500);
        ViewGroup menus = screen.findViewById(R.id.menus_ll);
        for (int i = 0; i < menus.getChildCount(); i++) {
            // The index is applied inside the first child of every group in the row, so the same
            // position is clicked in each of those groups.
            if (menus.getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) ((ViewGroup) menus.getChildAt(i)).getChildAt(0)).getChildAt(index).performClick();
            }
        }
        Screens.idle(300);
    }

    /** A view of the tool screen shown over the editor. */
    private View tool(int id) {
        // Tool views are looked up under full_fl only, so an id that also exists in the editor's
        // own layout resolves to the tool's copy.
        return screen.findViewById(R.id.full_fl).findViewById(id);
    }

    /**
     * Sends five touches across x 20 to 180 at a fixed y, 10 ms apart: a down, three moves and an
     * up. The point at x 100 lies on the stroke, which the pixel checks rely on.
     */
    private static void stroke(View target, float y) {
        long now = SystemClock.uptimeMillis();
        float[] xs = {20, 60, 100, 140, 180};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 10, action, xs[i], y, 0);
            target.dispatchTouchEvent(event);
            // Each obtained event is recycled once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void typedTextBecomesATextOverlay() {
        menu(5);
        EditText input = (EditText) tool(R.id.fg_editor_text_text_et);
        // Typing and then clearing leaves the field empty, and confirming empty text only shows
        // the toast checked next.
        input.setText("x");
        input.setText("");
        tool(R.id.action_done).performClick();
        assertEquals("Please Enter Something!", ShadowToast.getTextOfLatestToast());

        input.setText("Hello");
        // Lets the text change settle before it is confirmed.
        Screens.idle(0);
        tool(R.id.action_done).performClick();
        Screens.drain(view);
        LabeledAlphaFilter text = (LabeledAlphaFilter) view.selectedOverlay;
        assertEquals("Hello", text.getLabel());
        // The overlay's name is a file path, which must exist and be non-empty once the text has
        // been turned into a picture.
        assertTrue(new File(text.getName()).length() > 0);
    }

    @Test
    public void stickersAreAddedUpToTheCapAndStillDeselectable() {
        // Eight stickers are on the photo, so two more may be picked.
        view.addStickers(new String[]{"thumbs/stickers/1/1.png", "thumbs/stickers/1/2.png", "thumbs/stickers/1/3.png",
                "thumbs/stickers/1/4.png", "thumbs/stickers/2/1.png", "thumbs/stickers/2/2.png",
                "thumbs/stickers/2/3.png", "thumbs/stickers/2/4.png"});
        Screens.drain(view);
        // Closing the selection menu that the added stickers opened brings back the main menu row,
        // where entry 4 opens the sticker picker.
        screen.onBackPressed();
        menu(4);
        ViewPager pager = (ViewPager) tool(R.id.stickers_vp);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        Screens.idle(300);
        // Moving to the second category page stores its index under STICKER_CATEGORY_INDEX.
        assertEquals(1, PreferenceStore.getInstance().getInt("STICKER_CATEGORY_INDEX", 0));

        RecyclerView page = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1);
        // The page is measured and laid out by hand so its item views exist and can be clicked.
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 400);
        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        TextView progress = (TextView) tool(R.id.action_text);
        // The label counts picks against the room that is left: 2 of 2.
        assertEquals("2 / 2", progress.getText().toString());
        page.getChildAt(2).performClick();
        // A third pick while at the cap leaves the count unchanged.
        assertEquals("2 / 2", progress.getText().toString());
        page.getChildAt(1).performClick();
        // Clicking a picked item again deselects it, freeing one place that item 3 then takes.
        assertEquals("1 / 2", progress.getText().toString());
        page.getChildAt(3).performClick();

        tool(R.id.action_done).performClick();
        Screens.drain(view);
        // 8 already on the photo + 2 picked = 10.
        assertEquals(10, view.getStickerCount());
    }

    @Test
    public void flipOnAPickedStickerFlipsIt() {
        view.addStickers(new String[]{"thumbs/stickers/1/1.png"});
        Screens.drain(view);
        RotatedAlphaFilter sticker = (RotatedAlphaFilter) view.selectedOverlay;
        assertEquals(0f, sticker.flipHorizontal, 0f);
        // With the new sticker selected, entry 0 of its menu flips it horizontally, so the flag
        // goes from 0 to 1.
        menu(0);
        assertEquals(1f, sticker.flipHorizontal, 0f);
    }

    @Test
    public void penDrawsAndEraserClears() {
        menu(2);
        DrawingView drawing = screen.findViewById(R.id.drawingView);
        stroke(drawing, 100);
        int painted = drawing.getBitmap().getPixel(100, 100);
        // The pixel must equal the stored pen colour, read with the same default that an unset
        // preference gives.
        assertEquals(PreferenceStore.getInstance().getInt("DRAWING_PEN_COLOR", 0xFFBC00EB), painted);

        menu(1);
        stroke(drawing, 100);
        // The same stroke with the eraser must change that pixel.
        assertNotEquals(painted, drawing.getBitmap().getPixel(100, 100));
    }
}
