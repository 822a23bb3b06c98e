package fenlevan.mobile.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private StubApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashHandsTheStoreDocumentToTheStartScreen() throws Exception {
        MainActivity main = Screens.startApp(server);
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("МЕНЮ", "с 10:00 до 23:00", "300 рублей")));
        TabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getChildCount());
    }
}
