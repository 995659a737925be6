package com.torlavik.course;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** Test support: the Intent that a click sends through ARouter (e.g. to /live/play). */
public final class PlayerRoute {
    private PlayerRoute() {
    }

    public static Intent started(Runnable click) {
        click.run();
        // Runs the work the click posted. getNextStartedActivity returns null when nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
