/*
 * Without PNG mode, splits source and destination at the vertical line s=splitV with a blend of
 * width 2·blurV; in PNG mode it shows a tiled copy at both sides and a shifted copy in the middle.
 */
package app.blender;

public class RepeatHorizontalThirdBlend extends BaseBlender {

    public RepeatHorizontalThirdBlend() {
        name = "BlenderRepeatH3";
    }

    @Override
    public String getShaderCode() {
        if (!usePng) {
            return "if(s<(splitV-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(s<(splitV+blurV)){\n" +
                    " \tfloat param= (s-splitV+blurV)/(2.0*blurV);\n" +
                    "     texel= mix(srcTexel, desTexel, param);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}\n";
        } else {
            // t1 repeats every 0.33 in s and t2 is shifted by 0.25; t2 takes over between s 0.25
            // and 0.35 and hands back between 0.65 and 0.75, so s=0.4 shows t2, sampled at 0.15,
            // in full.
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(mod(s,0.33),t)).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(clamp(s-0.25, 0.0, 1.0), t)).rgb;" +
                    (useEffect ? "t2=effect(t2);" : "") +
                    "if(s<0.5){\n" +
                    "     float param=  smoothstep(0.25,0.35,s);\n" +
                    "     texel = mix(t1,t2,param);\n"
                    + " }else{\n" +
                    "     float param=  smoothstep(0.65,0.75,s);\n" +
                    "     texel = mix(t2,t1,param);\n" +
                    " }\n";
        }
    }


}
