package app.effect;

import android.opengl.GLES20;

import app.item.EffectItem;

/**
 * A colour effect of the effect grid. Its body changes texel in a layer's fragment shader, with
 * the shared helpers below; an optional extra part (a vignette) is left out in fast mode. It also
 * declares effect(c), which blend masks call on their effect part. A multi-pass effect samples
 * the photo's neighbouring pixels around (coordX, coordY), which effect(c) does not have, so there
 * it leaves the colours as they are.
 */
public abstract class AdjustableEffect implements EffectItem {
    private static final String HELPERS =
            " uniform vec2 fxTexelStep;\n" +
            " float fxLuma(vec3 c){ return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            " vec3 fxSaturate(vec3 c, float s){ return mix(vec3(fxLuma(c)), c, s); }\n" +
            " vec3 fxContrast(vec3 c, float k){ return (c - 0.5) * k + 0.5; }\n" +
            " float fxVignette(vec2 p){ vec2 d = p - 0.5; return 1.0 - dot(d, d) * 1.2; }\n" +
            " vec3 fxAround(vec2 p, float r){ vec2 s = fxTexelStep * r;\n" +
            "  return (texture2D(inputImageTexture, p + vec2(s.x, 0.0)).rgb + texture2D(inputImageTexture, p - vec2(s.x, 0.0)).rgb\n" +
            "   + texture2D(inputImageTexture, p + vec2(0.0, s.y)).rgb + texture2D(inputImageTexture, p - vec2(0.0, s.y)).rgb) / 4.0; }\n";
    /** Darkens the corners. */
    protected static final String VIGNETTE = " texel *= fxVignette(textureCoordinate);\n";

    private final String title;
    private final String body;
    private final String extra;
    private final boolean multiPass;
    protected int variant;
    private boolean skipEffect;

    protected AdjustableEffect(String title, String body, String extra, boolean multiPass) {
        this.title = title;
        this.body = body;
        this.extra = extra;
        this.multiPass = multiPass;
    }

    protected AdjustableEffect(String title, String body) {
        this(title, body, "", false);
    }

    /** The effect's number: its place in the effect list, which names its icon. */
    public void setVariant(int variant) {
        this.variant = variant;
    }

    public boolean isMultiPass() {
        return multiPass;
    }

    /** Fast mode: the extra part is left out. */
    public void setSkipEffect(boolean skip) {
        skipEffect = skip;
    }

    /** Sets this effect's uniforms in the linked, current program for a picture of w x h. */
    public void setParameters(int programId, float width, float height) {
        if (width > 0 && height > 0) {
            GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "fxTexelStep"), 1f / width, 1f / height);
        }
    }

    /**
     * The texture id made by code for the asset "TEXTURE_CUSTOM_LOAD" at this 1-based place, or
     * -1 when there is none and loading stops. These effects load no such texture.
     */
    public int getPassCount(int index) {
        return -1;
    }

    @Override
    public String getIconPath() {
        return "thumbs/effects/" + variant + ".png";
    }

    @Override
    public String getTextTitle() {
        return title;
    }

    @Override
    public String getDeclarations() {
        return HELPERS + " vec3 effect(vec3 c){ texel = c;\n" + (multiPass ? "" : body)
                + " return clamp(texel, 0.0, 1.0); }\n";
    }

    @Override
    public String getBody() {
        if (body.isEmpty()) {
            return null;
        }
        return body + (skipEffect ? "" : extra) + " texel = clamp(texel, 0.0, 1.0);\n";
    }
}
