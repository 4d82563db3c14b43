/*
 * Checks and requests the storage and camera runtime permissions for an Activity. Each request
 * method returns at once when access is already granted. Otherwise, when the system says a
 * rationale is due, a RationaleDialog explains the need first: its OK button makes the actual
 * request, and Cancel can finish the Activity. Results reach the Activity's
 * onRequestPermissionsResult under request code 100 for both permissions, 101 for storage and 102
 * for camera.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velsavex.corephoto.view.RationaleDialog;

import tool.video.multipleblender.bgeraser.magiccut.R;

public class StoragePermissionHelper {

    /**
     * 申请存储和相机权限。
     *
     * @param activity      Activity用于请求权限
     * @param finishOnCancel 用户拒绝授权时是否结束当前
     */
    public static void requestMediaPermissions(Activity activity, boolean finishOnCancel) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Storage is checked before camera, so when both rationales are due only the storage
        // dialog appears, and its OK button requests storage alone with code 101; camera is not
        // requested on that path.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStorageRationale(activity, finishOnCancel);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            showCameraRationale(activity, finishOnCancel);
        } else {
            // When no rationale is due, which covers the first ask and a "don't ask again" choice,
            // both permissions go out in one request with code 100.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    100);
        }
    }

    /**
     * 判断是否已获取WRITE_EXTERNAL_STORAGE权限。
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请WRITE_EXTERNAL_STORAGE权限。
     */
    public static void requestStoragePermission(Activity activity, boolean finishOnCancel) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStorageRationale(activity, finishOnCancel);
        } else {
            // Uses code 101, the same code as the storage dialog's OK button, so both paths report
            // their result the same way.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    101);
        }
    }

    /**
     * 判断是否已获取Camera权限。
     */
    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private static void showStorageRationale(final Activity activity, final boolean finishOnCancel) {
        // The dialog reports the pressed button in msg.arg1 of this Message. The Handler is
        // created with the no-argument constructor, so it runs on the calling thread's Looper.
        new RationaleDialog(activity, R.string.permission_write_request, R.string.permission_request_write_external_storage, android.R.string.cancel, android.R.string.ok, Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                101);
                        break;
                    // Cancel finishes the Activity only when finishOnCancel is set; otherwise
                    // nothing is requested and the permission stays as it was. Any other button
                    // value is ignored.
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (finishOnCancel) {
                            activity.finish();
                        }
                        break;
                }
            }
        })).show();
    }

    private static void showCameraRationale(final Activity activity, final boolean finishOnCancel) {
        new RationaleDialog(activity, R.string.permission_camera_request, R.string.permission_request_camera, android.R.string.cancel, android.R.string.ok, Message.obtain(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Requests camera alone with code 102, a code that only this dialog uses.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.CAMERA},
                                102);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (finishOnCancel) {
                            activity.finish();
                        }
                        break;
                }
            }
        })).show();
    }
}
