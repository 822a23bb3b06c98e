/*
 * Walks the catalogue from the menu to a category's list and a product page, and checks cart
 * quantities set with the plus button. It also checks back navigation, a catalogue update after
 * the server's data changes, and a configuration change. Names and prices come from the stub data
 * file named by the stub.data property.
 */
package fenlevan.mobile.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class CatalogueTest extends AppTest {

    @Test
    public void browsesFromTheMenuToAProductPage() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Пепперони");
        // Both prices must be on screen as separate texts, not only the product names.
        assertTrue(Screens.texts(main).containsAll(List.of("550", "490")));
        Screens.press(main, "Маргарита", "Томатный соус, моцарелла, базилик");
    }

    @Test
    public void addsFromTheListAndEmptiesTheCart() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Маргарита");
        Screens.pressPlus(main);
        Screens.pressPlus(main);
        // Two presses of plus on the first quantity field give the 900 ₽ total checked here, 2 ×
        // 450.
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

    @Test
    public void plusOnTheProductPageKeepsThePageAndTheListAgrees() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Маргарита");
        Screens.press(main, "Маргарита", "Томатный соус, моцарелла, базилик");
        Screens.pressPlus(main);
        Screens.pressPlus(main);
        List<String> texts = Screens.texts(main);
        assertTrue(texts.containsAll(List.of("Маргарита", "2")));
        // Without "Очистить" the cart has not opened: plus on the product page keeps that page.
        assertFalse(texts.contains("Очистить"));
        Screens.back(main, "Пепперони");
        // The first visible quantity field in the list belongs to the product set on the page, so
        // it shows the same count of 2.
        assertEquals("2", Screens.quantityField(main).getText().toString());
    }

    @Test
    public void aChangedCatalogueShowsAfterTheUpdateDialog() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Маргарита");
        int port = Integer.parseInt(server.address().split(":")[1]);
        server.stop();
        Path changed = Files.createTempFile("store", ".json");
        changed.toFile().deleteOnExit();
        // A copy of the data with the price 450.00 raised to 470.00 is served on the old port, so
        // the app's next request sees the change.
        Files.writeString(changed, Files.readString(Path.of(System.getProperty("stub.data"))).replace("\"450.00\"", "\"470.00\""));
        server = Screens.startServer(changed, port);
        // Scrolled down, then back to the very top: the catalogue asks the server again. Robolectric
        // draws no frames, so each scroll's frame event is dispatched here as the next frame would.
        View catalogue = Screens.quantityField(main);
        // The scroll view is found by climbing the parents of a view known to sit in the catalogue
        // list.
        while (!(catalogue instanceof ScrollView)) {
            catalogue = (View) catalogue.getParent();
        }
        // dispatchOnScrollChanged is not public, so it is made accessible and called through
        // reflection.
        Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        Screens.settle();
        // Scrolling to 100 and then to 0 ends at the very top, the position that makes the
        // catalogue ask the server again.
        for (int y : new int[] {100, 0}) {
            catalogue.scrollTo(0, y);
            frame.invoke(catalogue.getViewTreeObserver());
            Screens.settle();
        }
        // The dialog shows only once the new answer has arrived. Its positive button accepts the
        // update, after which the category shows the new price, 470.
        Screens.runUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.press(main, "Пицца", "470");
    }

    @Test
    public void turningTheDeviceKeepsTheCartAndTheScreen() throws Exception {
        Screens.press(main, "МЕНЮ", "Пицца");
        Screens.press(main, "Пицца", "Маргарита");
        Screens.pressPlus(main);
        // The "+land" qualifier turns the device, and configurationChange recreates the activity.
        // That is why the quantity is then read from controller.get() and not from main.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals("Альбомная ориентация!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Screens.quantityField(controller.get()).getText().toString());
    }
}
