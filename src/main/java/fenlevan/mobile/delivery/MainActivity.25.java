package fenlevan.mobile.delivery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    public String responseJson;
    private int currentMode = 0;
    private int attemptCount;
    private int pendingCount;
    private int tabIndex;
    private int screenState;
    private int currentLoadId;
    private int lastTab;
    private boolean hasPendingSave;
    private boolean cartLoaded;
    private boolean dataLoaded;
    private Calendar calendar;
    private Toast toast;
    private TabHost.TabContentFactory tabContentFactory;
    private TabHost tabHost;
    private ImageView bannerImage;
    private ImageView cartIcon;
    private TextView cartBadge;
    private ImageView cartIcon2;
    private TextView cartBadge2;
    private ImageView catalogIcon;
    private ImageView arrowImage;
    private ImageView aboutIcon;

    private LinearLayout buttonLayout;
    private LinearLayout mainLayout;
    private ViewFlipper viewFlipper;

    private RelativeLayout.LayoutParams badgeLayoutParams;
    private int bannerHeight;
    private int screenWidth;
    private int placeholderResId;

    private String currentSection;
    private String host;
    private String clientId;
    private String cartJson = "";
    private String minOrderAmount;

    private ArrayList pendingItems;
    private ArrayList itemList;
    private ArrayList addressList;


    /**
     * Builds the five tabs in a fixed order, each from the same tab_icon layout. It keeps each
     * icon in a field so updateTabs can swap its drawable.
     */
    protected void setupTabs() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();

        LinearLayout tabContainer = new LinearLayout(this);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.tab_icon, tabContainer, true);

        catalogIcon = (ImageView) tabContainer.findViewById(R.id.icon);
        catalogIcon.setImageDrawable(getResources().getDrawable(R.drawable.catalog1));
        TextView label = (TextView) tabContainer.findViewById(R.id.icon_text);
        label.setTextSize(12);
        label.setText(getResources().getString(R.string.translate_menu).equals("7") ? "Каталог" : "Меню");
        label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        tabContainer.setPadding(0, 0, 0, 0);

        String spec1 = "tag1";
        TabHost.TabSpec tab1 = tabHost.newTabSpec(spec1);
        tab1.setContent(tabContentFactory);
        tab1.setIndicator(tabContainer);
        tabHost.addTab(tab1);

        LinearLayout cartTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, cartTabContainer, true);

        cartIcon2 = (ImageView) cartTabContainer.findViewById(R.id.icon);
        cartIcon2.setImageDrawable(getResources().getDrawable(R.drawable.product_cart));
        TextView cartLabel = (TextView) cartTabContainer.findViewById(R.id.icon_text);
        cartLabel.setText("Корзина");
        cartLabel.setTextSize(12);
        cartLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        cartTabContainer.setPadding(0, 0, 0, 0);

        // This is the same ImageView as cartIcon2, looked up again by the same id in the same
        // container.
        cartIcon = (ImageView) cartTabContainer.findViewById(R.id.icon);
        cartBadge = (TextView) cartTabContainer.findViewById(R.id.tv);
        cartBadge.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));

        getResources().getDimensionPixelSize(R.dimen.badge_padding);
        cartBadge.setText("");
        cartBadge.setPadding(
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1),
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1)
        );

        RelativeLayout badgeContainer = (RelativeLayout) cartTabContainer.findViewById(R.id.rel);
        // The badge container is as wide as the cart drawable's intrinsic width, and its height
        // wraps the content.
        badgeLayoutParams = new RelativeLayout.LayoutParams(
                getResources().getDrawable(R.drawable.product_cart).getIntrinsicWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        badgeContainer.setLayoutParams(badgeLayoutParams);
        // This must run after cartBadge is assigned above.
        updateCartBadge();

        String spec2 = "tag2";
        TabHost.TabSpec cartTab = tabHost.newTabSpec(spec2);
        cartTab.setContent(tabContentFactory);
        cartTab.setIndicator(cartTabContainer);
        tabHost.addTab(cartTab);

        LinearLayout newsTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, newsTabContainer, true);

        arrowImage = (ImageView) newsTabContainer.findViewById(R.id.icon);
        arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.question1));
        TextView newsLabel = (TextView) newsTabContainer.findViewById(R.id.icon_text);
        newsLabel.setTextSize(12);
        newsLabel.setText("Новости");
        newsTabContainer.setPadding(0, 0, 0, 0);

        cartBadge2 = (TextView) newsTabContainer.findViewById(R.id.tv);
        cartBadge2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));

        getResources().getDimensionPixelSize(R.dimen.badge_padding);
        cartBadge2.setText("");
        cartBadge2.setPadding(
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1),
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1)
        );

        RelativeLayout newsContainer = (RelativeLayout) newsTabContainer.findViewById(R.id.rel);
        newsContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                getResources().getDrawable(R.drawable.question1).getIntrinsicWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // The tag strings do not follow tab position. updateTabs keys on index, so the order of
        // the addTab calls fixes the mapping: 0 catalog, 1 cart, 2 news, 3 history, 4 about.
        String spec5 = "tag5";
        TabHost.TabSpec newsTab = tabHost.newTabSpec(spec5);
        newsTab.setContent(tabContentFactory);
        newsTab.setIndicator(newsTabContainer);
        tabHost.addTab(newsTab);

        LinearLayout historyTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, historyTabContainer, true);

        bannerImage = (ImageView) historyTabContainer.findViewById(R.id.icon);
        bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.clock1));
        TextView historyLabel = (TextView) historyTabContainer.findViewById(R.id.icon_text);
        historyLabel.setText("История");
        historyLabel.setTextSize(12);
        historyLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        historyTabContainer.setPadding(0, 0, 0, 0);

        String spec3 = "tag3";
        TabHost.TabSpec historyTab = tabHost.newTabSpec(spec3);
        historyTab.setContent(tabContentFactory);
        historyTab.setIndicator(historyTabContainer);
        tabHost.addTab(historyTab);

        LinearLayout aboutTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, aboutTabContainer, true);

        aboutIcon = (ImageView) aboutTabContainer.findViewById(R.id.icon);
        aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.about1));
        TextView aboutLabel = (TextView) aboutTabContainer.findViewById(R.id.icon_text);
        aboutLabel.setText("О нас");
        aboutLabel.setTextSize(12);
        aboutLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        aboutTabContainer.setPadding(0, 0, 0, 0);

        String spec4 = "tag4";
        TabHost.TabSpec aboutTab = tabHost.newTabSpec(spec4);
        aboutTab.setContent(tabContentFactory);
        aboutTab.setIndicator(aboutTabContainer);
        tabHost.addTab(aboutTab);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabs(tabHost, true);
            }
        });

        // Selecting tab 0 and then calling updateTabs with animate false sets the initial icon
        // state without loading any tab content.
        tabHost.setCurrentTab(0);
        updateTabs(tabHost, false);
    }


    /**
     * Swaps the tab icons for the current selection and refreshes the badge. When animate is true,
     * it also switches the mode and loads the chosen tab's content. Without a connection it
     * returns to lastTab.
     */
    protected void updateTabs(TabHost tabs, boolean animate) {
        int currentTabIndex = 0;
        // Each index selects the highlighted or plain drawable for one tab icon. Only the current
        // index gets the highlighted variant.
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            LinearLayout tabLayout = (LinearLayout) tabs.getTabWidget().getChildAt(i);
            currentTabIndex = tabs.getCurrentTab();
            if (i == currentTabIndex) {
                if (i == 0) {
                    catalogIcon.setImageDrawable(getResources().getDrawable(R.drawable.catalog));
                } else if (i == 1) {
                    cartIcon2.setImageDrawable(getResources().getDrawable(R.drawable.product_select));
                } else if (i == 2) {
                    arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.question));
                } else if (i == 3) {
                    bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.clock));
                } else if (i == 4) {
                    aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.about));
                }
            } else {
                MainActivity.this.mainLayout.getDrawingCacheBackgroundColor();
                if (i == 0) {
                    catalogIcon.setImageDrawable(getResources().getDrawable(R.drawable.catalog1));
                } else if (i == 1) {
                    cartIcon2.setImageDrawable(getResources().getDrawable(R.drawable.product_cart));
                } else if (i == 2) {
                    arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.question1));
                } else if (i == 3) {
                    bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.clock1));
                } else if (i == 4) {
                    aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.about1));
                }
            }
        }
        updateCartBadge();

        if (!cartLoaded) {
            // Mode switching and content loading run only for user-driven changes. With animate
            // false, only icons and the badge are refreshed.
            if (animate) {
                if (currentTabIndex == 0) {
                    // Returning to the catalog discards the item lists and zeroes the counters
                    // before showContent rebuilds the screen.
                    currentMode = 0;
                    resetScreen();
                    pendingItems = null;
                    itemList = null;
                    addressList = null;
                    pendingCount = 0;
                    screenState = 0;
                    showContent();
                    viewFlipper.setMinimumHeight(bannerHeight);
                } else if (currentTabIndex == 1) {
                    currentMode = 1;
                    resetScreen();
                    refreshCart();
                } else if (currentTabIndex == 3) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    // With no stored client_id, history is shown without a network check. With an
                    // id, the tab needs a connection before requestData.
                    if (prefs.getString("client_id", "").equals("")) {
                        currentMode = 3;
                        showHistory();
                    } else {
                        if (!isNetworkAvailable()) {
                            toast.setText("Нет соединения с интернетом");
                            toast.show();
                            // The flag must be set before setCurrentTab, because that call fires
                            // onTabChanged again. The flag makes that nested call skip all mode
                            // handling.
                            cartLoaded = true;
                            tabs.setCurrentTab(lastTab);
                            return;
                        }
                        currentMode = 3;
                        requestData();
                    }
                } else if (currentTabIndex == 2) {
                    // A non-empty cached cartJson opens the news panel without the network. Only
                    // an empty cache needs a connection and calls fetchMenu.
                    if (!cartJson.equals("")) {
                        currentMode = 2;
                        showNewsPanel();
                    } else {
                        if (!isNetworkAvailable()) {
                            toast.setText("Нет соединения с интернетом");
                            toast.show();
                            cartLoaded = true;
                            tabs.setCurrentTab(lastTab);
                            return;
                        }
                        currentMode = 2;
                        fetchMenu();
                    }
                } else if (currentTabIndex == 4) {
                    currentMode = 4;
                    resetScreen();
                    buildMenu();
                } else if (currentTabIndex == 5) {
                    if (!dataLoaded) {
                        confirmExit();
                    }
                    cartLoaded = true;
                    tabs.setCurrentTab(lastTab);
                    return;
                }
            }
        } else {
            // The tab change was made programmatically to switch back; skip it once
            cartLoaded = false;
        }
        // lastTab is updated only after a change is handled. The early returns skip this line, so
        // lastTab stays the tab to fall back to.
        lastTab = tabs.getCurrentTab();
    }


    @Override
    public void onBackPressed() {
        // The exit dialog appears only when translate_menu is "7", the mode is zero or below and
        // no pending items remain. Every other case goes to handleBackNavigation.
        if (getResources().getString(R.string.translate_menu).equals("7") && currentMode <= 0 && pendingItems.size() <= 0) {
            confirmExit();
        } else {
            handleBackNavigation();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String orientation;
        // A value of 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT. A
        // toast duration of 0 is LENGTH_SHORT.
        if (newConfig.orientation == 2) {
            orientation = "Альбомная ориентация!";
            Toast.makeText(getApplicationContext(), orientation, 0).show();
        } else if (newConfig.orientation == 1) {
            orientation = "Портретная ориентация!";
            Toast.makeText(getApplicationContext(), orientation, 0).show();
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Both values are full display pixels. bannerHeight becomes the flipper's minimum height
        // when the catalog tab is reselected.
        screenWidth = metrics.widthPixels;
        bannerHeight = metrics.heightPixels;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getString(R.string.translate_menu).equals("7")) {
            Window window = getWindow();
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
            // required for setStatusBarColor to have any effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.GRAY);
        }

        Timer timer = new Timer();
        // The first run is immediate and later runs follow every 1000 ms, so the session counter
        // is in seconds.
        timer.schedule(new SessionTimeoutTask(), 0L, 1000L);
        // The placeholder is noimage4 when translate_menu is "7" or "3", and noimage2 otherwise.
        placeholderResId = (!getResources().getString(R.string.translate_menu).equals("7") && !getResources().getString(R.string.translate_menu).equals("3")) ? R.drawable.noimage2 : R.drawable.noimage4;

        Intent intent = getIntent();
        // responseJson and host are set before buildRootLayout and initialize run.
        responseJson = fenlevan.mobile.delivery.session.SessionData.responseJson;
        host = intent.getStringExtra("domain");
        buildRootLayout();
        initialize();
    }


    @Override
    protected void onResume() {
        super.onResume();
        hasPendingSave = false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        hasPendingSave = true;
    }


    // Counts seconds spent stopped and exits the app once the configured limit is reached
    class SessionTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // This runs once a second on the Timer thread. The counter grows only while the
            // activity is stopped, and any tick after onResume sets it back to zero, so only
            // uninterrupted time in the background counts.
            if (MainActivity.this.hasPendingSave) {
                MainActivity.this.tabIndex = MainActivity.this.tabIndex + 1;
            } else {
                MainActivity.this.tabIndex = 0;
            }
            // The limit comes from the translate_menu1 string resource, which must hold an integer
            // or parseInt throws on the timer thread. With a limit of 5, the fifth tick after
            // onStop ends the process.
            if (Integer.parseInt(MainActivity.this.getResources().getString(R.string.translate_menu1)) <= MainActivity.this.tabIndex) {
                MainActivity.this.finish();
                System.exit(0);
            }
        }
    }
}
