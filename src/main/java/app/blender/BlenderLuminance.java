/*
 * Cross-fades the input texture with itself. Rows below t = 0.4 sample (s, t + 0.2), rows above
 * 0.6 sample the mirrored point (1 − s, t − 0.2), and rows in between mix the two by (t −
 * 0.4)/0.2, for example 0.5 at t = 0.5.
 */
package app.blender;

public class BlenderLuminance extends BaseBlender {

    public BlenderLuminance(){
        name="BlenderLuRd";
    }


    @Override
    public String getShaderCode() {
        // useEffect is read while this text is built, so setUseEffect must be called first for
        // effect() to be applied to the mirrored sample.
        String source="float s=coordX;\n"
                +"float t=coordY;\n"
                +"if(t<0.4){texel = texture2D(inputImageTexture, vec2(s,t+0.2)).rgb;}\n"
                +"else if(t>0.6){texel = texture2D(inputImageTexture, vec2(1.0-s,t-0.2)).rgb;"+(useEffect ? " texel=effect(texel);" : "")+" }\n"
                +"else{vec3 t1=texture2D(inputImageTexture, vec2(s,t+0.2)).rgb; vec3 t2=texture2D(inputImageTexture, vec2(1.0-s,t-0.2)).rgb;"+(useEffect ? "t2=effect(t2);" : "")+"float param= (t-0.4)/0.2; texel= mix(t1,t2,param); }\n";
        return source;
    }

}
