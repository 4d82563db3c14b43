/*
 * Blends along a limaçon around (ptX, ptY). r is the distance from that point, and the boundary
 * radius is (2 + 20·blurV·cos angle)/8. Points more than 0.03 inside the boundary take source and
 * points more than 0.03 beyond it take destination. The ±0.03 ring mixes the two and alpha pulls
 * the mix toward white. computeRegion repeats the test with blurRadius.
 */
package app.blender;

public class PolarOneOp extends BaseBlender {

    public PolarOneOp(){
        blurRadius=(float)0.25;
        name="Polar1";
    }


    @Override
    public String getShaderCode() {
        String source=" float b= 0.0+ 20.0*blurV;\n"
                +"float r= sqrt((s-ptX)*(s-ptX) + (t-ptY)*(t-ptY));\n"
                +"float angle=0.0;\n"
                +"if(s-ptX != 0.0){ angle = atan((t-ptY), (s-ptX));}\n"
                +"float absV= r - (2.0 + b*cos(angle))/8.0;\n"
                +"float delta=0.03;\n"

                +"if(absV< -delta){\n"
                +"\t\ttexel=srcTexel;\n"
                +"}else if(absV < delta){\n"
                + " \tfloat param= (absV+delta)/(2.0*delta);\n"
                + " \ttexel= mix(srcTexel, desTexel, param);\n"
                + "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n"
                +"}else{\n"
                +"\t\ttexel=desTexel;\n"
                +"}";
        return source;
    }



    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float coordX, float coordY) {
        double r, b, absV, angle;
        b = 0.0+ 20 * blurRadius;
        r = Math.sqrt((coordX-ptX)*(coordX-ptX) + (coordY-ptY)*(coordY-ptY));
        angle=0;
        // atan2 as in the shader, so the left of ptX is not mirrored. A zero x offset leaves angle
        // at 0.
        if(coordX-ptX !=0.0){ angle = Math.atan2(coordY-ptY, coordX-ptX);}
        // Default blurRadius 0.25 gives b = 5. The boundary is then 7/8 at angle 0 and (2 − 5)/8 =
        // −0.375 at angle π, where every point lands in region 1. Example: dx = 0.5 and dy = 0
        // give r = 0.5 and absV = −0.375, region 0.
        absV = r - (2.0 + b*Math.cos(angle))/8;

        if(absV < -0.03){
            return 0;
        }else if(absV< 0.03){
            return 2;
        }else{
            return 1;
        }
    }
}
