package com.ixnoro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.BackendStandIn;

/** What the tests share: the backend stand-in, the device, the app's preferences and waiting for answers. */
final class TestSupport {
    static final String DEVICE_ID = "350000111122223";
    static final String ANDROID_ID = "a1b2c3d4";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
    }

    /** Starts the stand-in and gives the device its ids, as a phone has them. */
    static void device() throws Exception {
        BackendStandIn.start();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        FragmentTrendingNow.appData.clear();
        FragmentMoreOffer.weltatroBeanArrayList.clear();
    }

    /** A registered user, as the PIN screen leaves one, who goes from the launcher to Dashboard. */
    static Dashboard dashboard(String number) throws Exception {
        device();
        prefs().edit().putString("number", number).putString("isNumSuccess", "2").putString("inviteId", "RR" + number).commit();
        Robolectric.buildActivity(MobileVerificationScreen.class).setup();
        return Robolectric.buildActivity(Dashboard.class, started()).setup().get();
    }

    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next activity that the app starts, and takes it. */
    static Intent waitForStart() throws InterruptedException {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return started();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** Sends a form to the stand-in, as another device of the user's would, and returns its answer. */
    static String post(String script, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://service.example/RechargeApp/" + script).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, with the clock moving, until the AsyncTasks and callbacks have answered. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
