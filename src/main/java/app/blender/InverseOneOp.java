/*
 * Splits the image along the cubic t − ptY = (c·(s − ptX))³ with c = 1 + 16·blurV, so a larger
 * blurV steepens the curve. Source lies below it and destination above. A fixed ±0.02 band mixes
 * the two and alpha pulls the mix toward white. computeRegion uses the same curve and band.
 */
package app.blender;

public class InverseOneOp extends BaseBlender {

    public InverseOneOp(){
        blurRadius=(float)0.1;
        name="Inverse1Op";
    }


    @Override
    public String getShaderCode() {
        String source=" float c= 1.0 + 16.0*blurV;\n"
                +"float absV= (t-ptY) - pow(c*(s-ptX), 3.0) ;\n"
                +"float delta=0.02;\n"
                +"if(absV<-delta){\n"
                +"\t\ttexel=srcTexel;\n"
                +"}else if(absV < delta){\n" +
                " \tfloat param= (absV+delta)/(2.0*delta);\n" +
                " \ttexel= mix(srcTexel, desTexel, param);\n" +
                "     texel= mix(vec3(1.0,1.0,1.0), texel,  alpha);\n"

                +"}else{\n"
                +"\t\ttexel=desTexel;\n"

                +"}";
        return source;
    }



    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float coordX, float coordY) {
        double absV;
        // Default blurRadius 0.1 gives n = 2.6. dx = 0.1 and dy = 0 give absV = −0.26³ ≈ −0.0176,
        // which is inside ±0.02, so the result is region 2.
        double n=1+16*blurRadius;

        absV= coordY-ptY -Math.pow(n*(coordX-ptX), 3.0);
        if(absV < -0.02){
            return 0;
        }else if(absV< 0.02){
            return 2;
        }else{
            return 1;
        }

    }

}
