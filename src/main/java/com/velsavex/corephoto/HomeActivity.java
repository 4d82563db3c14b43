/*
 * Acts as the home screen that routes photos and button taps into the blender editor, the camera
 * or a multi-photo picker. onCreate shows a native ad, bumps a launch counter and then checks the
 * launch intent. A matching custom action opens the editor on a bundled file path, while share,
 * edit and view intents go to loadImageFromPath, which may first download a URL into a cache file
 * through ImageDownloadTask. Camera and picker launches go through launchWithAd. onResume preloads
 * that ad and the back-press ad each time.
 */
package com.velsavex.corephoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import app.util2.BitmapLoader;
import app.util2.PreferenceStore;
import app.util2.UriPathResolver;
import tool.video.multipleblender.bgeraser.magiccut.R;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.TR_BlenderEditorActivity;
import tool.video.multipleblender.bgeraser.magiccut.appcontent.instablender.TR_TR_BlenderCameraActivity;

public class HomeActivity extends AppCompatActivity {

    /**
     * Indeterminate dialog, shown only while a URL download runs; onImageDownloaded or onDestroy
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Custom launch action checked by handleLaunchIntent; while it stays null no action equals it,
     * so only share, edit and view intents are handled.
     */
    protected String expectedAction;
    /**
     * Time in milliseconds of the last tap that handleButtonClick accepted.
     */
    protected long lastClickTime;

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equals(expectedAction)) {
                Bundle data = intent.getBundleExtra("INTENT_BUNDLE");
                // A missing bundle is ignored; a missing INTENT_FILE string reaches
                // openEditorWithPath as null, which also does nothing.
                if (data != null)
                    openEditorWithPath(data.getString("INTENT_FILE"));
            } else if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action) || Intent.ACTION_VIEW.equals(action)) {
                loadImageFromPath(UriPathResolver.getPathFromIntent(this, getIntent()));
            }
        }
    }

    private void launchWithAd(final Intent intent) {

        // Navigation waits for the ad callback, so the target activity starts only once the
        // interstitial reports it has finished.
        AdManager.getInstance(this).showInterstitialAd(R.mipmap.ic_launcher, this, new AdManager.AdFinishListener() {
            @Override
            public void onAdFinished() {
                startActivity(intent);
            }
        });

    }

    public Class<?> getActivityClassForMode(int mode) {
        // Only mode 101 maps to a class, the blender editor; any other mode yields null.
        return mode == 101 ? TR_BlenderEditorActivity.class : null;
    }


    public void startMultiPhotoPick() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // The picker must collect at least three and at most four photos, then forward them to the
        // blender editor.
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 3);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 4);
        intent.putExtra("ACTION_FORWARD_ACTIVITY", TR_BlenderEditorActivity.class);
        intent.setAction("ACTION_MULTIPLE_PICK");

        launchWithAd(intent);
    }

    public void loadImageFromPath(String photoPath) {
        if (photoPath == null)
            return;

        // Web URLs are downloaded first; onImageDownloaded calls back into this method with the
        // cache file path, which then takes the local branch because a file path is not a valid
        // URL.
        if (URLUtil.isValidUrl(photoPath)) {
            progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.loading), true);
            try {
                new ImageDownloadTask(this).execute(new URL(photoPath));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            if (new File(photoPath).exists()) {
                Intent intent = new Intent(this, getActivityClassForMode(101));
                intent.putExtra("INTENT_PATHS", new String[]{photoPath});
                // Output goes to a new timestamp-named JPEG in the media directory, so the source
                // file is left untouched.
                intent.putExtra("INTENT_OUT_PATH", new File(BitmapLoader.peekInstance().getMediaDirectory(), BitmapLoader.timestampFileName() + ".jpg").getAbsolutePath());
                startActivity(intent);
            } else {
                BitmapLoader.showCenteredToast(this, "File not exists:" + photoPath);
            }
        }
    }

    /**
     * Unlike loadImageFromPath, this passes the source as the output path, so the editor saves
     * over the original, and asks the editor to finish when done; a null or missing path is
     * silently ignored.
     */
    public void openEditorWithPath(final String photoPath) {
        if (photoPath != null) {
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
                Intent intent = new Intent(this, getActivityClassForMode(101));
                intent.putExtra("INTENT_PATHS", new String[]{photoPath});
                intent.putExtra("INTENT_OUT_PATH", photoFile.getAbsolutePath());
                intent.putExtra("INTENT_DONE_TO_FINISH", true);
                startActivity(intent);
                finish();
            }
        }
    }

    public void onContentReady() {

    }


    public void handleButtonClick(int id) {
        long currentTime = System.currentTimeMillis();
        // Taps less than 1000 ms after the last accepted one are dropped without moving the
        // timestamp: after a tap accepted at 5000, one at 5600 is ignored and one at 6000 is
        // accepted.
        if (currentTime - lastClickTime < 1000)
            return;
        else
            lastClickTime = currentTime;

        if (id == R.id.btn_home_camera) {
            launchWithAd(new Intent(this, TR_TR_BlenderCameraActivity.class));

        } else if (id == R.id.btn_blender_editor) {
            startMultiPhotoPick();

        }
    }


    public void onImageDownloaded(boolean success) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (success) {
            // Same cache file that ImageDownloadTask writes; a failed download only closes the
            // dialog.
            loadImageFromPath(new File(getCacheDir() + "/.online_temp.jpg").getAbsolutePath());
        }
    }


    @Override
    public void onBackPressed() {
        // The activity finishes only from the ad's finish callback.
        AdManager.getInstance(this).showBackPressAd(R.mipmap.ic_launcher, this, new AdManager.AdFinishListener() {
            @Override
            public void onAdFinished() {
                finish();
            }
        });
    }

    public void onBtnClick(View view) {
        handleButtonClick(view.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_activity_home);

        // The ad manager toggles the iv_banner image, showing it while the banner should appear
        // and hiding it otherwise.
        AdManager.getInstance(this).showNativeAd(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.NativeAdListener() {
            @Override
            public void onShowBanner() {
                ((ImageView) findViewById(R.id.iv_banner)).setVisibility(View.VISIBLE);
            }


            @Override
            public void onHideBanner() {
                ((ImageView) findViewById(R.id.iv_banner)).setVisibility(View.GONE);
            }
        });

        // Read-increment-write of the launch count, starting from 0, so the first launch stores 1.
        PreferenceStore.getInstance().putInt("PREF_NUM_OF_OPENED", PreferenceStore.getInstance().getInt("PREF_NUM_OF_OPENED", 0) + 1);

        handleLaunchIntent();
        onContentReady();
    }

    /**
     * Holds the activity weakly so a slow download does not keep a destroyed activity in memory;
     * returns true after a full copy, false if the activity was already gone, and null on any
     * exception.
     */
    static private class ImageDownloadTask extends AsyncTask<URL, Void, Boolean> {
        private WeakReference<HomeActivity> activityRef;

        ImageDownloadTask(HomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public Boolean doInBackground(URL... params) {
            boolean result = false;
            InputStream is = null;
            try {
                is = params[0].openStream();
                if (activityRef.get() != null) {
                    FileOutputStream output = new FileOutputStream(new File(activityRef.get().getCacheDir() + "/.online_temp.jpg"));
                    byte[] buffer = new byte[1024 * 50];
                    int read;

                    // Copies in 50 KB chunks (51200 bytes) until read returns -1 at end of stream.
                    while ((read = is.read(buffer, 0, buffer.length)) >= 0) {
                        output.write(buffer, 0, read);
                    }

                    output.close();
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;

        }

        public void onPostExecute(Boolean result) {
            // Boolean.TRUE.equals turns the null returned on an exception into false.
            if (activityRef != null && activityRef.get() != null)
                activityRef.get().onImageDownloaded(Boolean.TRUE.equals(result));
        }
    }


    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both ads are reloaded on every resume with no-op listeners; launchWithAd and
        // onBackPressed show them later.
        AdManager.getInstance(this).loadInterstitialAd(this, new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });

        AdManager.getInstance(this).loadBackPressAd(this, new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
    }
}
