/*
 * Finds the process's Application object without being given a Context by asking the framework's
 * ActivityThread through reflection; get() caches the result in a static field.
 */
package com.torlavik.live;

import android.app.Application;

import java.lang.reflect.Method;

public class PlayApplication {
    private static Application application;


    public static Application get() {
        if (application == null) {
            synchronized (PlayApplication.class) {
                if (application == null) {
                    // The new object is thrown away; the constructor's only effect is assigning
                    // the static field.
                    new PlayApplication();
                }
            }
        }
        return application;
    }

    private PlayApplication() {

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            if (activityThreadClass == null) return;

            Method activityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            if (activityThreadMethod == null) return;
            activityThreadMethod.setAccessible(true);

            // The receiver is null because currentActivityThread is static.
            Object activityThreadObject = activityThreadMethod.invoke(null);

            Method applicationMethod = activityThreadObject.getClass().getMethod("getApplication");
            if (applicationMethod == null) return;

            application = (Application) applicationMethod.invoke(activityThreadObject);

        } catch (Throwable ignore) {
            // On any failure the field stays null, so get() returns null and the next call
            // retries.
            ignore.printStackTrace();
        }
    }

}
