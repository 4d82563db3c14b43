package com.velsavex.corephoto;

import android.app.Application;

import app.util2.BitmapLoader;
import app.util2.PreferenceStore;

/**
 * Creates the picture loader and the settings store that every screen uses.
 */
public class PhotoBlenderApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BitmapLoader.init(this);
        PreferenceStore.init(this);
    }
}
