/*
 * Opens SettingsActivity in a given mode and works its fragment's preferences. It checks that the
 * random operations of the blend camera can be unticked and read back through loadRandomOps, that
 * the large output box writes through PreferenceStore, and that the mirror editor mode has its own
 * defaults. It also follows a picture from ShareLauncher to S_ShareActivity, through the system
 * chooser, and back home.
 */
package com.velsavex.corephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.share.ShareLauncher;
import app.state.AppState;
import app.util2.PreferenceStore;
import harness.Screens;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.SplashExit.activities.S_ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndShareTest {

    private static SettingsActivity.SettingsFragment settings(int mode) {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(Screens.app(), SettingsActivity.class).putExtra("INTENT_SETTINGS_MODE", mode)).setup().get();
        // Lets the fragment attach before it is looked up in content_frame.
        Screens.idle(0);
        return (SettingsActivity.SettingsFragment) screen.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void randomOperationsOfTheBlendCameraCanBeUnticked() {
        SettingsActivity.SettingsFragment fragment = settings(2);
        MultiSelectListPreference ops = (MultiSelectListPreference) fragment.findPreference("PREF_RANDOM_OPERATIONS");
        assertEquals(Arrays.asList(Screens.app().getResources().getStringArray(R.array.blenderCameraRandomOpsEntries)),
                Arrays.asList(ops.getEntries()));
        // Before any change, the stored operations for mode 2 include "10".
        assertTrue(SettingsActivity.loadRandomOps(2, Screens.app()).contains("10"));

        Set<String> left = new HashSet<>(Arrays.asList("1", "2"));
        // The listener accepts the change, and the set of two operations is what loadRandomOps
        // then returns.
        assertTrue(ops.getOnPreferenceChangeListener().onPreferenceChange(ops, left));
        assertEquals(left, SettingsActivity.loadRandomOps(2, Screens.app()));
        assertTrue(ops.getSummary().toString().contains("[EFFECT]"));
    }

    @Test
    public void largeOutputToggleIsReadBackThroughThePreferenceStore() {
        CheckBoxPreference large = (CheckBoxPreference) settings(1).findPreference("PREF_LARGE_OUTPUT");
        // A true default is used, so reading true shows the box starts ticked; after unticking,
        // false is stored.
        assertTrue(PreferenceStore.getInstance().getBoolean("PREF_LARGE_OUTPUT", true));
        large.setChecked(false);
        assertFalse(PreferenceStore.getInstance().getBoolean("PREF_LARGE_OUTPUT", true));
    }

    @Test
    public void mirrorEditorModeHasItsOwnDefaults() {
        assertEquals(new HashSet<>(Arrays.asList(Screens.app().getResources().getStringArray(R.array.mirrorEditorRandomOpsDefaultValues))),
                SettingsActivity.loadRandomOps(51, Screens.app()));
    }

    @Test
    public void sharedPictureIsShownAndSentToOtherApps() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(app.util2.BitmapLoader.peekInstance().getMediaDirectory(), "shared.jpg");
        // The picture is copied into the media directory, so the path handed on points to a real
        // file.
        java.nio.file.Files.copy(new File(Screens.photo("p.jpg")).toPath(), picture.toPath());
        ShareLauncher.startShareWithAd(editor, picture.getAbsolutePath());
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(S_ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), open.getStringExtra("INTENT_OUT_PATH"));
        // Besides the extra, the output path is kept in AppState.sharedOutputPath.
        assertEquals(picture.getAbsolutePath(), AppState.sharedOutputPath);

        S_ShareActivity share = Robolectric.buildActivity(S_ShareActivity.class, open).setup().get();
        share.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes to other apps as a content URI, not a file path, and its stream size
        // must match the file length.
        assertEquals("content", stream.getScheme());
        assertEquals(picture.length(), share.getContentResolver().openInputStream(stream).available());

        share.findViewById(R.id.share_home_btn).performClick();
        assertTrue(share.isFinishing());
        // Going home finishes the share screen with INTENT_DONE_TO_FINISH set, telling the caller
        // to finish as well.
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("INTENT_DONE_TO_FINISH", false));
    }
}
