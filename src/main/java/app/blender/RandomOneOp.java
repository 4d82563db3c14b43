/*
 * Splits the image along a wavy parabola t − ptY = (2·(s − ptX))²/6 + sin(c·(s − ptX))/6, with c =
 * 1 + 136·blurV, so blurV sets how fast the wave oscillates. Source lies below the curve and
 * destination above. A fixed ±0.03 band mixes them, and alpha pulls the mix toward white.
 */
package app.blender;

public class RandomOneOp extends BaseBlender {

    public RandomOneOp(){
        blurRadius=(float)0.25;
        name="Random1Op";
    }


    @Override
    public String getShaderCode() {
        String source="float c=1.0 + 136.0*blurV;\n"
                +" float absV= (t-ptY) - (2.0*(s-ptX))*(2.0*(s-ptX))/6.0 - sin(c*(s-ptX))/6.0 ;\n"


                +"float delta=0.03;\n"

                +"if(absV<-delta){\n"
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


        double absV;

        double c;
        c=1.0f + 136.0f*blurRadius;
        // Default blurRadius 0.25 gives c = 35. At dx = 0.1, 0.04/6 ≈ 0.0067 and sin(3.5)/6 ≈
        // −0.0585, so absV ≈ dy + 0.0518, and dy = 0 gives region 1. At dx = 0, absV = dy.
        absV= (coordY-ptY) - ((2.0f*(coordX-ptX))*(2.0f*(coordX-ptX)))/6.0f - Math.sin(c*(coordX-ptX))/6.0 ;

        if(absV < -0.03f){
            return 0;
        }else if(absV< 0.03f){
            return 2;
        }else{
            return 1;
        }

    }
}
