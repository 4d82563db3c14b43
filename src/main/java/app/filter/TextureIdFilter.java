/*
 * Draws an existing GL texture, given by its id, instead of one loaded from an image path.
 */
package app.filter;

import app.glfilter.TexturedShaderFilter;

public class TextureIdFilter extends TexturedShaderFilter {

    public TextureIdFilter(int index, int textureId) {
        super(null, 3, index, 1);
        inputTexture = textureId;
    }
}
