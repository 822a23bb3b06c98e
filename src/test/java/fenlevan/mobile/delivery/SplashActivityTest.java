/*
 * Runs SplashActivity on its own, without AppTest. With no server and no stored domain, it must
 * show the retry screen and not the offline-mode text. After one full start has stored the
 * content, the app must still open with the server down.
 */
package fenlevan.mobile.delivery;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutServerOrStoredDomainTheRetryScreenShows() throws Exception {
        // Neither a server is started nor a domain stored here, so the splash has nothing to
        // reach.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.waitFor(splash, "Установка соединения с интернетом");
        assertFalse(Screens.texts(splash).contains("Работа в режиме offline"));
    }

    @Test
    public void withTheServerDownTheStoredContentStillOpensTheApp() throws Exception {
        StubApiServer server = Screens.startServer();
        Screens.startApp(server);
        // Once a start has stored the store document, stopping the server tests that the splash
        // falls back to that stored content.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Screens.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // "300 рублей" comes from the stored document, so MainActivity has opened with content
        // even though the server is down.
        Screens.waitFor(main, "300 рублей");
    }
}
