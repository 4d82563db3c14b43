/*
 * Splits the image into concentric rings around (ptX, ptY) that alternate between the source and
 * destination texel, both in the Java check and in the returned GLSL fragment.
 */
package app.blender;

public class CircleGridBlendShader extends BaseBlender {

    public CircleGridBlendShader(){
        blurRadius=0.45f;
        name="BlenderGridCircle";
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        double r=Math.sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));
        double step= Math.floor(r*((0.5-blurV)*90.0+5.0));
        return  step%2==0?0:1 ;

    }

    @Override
    public String getShaderCode() {
        return "float r= sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));\n" +
                "float step= floor(r*(90.0*(0.5-blurV)+5.0));\n" +
                "if(mod(step, 2.0)==0.0){   texel=srcTexel;\n" +
                "}else{   texel=desTexel;\n" +
                "}\n";
    }

}
