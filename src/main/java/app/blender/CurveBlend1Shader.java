/*
 * Separates source and destination along the wave t = ptY - cos(10(s-ptX))/10. computeRegion
 * labels a point, and getShaderCode returns GLSL that draws the same split, blending across a band
 * and fading toward white by alpha.
 */
package app.blender;

public class CurveBlend1Shader extends BaseBlender {

    public CurveBlend1Shader(){
        name="BlenderCurve1";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        double absV= Math.cos((s-ptX)*10.0) + (t-ptY)*10.0 ;
        if(absV< -0.1f){
            return 0;
        }else if(absV< 0.1f){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        // In the band, param runs from 0 at -delta to 1 at +delta. With blurV 0.05, delta is 0.1,
        // and absV 0 gives an even mix.
        return " float absV = cos((s-ptX)*10.0) + (t-ptY)*10.0 ;\n" +
                "float delta=blurV*2.0;\n" +
                "if(absV< -delta){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
