/*
 * Checks the news badge: the start screen shows "2" unread news, and after one item is opened and
 * left with back, it shows "1".
 */
package fenlevan.mobile.delivery;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewsTest extends AppTest {

    @Test
    public void readingANewsItemLowersTheBadge() throws Exception {
        assertTrue(Screens.texts(main).contains("2"));
        Screens.press(main, "Новости", "Новое меню роллов");
        Screens.press(main, "Открыли новую точку", "Теперь нас можно найти на проспекте Мира.");
        Screens.back(main, "Новое меню роллов");
        assertTrue(Screens.texts(main).contains("1"));
    }
}
