package fenlevan.mobile.delivery;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import android.app.ProgressDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    private LinearLayout headerLayout, mainLayout, buttonLayout, errorLayout;
    private RequestQueue requestQueue;

    private RelativeLayout dialogLayout, loadingOverlay;

    private String host, phoneText, discountCode, clientId,
            cachedDate, discountMessage, categoryName, agreementText;

    private int pendingCount;

    private boolean clicksDisabled, loading, dataLoaded, dataReady;

    private boolean hasDiscounts = true;

    private String errorText = "";

    public String scheme = "https";

    private ProgressDialog progressDialog;

    private TextView checkoutLabel, discountView, orderButton;
    private RelativeLayout.LayoutParams badgeLayoutParams;
    private Toast toast;
    private ImageView catalogIcon;

    private ArrayList itemList, cartItems, pendingItems;

    /**
     * Sends the cart to the server to get prices. clicksDisabled blocks a second request until one
     * of the two callbacks clears it.
     */
    private void fetchPrices() {

        // Cleared first so that an early return below still leaves dataReady false.
        dataReady = false;

        if (!isNetworkAvailable()) return;

        if (clicksDisabled) return;

        if (dialogLayout != null) dialogLayout.setVisibility(View.VISIBLE);
        if (loadingOverlay != null) loadingOverlay.setVisibility(View.VISIBLE);
        clicksDisabled = true;

        String url = scheme + "://" + host + transformText(getResources().getString(2131558465));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // parseResponse reads the body from errorText, so it must be stored before
                        // that call.
                        errorText = response;
                        setContentView(mainLayout);
                        loading = false;
                        progressDialog.cancel();
                        dataReady = true;
                        clicksDisabled = false;
                        parseResponse();

                        if (dialogLayout != null) dialogLayout.setVisibility(View.GONE);
                        if (loadingOverlay != null) loadingOverlay.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Emptied so that any later parseResponse call sees no data and returns at
                        // once.
                        errorText = "";
                        loading = false;
                        progressDialog.cancel();
                        dataReady = false;
                        clicksDisabled = false;

                        if (dialogLayout != null) dialogLayout.setVisibility(View.GONE);
                        if (loadingOverlay != null) loadingOverlay.setVisibility(View.GONE);
                    }
                }) {

            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                String user = getResources().getString(2131558488);
                String password = transformText(getResources().getString(2131558470));
                String creds = String.format("%s:%s", user, password);
                // Basic scheme, e.g. user "a" and password "b" become "Basic " plus the Base64 of
                // "a:b".
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT);
                params.put("Authorization", auth);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", clientId);
                for (int i = 0; i < cartItems.size(); i++) {
                    // Each cart item goes in as strings[i], e.g. {"id": 5,"count": 2}. parseInt
                    // throws unless id and count print as whole numbers.
                    String json = "{\"id\": " + Integer.parseInt(String.valueOf(((CartItem) cartItems.get(i)).id)) +
                            ",\"count\": " + Integer.parseInt(String.valueOf(((CartItem) cartItems.get(i)).count)) + "}";
                    params.put("strings[" + Integer.toString(i) + "]", json);
                }
                return params;
            }
        };

        loading = true;
        // Timeout of 1500 ms and no retries, so the POST is sent at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                1500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Not cached, so every call asks the server for current prices.
        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);
    }

    private void parseResponse() {

        boolean errors1 = false;
        String errorString = "";
        JSONObject data;
        // Reset so discount names from an earlier response are not appended to again.
        phoneText = "";

        if (errorText.equals("")) {
            dataReady = false;
            return;
        }

        try {

            JSONObject jsonRoot = new JSONObject("" + errorText.toString());

            // If the body has an "error" key, status and data are not read, and only the general
            // error toast is shown.
            for (Iterator<String> iter = jsonRoot.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (key.equals("error")) {
                    errorString = "error " + Integer.toString(jsonRoot.getInt("error"));
                    errors1 = true;
                }
            }

            if (!errors1) {
                // getString throws JSONException when "status" is missing. The catch below then
                // shows the exception toast.
                if (jsonRoot.getString("status").equals("success")) {
                    if (jsonRoot.isNull("data")) errorString = "нет данных data";
                    else {
                        try {
                            data = jsonRoot.getJSONObject("data");
                        } catch (Exception e) {
                            // data is present but is not an object. This returns before the error
                            // toasts below.
                            dataReady = false;
                            updateDiscountMessage();
                            return;
                        }

                        //если data.price_with_discount не пришел, посчитать сумму по позициям корзины

                        if (data.isNull("price_with_discount")) {
                            // Fallback total. A discountedPrice of 0 means the item has no
                            // discount. For example, price 100, discounted 80 and count 2 add 160.
                            float sumPrice = 0;
                            for (int i = 0; i < cartItems.size(); i++) {
                                float currPrice;
                                if (((CartItem) cartItems.get(i)).discountedPrice == 0.0f)
                                    currPrice = ((CartItem) cartItems.get(i)).price;
                                else
                                    currPrice = ((CartItem) cartItems.get(i)).discountedPrice;
                                sumPrice += currPrice * ((CartItem) cartItems.get(i)).count;
                            }
                            if (checkoutLabel != null) checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(sumPrice)+ " ₽");
                        } else {
                            String sumPrice = data.getString("price_with_discount");
                            if (checkoutLabel != null) checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(Float.parseFloat(sumPrice))+ " ₽");
                        }

                        //показать скидку

                        if (hasDiscounts) {
                            if (discountView != null) {
                                if (discountMessage.equals(""))
                                    discountView.setText("Скидок на корзину не предусмотрено");
                                else
                                    discountView.setText(discountMessage);

                            }
                        }

                        //там есть параметр discounts с листом
                        if (!data.isNull("discounts")) {
                            JSONArray discounts = data.getJSONArray("discounts");
                            for (int i = 0; i < discounts.length(); i++) {
                                JSONObject discountsDetail = discounts.getJSONObject(i);
                                //собираем имена скидок
                                phoneText += discountsDetail.getString("name");
                                // Names are joined with line breaks, with none after the last one.
                                if (i < discounts.length() - 1) phoneText += "\n";
                            }
                        }
                        updateDiscountMessage();
                    }
                    // Only "нет данных data" can reach this point, since a response with an error
                    // key skips this branch.
                    if (!errorString.equals(""))
                        Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }

        if (errors1) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
        updateDiscountMessage();
    }


}
