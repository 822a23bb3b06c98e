package fenlevan.mobile.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.Test;

import java.util.List;

public class StartPathTest extends AppTest {

    @Test
    public void splashHandsTheStoreDocumentToTheStartScreen() {
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("МЕНЮ", "с 10:00 до 23:00", "300 рублей")));
        TabHost tabs = main.findViewById(R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getChildCount());
    }
}
