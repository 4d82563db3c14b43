/*
 * Draws a full-view quad with a GL program whose fragment shader is assembled from attached effect
 * items. buildProgram splices each item's declarations and body into the base shader's
 * placeholders, loads texture assets the items request onto their texture units, and links.
 * onSizeChanged loads the source picture as the input texture and records its size. draw then uses
 * the program, binds the input texture, the extra textures, the effect parameters and the
 * placement uniforms from the viewport superclass, and draws two triangles; a program id of 0
 * marks a failed link and makes draw return at once.
 */
package app.glfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import app.blender2.BaseGLView;
import app.effect.AdjustableEffect;
import app.gl.GlHelper;
import app.gl.ShaderSources;
import app.item.EffectItem;
import app.util2.BitmapLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TexturedShaderFilter extends ViewportTransformFilter {
    /**
     * Effect items last passed to buildProgram; kept so rebuildProgram can relink with them and
     * bindUniforms can push their parameters.
     */
    protected EffectItem[] filters;
    /**
     * -1 until buildProgram runs, 0 after a failed link.
     */
    protected int programId;
    /**
     * GL texture name the main sampler reads, -1 until a picture loads; subclasses may point it at
     * another texture before bindUniforms.
     */
    protected int inputTexture;
    /**
     * Unit for the inputImageTexture sampler; the no-argument constructor passes -1.
     */
    protected int textureUnit;
    /**
     * Copy of inputTexture taken when a picture loads; a subclass reassigning inputTexture does
     * not change it.
     */
    protected int textureId;
    protected boolean bitmapLoaded;
    /**
     * Maps texture unit to GL texture name for images that effects need besides the input.
     */
    protected SparseIntArray extraTextures;

    /**
     * Triangles (0,1,2) and (0,2,3) over the corners in vertexCoords cover the whole quad.
     */
    private static final short[] drawOrder = {0, 1, 2, 0, 2, 3};
    private static FloatBuffer vertexBuffer;
    private static ShortBuffer drawOrderBuffer;
    /**
     * Corners top-left, bottom-left, bottom-right, top-right in clip space, two floats each.
     */
    private static float[] vertexCoords = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f};

    static {
        // GL reads these buffers outside the Java heap, so they are direct and in native byte
        // order; 4 bytes per float, 2 per short, and position 0 so reads start at the first value.
        if (vertexBuffer == null) {
            // The vertex buffer
            ByteBuffer bb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vertexCoords);
            vertexBuffer.position(0);
        }

        if (drawOrderBuffer == null) {
            ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
            dlb.order(ByteOrder.nativeOrder());
            drawOrderBuffer = dlb.asShortBuffer();
            drawOrderBuffer.put(drawOrder);
            drawOrderBuffer.position(0);
        }
    }

    /**
     * Empty path, source type 2, unit -1, fit mode 1; with an empty path onSizeChanged returns at
     * once, so this class loads no picture.
     */
    public TexturedShaderFilter() {
        this("", 2, -1, 1);
    }

    public TexturedShaderFilter(String imagePath, int inputType, int textureUnit, int fit) {
        super(imagePath, inputType, fit);
        extraTextures = new SparseIntArray();
        programId = -1;
        inputTexture = -1;
        this.textureUnit = textureUnit;
    }

    /**
     * Copies the names out of the sparse array so one glDeleteTextures call frees them all, then
     * empties the map so bindUniforms binds nothing stale.
     */
    private void deleteExtraTextures() {
        if (extraTextures.size() > 0) {
            // Delete all extra textures
            int[] array = new int[extraTextures.size()];
            for (int i = 0; i < extraTextures.size(); i++) {
                array[i] = extraTextures.valueAt(i);
            }

            GLES20.glDeleteTextures(array.length, array, 0);
            extraTextures.clear();
        }
    }

    /**
     * Must run after glUseProgram, because glUniform calls target the program in use; draw calls
     * it in that order.
     */
    public void bindUniforms() {
        int uSamplerLoc;

        // Set effect properties after program linked (glUseProgram has called)
        if (filters != null) {
            // Each adjustable effect sets its own uniforms on the program, given the source size.
            for (EffectItem ef : filters) {
                if (ef != null && ef instanceof AdjustableEffect) {
                    ((AdjustableEffect) ef).setParameters(programId, getSourceWidth(), getSourceHeight());
                }
            }
        }

        // Bind extra textures
        if (extraTextures.size() > 0) {
            // Each bind leaves its unit active; the input texture is bound after these, so its
            // unit ends up active.
            for (int i = 0; i < extraTextures.size(); i++) {
                // Each key is the texture unit of its texture
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + extraTextures.keyAt(i));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, extraTextures.valueAt(i));
            }
        }

        // Skipped while no picture is loaded.
        if (inputTexture != -1) {
            // Activate the texture unit
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            // Bind the texture to this unit
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
            // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit
            GLES20.glUniform1i(uSamplerLoc, textureUnit);
        }

        // Samplers 1 to 7 always point at the unit of the same number, so effect assets must use
        // those units; for a name the shader lacks the location is -1, which GL ignores.
        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture1");
        GLES20.glUniform1i(uSamplerLoc, 1);

        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        GLES20.glUniform1i(uSamplerLoc, 2);

        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
        GLES20.glUniform1i(uSamplerLoc, 3);

        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture4");
        GLES20.glUniform1i(uSamplerLoc, 4);

        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture5");
        GLES20.glUniform1i(uSamplerLoc, 5);

        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture6");
        GLES20.glUniform1i(uSamplerLoc, 6);

        uSamplerLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture7");
        GLES20.glUniform1i(uSamplerLoc, 7);

        // Values from the viewport superclass: letterbox offsets and crop scales from the
        // fill-mode crop computations, flips as 0 or 1, quarter-turn rotation in radians, and
        // alpha.
        int ab = GLES20.glGetUniformLocation(programId, "sX");
        GLES20.glUniform1f(ab, letterboxX);
        ab = GLES20.glGetUniformLocation(programId, "sY");
        GLES20.glUniform1f(ab, letterboxY);
        ab = GLES20.glGetUniformLocation(programId, "fW");
        GLES20.glUniform1f(ab, scaleX);
        ab = GLES20.glGetUniformLocation(programId, "fH");
        GLES20.glUniform1f(ab, scaleY);
        ab = GLES20.glGetUniformLocation(programId, "flipH");
        GLES20.glUniform1f(ab, flipHorizontal);
        ab = GLES20.glGetUniformLocation(programId, "flipV");
        GLES20.glUniform1f(ab, flipVertical);
        ab = GLES20.glGetUniformLocation(programId, "angle");
        GLES20.glUniform1f(ab, rotationRadians);
        ab = GLES20.glGetUniformLocation(programId, "alpha");
        GLES20.glUniform1f(ab, alphaChannel);
    }

    public void setFilters(EffectItem... effects) {
        buildProgram(true, effects);
    }

    /**
     * With false the map is cleared without deleting its GL textures and no assets are loaded, so
     * no extra textures stay bound; setFilters and rebuildProgram pass true.
     */
    public void buildProgram(boolean deleteExtraTextures, EffectItem... effects) {
        filters = effects;
        if (deleteExtraTextures) {
            deleteExtraTextures();
        } else {
            extraTextures.clear();
        }

        String declarations = "";
        String body = "";

        // Parts concatenate in array order, so a later effect's body follows earlier ones in the
        // shader; null entries and null parts are skipped.
        if (filters != null) {
            for (EffectItem ef : filters) {
                if (ef != null) {
                    if (ef.getDeclarations() != null) {
                        declarations += ef.getDeclarations();
                    }
                    if (ef.getBody() != null) {
                        body += ef.getBody();
                    }
                    if (deleteExtraTextures && ef.getTextureAssets() != null) {
                        loadExtraTextures(ef);
                    }
                }
            }
        }

        // Both effect parts go into the fragment shader
        String fs = getFragmentShader().replace(ShaderSources.HEAD_PLACEHOLDER, declarations)
                .replace(ShaderSources.BODY_PLACEHOLDER, body);

        // Load the shaders and get a linked program object
        int vsId = GlHelper.loadShader(GLES20.GL_VERTEX_SHADER, getVertexShader(), log);
        // Build messages from both shaders and the link collect in the superclass log.
        int fsId = GlHelper.loadShader(GLES20.GL_FRAGMENT_SHADER, fs, log);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vsId);
        GLES20.glAttachShader(programId, fsId);
        GLES20.glLinkProgram(programId);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On failure the log gets the program log and the full fragment source, and programId
        // becomes 0 so draw skips drawing.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String programLog = GLES20.glGetProgramInfoLog(programId);
            log.append(" ").append("Linking Error\n\tLog: " + programLog);
            log.append(" ").append(fs);
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }

        // Once linked, the program no longer needs the shader objects; GL frees them when the
        // program is deleted.
        GLES20.glDeleteShader(vsId);
        GLES20.glDeleteShader(fsId);
    }

    /**
     * Asset i goes to unit getFirstTextureUnit() + i: with first unit 3 and assets [a, b], a lands
     * on unit 3 and b on unit 4.
     */
    public void loadExtraTextures(EffectItem ef) {
        // Load bitmap textures for effects
        int start = ef.getFirstTextureUnit();
        String[] assets = ef.getTextureAssets();
        int n = 0;

        for (String asset : assets) {
            int unit = start + n;
            // n is incremented before the custom-load lookup, so getPassCount receives the 1-based
            // position.
            n++;

            // For TEXTURE_CUSTOM_LOAD on an adjustable effect the value from getPassCount is
            // stored as the texture name, and -1 stops the remaining assets; on any other effect
            // that string is loaded as a bitmap.
            if (asset.equals("TEXTURE_CUSTOM_LOAD")
                    && ef instanceof AdjustableEffect) {
                int count = ((AdjustableEffect) ef).getPassCount(n);
                if (count == -1) {
                    break;
                }
                extraTextures.put(unit, count);
                continue;
            }

            Bitmap bitmap = BitmapLoader.peekInstance().loadBitmap(asset);
            // A missing bitmap leaves its unit empty, but later assets keep their own units.
            if (bitmap == null) {
                continue;
            }

            int pid = GlHelper.loadTexture(bitmap);
            // -1 from loadTexture stops the remaining assets; the bitmap is recycled in both
            // outcomes after the upload attempt.
            if (pid == -1) {
                bitmap.recycle();
                break;
            }

            extraTextures.put(unit, pid);
            bitmap.recycle();
        }
    }

    /**
     * Relinks with the current effects, deleting and reloading their extra textures.
     */
    public void rebuildProgram() {
        buildProgram(true, filters);
    }

    public void setBitmapLoaded(boolean bitmapLoaded) {
        this.bitmapLoaded = bitmapLoaded;
    }

    /**
     * width and height are the view size and matter only for source type 0; other than 0 and 1, no
     * type loads anything.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        String path = getName();
        int sourceType = getSourceType();
        if (path == null || "".equals(path)) {
            return;
        }

        Bitmap bitmap = null;
        // The longer bitmap side is limited to three times the view's longer side, capped at the
        // GL maximum: a 1080x1920 view allows 5760, which a 4096 cap would cut to 4096.
        if (sourceType == 0) {
            int max = height > width ? height : width;
            max *= 3;
            if (max > BaseGLView.maxTextureSize) {
                max = BaseGLView.maxTextureSize;
            }

            bitmap = BitmapLoader.loadSampledToMax(path, max);
        } else if (sourceType == 1) {
            bitmap = BitmapLoader.peekInstance().loadBitmap(path);
        }

        // Source and output size take the bitmap's pixel size; the old input texture is deleted
        // before its replacement is created.
        if (bitmap != null) {
            setSourceWidth(bitmap.getWidth());
            setSourceHeight(bitmap.getHeight());
            setOutputWidth(bitmap.getWidth());
            setOutputHeight(bitmap.getHeight());
            // Ready to view -> remove old texture
            GlHelper.deleteTexture(inputTexture);
            // Rebind photo texture
            inputTexture = GlHelper.loadTexture(bitmap);
            textureId = inputTexture;
            bitmapLoaded = true;
            bitmap.recycle();
        }
    }

    @Override
    public void draw() {
        if (programId == 0) {
            return;
        }

        // The program must be in use before bindUniforms and the matrix upload.
        GLES20.glUseProgram(programId);
        bindUniforms();
        // Get handle to vertex shader's vPosition member
        int aPosLoc = GLES20.glGetAttribLocation(programId, "vPosition");

        // Enable a handle to the vertices
        GLES20.glEnableVertexAttribArray(aPosLoc);

        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(aPosLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

        int uTransformLoc = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        // The matrix is rebuilt on every draw from the current offset, rotation and scale.
        updateTransformMatrix();
        GLES20.glUniformMatrix4fv(uTransformLoc, 1, false, transformMatrix, 0);

        // Draw the mesh with the provided vertices
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawOrderBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(aPosLoc);
        // Leaves program 0 current for whatever draws next.
        GLES20.glUseProgram(0);
    }

    /**
     * Subclasses override to supply other sources; buildProgram fills any head and body
     * placeholders in the fragment shader.
     */
    public String getVertexShader() {
        return ShaderSources.VERTEX_SHADER;
    }

    public String getFragmentShader() {
        return ShaderSources.FRAGMENT_SHADER_IMAGE;
    }

    /**
     * inputTexture and textureId keep their values afterwards.
     */
    public void releaseInputTexture() {
        GlHelper.deleteTexture(inputTexture);
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTextureUnit() {
        return textureUnit;
    }

    public boolean isBitmapLoaded() {
        return bitmapLoaded;
    }
}
