/*
 * Splits the image along the diagonal t - s = splitV, with splitV = (ptY-ptX)/2, giving source
 * below the line and destination above. The shader blends across a band of ±blurV.
 */
package app.blender;

public class DiagonalBlend2Shader extends BaseBlender {

    public DiagonalBlend2Shader(){
        name="BlenderDiagonal2";
    }
    @Override
    public int computeRegion(float ptX, float ptY, float blurV, float s, float t) {
        // Example: ptX 0.2 and ptY 0.6 give splitV 0.2. Then t-s below 0.15 returns 0, below 0.25
        // returns 2, and anything above returns 1.
        double splitV=(1.0+ptY-ptX)/2.0-0.5;
        if((t-s)< (splitV-0.05f)){
            return 0;
        }else if((t-s) < (splitV+0.05f)){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        return " float splitV = (1.0+ptY-ptX)/2.0-0.5;\n" +
                "if(t-s<(splitV - blurV)){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(t-s< (splitV + blurV)){\n" +
                " \tfloat dis= distance(t, s, 1.0, -1.0,-splitV-blurV);\n" +
                " \ttexel= mix(srcTexel, desTexel, 1.0- dis/(blurV*1.4142));\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
