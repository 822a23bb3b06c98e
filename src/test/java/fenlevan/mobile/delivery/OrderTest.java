/*
 * Runs the order flow through the cart. addToCart fills the cart from a product page, and
 * openOrderForm goes from the cart to the order form. The tests check the order the server
 * receives, the history and repeating an order, back from the form, the server's discount dialog,
 * the minimum sum and the phone check.
 */
package fenlevan.mobile.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTest {

    /**
     * The product page is reached when some text containing "₽" shows; plus is then pressed times
     * times on its quantity field.
     */
    private void addToCart(String category, String product, int times) throws Exception {
        Screens.press(main, "МЕНЮ", category);
        Screens.press(main, category, product);
        Screens.press(main, product, "₽");
        for (int i = 0; i < times; i++) {
            Screens.pressPlus(main);
        }
    }

    private void openOrderForm() throws Exception {
        Screens.press(main, "Корзина", "К ОПЛАТЕ");
        Screens.press(main, "Заказать", "Оформить заказ");
    }

    @Test
    public void ordersTheCartAndFindsItInTheHistory() throws Exception {
        addToCart("Пицца", "Маргарита", 2);
        // Two of the product at 450 each give 900 to pay.
        Screens.press(main, "Корзина", "К ОПЛАТЕ: 900 ₽");
        Screens.press(main, "Заказать", "Оформить заказ");
        Screens.type(main, R.id.et_name, "Анна");
        Screens.type(main, R.id.et_phone, "+7 (912) 345-67-89");
        Screens.type(main, R.id.et_street, "Ленина");
        Screens.type(main, R.id.et_house, "5");
        Screens.press(main, "Оформить заказ", "ЗАКАЗ В ОБРАБОТКЕ");
        // A new client is registered first; the order keeps the cash payment that the form shows.
        assertEquals("0", server.ordersByClient.get("1").get(0).getString("payment_method"));
        Screens.press(main, "История", "Заказ №1");
        // The row's arrow (tagged 0 while folded) opens the order's lines.
        main.getWindow().getDecorView().findViewWithTag(0).performClick();
        Screens.waitFor(main, "ПОВТОРИТЬ ЗАКАЗ");
        Screens.press(main, "ПОВТОРИТЬ ЗАКАЗ", "К ОПЛАТЕ: 900 ₽");
    }

    @Test
    public void backOnTheOrderFormShowsTheCart() throws Exception {
        addToCart("Роллы", "Филадельфия", 2);
        openOrderForm();
        Screens.back(main, "Филадельфия");
        assertFalse(Screens.texts(main).contains("Оформить заказ"));
    }

    @Test
    public void aFailedHistoryLoadIsRepeatedFromTheOfflineScreen() throws Exception {
        // A client id is stored before the history tab opens, and the server is stopped, so the
        // history load fails and the offline screen shows.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("client_id", "7").commit();
        int port = Integer.parseInt(server.address().split(":")[1]);
        server.stop();
        Screens.press(main, "История", "Установка соединения с интернетом");
        server = Screens.startServer(port);
        // Pressing the offline screen's text once the server is back on the same port loads
        // "История заказов".
        Screens.press(main, "Установка соединения с интернетом", "История заказов");
    }

    @Test
    public void theServersCartDiscountSetsTheAmountToPay() throws Exception {
        addToCart("Пицца", "Четыре сыра", 3);
        // The cart shows the amount after the server's discount, and the dialog it opens names
        // that discount.
        Screens.press(main, "Корзина", "К ОПЛАТЕ: 1674 ₽");
        AlertDialog discount = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Скидка 10% от 1500 рублей", shadowOf(discount).getMessage());
    }

    @Test
    public void aCartBelowTheMinimumOpensNoOrderForm() throws Exception {
        addToCart("Напитки", "Морс клюквенный", 1);
        Screens.press(main, "Корзина", "К ОПЛАТЕ");
        // After "Заказать" the cart is still on screen, and a toast gives the minimum sum, 300
        // рублей.
        Screens.press(main, "Заказать", "К ОПЛАТЕ");
        assertEquals("Минимальная сумма заказа 300 рублей", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortPhoneNumberIsRefused() throws Exception {
        addToCart("Роллы", "Филадельфия", 1);
        openOrderForm();
        Screens.type(main, R.id.et_name, "Анна");
        Screens.type(main, R.id.et_phone, "912345");
        // The form's button is pressed and the form stays; a number this short is refused with a
        // toast.
        Screens.press(main, "Оформить заказ", "Оформить заказ");
        assertEquals("Слишком короткий номер телефона!", ShadowToast.getTextOfLatestToast());
    }
}
