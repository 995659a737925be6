package com.torlavik.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Test support: the Intent a click sends to /live/play (the player screen is issue #5's; while its route is missing a plain Activity stands at that path). */
public final class PlayerRoute {
    private PlayerRoute() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> warehouse(String name) throws Exception {
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    public static Intent started(Runnable click) throws Exception {
        if (!warehouse("groupsIndex").containsKey("live")) {
            warehouse("routes").put("/live/play", RouteMeta.build(RouteType.ACTIVITY, Activity.class, "/live/play", "live", null, -1, Integer.MIN_VALUE));
        }
        click.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
