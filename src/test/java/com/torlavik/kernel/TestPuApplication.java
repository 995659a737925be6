package com.torlavik.kernel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torlavik.entity.AdoDb;
import com.torlavik.live.MLVBLiveRoom;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/** Robolectric's application: registers the generated ARouter classes before PuApplication.onCreate() calls ARouter.init(). */
public class TestPuApplication extends PuApplication {
    @Override
    public void onCreate() {
        // Logging and debug mode must be switched on before init().
        ARouter.openLog();
        ARouter.openDebug();           // so that destroy() in onTerminate() really resets ARouter's static state
        ARouterJvmRegistry.registerAll();
        super.onCreate();
    }

    @Override
    public void onTerminate() {        // Robolectric calls this after each test
        ARouter.getInstance().destroy();
        MLVBLiveRoom.sharedInstance(this).logout();
        try {                          // the next test has a new application, database and event bus, as a new process has
            reset(AdoDb.class, "sInstance");
            reset(EventBus.class, "defaultInstance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    private static void reset(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Sets the static to null. The field names must match the library's, or teardown fails
        // with the IllegalStateException above.
        field.set(null, null);
    }
}
