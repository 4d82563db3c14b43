/*
 * Extends the colour/texture blend with a region mode (0.25) in which the texture is flipped and
 * sampled over a window set by letterboxX/Y and scaleX/Y. For image items, loadExtraTextures loads
 * a small blurred copy of the image, sizes the filter to it and stores the texture under the
 * item's texture unit. Other items reset the window to the full texture and fall back to the base
 * loading. updateModeFromInputs picks the region mode for image items, and bindUniforms adds the
 * window, flip and angle values to the base uniforms.
 */
package app.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.item.EffectItem;
import app.gl.GlHelper;
import layer.ImageItem;
import app.util2.BitmapLoader;
import util2.BlurHelper;

public class RegionSampleFilter extends BlendColorFilter {

    /**
     * Multiplied by 50 before blurring, so 0.2 gives a blur radius of 10.
     */
    private float blurRadius = 0.2f;

    public RegionSampleFilter() {
        // Starts in region mode; setColor can still switch the filter to solid colour.
        mode = 0.25f;
    }

    @Override
    public void bindUniforms() {
        // The base class binds the extra textures, mode and colour first; the window and flip
        // values follow.
        super.bindUniforms();

        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sX"), letterboxX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sY"), letterboxY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fW"), scaleX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fH"), scaleY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipHorizontal);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipVertical);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotationRadians);
    }

    @Override
    public String getFragmentShader() {
        // Region mode shares the 0.5 branch: after flipping, s and t map to sX + s*fW and sY +
        // t*fH. The tile branch ignores both the flips and the window.
        String s = "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec3 color;\n" +
                " uniform float param;\n" +
                " uniform float sX; // start of x and y. \n" +
                " uniform float sY; \n" +
                " uniform float fW;  //sample proportionally \n" +
                " uniform float fH; \n" +
                " uniform float flipH;\n" +
                " uniform float flipV;\n" +
                " uniform float angle;\n" +
                " void main() { \n" +
                " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                "\tfloat coordX= sX+ xx*fW;\n" +
                "\tfloat coordY= sY+ yy*fH;\n" +
                " if(param==0.0){ gl_FragColor = vec4(color, 1.0); }\n" +
                " else if(param==0.5 || param==0.25){ gl_FragColor = texture2D(inputImageTexture, vec2(coordX, coordY)); }\n" +
                " else if(param==1.0){ gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate*4.0)); }\n" +
                "}\n";
        return s;
    }

    @Override
    public void loadExtraTextures(EffectItem item) {

        if (item instanceof ImageItem && ((ImageItem) item).usesImage()) { // load the item's image at a reduced size as a texture
            // Decoded through BitmapLoader with 256 by 256 as the target area. A null result skips
            // the rest, leaving extraTextures unchanged.
            Bitmap bitmap = BitmapLoader.loadSampledToArea(item.getSources()[0], 256, 256);

            if (bitmap != null) {
                // Output and source both take the bitmap's size before updateLayout runs, so the
                // layout is computed for this image.
                setOutputWidth(bitmap.getWidth());
                setOutputHeight(bitmap.getHeight());
                setSourceWidth(bitmap.getWidth());
                setSourceHeight(bitmap.getHeight());

                updateLayout();

                // apply a little blur to the downscaled bitmap
                BlurHelper.blur(bitmap, (int)(blurRadius*50), true);

                int textureid = GlHelper.loadTexture(bitmap);
                // The bitmap is recycled right after the upload and is not used again here.
                bitmap.recycle();
                // A failed upload is logged, and no extra texture is stored for this unit.
                if (textureid == -1) {
                    log.append(" loadOpTextures() textureId == -1");
                } else {
                    extraTextures.put(item.getTextureUnit(), textureid);
                }
            }
        } else {
            // Resets the window to the whole texture (start 0, span 1) so that an earlier image's
            // window does not carry over to this item.
            letterboxX=letterboxY=0;
            scaleX=scaleY=1;
            super.loadExtraTextures(item);
        }
    }

    @Override
    public void updateModeFromInputs(EffectItem... item){
        if(item!=null && item.length>0){
            // Image items select region mode; other items let the base class choose between tile
            // and stretch.
            if (item[0] instanceof ImageItem && ((ImageItem) item[0]).usesImage()) {
                mode = 0.25f;
            } else {
                super.updateModeFromInputs(item);
            }
        }
    }
}
