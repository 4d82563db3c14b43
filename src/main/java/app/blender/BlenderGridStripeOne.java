/*
 * Paints diagonal stripes along lines where (s − ptX) − (t − ptY) is constant. Source and
 * destination alternate by the parity of floor(r·(90·(0.5 − blurV) + 5)), and computeRegion
 * repeats the test.
 */
package app.blender;

public class BlenderGridStripeOne extends BaseBlender {

    public BlenderGridStripeOne(){
        blurRadius=(float)0.45;
        name="BlenderGridS1";
    }


    @Override
    public String getShaderCode() {
        String source="float r= (s-ptX)-(t-ptY);\n"
                +"float step= floor(r*(90.0*(0.5-blurV)+5.0));\n"
                +"if(mod(step, 2.0)==0.0){"
                +"   texel=srcTexel;\n"

                +"}else{"
                +"   texel=desTexel;\n"
                +"}\n";
        return source;
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float coordX, float coordY) {
        double r= coordX-ptX-(coordY-ptY);
        // With blurRadius 0.45 the scale is 9.5. r = 0.1 gives floor 0, region 0, and r = 0.2
        // gives floor 1, region 1. An odd negative floor gives −1.0 under Java's %, which is still
        // not 0.
        if(Math.floor(r*(90*(0.5-blurRadius) +5))%2 == 0.0){
            return 0;
        }else {
            return 1;
        }
    }

}
