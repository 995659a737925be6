package com.torlavik.kernel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torlavik.entity.AdoDb;

import java.lang.reflect.Field;

/** Robolectric's application: registers the generated ARouter classes before PuApplication.onCreate() calls ARouter.init(). */
public class TestPuApplication extends PuApplication {
    @Override
    public void onCreate() {
        ARouter.openLog();
        ARouter.openDebug();           // so that destroy() in onTerminate() really resets ARouter's static state
        ARouterJvmRegistry.registerAll();
        super.onCreate();
    }

    @Override
    public void onTerminate() {        // Robolectric calls this after each test
        ARouter.getInstance().destroy();
        try {                          // the next test has a new application and database
            Field instance = AdoDb.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
