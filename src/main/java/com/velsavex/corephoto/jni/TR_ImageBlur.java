/*
 * Loads the native ImageBlur library at class initialisation and exposes its in-place bitmap blur.
 */
package com.velsavex.corephoto.jni;

import android.graphics.Bitmap;

public class TR_ImageBlur {
    static {
        System.loadLibrary("ImageBlur");
    }

    public native static void blurBitMap(Bitmap bitmap, int blurRadius);
}
