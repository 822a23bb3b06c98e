package fenlevan.mobile.delivery;

import K.d_2;
import K.k_2;
import K.l_2;
import K.m_2;
import K.r_2;

import L.h_2;
import M.g_2;
import util.ApiClient;
import util.TextTransformer;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.MapFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private int currentCategory;
    private ArrayList itemList;
    private ArrayList cartItems;
    private int bannerHeight;
    private Toast toast;
    private ViewFlipper viewFlipper;
    private LinearLayout bottomLayout;
    private LinearLayout footerLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout bodyContainer;
    private LinearLayout cartLayout;
    private LinearLayout rootContainer;
    private LinearLayout bannerContainer;
    private LinearLayout contentContainer;
    private LinearLayout detailsLayout;
    private LinearLayout rootLayout;
    private LinearLayout headerLayout;
    private LinearLayout headerLayout2;
    private int lastTab;
    /**
     * Records which request the offline screen's button repeats: 2, 3, 4, 5, 6, 7 or 99. Zero
     * means nothing is pending, and the button then reopens the current page instead.
     */
    private int screenState;
    private LinearLayout mainLayout;
    private LinearLayout errorLayout;
    private LinearLayout contentLayout;
    private TabHost.TabContentFactory tabContentFactory;
    private TabHost tabHost;
    private TextView cartBadge;
    private ImageView cartIcon;
    private List quantityFields;
    private List quantityIds;
    private RelativeLayout.LayoutParams badgeLayoutParams;
    private ApiClient apiClient;
    private l_2 requestQueue;
    private Calendar calendar;
    private ProgressDialog progressDialog;
    private MapFragment mapFragment;
    private int pendingCount;
    private ArrayList pendingItems2;
    private boolean cartLoaded;
    private int cartCount;
    private String host;
    private String cartToken;
    private TextView checkoutLabel;
    private TextView orderButton;
    private String categoryName;
    private String address;
    private String addressText;
    private int minQuantity;
    private boolean loading;
    private boolean dataLoaded;
    private int currentLoadId;
    private String responseText;
    private String responseBody = "";
    /**
     * Catalogue JSON read by findProductById on every lookup. It must hold an object whose "data"
     * member has an "items" array. A null value there makes the lookup fail and return null.
     */
    public String responseJson;
    private boolean cashPayment;
    public String scheme = "https";

    /**
     * lockPortrait runs first. Then the loader layout is shown and the cart and tab state is reset
     * for a fresh start.
     */
    private void buildRootLayout() {
        lockPortrait();
        this.cartLoaded = false;
        this.lastTab = 0;
        this.minQuantity = 0;
        this.mainLayout = new LinearLayout(this);
        this.mainLayout.setOrientation(1);
        this.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        View loaderLayout = getLayoutInflater().inflate(2131427357, this.mainLayout, false);
        this.mainLayout.addView(loaderLayout);
        setContentView(this.mainLayout);
        this.mainLayout.setBackgroundColor(getResources().getColor(2131034163));
    }

    /**
     * Does nothing while cartItems is null. Otherwise tabHost, cartIcon and cartBadge must already
     * exist. The icon chosen depends on two things: whether the cart is empty and whether tab 1 is
     * showing.
     */
    private void updateCartBadge() {
        if (this.cartItems != null) {
            if (this.cartItems.size() == 0) {
                this.cartBadge.setText("");
                this.cartBadge.setBackgroundDrawable(null);
            }
            if (this.cartItems.size() > 0) {
                if (this.tabHost.getCurrentTab() == 1) {
                    ImageView imageView = this.cartIcon;
                    Resources resources = getResources();
                    imageView.setImageDrawable(resources.getDrawable(2131165279));
                } else {
                    ImageView imageView2 = this.cartIcon;
                    Resources resources2 = getResources();
                    imageView2.setImageDrawable(resources2.getDrawable(2131165280));
                }
                // The badge counts units, not lines. Example: quantities 3 and 4 show "7". Lines
                // that all have quantity 0 hide the badge, as an empty cart does.
                int total = 0;
                for (int index = 0; index < this.cartItems.size(); index++) {
                    total += ((CartItem) this.cartItems.get(index)).quantity;
                }
                if (total == 0) {
                    this.cartBadge.setText("");
                    this.cartBadge.setBackgroundDrawable(null);
                } else if (total < 10) {
                    this.cartBadge.setText(Integer.toString(total));
                    GradientDrawable cartIndicator = new GradientDrawable();
                    // 0 is GradientDrawable.RECTANGLE.
                    cartIndicator.setShape(0);
                    // The array holds eight values, an x and y radius for each of the four
                    // corners. All use one dimension, so every corner rounds equally.
                    cartIndicator.setCornerRadii(new float[]{(float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812)});
                    cartIndicator.setColor(Color.parseColor("#FFFFFFFF"));
                    cartIndicator.setStroke(getResources().getDimensionPixelSize(2131099813), getResources().getColor(2131034163));
                    this.cartBadge.setBackgroundDrawable(cartIndicator);
                    this.cartBadge.setPadding(getResources().getDimensionPixelSize(2131099808), getResources().getDimensionPixelSize(2131099810), getResources().getDimensionPixelSize(2131099808), getResources().getDimensionPixelSize(2131099810));
                } else {
                    this.cartBadge.setText(Integer.toString(total));
                    this.cartBadge.setPadding(getResources().getDimensionPixelSize(2131099731), getResources().getDimensionPixelSize(2131099810), getResources().getDimensionPixelSize(2131099731), getResources().getDimensionPixelSize(2131099810));
                    GradientDrawable cartIndicator2 = new GradientDrawable();
                    cartIndicator2.setShape(0);
                    cartIndicator2.setCornerRadii(new float[]{(float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812), (float) getResources().getDimensionPixelSize(2131099812)});
                    cartIndicator2.setColor(Color.parseColor("#FFFFFFFF"));
                    cartIndicator2.setStroke(getResources().getDimensionPixelSize(2131099813), getResources().getColor(2131034163));
                    this.cartBadge.setBackgroundDrawable(cartIndicator2);
                }
                // The badge never shows more than 99
                if (total > 99) {
                    total = 99;
                }
                // This overwrites the text set in the branches above. Example: quantities 60 and
                // 50 give 110, which is shown as "99".
                this.cartBadge.setText(Integer.toString(total));
            } else {
                if (this.tabHost.getCurrentTab() == 1) {
                    ImageView imageView3 = this.cartIcon;
                    Resources resources3 = getResources();
                    imageView3.setImageDrawable(resources3.getDrawable(2131165278));
                } else {
                    ImageView imageView4 = this.cartIcon;
                    Resources resources4 = getResources();
                    imageView4.setImageDrawable(resources4.getDrawable(2131165277));
                }
                this.cartBadge.setText("");
            }
        }
    }

    /**
     * When the network is down, the error screen is shown at once. No request is sent and no
     * dialog opens.
     */
    private void fetchRemoteContent() {
        if (isNetworkAvailable()) {
            // The path comes from a transformed resource string. If the transform fails, it yields
            // "" and only scheme and host remain.
            String url = this.scheme + "://" + this.host + transformText(getResources().getString(2131558481));
            k_2 request = new h_2(1, url, new m_2.b_2() {
                @Override
                public void a(Object response) {
                    handleResponse((String) response);
                }

                // runStage runs while loading is still true. The flag is cleared and the dialog
                // closed only after runStage returns.
                public void handleResponse(String response) {
                    MainActivity.this.responseBody = response;
                    MainActivity.this.setContentView(MainActivity.this.mainLayout);
                    MainActivity.this.rootContainer.setVisibility(8);
                    MainActivity.this.runStage();
                    MainActivity.this.loading = false;
                    MainActivity.this.progressDialog.cancel();
                }
            }, new m_2.a_2() {
                @Override
                public void a(r_2 error) {
                    MainActivity.this.setContentView(MainActivity.this.errorLayout);
                    // State 6 makes the retry button call this method again.
                    MainActivity.this.screenState = 6;
                    MainActivity.this.loading = false;
                    MainActivity.this.progressDialog.cancel();
                }
            }) {
                @Override
                public Map m() {
                    Map params = new HashMap();
                    String user = MainActivity.this.getResources().getString(2131558488);
                    String secret = MainActivity.this.transformText(MainActivity.this.getResources().getString(2131558470));
                    // Credentials are sent on each request as "user:secret" Base64-encoded in a
                    // Basic Authorization header.
                    params.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", user, secret).getBytes(), 0));
                    return params;
                }

                @Override
                protected Map o() {
                    return new HashMap();
                }
            };
            // The retry button checks this flag, so it is set before the request is queued.
            this.loading = true;
            this.progressDialog.show();
            // The resource string must parse as an integer. Otherwise NumberFormatException is
            // thrown here, after loading was set and the dialog shown, and the request is never
            // queued.
            request.G(new d_2(Integer.parseInt(getResources().getString(2131558489)), 0, 1.0f));
            request.I(false);
            this.requestQueue.a(request);
        } else {
            setContentView(this.errorLayout);
            this.screenState = 6;
        }
    }

    /**
     * Replaces every cart entry with current catalogue data and keeps only the cart's quantity.
     * cartItems must not be null.
     */
    private void refreshCartItems() {
        int i = 0;
        while (i < this.cartItems.size()) {
            CartItem product = findProductById(Integer.toString(((CartItem) this.cartItems.get(i)).id));
            if (product == null) {
                // Drop the item missing from the catalogue and scan the cart again from the start
                this.cartItems.remove(i);
                // Entries already refreshed are looked up again after a restart. Example: for a
                // cart [A x2, B x1] where B has left the catalogue, B is dropped, A is refreshed a
                // second time, and the loop ends with [A x2].
                i = 0;
            } else {
                product.quantity = ((CartItem) this.cartItems.get(i)).quantity;
                this.cartItems.set(i, null);
                this.cartItems.set(i, product);
                i++;
            }
        }
        // The badge is redrawn even when the cart has just become empty, so the count does not go
        // stale.
        updateCartBadge();
    }

    /**
     * Sets the second box to the opposite of the first box's state, so the two stay mutually
     * exclusive.
     */
    private void toggleCheckBoxes() {
        CompoundButton checkBox;
        boolean checked;
        if (!((CheckBox) findViewById(2131230804)).isChecked()) {
            checkBox = (CheckBox) findViewById(2131230803);
            checked = true;
        } else {
            checkBox = (CheckBox) findViewById(2131230803);
            checked = false;
        }
        checkBox.setChecked(checked);
    }

    private void buildOfflineView() {
        this.errorLayout = new LinearLayout(this);
        this.errorLayout.setOrientation(1);
        this.errorLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        LinearLayout authScrollView = new LinearLayout(this);
        authScrollView.setOrientation(1);
        authScrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.errorLayout.addView(authScrollView);
        LinearLayout.LayoutParams authScrollViewParameters = new LinearLayout.LayoutParams(-1, -2);
        ScrollView authScrollView2 = new ScrollView(this);
        authScrollView2.setLayoutParams(authScrollViewParameters);
        authScrollView.addView(authScrollView2);
        LinearLayout authForm = new LinearLayout(this);
        authForm.setOrientation(1);
        authForm.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        authScrollView2.addView(authForm);
        Button loginButton = new Button(this);
        loginButton.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        loginButton.setText("Установка соединения с интернетом");
        authForm.addView(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retry whichever request failed last
                if (MainActivity.this.screenState == 99) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.fetchPrices();
                } else if (MainActivity.this.screenState == 7) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.submitOrder2();
                } else if (MainActivity.this.screenState == 6) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.fetchRemoteContent();
                } else if (MainActivity.this.screenState == 5) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.fetchMenu();
                } else if (MainActivity.this.screenState == 4) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.requestData();
                } else if (MainActivity.this.screenState == 3) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.submitOrder();
                } else if (MainActivity.this.screenState == 2) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.registerClient();
                } else if (MainActivity.this.loading) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Дождитесь завершения загрузки!", 0).show();
                } else {
                    MainActivity.this.screenState = 0;
                    // If content is already built, the current page is shown again. Otherwise data
                    // is requested from scratch.
                    if (MainActivity.this.contentLayout != null) {
                        MainActivity.this.setContentView(MainActivity.this.mainLayout);
                        MainActivity.this.showPage(MainActivity.this.currentCategory);
                    } else {
                        MainActivity.this.requestData2();
                    }
                }
            }
        });
        LinearLayout.LayoutParams bottomViewParameters = new LinearLayout.LayoutParams(-1, -2);
        ImageView bottomView = new ImageView(this);
        bottomView.setLayoutParams(bottomViewParameters);
        g_2.u(this).u(2131165271).k(bottomView);
        authForm.addView(bottomView);
        bottomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void buildMainLayout() {
        this.footerLayout = new LinearLayout(this);
        this.footerLayout.setOrientation(1);
        this.footerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // The view with this id must already be in the current content view, or the addView below
        // throws NullPointerException.
        this.bottomLayout = (LinearLayout) findViewById(2131230889);
        this.bottomLayout.addView(this.footerLayout);
        this.tabContentFactory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String arg0) {
                // Every tab gets the same bottomLayout. minQuantity goes from 0 to 1 on the first
                // call and stays at 1 after that.
                if (MainActivity.this.minQuantity == 0) {
                    MainActivity.this.minQuantity++;
                }
                return MainActivity.this.bottomLayout;
            }
        };
        setupTabs();
        // The order of the addView calls sets the top-to-bottom order of the sections in
        // footerLayout.
        this.buttonsLayout = new LinearLayout(this);
        this.buttonsLayout.setOrientation(0);
        this.buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.footerLayout.addView(this.buttonsLayout);
        this.buttonsLayout.setPadding(25, 25, 25, 25);
        this.bodyContainer = new LinearLayout(this);
        this.bodyContainer.setOrientation(1);
        this.bodyContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.footerLayout.addView(this.bodyContainer);
        this.cartLayout = new LinearLayout(this);
        this.cartLayout.setOrientation(0);
        this.cartLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.footerLayout.addView(this.cartLayout);
        this.rootContainer = new LinearLayout(this);
        this.rootContainer.setOrientation(1);
        this.rootContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.footerLayout.addView(this.rootContainer);
        this.bannerContainer = new LinearLayout(this);
        this.bannerContainer.setOrientation(1);
        this.bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.footerLayout.addView(this.bannerContainer);
        this.contentContainer = new LinearLayout(this);
        this.contentContainer.setOrientation(1);
        this.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.footerLayout.addView(this.contentContainer);
        this.detailsLayout = new LinearLayout(this);
        this.detailsLayout.setOrientation(1);
        this.detailsLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.footerLayout.addView(this.detailsLayout);
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(1);
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.footerLayout.addView(this.rootLayout);
        this.headerLayout = new LinearLayout(this);
        this.headerLayout.setOrientation(1);
        this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.footerLayout.addView(this.headerLayout);
        this.viewFlipper = new ViewFlipper(this);
        this.viewFlipper.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.viewFlipper.setClipChildren(false);
        // bannerHeight must be set before this runs, or the flipper's minimum height is 0.
        this.viewFlipper.setMinimumHeight(this.bannerHeight);
        this.bannerContainer.addView(this.viewFlipper);
        this.bannerContainer.setBackgroundColor(-1);
        showHeader(true);
    }

    /**
     * The title view is added with no text. The error line always reads "500". A missing font
     * asset makes createFromAsset throw.
     */
    private void addErrorView(LinearLayout parentLayout) {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        TextView titleView = new TextView(this);
        titleView.setLayoutParams(contentParams);
        titleView.setTextSize(25.0f);
        parentLayout.addView(titleView);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
        ImageView iconView = new ImageView(this);
        iconParams.gravity = 17;
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(2131165322);
        parentLayout.addView(iconView);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        TextView errorTextView = new TextView(this);
        errorTextView.setGravity(17);
        errorTextView.setLayoutParams(buttonParams);
        errorTextView.setText("Ошибка");
        errorTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        errorTextView.setTextSize(25.0f);
        parentLayout.addView(errorTextView);
        TextView errorCodeView = new TextView(this);
        errorCodeView.setGravity(17);
        errorCodeView.setLayoutParams(buttonParams);
        errorCodeView.setText("500");
        errorCodeView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        errorCodeView.setTextSize(25.0f);
        parentLayout.addView(errorCodeView);
    }

    /**
     * Builds a fresh CartItem from the catalogue entry whose "id" string equals targetId. It
     * returns null when no entry matches, when the array is empty, or when the JSON cannot be
     * read; the last two cases also show a toast. If the id appears twice, the later entry
     * replaces the earlier one.
     */
    private CartItem findProductById(String targetId) {
        CartItem foundProduct = null;
        try {
            JSONArray itemsArray = new JSONObject("" + this.responseJson.toString()).getJSONObject("data").getJSONArray("items");
            int index = -1;
            // The index starts at -1 and is raised before use, so it visits 0 to length-1. An
            // empty array runs no pass.
            while (index < itemsArray.length() - 1) {
                index++;
                JSONObject itemObj = itemsArray.getJSONObject(index);
                String idString = itemObj.getString("id");
                if (idString.equals(targetId)) {
                    foundProduct = new CartItem();
                    foundProduct.id = Integer.parseInt(idString);
                    foundProduct.title = itemObj.getString("title");
                    // Numeric fields arrive as strings and are parsed here. A value that is not a
                    // number jumps to the outer catch.
                    foundProduct.price = Float.parseFloat(itemObj.getString("price"));
                    foundProduct.discountPrice = Float.parseFloat(itemObj.getString("discount_price"));
                    foundProduct.descFull = itemObj.getString("desc_full");
                    foundProduct.descShort = itemObj.getString("desc_short");
                    foundProduct.categoryId = Integer.parseInt(itemObj.getString("category_id"));
                    foundProduct.sorting = Integer.parseInt(itemObj.getString("sorting"));
                    // Only the exact string "0" hides the product. Any other value, such as
                    // "false", counts as visible.
                    boolean isInvisible = itemObj.getString("visible").toString().equals("0");
                    int coverWidth = 0;
                    if (isInvisible) {
                        foundProduct.visible = false;
                    } else {
                        foundProduct.visible = true;
                    }
                    foundProduct.available = Integer.parseInt(itemObj.getString("available"));
                    foundProduct.status = Integer.parseInt(itemObj.getString("status"));
                    // isNull is also true when the key is absent, so a missing or JSON-null
                    // product_type or group becomes 0.
                    if (itemObj.isNull("product_type")) {
                        foundProduct.productType = 0;
                    } else {
                        foundProduct.productType = Integer.parseInt(itemObj.getString("product_type"));
                    }
                    if (itemObj.isNull("group")) {
                        foundProduct.group = 0;
                    } else {
                        foundProduct.group = Integer.parseInt(itemObj.getString("group"));
                    }
                    if (itemObj.isNull("package_type")) {
                        foundProduct.packageType = null;
                    } else {
                        foundProduct.packageType = itemObj.getString("package_type");
                    }
                    if (itemObj.isNull("fields")) {
                        foundProduct.fields = null;
                    } else {
                        foundProduct.fields = itemObj.getString("fields");
                    }
                    foundProduct.discountPrice = Float.parseFloat(itemObj.getString("discount_price"));
                    foundProduct.savings = Float.parseFloat(itemObj.getString("savings"));
                    JSONObject imagesObj = itemObj.getJSONObject("images");
                    foundProduct.cover = imagesObj.getString("cover");
                    int coverHeight = 0;
                    // cover_params is optional. If it or either size is missing, that size stays
                    // 0. Height is read first, so a bad width still keeps the height.
                    try {
                        JSONObject coverParams = imagesObj.getJSONObject("cover_params");
                        coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                        if (!coverParams.isNull("width")) {
                            coverWidth = coverParams.getInt("width");
                        }
                    } catch (JSONException e) {
                    }
                    foundProduct.coverWidth = coverWidth;
                    foundProduct.coverHeight = coverHeight;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", 1).show();
        }
        return foundProduct;
    }

    private void reloadLayout() {
        showHeader(true);
    }

    /**
     * v must sit two levels inside a header row. The row's parent must hold the header at index 0
     * and two detail views at 1 and 2. The tag must be an Integer: 0 means collapsed, and a tap
     * then expands the row. A missing tag throws NullPointerException.
     */
    private void toggleRowExpanded(View v) {
        ImageView toggleButton = (ImageView) v;
        LinearLayout mainContainer = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
        ViewGroup contentContainer = (LinearLayout) mainContainer.getParent();
        // The header's children 0 and 2 must be groups whose first child is a TextView.
        boolean isExpanded = ((Integer) toggleButton.getTag()).intValue() == 0;
        if (isExpanded) {
            toggleButton.setTag(Integer.valueOf(1));
            contentContainer.getChildAt(1).setVisibility(0);
            contentContainer.getChildAt(2).setVisibility(0);
            toggleButton.setImageDrawable(getResources().getDrawable(2131165272));
            mainContainer.setBackgroundColor(getResources().getColor(2131034163));
            ((TextView) ((ViewGroup) mainContainer.getChildAt(0)).getChildAt(0)).setTextColor(-1);
            ((TextView) ((ViewGroup) mainContainer.getChildAt(2)).getChildAt(0)).setTextColor(-1);
        } else {
            toggleButton.setTag(Integer.valueOf(0));
            contentContainer.getChildAt(1).setVisibility(8);
            contentContainer.getChildAt(2).setVisibility(8);
            toggleButton.setImageDrawable(getResources().getDrawable(2131165274));
            mainContainer.setBackgroundColor(-1);
            ((TextView) ((ViewGroup) mainContainer.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(2131034168));
            ((TextView) ((ViewGroup) mainContainer.getChildAt(2)).getChildAt(0)).setTextColor(getResources().getColor(2131034168));
        }
    }

    /**
     * Any failure in the transform is swallowed, and "" is returned instead.
     */
    private String transformText(String input) {
        String result = "";
        try {
            result = new TextTransformer().transform(input);
        } catch (Exception e) {
        }
        return result;
    }

}
