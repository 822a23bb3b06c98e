package fenlevan.mobile.delivery;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

/** Each test starts the stub server and the app on its start screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubApiServer server;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        server = Screens.startServer();
        main = Screens.startApp(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
