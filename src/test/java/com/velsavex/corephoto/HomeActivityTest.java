/*
 * Starts HomeActivity with different intents and reads the activity it starts next through the
 * Screens helper. The tests cover the home buttons and their one-second repeat guard, and a shared
 * local image that opens the editor with a newly named output file. They also cover a missing
 * shared file that only shows a toast, and an image URL that is downloaded into the cache before
 * the editor opens.
 */
package com.velsavex.corephoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util2.BitmapLoader;
import harness.Screens;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.TR_BlenderEditorActivity;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.instablender.TR_TR_BlenderCameraActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity open(Intent intent) {
        // setup() carries the activity through create, start and resume, so any work done at
        // launch has already run.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void buttonsOpenTheCameraAndThePickerForTheBlenderOnce() {
        HomeActivity home = open(new Intent(Screens.app(), HomeActivity.class));
        assertEquals(android.view.View.GONE, home.findViewById(R.id.iv_banner).getVisibility());
        // The launch count stored in PreferenceStore is 1 after a single open.
        assertEquals(1, app.util2.PreferenceStore.getInstance().getInt("PREF_NUM_OF_OPENED", 0));

        home.findViewById(R.id.btn_home_camera).performClick();
        Intent camera = Screens.nextStarted(home);
        assertEquals(TR_TR_BlenderCameraActivity.class.getName(), camera.getComponent().getClassName());

        // A second tap within a second is dropped.
        home.findViewById(R.id.btn_blender_editor).performClick();
        assertNull(Screens.nextStarted(home));

        // Moving the last click time back by 1000 ms puts the next tap past the one-second window.
        home.lastClickTime -= 1000;
        home.findViewById(R.id.btn_blender_editor).performClick();
        Intent picker = Screens.nextStarted(home);
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("ACTION_MULTIPLE_PICK", picker.getAction());
        // The picker is asked for three to four photos and forwards them to the blender editor.
        assertEquals(3, picker.getIntExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 0));
        assertEquals(4, picker.getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 0));
        assertEquals(TR_BlenderEditorActivity.class, picker.getSerializableExtra("ACTION_FORWARD_ACTIVITY"));
    }

    @Test
    public void sharedImageOpensInTheEditorWithANewOutputFile() throws Exception {
        String photo = Screens.photo("shared.jpg");
        HomeActivity home = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(photo))));

        Intent editor = Screens.nextStarted(home);
        assertEquals(TR_BlenderEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(new String[]{photo}, editor.getStringArrayExtra("INTENT_PATHS"));
        File out = new File(editor.getStringExtra("INTENT_OUT_PATH"));
        assertEquals(BitmapLoader.peekInstance().getMediaDirectory(), out.getParentFile());
        // The output name is IMG_ followed by groups of eight, six and three digits, and it must
        // differ from the input path.
        assertTrue(out.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertNotEquals(photo, out.getAbsolutePath());
    }

    @Test
    public void missingFileShowsAToast() {
        HomeActivity home = open(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/nowhere/none.jpg"))));
        // No activity is started; only the toast naming the missing path is shown.
        assertNull(Screens.nextStarted(home));
        assertEquals("File not exists:/nowhere/none.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageUrlIsDownloadedToTheCacheAndOpened() throws Exception {
        byte[] jpeg = Files.readAllBytes(new File(Screens.photo("served.jpg")).toPath());
        // The server listens on the loopback address, and port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.jpg", exchange -> {
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(jpeg);
            }
        });
        server.start();
        try {
            Uri url = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/photo.jpg");
            HomeActivity home = open(new Intent(Intent.ACTION_VIEW, url));
            Intent editor = null;
            // The download finishes off the main thread, so the loop polls up to 100 times at 50
            // ms, running the main looper each time, for at most about five seconds.
            for (int i = 0; i < 100 && editor == null; i++) {
                Thread.sleep(50);
                Screens.idle(0);
                editor = Screens.nextStarted(home);
            }
            assertNotNull(editor);
            File cached = new File(home.getCacheDir(), ".online_temp.jpg");
            assertArrayEquals(new String[]{cached.getAbsolutePath()}, editor.getStringArrayExtra("INTENT_PATHS"));
            // The cached file must hold exactly the served bytes.
            assertArrayEquals(jpeg, Files.readAllBytes(cached.toPath()));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
