package fenlevan.mobile.delivery;

import network.NetworkRequest;
import network.RequestQueue;
import network.Response;
import network.RetryPolicy;
import network.VolleyError;

import networktoolbox.StringRequest;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    
    private String agreementText;
    private String deliveryTermsText;
    
    public String responseJson;
    public String currentUrl;
    
    private Calendar calendar;
    
    private Toast toast;
    //----------------------------------
    // 0 - корень каталога, меньше 1000000 - id категории, иначе 1000000 + id пункта
    private int pendingCount;
    
    private int editTimestamp;
    
    public String scheme = "https";
    private String host;
    //-------------
    private int screenWidth;
    private boolean headerLoaded;
    private boolean destroyed;
    
    private int currentMode = 0;
    private int step;
    private int attemptCount;
    private String commentText;
    private String categoryName;
    private String cartToken;
    private String messageText;
    private ArrayList items;
    
    private LinearLayout headerLayout2;
    private TextView orderButton;
    private boolean isDelivery;
    private LinearLayout contentContainer;
    private LinearLayout rootLayout;
    private LinearLayout errorLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout bodyContainer;
    private RelativeLayout loadingOverlay;
    private RelativeLayout dialogLayout;
    
    private RequestQueue requestQueue;
    
    private void resolveTitle(){
        // In mode 4 the title is fixed per step. Step 4 shows categoryName once attemptCount is
        // non-zero. Steps not listed here, such as 6 or 8, fall through to the id lookup below.
        if(currentMode==4) {
            if (step == 7) {
                cartToken = commentText;
                return;
            }
            else if (step == 1) {
                cartToken = "О приложении";
                return;
            }
            else if (step == 9) {
                cartToken = "Реквизиты";
                return;
            }
            else if (step == 10) {
                cartToken = "Описание условий доставки";
                return;
            }
            else if (step == 11) {
                cartToken = "Соглашение о доставке и покупках";
                return;
            }
            else if (step == 2) {
                cartToken = "Режим доставки";
                return;
            }
            else if (step == 3) {
                cartToken = "Акции";
                return;
            }
            else if (step == 4) {
                if (attemptCount == 0) {
                    cartToken = "Точки доставки";
                }else{
                    cartToken = categoryName;
                }
                return;
            }
            else if (step == 5) {
                cartToken = "Рассказать друзьям";
                return;
            }
        } else {
            if(currentMode==2){
                cartToken="Новости";
                return;
            }
            // Outside modes 4 and 2, a pendingCount of 0 means the catalog root. The word shown
            // depends on whether the depth resource equals "7".
            if (pendingCount == 0) {
                if (getResources().getString(R.string.depth).equals("7")) {
                    cartToken = "Каталог";
                } else  {
                    cartToken = "Меню";
                }
                return;
            }
        }
        //------------------------
        // ищем название категории или пункта по id из pendingCount
        String resultMsg = "";
        boolean isErrorMode = false;
        try {
            JSONObject jsonObject = new JSONObject("" + this.responseJson.toString());
            // определяем error (если есть)
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                if (key.equals("error")) {
                    resultMsg = "error " + Integer.toString(jsonObject.getInt("error"));
                    isErrorMode = true;
                    break;
                }
            }
            if (isErrorMode == false) {
                
                // getString throws JSONException when "status" is absent, which ends in the
                // generic toast in the catch block.
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    if (jsonObject.isNull("data")) {
                        resultMsg = "нет данных data";
                    } else {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // edit_timestamp arrives as a string and is parsed to int. It is stored on
                        // every successful response, before the id search and whether or not a
                        // match is found.
                        editTimestamp = Integer.parseInt(jsonObjectData.getString("edit_timestamp"));
                        // Categories are searched only for values below 1000000. At 1000000 and
                        // above the search goes straight to items.
                        if (pendingCount < 1000000&&!jsonObjectData.isNull("categories")) {
                            // находим строку с названием категории
                            JSONObject jsonObjectCategories = jsonObjectData.getJSONObject("categories");
                            for (Iterator<String> it1 = jsonObjectCategories.keys(); it1.hasNext(); ) {
                                String tmpUrlId = it1.next();
                                
                                JSONArray jsonArrayCategory = jsonObjectCategories.getJSONArray(tmpUrlId);
                                // теперь массив данных для текущей категории
                                // ищем элемент с искомым id из pendingCount
                                int categoryCount = jsonArrayCategory.length();
                                // The loop starts at -1 and increments first, so indices 0 to
                                // categoryCount-1 are visited. An empty array runs no iterations.
                                for (int category = -1; category < categoryCount - 1; ) {
                                    category++;
                                    JSONObject jsonObjectCat = jsonArrayCategory.getJSONObject(category);
                                    String catId = jsonObjectCat.getString("id");
                                    if (pendingCount == Integer.parseInt(catId)) {
                                        // нашли категорию с нужным id, извлекаем значения этого объекта
                                        String curId = jsonObjectCat.getString("id");
                                        cartToken = jsonObjectCat.getString("name");
                                        cartToken =cartToken+ "";
                                        return;
                                        
                                    }
                                }
                            }
                            
                        }
                        if (!jsonObjectData.isNull("items"))// если нужно искать в списке items
                        {
                            // находим строку с названием пункта
                            JSONArray jsonArrayItems = jsonObjectData.getJSONArray("items");
                            // ищем элемент с искомым id из pendingCount
                            int itemsCount = jsonArrayItems.length();
                            for (int itemCount = -1; itemCount < itemsCount - 1; ) {
                                itemCount++;
                                JSONObject jsonElement = jsonArrayItems.getJSONObject(itemCount);
                                String curId = jsonElement.getString("id");
                                // Items are keyed by 1000000 + id, so item id 42 matches
                                // pendingCount 1000042. A category id below 1000000 can never
                                // match here.
                                if (pendingCount == 1000000 + Integer.parseInt(curId)) {
                                    // нашли пункт с нужным id, извлекаем значения
                                    cartToken = jsonElement.getString("title");
                                    cartToken =cartToken+ "";
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    resultMsg = "status not equals success";
                }
                
                
            }
            // Reached when no category or item matched: cartToken keeps its previous value, and
            // with resultMsg still empty no toast is shown.
            if (!resultMsg.equals("")) {
                Toast.makeText(this, resultMsg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        // In error mode two toasts are queued: the error code above and this generic message.
        if (isErrorMode) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Renders deliveryTermsText as HTML in a white, scrollable text view inside contentContainer,
     * then makes contentContainer and rootLayout visible.
     */
    private void showInfo() {
        showHeader(true);
        LinearLayout.LayoutParams layoutLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final ScrollView scroll = new ScrollView(this);
        contentContainer.addView(scroll);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final TextView textView = new TextView(this);
        // The margins go on layout2, the text view's own params. The right margin is 0, while the
        // padding is 15 on every side.
        layout2.setMargins(15, 15, 0, 15);
        textView.setLayoutParams(layout2);
        textView.setTextSize(18);
        textView.setText(Html.fromHtml(deliveryTermsText));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setPadding(15, 15, 15, 15);
        // The typeface is loaded from assets on each call. The file must exist under fonts/ or
        // creation fails.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
        textView.setTypeface(tf);
        scroll.addView(textView);
        
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * Loads the info document, stores it for offline use and shows the update dialog when it
     * differs from responseJson. isDelivery is true while the request is in flight.
     */
    private void fetchInfo() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.urlInfo));
            
            NetworkRequest stringRequest = new StringRequest(1, url, // 1 - POST
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseStr) {
                            isDelivery = false;
                            loadingOverlay.setVisibility(View.GONE);
                            // The overlay is hidden and isDelivery cleared before this check, so
                            // both happen even after the activity is destroyed.
                            if(destroyed) return;
                            
                            // The response is parsed before it is saved, so the parsed texts and
                            // the stored copy come from the same body.
                            parseDeliveryResponse(responseStr);
                            // currentUrl holds the raw response body. It is saved under "offline"
                            // and compared with responseJson to decide on the update dialog.
                            currentUrl = responseStr;
                            // запоминаем в настройках
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editPref = sharedPreferences.edit();
                            editPref.putString("offline", currentUrl).apply();
                            if (!responseJson.equals(currentUrl))
                                showUpdateDialog();
                            
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isDelivery = false;
                            loadingOverlay.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-screen-width", Integer.toString(screenWidth));
                    // Basic-авторизация: логин и пароль берутся из строковых ресурсов
                    String login = MainActivity.this.getResources().getString(2131558488);
                    // NO_WRAP keeps the encoded login:password on one line, as a header value
                    // requires. Only the password goes through transformText.
                    String credentials = Base64.encodeToString((login + ":"
                            + MainActivity.this.transformText(MainActivity.this.getResources().getString(2131558470)))
                            .getBytes(), Base64.NO_WRAP);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Authorization", "Basic " + credentials);
                    return headers;
                }
            };
            // 5000 ms timeout, no retries, backoff multiplier 1.0. A failed or slow request goes
            // straight to onErrorResponse.
            stringRequest.setRetryPolicy(new RetryPolicy(5000, 0, 1.0f)); // 0- без повторов
            // With caching off every call reaches the server, so the comparison with responseJson
            // sees current content.
            stringRequest.setShouldCache(false);// кэшировать = false
            requestQueue.add(stringRequest);
            
            // Set after enqueueing. Both listeners reset it.
            isDelivery = true;
        }
        else {
            // Without network no request is made and the overlay is simply hidden. isDelivery
            // keeps its value.
            loadingOverlay.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same layout as showInfo but with agreementText.
     */
    private void showRules() {
        showHeader(true);
        LinearLayout.LayoutParams layoutLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final ScrollView scroll = new ScrollView(this);
        contentContainer.addView(scroll);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final TextView textView = new TextView(this);
        layout2.setMargins(15, 15, 0, 15);
        textView.setLayoutParams(layout2);
        textView.setTextSize(18);
        
        textView.setText(Html.fromHtml(agreementText));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setPadding(15, 15, 15, 15);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
        textView.setTypeface(tf);
        scroll.addView(textView);
        
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * Sends the same request to urlInfo as fetchInfo. It tracks the request with headerLoaded and
     * hides dialogLayout instead of the overlay, and sends no Content-Type header.
     */
    private void fetchRules() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.urlInfo));
            
            NetworkRequest stringRequest = new StringRequest(1, url, // 1 - POST
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseStr) {
                            headerLoaded = false;
                            
                            // dialogLayout may be null, so every path checks it before hiding it.
                            if(dialogLayout!=null)
                                dialogLayout.setVisibility(View.GONE);
                            // headerLoaded is cleared and the dialog hidden even when the activity
                            // is already destroyed.
                            if(destroyed) return;
                            
                            parseDeliveryResponse(responseStr);
                            currentUrl = responseStr;
                            // запоминаем в настройках
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editPref = sharedPreferences.edit();
                            editPref.putString("offline", currentUrl).apply();
                            if (!responseJson.equals(currentUrl))
                                showUpdateDialog();
                            
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            headerLoaded = false;
                            if(dialogLayout!=null)
                                dialogLayout.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-screen-width", Integer.toString(screenWidth));
                    // Basic-авторизация: логин и пароль берутся из строковых ресурсов
                    String login = MainActivity.this.getResources().getString(2131558488);
                    // Same Basic login:password credentials as fetchInfo, built here with
                    // String.format.
                    headers.put("Authorization",
                            "Basic " + Base64.encodeToString(String.format("%s:%s", login,
                            MainActivity.this.transformText(MainActivity.this.getResources().getString(2131558470)))
                            .getBytes(), Base64.NO_WRAP));
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new RetryPolicy(5000, 0, 1.0f)); // 0- без повторов
            stringRequest.setShouldCache(false);// кэшировать = false
            requestQueue.add(stringRequest);
            
            headerLoaded = true;
        }
        else {
            if(dialogLayout!=null)
                dialogLayout.setVisibility(View.GONE);
        }
    }
    
}
