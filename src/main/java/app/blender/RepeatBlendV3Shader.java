/*
 * Supplies GLSL only and has no computeRegion override. It produces a vertical split at s =
 * splitV, or, with usePng, a strip layout where a tiled copy of the image surrounds a shifted
 * copy.
 */
package app.blender;

public class RepeatBlendV3Shader extends BaseBlender {

    public RepeatBlendV3Shader(){
        name="BlenderRepeatV3";
    }

    @Override
    public String getShaderCode() {
        if(!usePng) {
            // param rises from 0 at splitV-blurV to 1 at splitV+blurV. This branch has no fade
            // toward white.
            return "if(s<(splitV-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(s<(splitV+blurV)){\n" +
                    " \tfloat param= (s-splitV+blurV)/(2.0*blurV);\n" +
                    "     texel= mix(srcTexel, desTexel, param);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}\n";
        }else{
            // t1 tiles the rows t mod 0.33, and t2 samples t-0.25 clamped to [0,1]. Below t 0.5
            // the mix moves to t2 between 0.25 and 0.35; above it, the mix returns to t1 between
            // 0.65 and 0.75. t 0.3 is half and half.
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(s,mod(t,0.33))).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(s,clamp(t-0.25, 0.0, 1.0))).rgb;"+(useEffect?"t2=effect(t2);":"")+
                    "if(t<0.5){\n" +
                    "     float param=  smoothstep(0.25,0.35,t);\n" +
                    "     texel = mix(t1,t2,param);\n" +
                    " }else{\n" +
                    "     float param=  smoothstep(0.65,0.75,t);\n" +
                    "     texel = mix(t2,t1,param);\n" +
                    " }\n";
        }

    }
}
