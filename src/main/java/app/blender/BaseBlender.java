/*
 * Holds the state every blender shares: blur radius 0.05, centre (0.5, 0.5), a cached thumbnail,
 * and the name and usePng values that locate it. Subclasses set name, and often blurRadius, in
 * their constructors, and override getShaderCode and computeRegion. getBody hands out whatever
 * getShaderCode builds. Getters that are not overridden return null, an empty array or 0, and
 * computeRegion returns region 0.
 */
package app.blender;

import android.graphics.Bitmap;

import app.util2.BitmapLoader;

public class BaseBlender implements Blender{
    protected float blurRadius=(float)0.05;
    private float centerX=(float)0.5;
    private float centerY=(float)0.5;
    private Bitmap thumbnail;
    protected String name;
    protected boolean usePng;
    protected boolean useEffect;


    public void setBlurRadius(float v){
        blurRadius=v;
    }
    public void setCenterX(float v){
        centerX=v;
    }

    public void setCenterY(float v){
        centerY=v;
    }

    public String getShaderCode(){
        return null;
    };
    public float  getBlurRadius(){
        return this.blurRadius;
    };

    @Override
    public String getBody() {
        return getShaderCode();
    }

    @Override
    public Bitmap getIconBitmap(){
        // Loaded on first use and kept. A null result leaves the field null, so the next call
        // loads again. Changing usePng after a successful load has no effect. Example: name Log1Op
        // with usePng false gives thumbs/blenders/Log1Op.jpg.
        if(thumbnail==null){
            thumbnail=BitmapLoader.peekInstance().loadBitmap("thumbs/blenders/"+name+(usePng? ".png" : ".jpg"));
        }
       return thumbnail;
    };

    public float getCenterX(){
        return centerX;
    }
    public float  getCenterY(){
        return centerY;
    }
    public String getIconName(){
        return null;
    };
    public String getLabel() {
        return null;
    }

    public String getKey(){
        return null;
    };
    public String[] getOptions(){
        return new String[]{};
    };
    public String   getDescription(){
        return null;
    };
    public int getType() {
        return 0;
    }

    public int computeRegion(float ptX, float ptY, float blurRadius, float s, float t){
        return 0;
    }


    public void setUsePng(boolean use){
        usePng=use;
    }

    public void setUseEffect(boolean use){
        useEffect=use;
    }
}
