/*
 * Without PNG mode, switches from source to destination at the horizontal line t=ptY, with a
 * blended, alpha-whitened strip of width 2·blurV. In PNG mode it crossfades two horizontally
 * shifted copies of the image. computeRegion uses a fixed ±0.05 strip.
 */
package app.blender;

public class RepeatHorizontalBlend extends BaseBlender {
    public RepeatHorizontalBlend() {
        name = "BlenderRepeatH2";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "if(t<(ptY-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(t< (ptY+blurV)){\n" +
                    " \tfloat param= (t-ptY+blurV)/(2.0*blurV);\n" +
                    " \ttexel= mix(srcTexel, desTexel, param);\n" +
                    "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}";
        } else {
            // The copies are sampled 0.2 to the right and 0.2 to the left, clamped to 0..1;
            // smoothstep moves from the first to the second between s 0.3 and 0.7, so s=0.5 mixes
            // them evenly.
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(clamp(s+0.2, 0.0, 1.0), t)).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(clamp(s-0.2, 0.0, 1.0), t)).rgb;" +
                    (useEffect ? "t2=effect(t2);" : "") +
                    "float param=  smoothstep(0.3,0.7,s);\n" +
                    "texel = mix(t1,t2,param);\n ";
        }
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        if (t < ptY - 0.05f) {
            return 0;
        }
        if (t < ptY + 0.05f) {
            return 2;
        }
        return 1;
    }
}
