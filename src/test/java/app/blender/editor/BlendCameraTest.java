/*
 * Robolectric tests of the blend camera screen, driven through the Screens harness. open starts
 * the screen and runs the preview's surface creation. It then gives the shadow camera four flash
 * modes and one focus area, and finally sizes the preview to 320 x 320. Each test taps buttons,
 * grid cells or row entries and checks the camera parameters, the recorded shader, the countdown
 * or the written file. A picture is taken only when drawCapture renders a frame on the GL thread
 * after a capture request.
 */
package app.blender.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cascade.CascadeRenderer;
import harness.Screens;
import harness.ShaderRecorder;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.SplashExit.activities.S_ShareActivity;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.instablender.TR_TR_BlenderCameraActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderRecorder.class)
public class BlendCameraTest {
    private TR_TR_BlenderCameraActivity screen;
    private BlenderEffectEditor camera;
    private CascadeRenderer preview;

    @Before
    public void permissions() {
        // Runs before each test, so the screen has the permissions it asks for before it is
        // started.
        Screens.grantStorageAndCamera();
    }

    /** Opens the camera screen; the device offers four flash modes. */
    private void open(Intent intent) {
        screen = Screens.start(TR_TR_BlenderCameraActivity.class, intent);
        camera = (BlenderEffectEditor) Screens.presenter(screen);
        preview = (CascadeRenderer) camera.glView;
        Screens.surfaceCreated(preview);
        Camera device = preview.getCamera();
        Camera.Parameters params = device.getParameters();
        // The flash modes and the focus-area limit are set on the shadow parameters and written
        // back with setParameters. This gives the flash row and tap-to-focus a device to act on.
        shadowOf(params).setSupportedFlashModes("off", "auto", "on", "torch");
        shadowOf(params).setMaxNumFocusAreas(1);
        device.setParameters(params);
        // Queued main-thread work runs before the surface size is given to the preview.
        Screens.idle(0);
        Screens.surfaceChanged(preview, 320, 320);
    }

    private void open() {
        open(new Intent(Screens.app(), TR_TR_BlenderCameraActivity.class));
    }

    private void tap(int id) {
        Screens.tap(screen, id);
    }

    /**
     * The current panel's first child is the row of options; the click on the child at index is
     * followed by idle so the work it posts runs.
     */
    private void pickInRow(int index) {
        ((ViewGroup) ((ViewGroup) camera.currentPanel).getChildAt(0)).getChildAt(index).performClick();
        Screens.idle(0);
    }

    /** The next frame drawn after a capture request reads the picture back. */
    private void drawCapture() {
        // The frame is drawn on the GL thread, then idle runs whatever that frame posts back to
        // the main thread.
        Screens.onGlThread(() -> Screens.drawFrame(preview));
        Screens.idle(0);
    }

    @Test
    public void maskGridPicksTheMaskAndTheSliderTheCascades() {
        open();
        tap(R.id.camera_r1_btn);
        GridView grid = camera.currentPanel.findViewById(R.id.ops_gv);
        // Position and id 8 pick the ninth mask. drain lets the preview finish its queued GL work
        // before the recorded shader is read.
        grid.performItemClick(null, 8, 8);
        Screens.drain(preview);
        assertSame(camera.operationList.get(8), camera.selectedOperation);
        // Half mode (the default) gives the colour effect to the mask's effect part.
        assertTrue(ShaderRecorder.lastFragmentShader().contains(((app.blender.Blender) camera.selectedOperation).getBody()));
        assertTrue(ShaderRecorder.lastFragmentShader().contains("texel=effect(texel);"));

        ((SeekBar) camera.currentPanel.findViewById(R.id.ops_sb)).setProgress(3);
        // Slider progress 3 yields four cascades.
        assertEquals(4, preview.getCascadeCount());
    }

    @Test
    public void effectGridHandsThePickedEffectToThePreview() {
        open();
        tap(R.id.camera_effect_btn);
        GridView grid = camera.currentPanel.findViewById(R.id.ops_gv);
        grid.performItemClick(null, 4, 4);
        Screens.drain(preview);
        // The grid position becomes selectedIndex, and that effect's body must appear in the
        // preview's shader.
        assertEquals(4, camera.selectedIndex);
        assertTrue(ShaderRecorder.lastFragmentShader().contains(camera.items.get(4).getBody()));
    }

    @Test
    public void flashRowSetsTheCameraFlashMode() {
        open();
        tap(R.id.flash_mode_btn);
        // Row entries follow the order of the offered modes, off, auto, on, torch, so index 2 is
        // on and index 3 is torch.
        pickInRow(2);
        assertEquals("on", preview.getCamera().getParameters().getFlashMode());
        tap(R.id.flash_mode_btn);
        pickInRow(3);
        assertEquals("torch", preview.getCamera().getParameters().getFlashMode());
    }

    @Test
    public void tapFocusesOnThatPartOfThePreview() {
        open();
        long now = android.os.SystemClock.uptimeMillis();
        // A press at (240, 80) in the preview's pixels, i.e. the upper right quarter of the 320 x
        // 320 view.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 240, 80, 0);
        preview.dispatchTouchEvent(down);
        Camera device = preview.getCamera();
        assertTrue(shadowOf(device).hasRequestedAutoFocus());
        android.graphics.Rect area = device.getParameters().getFocusAreas().get(0).rect;
        // (240, 80) of a 320 x 320 preview is (500, -500) in the camera's -1000..1000 space.
        assertEquals(500, area.centerX(), 20);
        assertEquals(-500, area.centerY(), 20);
    }

    @Test
    public void selfTimerCountsDownThenCapturesAndShowsThePicture() throws Exception {
        open();
        tap(R.id.self_timer_btn);
        // Entry 1 of the timer row is chosen, so the capture below goes through the countdown
        // before the picture is taken.
        pickInRow(1);
        tap(R.id.camera_capture_ib);
        android.widget.TextView countdown = screen.findViewById(R.id.camera_timer);
        // Polls at most 80 times, 50 ms apart (about four seconds), running main-thread work each
        // time, until the countdown stops being visible.
        for (int i = 0; i < 80 && countdown.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            Screens.idle(0);
        }
        // The countdown must be hidden by now, and only then is a frame drawn to read the picture.
        assertEquals(View.INVISIBLE, countdown.getVisibility());
        drawCapture();
        Screens.idle(0);

        // After capture the share screen is started with the picture's path in INTENT_OUT_PATH.
        // The file must be a non-empty .jpg.
        Intent share = Screens.nextStarted(screen);
        assertEquals(S_ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("INTENT_OUT_PATH"));
        assertTrue(saved.length() > 0);
        assertTrue(saved.getName().endsWith(".jpg"));
    }

    @Test
    public void captureForAnotherAppIsWrittenWhereItAsked() {
        // An ACTION_IMAGE_CAPTURE request names its output file through EXTRA_OUTPUT.
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "asked.jpg");
        open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        tap(R.id.camera_capture_ib);
        drawCapture();
        assertTrue(out.length() > 0);
        // For such a request, the screen writes to the asked file and finishes with RESULT_OK and
        // that path, instead of opening the share screen.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(out.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("INTENT_OUT_PATH"));
    }
}
