/*
 * Application entry point. It keeps a static handle to itself for code without a Context, and it
 * starts the ARouter router once per process, with logging and debug mode on for debuggable
 * builds.
 */
package com.torlavik.kernel;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;

public class PuApplication extends Application {

    private static PuApplication sInstance;

    public static PuApplication instance() {
        return sInstance;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before ARouter starts. instance() gives null if it is called before onCreate runs.
        sInstance = this;
        // ARouter needs openLog and openDebug to come before init for them to take effect.
        if (isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }
}
