/*
 * Shows a saved picture and offers it to other apps. onCreate reads the output path from the
 * INTENT_OUT_PATH extra, keeps it in a field and loads that file into the image view. The two
 * click handlers then either share the same file or close the screen with a result.
 */
package tool.video.multipleblender.bgeraser.magiccut.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import app.state.AppState;
import tool.video.multipleblender.bgeraser.magiccut.R;

/**
 * Shows the saved picture and shares it with other apps. Home closes the editing screens that led
 * here (INTENT_DONE_TO_FINISH).
 */
public class S_ShareActivity extends AppCompatActivity {
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_activity_share);
        path = getIntent().getStringExtra("INTENT_OUT_PATH");
        // If the starting intent carries no output path, the path left in the shared app state is
        // shown instead.
        if (path == null) {
            path = AppState.sharedOutputPath;
        }
        Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.share_iv));
    }

    public void onShareClick(View view) {
        // The file is shared as a content URI from the FileProvider authority (package name plus
        // .fileprovider). The read-grant flag lets the chosen app open that URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    public void onHomeClick(View view) {
        setResult(RESULT_OK, new Intent().putExtra("INTENT_DONE_TO_FINISH", true));
        finish();
    }
}
