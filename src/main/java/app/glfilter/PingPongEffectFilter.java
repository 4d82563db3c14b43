/*
 * Adds a second texture so an Android media Effect can read the loaded picture and write its
 * result elsewhere, and a flag picks which of the two bindUniforms hands to the shader.
 * onSizeChanged must run first: it loads the picture through the superclass and allocates the
 * output texture. applyEffect renders into the output and sets the flag, and swapTextures makes
 * that output the input for a further pass.
 */
package app.glfilter;

import android.media.effect.Effect;
import android.opengl.GLES20;

/**
 * Slot 0 holds the picture, slot 1 an effect's output.
 */
public class PingPongEffectFilter extends TexturedShaderFilter {
    /**
     * Two GL texture names that trade places in swapTextures.
     */
    protected int[] pingPongTextures = new int[2];
    /**
     * True once an effect has written slot 1 and it has not yet been swapped into slot 0.
     */
    protected boolean pingPongFlipped;

    public PingPongEffectFilter(String imagePath, int inputType, int textureUnit, int fit) {
        super(imagePath, inputType, textureUnit, fit);
    }

    @Override
    public void bindUniforms() {
        // While flipped the shader samples the effect output; otherwise it samples the picture in
        // slot 0.
        if (pingPongFlipped) {
            inputTexture = pingPongTextures[1];
        } else {
            inputTexture = pingPongTextures[0];
        }

        super.bindUniforms();
    }

    public void resetFlip() {
        pingPongFlipped = false;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // If the superclass returns early for an empty path, slot 0 receives -1.
        super.onSizeChanged(width, height);

        // Keep the loaded texture and allocate a second one for the effect output
        pingPongTextures[0] = inputTexture;
        // Each call generates a new output texture name.
        int[] glTextures = new int[1];
        GLES20.glGenTextures(1, glTextures, 0);
        pingPongTextures[1] = glTextures[0];
        // The new output texture holds nothing yet, so drawing falls back to the picture.
        pingPongFlipped = false;
    }

    public void applyEffect(Effect effect) {
        // The output size is the loaded bitmap's size, set by the superclass in onSizeChanged.
        effect.apply(pingPongTextures[0],
                (int) getOutputWidth(),
                (int) getOutputHeight(),
                pingPongTextures[1]);

        // Enable alpha blending
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        pingPongFlipped = true;
    }

    public void swapTextures() {
        // Does nothing unless an effect has run since the last swap or reset.
        if (pingPongFlipped) {
            // Swap input and output textures
            int temp = pingPongTextures[0];
            // After the swap slot 0 holds the last effect output, so the next applyEffect chains
            // on it and draws show it with the flag cleared.
            pingPongTextures[0] = pingPongTextures[1];
            pingPongTextures[1] = temp;
            pingPongFlipped = false;
        }
    }
}
