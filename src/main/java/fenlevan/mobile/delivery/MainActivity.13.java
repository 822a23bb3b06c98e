package fenlevan.mobile.delivery;

import K.d_2;
import K.k_2;
import K.l_2;
import K.m_2;
import K.r_2;

import L.h_2;
import L.i_2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.MapFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity for the menu and cart tabs (currentMode 0 and 1), order history and
 * registration. Network calls share progressDialog and the loading flag.
 */
public class MainActivity extends AppCompatActivity {

    private String androidId;
    private boolean destroyed;
    private boolean cartDirty;
    private TabHost tabHost;
    private ArrayList cartItems;
    private int currentLoadId;
    private ArrayList pendingItems;
    private int attemptCount;
    private ArrayList itemList;
    private ArrayList addressList;
    private int pendingCount;
    private boolean dataLoaded;
    private LinearLayout errorLayout;
    private List quantityFields;
    private boolean isBusy;
    private List quantityIds;
    private boolean hasError;
    public String currentUrl;
    private String menuTitle;
    public String responseJson;
    private TextView cartBadge;
    private int screenState;
    private TextView orderButton;
    private int step;
    private CartItem currentProduct;
    private ViewFlipper viewFlipper;
    private TextView headerTitle;
    private boolean loading;
    private LinearLayout mainLayout;
    private ImageView cartIcon;
    private ProgressDialog progressDialog;
    private String cachedText;
    private LinearLayout rootLayout;
    private l_2 requestQueue;
    private String cityName;
    private String ordersJson;
    private String agreementText;
    private int bannerHeight;
    private LinearLayout headerLayout;
    private String cachedDate;
    private int screenWidth;
    private LinearLayout buttonLayout;
    private String cachedLabel;
    private LinearLayout bottomLayout;
    private String responseText;
    private boolean exitDialogShowing;
    private String address;
    private MapFragment mapFragment;
    private String clientName;
    private ArrayList itemsCache;
    private String host;
    private String normalizedPhone;
    private String customerEmail;
    private String subtitle;
    private String discountMessage;
    private String cartToken;
    private String clientId;
    private int itemCount;
    private TextView cartTotal;
    private c1.b_2 apiClient;
    private boolean isMessageShowing;
    private LinearLayout bodyContainer;
    private Toast toast;
    private String phoneText;
    private TextView discountView;
    private String deliveryFormatText;
    private LinearLayout contentContainer;
    private String minOrderAmount;
    private boolean hasDiscount;
    private LinearLayout infoLayout;
    private int currentMode = 0; //0 - menu, 1 - cart
    private String hintText = "Вам сообщение!";
    private String pendingText = "";
    private String responseBody = "";
    private String errorText = "";
    public String scheme = "https";
    private String apiKey = "";
    private boolean hasDiscountsFlag = true;

    // "dd.MM..." -> "d <месяц в родительном падеже>"
    private String format(String isoString) {
        // Needs at least five characters: day in positions 0-1 and month in 3-4. Shorter input
        // throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        char[] chars = isoString.toCharArray();
        // Parsing and printing again drops a leading zero: "07" becomes "7".
        String day = Integer.toString(Integer.parseInt("" + chars[0] + chars[1]));
        int monthNumber = Integer.parseInt("" + chars[3] + chars[4]);

        String result = day + " ";
        // For example, "07.11" gives "7 ноября". A month outside 1..12 yields the day plus a
        // trailing space, e.g. "7 ".
        if (monthNumber == 1) result += "января";
        else if (monthNumber == 2) result += "февраля";
        else if (monthNumber == 3) result += "марта";
        else if (monthNumber == 4) result += "апреля";
        else if (monthNumber == 5) result += "мая";
        else if (monthNumber == 6) result += "июня";
        else if (monthNumber == 7) result += "июля";
        else if (monthNumber == 8) result += "августа";
        else if (monthNumber == 9) result += "сентября";
        else if (monthNumber == 10) result += "октября";
        else if (monthNumber == 11) result += "ноября";
        else if (monthNumber == 12) result += "декабря";
        else return result;
        return result;
    }

