/*
 * Makes a vertical split at s = ptX between source and destination. When usePng is set, it instead
 * returns GLSL that samples the input image at two vertical offsets and crossfades them.
 * computeRegion ignores blurV and t.
 */
package app.blender;

public class RepeatBlendV2Shader extends BaseBlender {

    public RepeatBlendV2Shader(){
        name="BlenderRepeatV2";
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // The band half-width is fixed at 0.05: ptX 0.5 gives 0 below s 0.45, 2 up to 0.55, and 1
        // beyond. The non-png shader uses ±blurV.
        if (s < (ptX - 0.05f)) {
            return 0;
        } else if (s < (ptX + 0.05f)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        if(!usePng) {
            return "if(s<(ptX-blurV)){\n" +
                    "\t\ttexel=srcTexel;\n" +
                    "}else if(s<(ptX+blurV)){\n" +
                    " \tfloat param= (s-ptX+blurV)/(2.0*blurV);\n" +
                    "     texel= mix(srcTexel, desTexel, param);\n" +
                    "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                    "}else{\n" +
                    "\t\ttexel=desTexel;\n" +
                    "}\n";
        }else{
            // Redeclares s and t from coordX and coordY and samples rows t+0.2 and t-0.2, each
            // clamped to [0,1]. It applies effect to the second sample when useEffect is set, then
            // crossfades with smoothstep from t 0.3 to 0.7, so t 0.5 weighs both equally.
            return "float s=coordX;\n" +
                    "float t=coordY;\n" +
                    "vec3 t1=texture2D(inputImageTexture, vec2(s,clamp(t+0.2, 0.0, 1.0))).rgb;\n" +
                    "vec3 t2=texture2D(inputImageTexture, vec2(s,clamp(t-0.2, 0.0, 1.0))).rgb;"+(useEffect?"t2=effect(t2);":"")+
                    "float param=  smoothstep(0.3,0.7,t);\n" +
                    "texel = mix(t1,t2,param);\n ";
        }

    }
}
