package app.frame;

import app.item.EffectItem;

/**
 * Frame number n: textures/frames/n.png is laid over the picture (on texture unit 1) by its alpha.
 */
public class FrameItem implements EffectItem {
    private final String texture;

    public FrameItem(String name) {
        texture = "textures/frames/" + name + ".png";
    }

    @Override
    public String getIconPath() {
        return texture;
    }

    @Override
    public String getBody() {
        return " vec4 frameTexel = texture2D(inputImageTexture1, textureCoordinate);\n" +
                " texel = mix(texel, frameTexel.rgb, frameTexel.a);\n";
    }

    @Override
    public String[] getTextureAssets() {
        return new String[]{texture};
    }
}
