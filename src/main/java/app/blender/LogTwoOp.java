/*
 * Mirrors Log1Op in x. The boundary is t − ptY = −log(5·(ptX − s) + 0.5), defined only left of ptX
 * + 0.1; to the right of that the shader forces source. Source lies below the curve and
 * destination above. A ±blurV/2 band mixes them, and alpha pulls the mix toward white.
 */
package app.blender;

public class LogTwoOp extends BaseBlender {

    public LogTwoOp(){

        name="Log2Op";
    }

    @Override
    public String getShaderCode() {
        String source="float delta=blurV*0.5;\n"
                +"float absV = -delta-1.0;\n"
                +" float ss=5.0*(-s+ptX)+0.5;\n"
                +" if(ss>0.0){ absV= (t-ptY) + log(ss); }\n"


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

        double absV,ss;
        // The band is ±blurRadius/2, as in the shader. The fallback -1 - blurRadius/2 always lands
        // in region 0.
        absV=-1.0 - blurRadius*0.5;
        // ss is positive only for dx < 0.1. Example: dx = −0.3 gives ss = 2 and log ≈ 0.693, so
        // the boundary sits at dy ≈ −0.693. dx = −0.1 gives ss = 1, so absV = dy.
        ss=5.0f*(-coordX+ptX)+0.5;

        if( ss > 0.0){
            absV= coordY-ptY + Math.log(ss);
        }
        if(absV < -blurRadius*0.5){
            return 0;
        }else if(absV< blurRadius*0.5){
            return 2;
        }else{
            return 1;
        }

    }

}
