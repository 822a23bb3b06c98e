package fenlevan.mobile.delivery;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutServerOrStoredDomainTheRetryScreenShows() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.waitFor(splash, "Установка соединения с интернетом");
        assertFalse(Screens.texts(splash).contains("Работа в режиме offline"));
    }
}
