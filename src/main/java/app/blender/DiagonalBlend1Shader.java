/*
 * Splits the image along the anti-diagonal s + t = splitV, where splitV = (|ptX|+|ptY|)/2 + 0.5
 * moves with the point. computeRegion classifies a point, and the GLSL blends across the line.
 */
package app.blender;

public class DiagonalBlend1Shader extends BaseBlender {

    public DiagonalBlend1Shader(){
        name="BlenderDiagonal1";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        double splitV=(Math.abs(ptX)+Math.abs(ptY))/2.0+0.5;
        if((s+t)< (splitV-0.05f)){
            return 0;
        }else if((s+t) < (splitV+0.05f)){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        return " float splitV = (abs(ptX)+abs(ptY))/2.0+0.5;\n" +
                "if(t+s<(splitV - blurV)){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(t+s< (splitV + blurV)){\n" +
                " \tfloat dis= distance(s, t, 1.0, 1.0,-splitV-blurV);\n" +
                " \ttexel= mix(srcTexel, desTexel, 1.0- dis/(blurV*1.4142));\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
