package fenlevan.mobile.delivery;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Registered in robolectric.properties in place of Robolectric's ShadowTabHost and ShadowTabSpec,
 * which keep the tabs and their indicators themselves: with no overrides here, the real TabHost
 * runs and its TabWidget holds the tabs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
