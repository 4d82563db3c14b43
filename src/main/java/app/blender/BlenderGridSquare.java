/*
 * Splits the image into a wave-shaped tiling. The shader takes srcTexel where cos(dx·k) +
 * sin(dy·k) is negative, with k = (0.65 − blurV)·100, and computeRegion evaluates the same sum.
 */
package app.blender;

public class BlenderGridSquare extends BaseBlender {

    public BlenderGridSquare(){
        name="BlenderGridSquare";
    }


    @Override
    public String getShaderCode() {
        String source=" float absV=cos((s-ptX)*(0.65-blurV)*100.0)+sin((t-ptY)*(0.65-blurV)*100.0);\n"

                +"if(absV<0.0){"
                +"     texel=srcTexel;\n"

                +"}else{"
                +"     texel=desTexel;\n"
                +"}\n";
        return source;
    }


    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float coordX, float coordY) {
        double absV= Math.cos((coordX - ptX) * (0.65 - blurRadius) * 100.0) +
                Math.sin((coordY - ptY) * (0.65 - blurRadius) * 100.0);
        // Only sums below −0.05 are region 0, and there is no region 2. With the base blurRadius
        // 0.05, k is 60, and the centre point gives cos 0 + sin 0 = 1, region 1.
        if(absV <-0.05){
            return 0;
        }else{
            return 1;
        }



    }

}
