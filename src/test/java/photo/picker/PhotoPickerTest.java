/*
 * Drives the photo picker screen against a MediaStore provider that serves four photo rows in two
 * albums. Before each test, every row's path is set to a small JPEG written into the cache
 * directory. Tests tap an album in the grid to open it, then tap photos to pick them; the same
 * photo can be picked more than once. They then check the footer count, the intent started for the
 * next screen, the result handed back to a caller, the toast shown below the minimum, and the
 * preview dialog. The picker works in the background, so waits are done by polling: short real
 * sleeps alternate with runs of the main looper.
 */
package photo.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.corephoto.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import harness.Screens;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.TR_BlenderEditorActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * Kept static because the nested provider class has no test instance to read from; paths is
     * the same array under a shorter name for the assertions.
     */
    private static final String[] PATHS = new String[4];
    private final String[] paths = PATHS;

    /** MediaStore with four photos: ids 1 and 2 in "Camera", 3 and 4 in "Screenshots". */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order are ignored, so the picker always sees all four
            // rows, with bucket ids 10 and 20 and orientation 0.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                MatrixCursor photos = new MatrixCursor(new String[]{"_id", "bucket_display_name", "bucket_id", "orientation"});
                for (int id = 1; id <= 4; id++) {
                    photos.addRow(new Object[]{id, id <= 2 ? "Camera" : "Screenshots", id <= 2 ? 10 : 20, 0});
                }
                return photos;
            }
            // Any other URI is taken as a lookup of one photo's file path by the id in its last
            // segment. A URI ending in 3 gives PATHS[2]; an id outside 1 to 4 gives an empty
            // cursor.
            MatrixCursor data = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.getLastPathSegment().matches("[1-4]")) {
                data.addRow(new Object[]{PATHS[Integer.parseInt(uri.getLastPathSegment()) - 1]});
            }
            return data;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int id = 1; id <= 4; id++) {
            PATHS[id - 1] = Screens.photo("media" + id + ".jpg");
        }
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    private static RecyclerView grid(Activity picker) {
        RecyclerView grid = picker.findViewById(R.id.photo_grid_rv);
        // Polls at most 100 times until the adapter has items and the grid has child views. A
        // RecyclerView only creates item views during layout, so each round measures and lays it
        // out at 1080x1920. After 100 rounds the grid is returned as it stands, and the caller's
        // assertions report the failure.
        for (int i = 0; i < 100 && (grid.getAdapter().getItemCount() == 0 || grid.getChildCount() == 0); i++) {
            sleep();
            Screens.idle(20);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
        }
        return grid;
    }

    private static void tap(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The grid is laid out again first because a previous tap may have changed what it shows,
        // for example from albums to photos. findViewHolderForAdapterPosition only finds holders
        // for laid-out children.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle(0);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the picker hands on once its background work is done. */
    private static Intent waitForResult(Activity picker) {
        // Returns the next started activity's intent, or null when the picker finishes without
        // starting one, as when it sets a result for its caller. It also returns null after 100
        // polls of about 20 ms.
        for (int i = 0; i < 100; i++) {
            sleep();
            Screens.idle(0);
            Intent next = Screens.nextStarted(picker);
            if (next != null || picker.isFinishing()) {
                return next;
            }
        }
        return null;
    }

    private static PhotoSelectorActivity open(Intent intent) {
        return Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
    }

    private static Intent fromHome() {
        return new Intent(Screens.app(), PhotoSelectorActivity.class).setAction("ACTION_MULTIPLE_PICK")
                .putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 3).putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 4)
                .putExtra("ACTION_FORWARD_ACTIVITY", TR_BlenderEditorActivity.class);
    }

    @Test
    public void threePickedPhotosGoOnToTheBlenderEditor() {
        PhotoSelectorActivity picker = open(fromHome());
        RecyclerView grid = grid(picker);
        // At first the grid lists the two albums, not the four photos.
        assertEquals(2, grid.getAdapter().getItemCount());

        tap(grid, 0);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        // Inside the album, position 0 is photo 1 and position 1 is photo 2. Tapping photo 2 twice
        // picks it twice, which makes three picks against the maximum of four.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        TextView count = picker.findViewById(R.id.footer_count_btn);
        assertEquals("3 / 4", count.getText().toString());

        count.performClick();
        Intent editor = waitForResult(picker);
        assertEquals(TR_BlenderEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(new String[]{paths[0], paths[1], paths[1]}, editor.getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void belowTheMinimumNothingGoesOn() {
        PhotoSelectorActivity picker = open(fromHome());
        RecyclerView grid = grid(picker);
        // Opens Screenshots and picks photos 3 and 4: two picks, one short of the minimum of 3.
        tap(grid, 1);
        tap(grid, 0);
        tap(grid, 1);

        picker.findViewById(R.id.footer_count_btn).performClick();
        // Null here means nothing was started for the next screen.
        assertNull(waitForResult(picker));
        assertEquals("Please select at least 3 photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTwoFooterThumbsRemovesThosePhotos() {
        PhotoSelectorActivity picker = open(fromHome());
        RecyclerView grid = grid(picker);
        tap(grid, 0);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        android.widget.LinearLayout footer = picker.findViewById(R.id.footer_selected_ll);
        // The first thumb slides away; the last is deleted while it still does.
        footer.getChildAt(0).findViewById(R.id.item_selector_delete_iv).performClick();
        footer.getChildAt(2).findViewById(R.id.item_selector_delete_iv).performClick();
        // Three picks (photo 1 once, photo 2 twice) minus two deletions leave one.
        assertEquals("1 / 4", ((TextView) picker.findViewById(R.id.footer_count_btn)).getText().toString());
        picker.findViewById(R.id.footer_count_btn).performClick();
        assertNull(waitForResult(picker));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please select"));
    }

    @Test
    public void collageButtonReturnsThePickedPaths() {
        // Collage mode with a minimum of 2 and no forward activity: the picks come back as the
        // activity result instead of starting a screen.
        PhotoSelectorActivity picker = open(new Intent(Screens.app(), PhotoSelectorActivity.class)
                .setAction("ACTION_MULTIPLE_PICK_FOR_COLLAGE").putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 2));
        RecyclerView grid = grid(picker);
        tap(grid, 1);
        tap(grid, 0);
        tap(grid, 1);
        picker.findViewById(R.id.collage_btn).performClick();
        waitForResult(picker);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Both picks come from Screenshots, photos 3 and 4, so paths[2] and paths[3].
        assertArrayEquals(new String[]{paths[2], paths[3]}, shadowOf(picker).getResultIntent().getStringArrayExtra("INTENT_PATHS"));
    }

    @Test
    public void zoomOpensAPreview() {
        PhotoSelectorActivity picker = open(fromHome());
        RecyclerView grid = grid(picker);
        tap(grid, 0);
        // The preview is opened by the zoom icon inside the second photo's cell, not by a tap on
        // the cell itself.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_zoom_iv).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void singlePickReturnsOnePath() {
        PhotoSelectorActivity picker = open(new Intent(Screens.app(), PhotoSelectorActivity.class).setAction("ACTION_PICK"));
        RecyclerView grid = grid(picker);
        // In single-pick mode, the first photo tapped in Screenshots (photo 3) ends the pick, so
        // the result holds only paths[2].
        tap(grid, 1);
        tap(grid, 0);
        waitForResult(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertArrayEquals(new String[]{paths[2]}, shadowOf(picker).getResultIntent().getStringArrayExtra("INTENT_PATHS"));
    }
}
