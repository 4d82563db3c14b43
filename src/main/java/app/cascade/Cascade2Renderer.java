package app.cascade;

import android.content.Context;

import app.blender2.CascadeBlenderRenderer;
import app.render.RenderCallback;

/**
 * The blender for 2 photos: photos 0 and 1 through blur layer 0 onto the screen.
 */
public class Cascade2Renderer extends CascadeBlenderRenderer {
    public Cascade2Renderer(Context context, RenderCallback callback, StringBuilder log) {
        super(context, callback, 2, log);
    }

    @Override
    protected void blendLevels() {
        blend(0, 0, 1, -1);
    }
}
