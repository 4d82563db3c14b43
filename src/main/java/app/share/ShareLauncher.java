package app.share;

import android.app.Activity;

import app.camera.CameraFragment;

public class ShareLauncher extends CameraFragment{

    /**
     * Posts the share flow to the UI thread.
     * @param activity activity that starts the share screen.
     * @param path path to share.
     */
    public static void startShareWithAd(final Activity activity, final String path){
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
        activity.runOnUiThread(new ShareRunnable(activity, path));
    }

    protected ShareLauncher() {
        super(null);
    }

}
