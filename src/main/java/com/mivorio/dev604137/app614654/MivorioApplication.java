package com.mivorio.dev604137.app614654;

import android.app.Application;

/**
 * The app's Application; code without a context of its own reaches the running app through
 * getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
