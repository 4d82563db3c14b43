/*
 * Creates and fills OpenGL ES 2.0 textures, attaches a texture to a framebuffer, and compiles
 * shaders; every call needs a current GL context on the calling thread. Most helpers bind the
 * texture they create to its target and leave it bound, so GL calls right after them act on that
 * texture. Failures are reported by appending text to the caller's StringBuilder, and
 * createFboTexture and createOesTexture still return the texture id even when the check fails.
 * loadTexture instead returns -1, after trying once to fill a fresh texture with an error bitmap.
 */
package app.gl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.File;

import app.util2.BitmapLoader;

import static android.opengl.GLES20.*;

public class GlHelper {

    /**
     * Generates one texture name and sets linear filtering and edge clamping on it. It leaves the
     * texture bound to GL_TEXTURE_2D so the caller's next glTexImage2D fills it.
     */
    private static int createTexture(){
        int[] texture = new int[1];
        glGenTextures(1, texture, 0);
        int status = texture[0];
        glBindTexture(GL_TEXTURE_2D, status);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Errors from these setup calls are discarded here, so a later glGetError check in
        // loadTexture reports only the upload.
        glGetError();//to clear the error buffer
        return status;
    }
    /**
     * Allocates width by height RGBA storage with no pixel data and attaches it as color
     * attachment 0 of fboId. That framebuffer stays bound afterwards.
     */
    public static int createFboTexture(int width, int height, int fboId,StringBuilder outMsg){
        int status = createTexture();
        glTexImage2D (GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glBindFramebuffer(GL_FRAMEBUFFER, fboId);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, status, 0);

        int e = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (e != GL_FRAMEBUFFER_COMPLETE) {
            String msg = " OpenGLUtils.createFBOTexture() Error:" + e;
            outMsg.append(" OpenGLUtils.createFBOTexture():" + msg);
        }
        return status;
    }
    // compiles a shader from the passed shader string; returns 0 on failure
    public static int loadShader(int type, String shaderCode,StringBuilder outMsg){
        int shader = glCreateShader(type);
        glShaderSource(shader, shaderCode);
        glCompileShader(shader);
        final int[] compileStatus = new int[1];
        glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // 1 is GL_TRUE. On failure the info log and the full source are appended, and the shader
        // object is deleted so that 0 is returned.
        if (compileStatus[0] != 1) {
            outMsg.append(" Compilation Error:" + glGetShaderInfoLog(shader));
            outMsg.append(" Shader:" + shaderCode);
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Load texture from bitmap
     *
     * @param bitmap image bitmap
     * @return texture id, or -1 on failure
     */
    public static int loadTexture(final Bitmap bitmap) {
        // Rejects unusable input before any texture name is generated, so nothing needs deleting.
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        // Create a new OpenGL texture id, and bind it.
        int textureId = createTexture();

        Bitmap tempBitmap = null;
        Bitmap bmp = bitmap;
        boolean error = false;
        if (bitmap.getConfig() == null) {// a bitmap without config is re-encoded through a temporary JPEG file
            try {
                // The file has a fixed name and is overwritten on each call. If saving or decoding
                // throws, bmp stays the original bitmap.
                File file = new File(BitmapLoader.peekInstance().getCacheDirectory(), ".tempGif.jpg");
                BitmapLoader.peekInstance().saveBitmap(bitmap, file.getAbsolutePath());
                bmp = BitmapLoader.decodeSampled(file.getAbsolutePath(), 1);
                tempBitmap = bmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int format = GLES20.GL_RGBA;
        // ALPHA_8 has one byte per pixel, so rows need not be 4-byte aligned; unpack alignment 1
        // avoids row skew. This setting stays in GL state for later uploads.
        if (bmp.getConfig() == Bitmap.Config.ALPHA_8) {
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            format = GLES20.GL_ALPHA;
        }

        // Bind to the texture in OpenGL
        try{
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, format, bmp, 0);
            // Both a GL error and a thrown exception mark the upload as failed.
            if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
                error = true;
            }
        }catch (Exception e){
            error = true;
            e.printStackTrace();
        }

        // Only the temporary re-encoded copy is recycled; the caller's bitmap is never recycled
        // here.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }

        // The failed texture is deleted and a new one is filled with the error bitmap. The result
        // is -1 unless this retry reports no GL error.
        if (error) {
            // retry with the error bitmap in a fresh texture
            Bitmap err = BitmapLoader.createErrorBitmap();
            int oldTextureId = textureId;
            textureId = -1;
            try{
                GLES20.glDeleteTextures(1, new int[]{oldTextureId}, 0);
                int retryId = createTexture();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, err, 0);
                int errno = GLES20.glGetError();
                if (errno != GL_NO_ERROR) {
                    String message = "OpenGLUtils.LoadTexture again, still error. " + GLUtils.getEGLErrorString(errno);
                } else {
                    textureId = retryId;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // texImage2D copies the pixels into GL, so the error bitmap can be recycled whether or
            // not the retry worked.
            err.recycle();
        }
        return textureId;
    }

    /**
     * Does the same setup as createTexture, but for the external OES target that
     * samplerExternalOES reads from. A pending GL error is appended to outMsg here instead of
     * being cleared.
     */
    public static int createOesTexture(StringBuilder outMsg) {
        int[] texture = new int[1];
        glGenTextures(1, texture, 0);
        int status = texture[0];
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, status);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S,
                GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T,
                GL_CLAMP_TO_EDGE);
        int e = glGetError();
        if (e != GL_NO_ERROR) {
            String msg = " OpenGLUtils.createOESTexture() " + e;
            outMsg.append(msg);
        }
        return status;
    }

    /**
     * Deletes a texture
     *
     * @param textureId texture id
     */
    public static void deleteTexture(int textureId) {
        // Skips 0, which glGenTextures never returns, and -1, which is loadTexture's failure
        // value.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

}
