/*
 * Tests the "О нас" section against the stub server that AppTest starts. Each test presses labels
 * in turn and waits for a text that proves the next screen has shown. It then checks the latest
 * toast, the intent the app started or what the server recorded. Every press first lets the main
 * looper settle, so the steps run in order without waits of their own.
 */
package fenlevan.mobile.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTest {

    @Test
    public void showsTheCompanysTexts() throws Exception {
        Screens.press(main, "О нас", "Обратная связь");
        Screens.press(main, "О компании", "Доставляем горячую пиццу и роллы по городу.");
        Screens.press(main, "Назад", "Реквизиты");
        Screens.press(main, "Реквизиты", "ООО «Доставка», ИНН 0000000000");
    }

    @Test
    public void theOfflineScreenRepeatsTheRequestOnceTheServerIsBack() throws Exception {
        // The port is read from the "host:port" address so that the restarted server listens where
        // the app's stored domain still points. Stopping the server first makes the outlet request
        // fail, which brings up the offline screen.
        int port = Integer.parseInt(server.address().split(":")[1]);
        server.stop();
        Screens.press(main, "О нас", "Адреса точек");
        Screens.press(main, "Адреса точек", "Установка соединения с интернетом");
        // Once the server is back on the same port, pressing the offline screen's text repeats the
        // request. "Северная" appears only after the outlet list has loaded.
        server = Screens.startServer(port);
        Screens.press(main, "Установка соединения с интернетом", "Северная");
    }

    @Test
    public void opensADiscountAndGoesBackToTheList() throws Exception {
        Screens.press(main, "О нас", "Акции");
        Screens.press(main, "Акции", "Пепперони дешевле");
        Screens.press(main, "Скидка 10% от 1500 рублей", "Скидка на весь заказ от 1500 рублей.");
        Screens.press(main, "Назад", "Пепперони дешевле");
    }

    @Test
    public void opensAnOutletAndGoesBackToTheList() throws Exception {
        Screens.press(main, "О нас", "Адреса точек");
        Screens.press(main, "Адреса точек", "Северная");
        Screens.press(main, "Центральная", "ул. Ленина, 1");
        // The header's title is the outlet's name.
        assertTrue(Screens.texts(main).contains("Центральная"));
        Screens.press(main, "Назад", "Северная");
    }

    @Test
    public void sendsFeedbackToTheServer() throws Exception {
        Screens.press(main, "О нас", "Обратная связь");
        Screens.press(main, "Обратная связь", "Отправить");
        Screens.type(main, R.id.deliver_to, "Вопрос");
        Screens.type(main, R.id.input_name, "Анна");
        Screens.type(main, R.id.input_phone, "+79123456789");
        Screens.type(main, R.id.input_comment, "Есть ли веганская пицца?");
        // Waiting for "Наш сайт" shows that the form has closed and the About menu is back; only
        // then are the toast and the recorded feedback checked.
        Screens.press(main, "Отправить", "Наш сайт");
        assertEquals("Сообщение отправлено!", ShadowToast.getTextOfLatestToast());
        // server.feedback keeps what each request sent in arrival order, so entry 0 is this test's
        // message. The subject typed into deliver_to arrives as its "title".
        assertEquals("Есть ли веганская пицца?", server.feedback.get(0).get("content"));
        assertEquals("Вопрос", server.feedback.get(0).get("title"));
    }

    @Test
    public void tellFriendsOffersTheAppByMessage() throws Exception {
        Screens.press(main, "О нас", "Рассказать друзьям");
        // The same label is pressed twice: first the menu entry, then the button of the same text
        // on the screen it opens.
        Screens.press(main, "Рассказать друзьям", "Рассказать друзьям");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The app starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Письмо из приложения Доставка еды.", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theSiteLinkOpensTheSiteAddress() throws Exception {
        Screens.press(main, "О нас", "Наш сайт");
        Screens.press(main, "Наш сайт", "Наш сайт");
        Intent[] site = new Intent[1];
        // The intent may be started only after the looper has run further, so the test runs the
        // looper until one is recorded. The one-element array lets the lambda hand it out.
        Screens.runUntil(() -> (site[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, site[0].getAction());
        assertEquals("https://dostavka.example", site[0].getDataString());
    }
}
