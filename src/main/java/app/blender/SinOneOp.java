/*
 * Splits the image along the damped sinc curve t − ptY = −0.33·sin(20·dx)/(20·dx). A band of
 * ±blurV/2 mixes source below the curve with destination above it, and alpha pulls the mix toward
 * white. Where s equals ptX, the shader leaves absV at 0.
 */
package app.blender;

public class SinOneOp extends BaseBlender {

    public SinOneOp(){

        name="Sin11Op";
    }


    @Override
    public String getShaderCode() {
        String source=" float absV =0.0;\n" +
                " if(s-ptX!=0.0){ absV= (t-ptY) + 0.33*sin(20.0*(s-ptX))/(20.0*(s-ptX)); }\n"
                +"float delta=blurV*0.5;\n"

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
        double absV;

        absV = 0;
        // The guard avoids dividing by zero, so the column dx = 0 gives absV = 0 and region 2 for
        // any positive blurRadius, whatever dy is. Example: dx = 0.1 gives 0.33·sin 2/2 ≈ 0.150,
        // so absV ≈ dy + 0.150.
        if(coordX-ptX !=0.0){
            absV= coordY-ptY + 0.33*Math.sin(20*(coordX-ptX))/(20*(coordX-ptX) );
        }

        // The band is ±blurRadius/2, as in the shader.
        if(absV < -blurRadius*0.5){
            return 0;
        }else if(absV< blurRadius*0.5){
            return 2;
        }else{
            return 1;
        }
    }

}
