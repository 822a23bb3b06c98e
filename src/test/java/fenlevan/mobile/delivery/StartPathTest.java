/*
 * Checks the start screen that the splash leads to. It must show texts from the store document and
 * five tabs. Back on it must ask before leaving, and answering no keeps the activity.
 */
package fenlevan.mobile.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class StartPathTest extends AppTest {

    @Test
    public void splashHandsTheStoreDocumentToTheStartScreen() {
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("МЕНЮ", "с 10:00 до 23:00", "300 рублей")));
        TabHost tabs = main.findViewById(R.id.tabhost);
        // The tab widget must hold five indicators, one for each tab.
        assertEquals(5, tabs.getTabWidget().getChildCount());
    }

    @Test
    public void backOnTheStartScreenAsksBeforeLeaving() throws Exception {
        main.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Вы хотите выйти?", shadowOf(question).getMessage());
        // The negative button dismisses the dialog. The test waits until it is no longer showing,
        // then checks the activity was not finished.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.runUntil(() -> !question.isShowing());
        assertFalse(main.isFinishing());
    }
}
