package tool.video.multipleblender.bgeraser.magiccut.appcontent.instablender;

import app.blender.editor.BlenderEffectEditor;
import app.editor.ui.CameraActivity;

/**
 * The blend camera screen: the preview through a blend mask.
 */
public class TR_TR_BlenderCameraActivity extends CameraActivity {
    @Override
    public void createPresenter() {
        this.presenter = this.presenter2 = new BlenderEffectEditor(this);
    }
}
