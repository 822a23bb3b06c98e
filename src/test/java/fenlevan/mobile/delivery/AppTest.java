/*
 * Base of the screen tests. Before each test a fresh stub server starts and the app is launched
 * against it up to its start screen. Subclasses may replace server with a restarted one, and the
 * @After method stops whichever server is current.
 */
package fenlevan.mobile.delivery;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubApiServer;

/** Each test starts the stub server and the app on its start screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        server = Screens.startServer();
        controller = Screens.startApp(server);
        main = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
