/*
 * Blender named B1 with an empty shader body and the inherited region 0.
 */
package app.blender;

public class BlenderB1 extends BaseBlender {

    public BlenderB1(){
        name="B1";
    }

    @Override
    public String getShaderCode() {
        String source="";
        return source;
    }

}
