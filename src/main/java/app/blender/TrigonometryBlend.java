/*
 * Keeps the source between two opposite cosine curves around ptY and shows the destination
 * elsewhere, with no blend between them; blurV raises the frequency c.
 */
package app.blender;

public class TrigonometryBlend extends BaseBlender {

    public TrigonometryBlend() {
        name = "Trigonometry1";
    }

    @Override
    public String getShaderCode() {
        return " float c= 8.0 + 80.0*blurV;\n" +
                " float v1= cos(c*(s-ptX)-3.1415)/4.0 + ptY;\n" +
                " float v2= cos(c*(s-ptX))/4.0+ ptY;\n" +
                "if(t>v1 && t<v2){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(t>v2 && t<v1){\n" +
                "     texel=srcTexel;\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        double c = 8.0f + 80.0f * blurRadius;
        // Subtracting 3.1415 flips the cosine, so at s=ptX the curves sit at ptY-0.25 and ptY+0.25
        // and t=ptY returns 0. The two checks cover either curve being on top, and only 0 or 1 are
        // ever returned.
        double v1 = Math.cos(c * (s - ptX) - 3.1415) / 4.0 + ptY;
        double v2 = Math.cos(c * (s - ptX)) / 4.0 + ptY;
        if (t > v1 && t < v2) {
            return 0;
        }
        if (t > v2 && t < v1) {
            return 0;
        }
        return 1;
    }
}
