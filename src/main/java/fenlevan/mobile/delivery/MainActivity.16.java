package fenlevan.mobile.delivery;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private LinearLayout cart_layout;
    private boolean destroyed;
    private int lastScrollY;
    private int categoryPage;
    private int currentScrollId;
    private int scrollViewId;
    private int currentTimestamp;
    private boolean isDelivery;
    private int pendingCount;
    private RelativeLayout loadingOverlay;
    private LinearLayout contentLayout;
    private List quantityFields;
    public String responseJson;
    private String cartUniqueId;
    private int step;
    private String currentSection;
    private LinearLayout buttons_layout;
    private String cartRestApiUrl;
    private LinearLayout details_layout;
    private ArrayList pendingItems;
    private String clientId;
    private ArrayList pendingItems2;
    private String phoneText;
    private String addressText;
    private String commentText;
    private String agreementText;
    private LinearLayout buttonsLayout;
    private Toast toast;
    private String cartToken;
    private LinearLayout rootContainer;
    private LinearLayout bannerContainer;
    private String deliveryFormatText;
    private LinearLayout headerLayout2;
    private String deliveryFrom;
    private LinearLayout bodyContainer;
    private String deliveryTo;
    private String minOrderAmount;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private int currentMode = 0;
    public String scheme = "https";
    private String api_key = "";
    private boolean hasDiscounts = true;

    private void loadCatalog() {
        // Create outer container
        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        outerLayout.setLayoutParams(outerParams);

        // Create ScrollView
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollParams);
        outerLayout.addView(scrollView);

        // Add to content layout
        contentLayout.addView(outerLayout);

        // Create inner container for product items
        LinearLayout itemsContainer = new LinearLayout(this);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        itemsContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(itemsContainer);

        // Set initial state
        lastScrollY = 0;
        // scrollViewId is assigned to this ScrollView so the listener can match it against
        // currentScrollId.
        scrollView.setId(scrollViewId);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The guards run in order: a different section, a non-zero mode or an unchanged
                // offset all return before lastScrollY or the overlay are touched.
                if (contentLayout == null) return;

                // Найти открытый ScrollView
                View currentScroll = findMainScroll();
                if (currentScroll == null) return;

                int scrollY = currentScroll.getScrollY();
                int scrollX = currentScroll.getScrollX();
                int scrollId = currentScroll.getId();

                // Остановить если изменился раздел
                if (currentScrollId != scrollId) return;
                // Остановить если перешли в другой режим
                if (currentMode != 0) return;

                // Остановить если значение scroll не изменилось (IGNORE)
                if (lastScrollY == scrollY) return;
                // lastScrollY is updated before the destroyed check, so a scroll after destruction
                // is still recorded but causes no UI change.
                lastScrollY = scrollY;

                if (destroyed) return;

                // Reaching the very top shows the loading overlay. It refetches info only when not
                // in delivery mode, and any other offset hides the overlay.
                if (scrollY == 0) {
                    loadingOverlay.setVisibility(View.VISIBLE);
                    if (!isDelivery) fetchInfo();
                } else {
                    loadingOverlay.setVisibility(View.GONE);
                }
            }
        });

        boolean hasError = false;
        boolean hasItems = false;

        try {
            // responseJson must be non-null. Only JSONException is caught below.
            JSONObject root = new JSONObject("" + responseJson.toString());
            String errorMessage = "";

            // Проверка на ошибку
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The mere presence of an "error" key marks failure, and its value must be an int.
                // A non-int value throws before hasError is set, so only the exception toast
                // appears.
                if (key.equals("error")) {
                    errorMessage = "error " + Integer.toString(root.getInt("error"));
                    hasError = true;
                    break;
                }
            }

            if (!hasError) {
                // Проверка status
                if (root.getString("status").equals("success")) {
                    // Коды от 1000000 и выше относятся к товарам, а не к категориям
                    if (pendingCount < 1000000) {
                        // Проверка data
                        if (!root.isNull("data")) {
                            JSONObject dataNode = root.getJSONObject("data");

                            // edit_timestamp must be a decimal integer string.
                            // NumberFormatException is not caught by the JSONException handler.
                            currentTimestamp = Integer.parseInt(dataNode.getString("edit_timestamp"));

                            JSONObject categoriesNode;
                            // Компания, данные для заказа
                            if (!dataNode.isNull("company")) {
                                JSONObject companyNode = dataNode.getJSONObject("company");

                                if (!companyNode.isNull("delivery_mode")) {
                                    JSONObject timeProcessing = companyNode.getJSONObject("delivery_mode");

                                    // Формат времени доставки
                                    this.deliveryFormatText = timeProcessing.getString("format_text");

                                    // Заказ от
                                    this.deliveryFrom = timeProcessing.getString("from");

                                    // Заказ до
                                    this.deliveryTo = timeProcessing.getString("to");

                                    // Минимальная сумма заказа
                                    this.minOrderAmount = companyNode.getString("min_order_amount");

                                    // Акции
                                    int discountsCount = companyNode.getInt("discounts_on_cart_count");
                                    // hasDiscounts is only recomputed when delivery_mode is
                                    // present. Otherwise it keeps its previous value, which starts
                                    // as true.
                                    if (discountsCount != 0)
                                        hasDiscounts = true;
                                    else hasDiscounts = false;
                                } else {
                                    // Without delivery_mode, deliveryFrom, deliveryTo and
                                    // minOrderAmount keep their earlier values. Only the text gets
                                    // a default.
                                    this.deliveryFormatText = "круглосуточно";
                                }

                                // Переопределения из справочника product_type
                                categoriesNode = dataNode.getJSONObject("reference").getJSONObject("product_type");
                                Iterator<String> typeKeys = categoriesNode.keys();
                                while (typeKeys.hasNext()) {
                                    String category = typeKeys.next();
                                    String delivery = categoriesNode.getString(category);

                                    // "&$#1 <сумма>" задаёт минимальную сумму заказа
                                    String[] processing1 = delivery.split(" ");
                                    // "&$#2 <текст>" задаёт текст режима доставки
                                    String[] processing2 = delivery.split(" ");

                                    // "&$#1" needs exactly two tokens. A value such as "&$#1 500
                                    // руб" leaves minOrderAmount unchanged.
                                    if (processing1.length == 2 && processing1[0].equals("&$#1")) {
                                        this.minOrderAmount = processing1[1];
                                    }
                                    if (processing2.length >= 2 && processing2[0].equals("&$#2")) {
                                        this.deliveryFormatText = "";
                                        // Each word is followed by a space. "&$#2 с 9 до 21"
                                        // yields "с 9 до 21 " with a trailing blank.
                                        for (int wordIndex = 1; wordIndex < processing2.length; wordIndex++) {
                                            this.deliveryFormatText = this.deliveryFormatText + processing2[wordIndex] + " ";
                                        }
                                    }
                                }
                            } else {
                                // Parsing continues after this message, and the message is shown
                                // as a toast at the end.
                                errorMessage = "нет данных company";
                            }

                            // Подкатегории выбранной категории
                            if (!dataNode.isNull("categories")) {
                                categoriesNode = dataNode.getJSONObject("categories");

                                Iterator<String> categoryKeys = categoriesNode.keys();
                                categoryLoop2:
                                while (categoryKeys.hasNext()) {
                                    String categoryKey = categoryKeys.next();
                                    // Only the first key equal to pendingCount as a decimal string
                                    // is used. The labelled break stops the search there.
                                    if (categoryKey.equals(Integer.toString(pendingCount))) {

                                        JSONArray categoryArr = categoriesNode.getJSONArray(categoryKey);

                                        // i starts at -1 and is pre-incremented on read, so
                                        // indices 0 to length-1 are visited. An empty array runs
                                        // no iterations.
                                        for (int i = -1; i < categoryArr.length() - 1; ) {
                                            JSONObject productNode = categoryArr.getJSONObject(++i);

                                            String prodId = productNode.getString("id");
                                            Long editTimestamp = Long.parseLong(productNode.getString("edit_timestamp"));

                                            JSONObject imagesNode = productNode.getJSONObject("images");
                                            // Here a missing cover_params throws and aborts the
                                            // whole parse. The items block below tolerates its
                                            // absence instead.
                                            JSONObject coverParams = imagesNode.getJSONObject("cover_params");

                                            // Картинки
                                            int coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                                            int coverWidth = coverParams.isNull("width") ? 0 : coverParams.getInt("width");
                                            String smallImagePath = imagesNode.isNull("cover") ? "" : imagesNode.getString("cover");

                                            int id = Integer.parseInt(prodId);
                                            String name = productNode.getString("name");
                                            // Category cards carry no price. Only cards built from
                                            // "items" get price and discount_price.
                                            String price = "";
                                            String oldPrice = "";
                                            String imageUrl = scheme + ":" + smallImagePath;

                                            addProductCard(itemsContainer, id, name, imageUrl, price, oldPrice, editTimestamp, coverWidth, coverHeight);
                                        }
                                        // hasItems is set even when the matched category array is
                                        // empty, so fetchOrderInfo is not called in that case.
                                        hasItems = true;
                                        break categoryLoop2;
                                    }
                                }
                            }

                            // Создание продуктов
                            if (!dataNode.isNull("items")) {
                                JSONArray productsArray = dataNode.getJSONArray("items");
                                for (int i = -1; i < productsArray.length() - 1; ) {
                                    JSONObject productNode = productsArray.getJSONObject(++i);

                                    String prodId = productNode.getString("id");
                                    JSONObject imagesNode = productNode.getJSONObject("images");

                                    // Проверяем категорию
                                    if (!productNode.getString("category_id").equals(Integer.toString(pendingCount)))
                                        continue;

                                    Long editTimestamp = Long.parseLong(productNode.getString("edit_timestamp"));

                                    int coverHeight = 0;
                                    int coverWidth = 0;
                                    String smallImagePath;

                                    try {
                                        JSONObject coverParams = imagesNode.getJSONObject("cover_params");
                                        coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                                        coverWidth = coverParams.isNull("width") ? 0 : coverParams.getInt("width");
                                    } catch (JSONException ex2) {
                                        // Без размеров картинки товар всё равно показывается
                                    }

                                    smallImagePath = imagesNode.isNull("cover") ? "" : imagesNode.getString("cover");

                                    // Product ids are shifted by 1000000 so they never fall into
                                    // the category range that pendingCount uses. For example,
                                    // prodId "42" becomes card id 1000042. A prodId above
                                    // Integer.MAX_VALUE minus 1000000 overflows to a negative id.
                                    int id = 1000000 + Integer.parseInt(prodId);

                                    String name = productNode.getString("title");
                                    String price = productNode.getString("price");
                                    String oldPrice = productNode.getString("discount_price");
                                    String imageUrl = scheme + ":" + smallImagePath;

                                    addProductCard(itemsContainer, id, name, imageUrl, price, oldPrice, editTimestamp, coverWidth, coverHeight);
                                    hasItems = true;
                                }
                            }
                        } else {
                            errorMessage = "нет данных data";
                        }
                    }

                    // In product mode the cart product is updated. In category mode fetchOrderInfo
                    // runs only when no card was added by either block.
                    if (this.pendingCount >= 1000000) {
                        UpdateCartProduct(itemsContainer);
                    } else {
                        if (!hasItems) {
                            fetchOrderInfo(itemsContainer);
                        }
                    }
                } else {
                    errorMessage = "status not equals success";
                }
            }

            // Messages set before a JSONException are never shown, because this line is skipped in
            // that case.
            if (!errorMessage.equals("")) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }

        // On a server "error" key, the user gets both this toast and an error card in the list.
        if (hasError) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
            addErrorProduct(itemsContainer);
        }
    }

    // Обработка ответа и переход к разделу по номеру шага
    private void runStage() {
        parseResponse2();

        if (this.step == 1) showInfoPanel();
        if (this.step == 2) showWorkHours();
        if (this.step == 3) showDiscounts();
        if (this.step == 4) showOutletsMap();
        if (this.step == 5) reloadLayout();
        if (this.step == 6) showFeedbackForm();
        if (this.step == 7) showRegistrationForm();
        if (this.step == 8) openSiteUrl();
        if (this.step == 9) showDescription();
        if (this.step == 10) showInfo();
        if (this.step == 11) showRules();
    }

    // Ответ с сервера
    private void handleSendResponse() {
        boolean noError = true;

        try {
            JSONObject root = new JSONObject("" + this.currentSection.toString());
            String err = "";

            // Проверка на ошибку
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("error")) {
                    err = "error " + Integer.toString(root.getInt("error"));
                    noError = false;
                    break;
                }
            }

            if (noError) {
                // Проверка статуса
                if (root.getString("status").equals("success")) {

                    // Проверка data
                    if (!root.isNull("data")) {
                        JSONObject data = root.getJSONObject("data");
                        // The "ok" flag must be a boolean. Only true resets the screen and
                        // rebuilds the menu.
                        if (data.getBoolean("ok")) {
                            this.toast.setText("Сообщение отправлено!");
                            this.toast.show();
                            resetScreen();
                            buildMenu();
                        } else {
                            this.toast.setText("Сообщение не отправлено!");
                            this.toast.show();
                        }
                        return;
                    } else {
                        err = "нет данных data";
                    }
                } else {
                    // A non-success status string is shown as-is as the error text.
                    err = root.getString("status");
                }
            }

            if (!err.equals("")) Toast.makeText(this, err, Toast.LENGTH_LONG).show();
        } catch (JSONException e3) {
            e3.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (!noError) {
            Toast.makeText(this, "Ошибка получения данных!",Toast.LENGTH_LONG).show();
        }
        // This runs after an exception or any error too, so failed sends can show two or three
        // toasts in a row. The toast field must already be created.
        this.toast.setText("Сообщение не отправлено!");
        this.toast.show();
    }

    /**
     * All six fields must exist in the current layout. findViewById gives null otherwise and the
     * setText call fails.
     */
    private void trimInputFields() {
        // Ищем поля для очисть краевых пробелов
        EditText editText1 = findViewById(R.id.editTextAgreement);
        EditText editText2 = findViewById(R.id.editTextEmail);
        EditText editText3 = findViewById(R.id.editTextName);
        EditText editText4 = findViewById(R.id.editTextMessage);
        EditText editText5 = findViewById(R.id.editTextPhone);
        EditText editText6 = findViewById(R.id.editTextInfo);

        editText1.setText(editText1.getText().toString().trim());
        editText2.setText(editText2.getText().toString().trim());
        editText3.setText(editText3.getText().toString().trim());
        editText4.setText(editText4.getText().toString().trim());
        editText5.setText(editText5.getText().toString().trim());
        editText6.setText(editText6.getText().toString().trim());
    }
}
