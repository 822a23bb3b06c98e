package fenlevan.mobile.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** Test helpers: run the app until a condition holds; read and click the texts on screen. */
final class Screens {

    /** The stub API server with the data and key that the build names. */
    static StubApiServer startServer() throws Exception {
        return StubApiServer.start(Path.of(System.getProperty("stub.data")), Path.of(System.getProperty("stub.keystore")),
                RuntimeEnvironment.getApplication().getString(R.string.api_username));
    }

    /**
     * The app's start as the launcher runs it: the server's address is the stored domain,
     * SplashActivity runs until it starts MainActivity, which runs until its start screen shows.
     */
    static MainActivity startApp(StubApiServer server) throws Exception {
        // A device has an ANDROID_ID; Robolectric's host starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d1ce0de000");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("domain", server.address()).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        runUntil(splash, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        runUntil(main, () -> texts(main).contains("МЕНЮ"), 30000);
        return main;
    }

    /** Runs the main looper and its clock until the condition holds. */
    static void runUntil(Activity activity, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Clicks the view that shows the text, or the nearest of its parents that takes clicks. */
    static void click(Activity activity, String text) {
        // As a user does, it waits for the screen's animations to end first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
