package com.ixnoro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BackendStandIn;

/** What the tests share: the backend stand-in, the app's preferences and waiting for answers. */
final class Jobs {
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Starts the stand-in and stores a registered user, as the PIN screen leaves it. */
    static void registered(String number) throws Exception {
        BackendStandIn.start();
        prefs().edit().putString("number", number).putString("isNumSuccess", "2").putString("inviteId", "RR" + number).commit();
    }

    /** The launcher, which a registered user passes on to Dashboard. */
    static Dashboard dashboard() {
        Activity launcher = Robolectric.buildActivity(MobileVerificationScreen.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(Dashboard.class, next).setup().get();
    }

    /** Runs the main looper, with the clock moving, until the AsyncTasks and callbacks have answered. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
