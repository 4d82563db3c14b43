package app.cascade;

import android.content.Context;

import app.blender2.CascadeBlenderRenderer;
import app.render.RenderCallback;

/**
 * The blender for 3 photos: photos 0 and 1 into level texture 3, then photo 2 and that blend onto the screen.
 */
public class Cascade3Renderer extends CascadeBlenderRenderer {
    public Cascade3Renderer(Context context, RenderCallback callback, StringBuilder log) {
        super(context, callback, 3, log);
    }

    @Override
    protected void blendLevels() {
        blend(0, 0, 1, 3);
        blend(1, 2, 3, -1);
    }
}
