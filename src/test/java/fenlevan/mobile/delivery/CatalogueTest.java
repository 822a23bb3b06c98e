package fenlevan.mobile.delivery;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CatalogueTest extends AppTest {

    @Test
    public void browsesFromTheMenuToAProductPage() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Пепперони");
        assertTrue(Screens.texts(main).containsAll(java.util.List.of("550", "490")));
        Screens.press(main, "Маргарита", "Томатный соус, моцарелла, базилик");
    }

    @Test
    public void backLeavesTheProductForItsCategory() throws Exception {
        Screens.press(main, "МЕНЮ", "Роллы");
        Screens.press(main, "Роллы", "Калифорния");
        Screens.press(main, "Калифорния", "Краб, авокадо, икра масаго");
        Screens.back(main, "Филадельфия");
    }
}
