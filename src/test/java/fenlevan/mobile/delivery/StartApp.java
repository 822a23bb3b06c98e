/*
 * Launches the app without checking anything. Under Robolectric it runs against the stub server,
 * prints the server's address and the start screen's texts, and draws the screen to a PNG. Native
 * graphics mode and a fixed screen size and density let the drawing take a real phone's
 * dimensions.
 */
package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubApiServer;

/**
 * The README's start command: the app under Robolectric as its Android host, against the stub API
 * server. Prints the texts of the start screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubApiServer server = Screens.startServer();
        try {
            MainActivity main = Screens.startApp(server).get();
            System.out.println("Server: https://" + server.address());
            System.out.println("On screen: " + Screens.texts(main));
            View screen = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and draw renders the whole window
            // into it.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // FileOutputStream does not create directories, so target must exist before this runs.
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}
