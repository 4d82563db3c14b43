package app.cascade;

import android.content.Context;

import app.blender2.CascadeBlenderRenderer;
import app.render.RenderCallback;

/**
 * The blender for 4 photos: photos 0 and 1 into level texture 4, photos 2 and 3 into 5, then both blends onto the screen.
 */
public class Cascade4Renderer extends CascadeBlenderRenderer {
    public Cascade4Renderer(Context context, RenderCallback callback, StringBuilder log) {
        super(context, callback, 4, log);
    }

    @Override
    protected void blendLevels() {
        blend(0, 0, 1, 4);
        blend(1, 2, 3, 5);
        blend(2, 4, 5, -1);
    }
}
