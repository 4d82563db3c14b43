/*
 * Cross-fades the whole frame by ptX, where 0 gives all source and 1 all destination. If usePng is
 * set the body is left empty. computeRegion returns 0 for s above 0.5, else 1.
 */
package app.blender;

public class MergeBlender extends BaseBlender {

    public MergeBlender(){
        name="BlenderMerge";
    }


    @Override
    public String getShaderCode() {
        return usePng ? "" : "texel= mix(srcTexel, desTexel, ptX);\n";
    }

    @Override
    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t) {
        return s > 0.5 ? 0 : 1;
    }



}
