/*
 * Shows a bitmap through a shader that samples a window of the texture, starting at (sX, sY) and
 * spanning fW by fH of it. setBitmap only stores the bitmap. The upload happens in onSizeChanged,
 * which sizes the output to the bitmap, swaps in a new texture and sets the ready flag that draw
 * checks. releaseBitmap frees the texture and clears the flag, so nothing draws until the next
 * onSizeChanged with a bitmap set.
 */
package app.filter;

import android.graphics.Bitmap;

import app.gl.GlHelper;
import app.glfilter.TexturedShaderFilter;

public class BitmapTextureFilter extends TexturedShaderFilter {
    /**
     * The window maps s from 0..1 onto sX..sX+fW; for example sX = 0.25 and fW = 0.5 give
     * 0.25..0.75.
     */
    private static String fragmentShader = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float fW;  //sample proportionally \n" +
            " uniform float fH; \n" +
            " uniform float sX; // start of x and y. \n" +
            " uniform float sY; \n" +
            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n" +
            " vec4 texel=texture2D(inputImageTexture, vec2(coordX, coordY));\n" +
            " gl_FragColor= texel; \n" +
            "}\n";

    private boolean ready = false;
    private Bitmap bitmap;

    public BitmapTextureFilter() {
        super("", 0, 0, 0);
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }

    @Override
    public void draw() {
        if (ready) super.draw();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if (bitmap != null) {
            setOutputWidth(bitmap.getWidth());
            setOutputHeight(bitmap.getHeight());
            // The old texture is deleted first, so each upload replaces the previous texture
            // rather than adding another.
            GlHelper.deleteTexture(inputTexture);
            inputTexture = GlHelper.loadTexture(bitmap);
            bitmapLoaded = true;
            ready = true;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void releaseBitmap() {
        releaseInputTexture();
        ready = false;
    }
}
