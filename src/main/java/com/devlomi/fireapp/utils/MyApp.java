/*
 * Application subclass that stores itself in a static field during onCreate, so getContext works
 * anywhere after that; before onCreate the instance is null.
 */
package com.devlomi.fireapp.utils;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
