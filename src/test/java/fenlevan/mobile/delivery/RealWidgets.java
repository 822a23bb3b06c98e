package fenlevan.mobile.delivery;

import android.widget.TabHost;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Registered in robolectric.properties in place of Robolectric's own shadows of these widgets,
 * which keep tabs and indicators themselves (TabHost) and switch pages without their animations
 * (ViewAnimator): with no overrides here, the real widgets run.
 */
public class RealWidgets {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }
}