    private void fetchMenu() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.menu_endpoint));
            k_2 request = new h_2(1, url, new m_2.b_2() {
                @Override
                public void a(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    responseBody = response;
                    setContentView(mainLayout);
                    showNewsPanel();
                    loading = false;
                    progressDialog.cancel();
                }
            }, new m_2.a_2() {
                @Override
                public void a(r_2 error) {
                    setContentView(errorLayout);
                    // screenState 5 marks a menu load failure; registerClient uses 2, so the state
                    // tells which request failed.
                    screenState = 5;
                    loading = false;
                    progressDialog.cancel();
                }
            }) {
                // Returns a single Authorization entry: login and password joined by a colon,
                // Base64-encoded and prefixed with "Basic ".
                @Override
                public Map m() {
                    Map params = new HashMap();
                    String login = getResources().getString(R.string.api_username);
                    String password = transformText(getResources().getString(R.string.api_password));
                    String credentials = String.format("%s:%s", login, password);
                    String encoded = Base64.encodeToString(credentials.getBytes(), Base64.DEFAULT);
                    params.put("Authorization", "Basic " + encoded);
                    return params;
                }

                @Override
                protected Map o() {
                    Map params = new HashMap();
                    return params;
                }
            };
            // Both flags are set before the request is queued. Each callback, success or error,
            // clears loading and cancels the dialog again.
            loading = true;
            progressDialog.show();
            // The timeout is read from a string resource; a non-numeric value throws
            // NumberFormatException here.
            d_2 timeoutPolicy = new d_2(Integer.parseInt(getResources().getString(R.string.timeout)), 0, 1f);
            request.G(timeoutPolicy);
            request.I(false);
            requestQueue.a(request);

        } else {
            setContentView(errorLayout);
            screenState = 5;
        }
    }

    // Заполняет корзину позициями заказа orderId из истории заказов
    private void loadOrder(int orderId) {
        // The cart is emptied before parsing, so every path below, including a parse failure,
        // starts from an empty cart.
        cartItems.clear();
        int errCode = 0;
        boolean found = false;
        try {
            // ordersJson starts as "" in initialize(); text that is not JSON ends in the catch
            // below, and the cart stays empty.
            JSONObject json = new JSONObject("" + ordersJson.toString());
            // The presence of an "error" key sets errCode = 1. Status parsing is then skipped, and
            // the data-error toast is shown after the try.
            Iterator<String> keys = json.keys();
            String statustext = "";
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("error")) {
                    statustext = "error " + Integer.toString(json.getInt("error"));
                    errCode = 1;
                    break;
                }
            }
            if (errCode == 0) {
                if (json.getString("status").equals("success")) {
                    // A null "data" shows the empty history and returns without switching to the
                    // cart tab.
                    if (json.isNull("data")) {
                        showEmptyHistory();
                        return;
                    } else {
                        JSONArray array = json.getJSONArray("data");
                        // Starting at -1 and reading index i + 1 visits every element from 0 to
                        // length - 1; an empty array skips the loop.
                        for (int i = -1; i < array.length() - 1; i++) {
                            json = array.getJSONObject(i + 1);
                            String id = json.getString("id");
                            // The order id is compared as text with the decimal form of orderId,
                            // so an id sent as "007" never matches 7.
                            if (id.equals(Integer.toString(orderId))) {
                                // A matching order whose "strings" is null does not return; the
                                // loop goes on, and the method ends by showing the cart, now
                                // empty.
                                if (!json.isNull("strings")) {
                                    JSONArray strings = json.getJSONArray("strings");
                                    for (int j = -1; j < strings.length() - 1; j++) {
                                        json = strings.getJSONObject(j + 1);
                                        String nomName = json.getString("nomenclature_name");
                                        String nomPrice = json.getString("nomenclature_price");
                                        String nomId = json.getString("nomenclature_id");
                                        String nomCount = json.getString("count");
                                        // Only positions still found by findProductById are added;
                                        // the rest are dropped without notice. A non-numeric
                                        // "count" throws NumberFormatException, which the
                                        // JSONException catch below does not handle.
                                        CartItem qt = findProductById(nomId);
                                        if (qt != null) {
                                            qt.quantity = Integer.parseInt(nomCount);
                                            cartItems.add(qt);
                                            found = true;
                                        }
                                    }
                                    // Discount and cart token are cleared only when at least one
                                    // position was restored; otherwise the current tab stays and
                                    // the cart stays empty.
                                    if (found) {
                                        // если что-то нашли, показываем корзину
                                        discountMessage = "";
                                        cartToken = "";
                                        currentMode = 1;
                                        tabHost.setCurrentTab(1);
                                    } else {
                                        this.toast.setText("Нельзя повторить данный заказ!");
                                        this.toast.show();
                                    }
                                    return;
                                }
                            } else {
                                JSONObject state = json.getJSONObject("state");
                                String stateId = state.getString("id");
                                String stateName = state.getString("name");
                                long timestamp = Long.parseLong(json.getString("create_timestamp"));
                                String amount = json.getString("order_amount");
                            }

                        }

                    }

                } else {
                    statustext = json.getString("status");
                }
            }
            // Reached when no order matches, the status is not "success", or an "error" key was
            // seen. The cart tab opens with the cart cleared above.
            discountMessage = "";
            cartToken = "";
            currentMode = 1;
            tabHost.setCurrentTab(1);
            // statustext is set only by an "error" key or a non-success status, so both cases show
            // this toast. With an "error" key the toast after the try is shown as well.
            if (!statustext.equals(""))
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (errCode == 1)
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
    }

    /**
     * bodyContainer and viewFlipper are used only after buildMainLayout(), and cartItems is
     * created before requestCartData() runs.
     */
    private void initialize() {
        getDeviceId();

        phoneText = "";
        hasDiscountsFlag = true;
        discountMessage = "";
        errorText = "";
        apiClient = new c1.b_2(this);
        cityName = "";
        agreementText = "";
        cachedLabel = "";
        hasError = false;
        isBusy = false;
        pickDensityQualifier();
        currentLoadId = 1;
        attemptCount = 1;
        // The ANDROID_ID is upper-cased; a null value would throw here.
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID).toUpperCase();
        androidId = "" + androidId;
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        ordersJson = "";
        responseBody = "";
        pendingText = "";

        exitDialogShowing = false;
        currentProduct = new CartItem();
        step = 0;
        // A category_offset of "7" switches the wording from "Меню" to "Каталог"; showUpdateDialog
        // applies the same test.
        menuTitle = getResources().getString(R.string.category_offset).equals("7") ? "Каталог" : "Меню";

        quantityFields = new ArrayList<EditText>();
        quantityIds = new ArrayList<Integer>();
        cartDirty = false;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty clientId means the device has not registered yet; registerClient stores the id
        // under the same key.
        clientId = preferences.getString("client_id", "");

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // bannerHeight holds the full screen height in pixels and is later used as the viewFlipper
        // minimum height.
        bannerHeight = outMetrics.heightPixels;
        requestQueue = i_2.a(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Загружаю. Подождите...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        hintText = "Начало работы программы!!!";
        loading = false;
        screenState = 0;

        buildMainLayout();
        bodyContainer.setVisibility(View.VISIBLE);

        viewFlipper.setVisibility(View.GONE);

        pendingItems = null;
        itemList = null;
        addressList = null;

        cartItems = new ArrayList<CartItem>();
        pendingCount = 0;
        buildOfflineView();
        showContent();
        bodyContainer.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.GONE);
        buildMenuScreen();

        cartTotal = null;
        cartBadge = null;
        requestCartData();
    }

    // Запрос на выход из программы
    private void confirmExit() {
        // The flag keeps a second exit dialog from opening. Because the dialog is not cancelable,
        // only its buttons clear the flag.
        if (exitDialogShowing) return; // диалог уже открыт
        exitDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String carttitle = "Вы хотите выйти?";

        builder.setMessage(carttitle);
        builder.setTitle(R.string.app_name);
        builder.setIcon(2131165323);
        builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screen is torn down before finish(); System.exit(0) then ends the whole
                // process.
                resetScreen();
                exitDialogShowing = false;
                clearGroup(rootLayout);

                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                exitDialogShowing = false;
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        builder.show();

    }

    //-------------------------------------------------------------------------

    private void showWorkHours() {
        showHeader(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(this);
        lp.setMargins(15, 15, 0, 15);
        tv.setLayoutParams(lp);

        tv.setTextSize(18);

        // Html.fromHtml ignores "\n", so the visible line breaks come only from <BR>.
        tv.setText(Html.fromHtml("Режим работы службы доставки\n<BR>" + deliveryFormatText + "\n<BR>Минимальная сумма заказа\n<BR>" + minOrderAmount + " рублей\n<BR>"));

        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv.setPadding(15, 15, 15, 15);

        // createFromAsset throws a RuntimeException if the font asset is missing.
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        contentContainer.addView(tv);
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        infoLayout.setVisibility(View.VISIBLE);
    }


    // Сообщение об обновлении меню (каталога)
    private void showUpdateDialog() {

        // destroyed stays true while this dialog is open and is cleared by its only button.
        destroyed = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String carttitle = getResources().getString(R.string.category_offset).equals("7") ?
                "Обновление каталога" : "Обновление меню";
        builder.setMessage(carttitle);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.update_icon);
        builder.setPositiveButton("Понятно", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                destroyed = false;
                currentUrl = responseJson;
                // The menu branch resets the loaded lists and screenState, the same set
                // initialize() starts from, before the content is rebuilt.
                if (currentMode == 0) { //Был в меню. Меняем содержимое меню
                    currentMode = 0;
                    resetScreen();
                    pendingItems = null;
                    itemList = null;
                    addressList = null;
                    pendingCount = 0;
                    screenState = 0;
                    showContent();
                    viewFlipper.setMinimumHeight(bannerHeight);
                    refreshCartItems();
                } else if (currentMode == 1) { //Был в корзине. Меняем содержимое корзины
                    // In the cart branch refreshCartItems() runs before resetScreen() and
                    // refreshCart().
                    refreshCartItems();
                    currentMode = 1;
                    resetScreen();
                    refreshCart();
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        builder.show();
    }


    private void registerClient() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.register_endpoint));
            final k_2 request = new h_2(1, url, new m_2.b_2() {
                @Override
                public void a(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    loading = false;
                    progressDialog.cancel();
                    responseText = response;
                    setContentView(mainLayout);
                    String clientId = parseClientId();

                    if (clientId != "") { //Сохраняем код клиента
                        Toast.makeText(getApplicationContext(), "Успешно зарегистрированы.", Toast.LENGTH_SHORT).show();
                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The id is saved under "client_id", which initialize() reads at startup.
                        // The field is set too, so the submitOrder() call below sees it without a
                        // restart.
                        editor.putString("client_id", clientId);
                        MainActivity.this.clientId = clientId;
                        editor.apply();
                        EditText phoneView = (EditText) findViewById(R.id.txtPhone);
                        EditText nameView = (EditText) findViewById(R.id.txtCustomerName);
                        EditText addressView = (EditText) findViewById(R.id.txtDelivery);
                        orderButton.setText("Оформить заказ");
                        // Without a discount the order button is hidden right after registration,
                        // and the order is submitted directly.
                        if (!hasDiscount) orderButton.setVisibility(View.INVISIBLE);
                        submitOrder();
                    } else
                        Toast.makeText(getApplicationContext(), "Ошибка регистрации", Toast.LENGTH_SHORT).show();
                }
            }, new m_2.a_2() {
                @Override
                public void a(r_2 error) {
                    setContentView(errorLayout);
                    screenState = 2;
                    loading = false;
                    progressDialog.cancel();
                }
            }) {
                @Override
                public Map m() {
                    Map params = new HashMap();
                    String login = getResources().getString(R.string.api_username);
                    String password = transformText(getResources().getString(R.string.api_password));
                    String credentials = String.format("%s:%s", login, password);
                    String encoded = Base64.encodeToString(credentials.getBytes(), Base64.DEFAULT);
                    params.put("Authorization", "Basic " + encoded);
                    return params;
                }

                @Override
                protected Map o() {
                    Map params = new HashMap();
                    // These four fields must be set before the request is queued.
                    params.put("phone", normalizedPhone);
                    params.put("email", customerEmail);
                    params.put("name", clientName);
                    params.put("address", address);
                    return params;
                }
            };
            loading = true;
            progressDialog.show();
            d_2 timeoutPolicy = new d_2(Integer.parseInt(getResources().getString(R.string.timeout)), 0, 1f);
            request.G(timeoutPolicy);
            request.I(false);
            requestQueue.a(request);
        } else {
            setContentView(errorLayout);
            screenState = 2;
        }
    }

    private void showMessage(String msg) {
        // isMessageShowing stays true until the button is pressed. The dialog is not cancelable,
        // so the button is the only way out.
        isMessageShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.update_icon);
        builder.setPositiveButton("Понятно", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isMessageShowing = false;
                if(hasDiscountsFlag){
                    if(discountView!=null){
                        // An empty discountMessage shows the default no-discount text instead.
                        discountView.setText(discountMessage.equals("") ? "Скидок на корзину не предусмотрено" : discountMessage);

                    }
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        builder.show();
    }

}
