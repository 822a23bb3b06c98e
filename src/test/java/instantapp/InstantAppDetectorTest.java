/*
 * Checks under Robolectric that InstantAppDetector.isInstantApp returns false for the default test
 * application.
 */
package instantapp;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstantAppDetectorTest {

    @Test
    public void anOrdinaryInstallIsNoInstantApp() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(InstantAppDetector.isInstantApp(context));
        // A repeated call with the same context must give false again.
        assertFalse(InstantAppDetector.isInstantApp(context));
    }
}
