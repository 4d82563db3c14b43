/*
 * Hosts a photo-picking fragment and turns the user's selection into an array of file paths stored
 * as the INTENT_PATHS extra on the launching intent. Once storage permission is confirmed, init
 * reads limits and options from the intent, passes them to the fragment as arguments and adds the
 * fragment to the container. Picker actions arrive through onPickerAction, which checks the
 * selection against minCount and resolves the selected Tracks to paths. The intent is then either
 * returned as the result or forwarded to another activity after an interstitial ad closes. The
 * isBusy and isDestroyed flags gate these hand-offs, and onResume clears isBusy again.
 */
package com.velsavex.corephoto;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.editor.ui.EditorActivity;
import app.image.ImageLoader;
import app.model.Track;
import app.util2.BitmapLoader;
import app.util2.StoragePermissionHelper;
import app.util2.UriPathResolver;
import photo.picker.PhotoLauncher;
import photo.picker.PhotoSelectorFragment;
import photo.picker.PhotoSelectorFragment.PhotoPickerCallback;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class PhotoSelectorActivity extends AppCompatActivity implements PhotoLauncher.PickerListener, PhotoPickerCallback {

    private String action;
    protected PhotoSelectorFragment photoFragment;

    /**
     * isBusy blocks a second hand-off while one is in progress. isDestroyed stops selection
     * handling after onDestroy. pendingPick makes the next onResume skip hideBusy once, after a
     * single picked image is added.
     */
    private boolean isBusy, isDestroyed, pendingPick;
    private ProgressBar busyProgress;
    private TextView busyText;
    private String specificFolder;
    private FrameLayout fragmentContainer;
    /**
     * Shared decode options: init sets RGB_565, and openPhoto rewrites inJustDecodeBounds and
     * inSampleSize on every call.
     */
    private BitmapFactory.Options decodeOptions;
    private int screenWidth, screenHeight;
    private int maxCount;
    private int minCount;
    private int clickedViewId;
    /**
     * Target activity read from the ACTION_FORWARD_ACTIVITY extra; when it is null, handOn returns
     * a result instead of forwarding.
     */
    protected Class<?> forwardActivity;

    private void checkPermissionAndInit() {
        // Without permission, init is deferred until onRequestPermissionsResult sees the
        // permission granted and calls back into this method.
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            init();
        } else {
            StoragePermissionHelper.requestStoragePermission(this, true);
        }
    }

    public void createPhotoFragment(Bundle bundle) {
        // The bundle becomes the fragment's arguments, so putArguments must fill it before this
        // call.
        photoFragment = (PhotoSelectorFragment) Fragment.instantiate(this, PhotoSelectorFragment.class.getName(), bundle);
    }

    public Uri getItemUri(Track track) {
        // Builds a media-store image URI by appending track.endOffset as the last path segment.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(track.endOffset));
        return uri;
    }

    public void hideBusy() {
        if (busyProgress != null)
            busyProgress.setVisibility(View.GONE);
        if (busyText != null) {
            busyText.setVisibility(View.GONE);
            busyText.setText("");
        }
        // Requires init to have run, since fragmentContainer is only assigned there; restores the
        // full opacity that showBusy dims.
        fragmentContainer.animate().alpha(1f);
    }

    public void init() {
        Intent intent = getIntent();
        action = intent.getAction();
        // A launching intent without an action is treated as a multiple pick, which
        // finishWithSelection tests with contains.
        if (action == null) {
            action = "ACTION_MULTIPLE_PICK";
        }
        decodeOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel, halving
        // preview memory.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        // The defaults of 0 and 15 apply both when there are no extras and when a key is missing
        // from them.
        if (intent.getExtras() != null) {
            minCount = intent.getIntExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 0);
            maxCount = intent.getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 15);
            specificFolder = intent.getStringExtra("ACTION_SPECIFIC_FOLDER");
            forwardActivity = (Class<?>) intent.getSerializableExtra("ACTION_FORWARD_ACTIVITY");
        } else {
            minCount = 0;
            maxCount = 15;
        }
        // putArguments reads action, maxCount and specificFolder, so it must run after they are
        // set above.
        Bundle bundle = new Bundle();
        putArguments(bundle);
        createPhotoFragment(bundle);
        busyProgress = (ProgressBar) findViewById(R.id.busy_pb);
        busyText = (TextView) findViewById(R.id.busy_tv);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_fl);
        // The commit is asynchronous, so the fragment attaches after init returns.
        getFragmentManager().beginTransaction().add(R.id.fragment_fl, photoFragment).commit();
    }

    public void checkMinSelection() {
        // isBusy is set before any work so that a repeated tap is ignored; the early-return branch
        // below clears it again so the user can retry.
        if (isBusy || isDestroyed)
            return;
        isBusy = true;
        hideBusy();
        List<Track> selection = photoFragment.getSelectedPhotos();
        // Example: with minCount 2 and one photo selected, a toast shows and loading ends without
        // leaving the screen.
        if (selection.size() < minCount) {
            BitmapLoader.showCenteredToast(this, getString(R.string.str_min_selected_photos, minCount));
            isBusy = false;
            photoFragment.finishLoading();
            return;
        }
        String[] paths = new String[selection.size()];
        int index = 0;
        for (Track cursor : selection) {
            // A non-null label is used directly as the path; otherwise the path is resolved from
            // the media-store URI built from endOffset.
            if (cursor.label != null) {
                paths[index++] = cursor.label;
            } else {
                paths[index++] = UriPathResolver.getPathFromUri(this, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(cursor.endOffset)));
            }
        }
        getIntent().putExtra("INTENT_PATHS", paths);
        handOn();
    }

    public void finishWithSelection() {
        if (isBusy || isDestroyed) {
            return;
        }
        List<Track> uriList = photoFragment.getSelectedPhotos();
        Intent intent = getIntent();

        // Multiple-pick actions keep every selected item. Any other action writes paths only when
        // exactly one item is selected, and then clears the returned list.
        if (action.contains("ACTION_MULTIPLE_PICK")) {
            String[] paths = new String[uriList.size()];
            int index = 0;
            for (Track cursor : uriList) {
                // Unlike checkMinSelection, label is used only when columnNumber is also 0;
                // otherwise the URI from getItemUri is resolved.
                if (cursor.label != null && cursor.columnNumber == 0) {
                    paths[index++] = cursor.label;
                } else {
                    paths[index++] = UriPathResolver.getPathFromUri(this, getItemUri(cursor));
                }
            }
            // paths has one slot per selected item, so this compares the selection count with
            // minCount.
            if (paths.length < minCount) {
                isBusy = false;
                photoFragment.finishLoading();
                hideBusy();
                BitmapLoader.showCenteredToast(PhotoSelectorActivity.this, getString(R.string.str_min_selected_photos, minCount));
                return;
            }
            intent.putExtra("INTENT_PATHS", paths);
        } else if (uriList.size() == 1) {
            Track cursor = uriList.get(0);
            if (cursor.label != null && cursor.columnNumber == 0) {
                intent.putExtra("INTENT_PATHS", new String[]{cursor.label});
            } else {
                String path = UriPathResolver.getPathFromUri(this, getItemUri(cursor));
                // A null resolved path leaves INTENT_PATHS untouched on the intent.
                if (path != null)
                    intent.putExtra("INTENT_PATHS", new String[]{path});
            }
            uriList.clear();
        }

        // Reached for every action and selection size that gets past the checks above.
        handOn();
    }

    /**
     * Returns the launching intent, or forwards it to the forward activity. Forwarding happens
     * only after the interstitial closes. isBusy then blocks new taps until onResume.
     */
    private void handOn() {
        final Intent intent = getIntent();
        if (this.forwardActivity != null) {
            com.pesonal.adsdk.AdManager.getInstance(this).showInterstitial(R.mipmap.ic_launcher, this, new com.pesonal.adsdk.AdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    intent.setClass(PhotoSelectorActivity.this, forwardActivity);
                    // Request code 101 is matched in onActivityResult, where an
                    // INTENT_DONE_TO_FINISH reply closes this activity too.
                    startActivityForResult(intent, 101);
                    isBusy = true;
                }
            });
        } else {
            setResultAndFinish(intent);
        }
    }

    @Override
    public void onPickerAction(int action) {
        // Codes 2 and 3 are the ones passed to PhotoLauncher.launch by onCollageBtnClick and
        // onSelectionFinished.
        if (action == 2) {
            checkMinSelection();
        } else if (action == 3) {
            finishWithSelection();
        }
    }

    public void setResultAndFinish(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
        // Setting isBusy after finish keeps further taps from starting another hand-off while the
        // activity closes.
        isBusy = true;
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // Updates only while the busy label is visible, between showBusy and hideBusy; for
        // example, count 3 with five selected photos shows 3/5.
        if (busyText.getVisibility() == View.VISIBLE && photoFragment.getSelectedPhotos() != null) {
            busyText.setText(count + "/" + photoFragment.getSelectedPhotos().size());
        }
    }

    public void putArguments(Bundle bundle) {
        bundle.putInt("EXTRA_MAX_COUNT", maxCount);
        bundle.putString("EXTRA_ACTION", action);
        // A null or empty folder is left out, so the fragment sees no EXTRA_SPECIFIC_PATH key.
        if (specificFolder != null && !"".equals(specificFolder)) {
            bundle.putString("EXTRA_SPECIFIC_PATH", specificFolder);
        }
    }

    public void showBusy() {
        if (busyProgress != null)
            busyProgress.setVisibility(View.VISIBLE);
        if (busyText != null) {
            busyText.setVisibility(View.VISIBLE);
        }
        // Dims the fragment to 10% opacity while work is in progress, instead of hiding it.
        fragmentContainer.animate().alpha(0.1f);
    }

    @Override
    public void openPhoto(Uri uri) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView image = new ImageView(this);
        String imagePath = UriPathResolver.getPathFromUri(this, uri);
        // The first pass only reads the image's dimensions into decodeOptions, without allocating
        // pixels.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, decodeOptions);
        int width = decodeOptions.outHeight;
        int height = decodeOptions.outWidth;
        int scale = 1;
        // Halves both dimensions until the pixel count is at most twice the screen area. On a
        // 1080x1920 screen (limit 4,147,200), a 4000x3000 image (12,000,000) takes one halving to
        // 3,000,000, giving inSampleSize 2.
        while (width * height > screenWidth * 2 * screenHeight) {
            scale = scale * 2;
            width = width / 2;
            height = height / 2;
        }
        decodeOptions.inSampleSize = scale;
        // Turning bounds-only mode off makes the loader decode real pixels with the computed
        // sample size.
        decodeOptions.inJustDecodeBounds = false;
        // Tapping the image cancels the dialog, as does a touch outside it.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ImageLoader.displayImageWithOptions(this, imagePath, image, null, decodeOptions);
        dialog.addContentView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The forwarded activity can ask this one to close as well; the flag is passed
                    // on to this activity's own caller.
                    if (null != data && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DONE_TO_FINISH", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 102:
                    // Request 102 returns one image URI, and its path is added to the fragment's
                    // selection.
                    Uri u = data.getData();
                    if (null != u) {
                        String path = UriPathResolver.getPathFromUri(this, u);
                        if (null != path) {
                            if (null != photoFragment) {
                                // pendingPick makes the next onResume skip hideBusy once, so the
                                // busy views stay as they are after returning from the picker.
                                pendingPick = true;
                                photoFragment.addSelectedPath(path);
                            }
                        }
                    }
                    break;
                case 103:
                    // Request 103 returns several URIs in ClipData, each resolved to a path in the
                    // same order.
                    ClipData clipData = data.getClipData();
                    if (null != clipData && clipData.getItemCount() > 0) {
                        int itemCount = clipData.getItemCount();
                        String[] paths = new String[itemCount];
                        for (int i = 0; i < itemCount; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            paths[i] = UriPathResolver.getPathFromUri(this, item.getUri());
                        }
                        if (null != photoFragment) {
                            photoFragment.addSelectedPaths(paths);
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            // Cancelled or failed results go to the default handling with no change here.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // photoFragment is only set in init, so without it (for example when permission was never
        // granted), back shows the back interstitial and finishes once the ad closes.
        if (null == photoFragment) {
            com.pesonal.adsdk.AdManager.getInstance(this).showBackInterstitial(R.mipmap.ic_launcher, this, new com.pesonal.adsdk.AdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        } else {
            // Only a true return from updateLayoutManager leads to finishing; a false return
            // consumes the back press and just restores the app-name title.
            if (photoFragment.updateLayoutManager()) {
                com.pesonal.adsdk.AdManager.getInstance(this).showBackInterstitial(R.mipmap.ic_launcher, this, new com.pesonal.adsdk.AdManager.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });
            } else {
                setTitle(R.string.app_name);
            }
        }
    }

    public void onCollageBtnClick(View v) {
        clickedViewId = v.getId();
        // Enters the loading and busy state before launching action 2, which onPickerAction routes
        // to checkMinSelection.
        photoFragment.startLoading();
        showBusy();
        PhotoLauncher.launch(2, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_activity_multi_photo_selector);
        checkPermissionAndInit();
    }

    @Override
    public void onDestroy() {
        // PhotoLauncher is released only when EditorActivity reports no active instances.
        if (EditorActivity.activeCount == 0)
            PhotoLauncher.release(this);
        // Set before super.onDestroy so that later calls into checkMinSelection or
        // finishWithSelection return early.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back only when updateLayoutManager returns true; every item, handled or not,
        // is reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            if (photoFragment.updateLayoutManager()) {
                onBackPressed();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant arrays are ignored. The permission is checked afresh, and
        // nothing happens if it is still denied.
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            checkPermissionAndInit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloads both the forward and the back interstitials on every resume; the listeners
        // ignore the outcome.
        com.pesonal.adsdk.AdManager.getInstance(this).loadInterstitial(this, new com.pesonal.adsdk.AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        com.pesonal.adsdk.AdManager.getInstance(this).loadBackInterstitial(this, new com.pesonal.adsdk.AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });

        if (null != photoFragment) {
            // pendingPick is consumed here after a request-102 pick, so hideBusy is skipped that
            // one time.
            if (pendingPick) {
                pendingPick = false;
            } else {
                hideBusy();
            }
            if (specificFolder != null) {
                photoFragment.updateLayoutManager();
            }
        }
        // Clearing isBusy re-enables hand-offs once the user is back on this screen, including
        // after a forwarded activity returns.
        isBusy = false;
    }

    @Override
    public void onSelectionFinished() {
        showBusy();
        // Action 3 is routed by onPickerAction to finishWithSelection.
        PhotoLauncher.launch(3, this);
    }
}
