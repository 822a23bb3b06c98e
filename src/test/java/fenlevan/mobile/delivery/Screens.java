package fenlevan.mobile.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubApiServer;

/** Test helpers: start the app against the stub server, run it, read and press what is on screen. */
final class Screens {

    /** The stub API server with the data and key that the build names, on a free port. */
    static StubApiServer startServer() throws Exception {
        return startServer(0);
    }

    static StubApiServer startServer(int port) throws Exception {
        return startServer(Path.of(System.getProperty("stub.data")), port);
    }

    static StubApiServer startServer(Path data, int port) throws Exception {
        return StubApiServer.start(data, Path.of(System.getProperty("stub.keystore")),
                RuntimeEnvironment.getApplication().getString(R.string.api_username), port);
    }

    /**
     * The app's start as the launcher runs it: the server's address is the stored domain,
     * SplashActivity runs until it starts MainActivity, which runs until its start screen shows.
     */
    static ActivityController<MainActivity> startApp(StubApiServer server) throws Exception {
        // A device has an ANDROID_ID; Robolectric's host starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d1ce0de000");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("domain", server.address()).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
        runUntil(() -> texts(main.get()).contains("МЕНЮ"));
        return main;
    }

    /** Runs the main looper and its clock until the condition holds, for 20 s at most. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the app until some text on screen contains the fragment. */
    static void waitFor(Activity activity, String fragment) throws InterruptedException {
        try {
            runUntil(() -> texts(activity).stream().anyMatch(text -> text.contains(fragment)));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + fragment + "\" in " + texts(activity));
        }
    }

    /** Lets the app settle as a user waits before the next tap: animations end, answers arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** Presses the view that shows the text (or the nearest parent that takes clicks), then waits for the fragment. */
    static void press(Activity activity, String text, String then) throws InterruptedException {
        settle();
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        waitFor(activity, then);
    }

    /** Presses the device's back key, then waits for the fragment. */
    static void back(Activity activity, String then) throws InterruptedException {
        settle();
        activity.onBackPressed();
        waitFor(activity, then);
    }

    /** Presses the plus button beside the first quantity field (plus, quantity, minus stand in a row). */
    static void pressPlus(Activity activity) throws InterruptedException {
        settle();
        ((ViewGroup) quantityField(activity).getParent()).getChildAt(0).performClick();
        settle();
    }

    /** The first quantity field that is not GONE (at 0 it is invisible). */
    static EditText quantityField(Activity activity) {
        return (EditText) find(activity.getWindow().getDecorView(), v -> v instanceof EditText && ((EditText) v).getInputType() == InputType.TYPE_NULL);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first view, depth first, that is not GONE and matches. */
    private static View find(View view, Predicate<View> match) {
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews, in the order they stand. */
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
