package fenlevan.mobile.delivery;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class CatalogueTest extends AppTest {

    @Test
    public void browsesFromTheMenuToAProductPage() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Пепперони");
        assertTrue(Screens.texts(main).containsAll(List.of("550", "490")));
        Screens.press(main, "Маргарита", "Томатный соус, моцарелла, базилик");
    }

    @Test
    public void addsFromTheListAndEmptiesTheCart() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Маргарита");
        Screens.pressPlus(main);
        Screens.pressPlus(main);
        Screens.press(main, "Корзина", "В корзине: 900 ₽");
        Screens.press(main, "Очистить", "КОРЗИНА ПУСТА");
    }

    @Test
    public void backLeavesTheProductForItsCategory() throws Exception {
        Screens.press(main, "МЕНЮ", "Роллы");
        Screens.press(main, "Роллы", "Калифорния");
        Screens.press(main, "Калифорния", "Краб, авокадо, икра масаго");
        Screens.back(main, "Филадельфия");
    }
}
