package tool.video.multipleblender.bgeraser.magiccut.appcontent;

import app.blender.editor.BlenderEditor;
import app.editor.ui.EditorActivity;

/**
 * The blender editor screen: 1 to 4 photos blended through a mask.
 */
public class TR_BlenderEditorActivity extends EditorActivity {
    @Override
    public void createPresenter() {
        this.presenter = this.presenter3 = new BlenderEditor(this);
    }
}
