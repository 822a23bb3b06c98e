package fenlevan.mobile.delivery;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import cart.ApiClient;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private ArrayList itemList;
    private int pendingCount;
    private LinearLayout headerLayout;
    private TextView orderButton;
    private int step;
    private TextView cartBadge2;
    private RequestQueue requestQueue;
    private String cachedText;
    private String agreementText;
    private LinearLayout errorLayout;
    private String deliveryTermsText;
    private boolean dataLoaded;
    private Calendar calendar;
    private MapFragment mapFragment;
    // Longitudes of the outlets shown on the map
    private ArrayList pendingItems2;
    private String host;
    // Latitudes of the outlets shown on the map
    private ArrayList cachedItems;
    // Titles of the outlets shown on the map
    private ArrayList historyItems;
    private String orderText;
    private String discountMessage;
    private String discountCode;
    private ApiClient apiClient;
    private boolean isMessageShowing;
    private Toast toast;
    // Screen density bucket name (mdpi ... xxxhdpi)
    private String couponCode;
    private LinearLayout cartLayout;
    private LinearLayout rootContainer;
    private LinearLayout contentContainer;
    private LinearLayout detailsLayout;
    private boolean hasDiscount;
    private LinearLayout rootLayout;
    private String errorText;
    private String responseBody = "";
    private String cartJson = "";
    private String categoryName = "";
    public String scheme = "https";

    /**
     * Opens the outlets screen as step 4. The view is built only on the first call. Later calls
     * skip the rebuild at the child-count check and only recentre the map on the coordinates
     * already collected.
     */
    private void showOutletsMap() {
        rootContainer.setVisibility(8);
        cartLayout.setVisibility(8);
        rootLayout.setVisibility(0);
        detailsLayout.setVisibility(0);
        detailsLayout.setBackgroundColor(-1);
        step = 4;
        showHeader(true);
        // On the first call mapFragment is still null, so this recentring applies only on later
        // calls. It returns without moving the camera when no outlet had coordinates.
        if (mapFragment != null) mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (pendingItems2.size() == 0) {
                    return;
                }
                // Camera target is the plain average of all outlet coordinates. For example,
                // longitudes 37.6 and 37.8 give x = 37.7.
                double x = 0;
                double y = 0;
                for (int counter = 0; counter < pendingItems2.size(); ++counter) {
                    x += (double) pendingItems2.get(counter);
                    y += (double) cachedItems.get(counter);
                }
                x = x / pendingItems2.size();
                y = y / cachedItems.size();
                // LatLng takes latitude first, so y (the latitude sum) goes before x.
                LatLng outlet = new LatLng(y, x);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(outlet, 10));
            }
        });
        // Once any child exists the screen counts as built. An early return further down still
        // leaves children here, so later calls never re-parse responseBody.
        if (detailsLayout.getChildCount() != 0) {
            return;
        }
        // The three coordinate lists are appended together per outlet, so one index always refers
        // to the same outlet's longitude, latitude and title.
        pendingItems2 = new ArrayList();
        cachedItems = new ArrayList();
        historyItems = new ArrayList();
        LinearLayout.LayoutParams params;
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(-1, -1);
        rootView.setLayoutParams(params);
        detailsLayout.addView(rootView);
        View v = getLayoutInflater().inflate(R.layout.map, null);
        rootView.addView(v);
        mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Map takes 40% of the screen height. For example, 2000 px gives 800 px.
        int mapHeight = (int) (outMetrics.heightPixels / 2.5);
        ViewGroup.LayoutParams paramsl = mapFragment.getView().getLayoutParams();
        paramsl.height = mapHeight;
        // Without Play services a notice is placed inside map_layout. The map view itself is still
        // sized and added.
        if (!isPlayServicesAvailable()) {
            RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
            params = new LinearLayout.LayoutParams(-1, -2);
            TextView description = new TextView(this);
            params.setMargins(15, 15, 15, 15);
            description.setLayoutParams(params);
            description.setTextSize(15);
            description.setText("Google карты не доступны на вашем устройстве!");
            description.setTextColor(getResources().getColor(R.color.colorActiveLink));
            description.setBackgroundColor(-1);
            description.setPadding(15, 15, 15, 15);
            mapLayout.addView(description);
        }
        mapFragment.getView().setLayoutParams(paramsl);
        // Kept invisible until the second getMapAsync callback below makes it visible. Any early
        // return before that callback is registered leaves the map hidden.
        mapFragment.getView().setVisibility(View.INVISIBLE);
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(-1, -1);
        rootView.setLayoutParams(params);
        detailsLayout.addView(rootView);
        params = new LinearLayout.LayoutParams(-1, -2);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(params);
        rootView.addView(scrollView);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(-1, -1);
        contentLayout.setLayoutParams(params);
        scrollView.addView(contentLayout);
        JSONArray locationArray;
        boolean error = false;
        String message = "";
        String pageContent = "" + responseBody.toString();
        try {
            JSONObject root = new JSONObject(pageContent);
            // Any top-level "error" key stops processing. getInt throws if the value is not an
            // int, which lands in the JSONException handler.
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("error")) {
                    message = "error " + Integer.toString(root.getInt("error"));
                    error = true;
                    break;
                }
            }
            if (!error) {
                // A missing "status" key throws and is handled by the catch block below.
                if (root.getString("status").equals("success")) {
                    // Null "data" or "fields" returns silently. No toast is shown and the map
                    // stays hidden.
                    if (root.isNull("data")) {
                        return;
                    } else {
                        JSONObject data = root.getJSONObject("data");
                        if (data.isNull("fields")) {
                            return;
                        } else {
                            JSONObject fields = data.getJSONObject("fields");
                            // With no outlets only the heading is shown and the method returns
                            // before the map callback is registered.
                            if (fields.isNull("outlets")) {
                                params = new LinearLayout.LayoutParams(-1, -2);
                                TextView description = new TextView(this);
                                description.setLayoutParams(params);
                                description.setTextSize(15);
                                description.setText("Адреса точек/складов");
                                description.setTextColor(-1);
                                description.setBackgroundColor(getResources().getColor(R.color.colorActiveLink));
                                description.setPadding(15, 15, 15, 15);
                                contentLayout.addView(description);
                                return;
                            } else {
                                params = new LinearLayout.LayoutParams(-1, -2);
                                TextView description = new TextView(this);
                                description.setLayoutParams(params);
                                description.setTextSize(15);
                                description.setText("Адреса точек/складов");
                                description.setTextColor(-1);
                                description.setBackgroundColor(getResources().getColor(R.color.colorActiveLink));
                                description.setPadding(15, 15, 15, 15);
                                contentLayout.addView(description);
                            }
                            locationArray = fields.getJSONArray("outlets");
                        }
                    }
                    // Every outlet gets a list row. Only those with "lonlat" also get a marker and
                    // count toward the camera average.
                    for (int index = 0; index < locationArray.length(); index++) {
                        JSONObject item = locationArray.getJSONObject(index);
                        int id = Integer.parseInt(item.getString("id"));
                        String title = item.getString("title");
                        if (!item.isNull("lonlat")) {
                            JSONObject tags = item.getJSONObject("lonlat");
                            pendingItems2.add(tags.getDouble("longitude"));
                            cachedItems.add(tags.getDouble("latitude"));
                            historyItems.add(title);
                        }

                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        params = new LinearLayout.LayoutParams(-1, -2);
                        linearLayout.setLayoutParams(params);
                        contentLayout.addView(linearLayout);
                        LinearLayout rowLayout = new LinearLayout(this);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        params = new LinearLayout.LayoutParams(-1, -2);
                        params.setMargins(15, 15, 0, 15);
                        rowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        rowLayout.setLayoutParams(params);
                        linearLayout.addView(rowLayout);
                        // Title and arrow share spare row width 50:2, so the arrow stays narrow at
                        // the right.
                        params = new LinearLayout.LayoutParams(-2, -2, 50);
                        TextView description = new TextView(this);
                        description.setLayoutParams(params);
                        description.setTextSize(15);
                        description.setText(Html.fromHtml(title));
                        description.setTextColor(getResources().getColor(R.color.colorTextDefault));
                        description.setBackgroundColor(-1);
                        description.setSingleLine();
                        rowLayout.addView(description);
                        params = new LinearLayout.LayoutParams(-2, -2, 2);
                        ImageView image = new ImageView(this);
                        image.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_white_18dp));
                        image.setLayoutParams(params);
                        image.setPadding(10, 10, 10, 10);
                        rowLayout.addView(image);
                        params = new LinearLayout.LayoutParams(-1, 1);
                        View line = new View(this);
                        line.setLayoutParams(params);
                        line.setBackgroundColor(getResources().getColor(R.color.colorDivider));
                        linearLayout.addView(line);
                        // The row's view id carries the outlet id so the click handler can hand it
                        // to showOutletDetails.
                        linearLayout.setId(id);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int changeId = view.getId();
                                showOutletDetails(changeId);
                            }
                        });
                    }
                    // Shows the map, centres it on the average position at zoom 10, then adds one
                    // marker per stored coordinate pair.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mapFragment.getView().setVisibility(View.VISIBLE);
                            if (pendingItems2.size() == 0) {
                                return;
                            }
                            double x = 0;
                            double y = 0;
                            for (int counter = 0; counter < pendingItems2.size(); ++counter) {
                                x += (double) pendingItems2.get(counter);
                                y += (double) cachedItems.get(counter);
                            }
                            x = x / pendingItems2.size();
                            y = y / cachedItems.size();
                            LatLng outlet = new LatLng(y, x);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(outlet, 10));
                            for (int counter = 0; counter < pendingItems2.size(); ++counter) {
                                BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker);
                                // Anchor (0, 1) pins the icon's bottom-left corner to the outlet
                                // position.
                                MarkerOptions item = new MarkerOptions()
                                        .icon(iconDescriptor)
                                        .anchor(0.0F, 1.0F)
                                        .position(new LatLng((double) cachedItems.get(counter), (double) pendingItems2.get(counter)))
                                        .title((String) historyItems.get(counter));
                                googleMap.addMarker(item);
                            }
                        }
                    });
                    rootLayout.setVisibility(View.VISIBLE);
                } else {
                    // A non-success status is stored in message. That also triggers the
                    // parse-error toast below unless the status text is empty.
                    message = root.getString("status");
                    showEmptyHistory();
                }
            }
            // Reached both for an "error" key and for a non-success status.
            if (!message.equals("")) {
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            Toast.makeText(MainActivity.this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        // An "error" key therefore produces two toasts: the parse-error one above and this one.
        if (error) {
            Toast.makeText(MainActivity.this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps display density to a resource bucket name, for example density 2.625 gives "xhdpi".
     * Below 1.0 no branch matches and couponCode keeps its previous value.
     */
    private void pickDensityQualifier() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double density = displayMetrics.density;
        if (density >= 4.0) {
            couponCode = "xxxhdpi";
        }
        if (density >= 3.0 && density < 4.0) {
            couponCode = "xxhdpi";
        }
        if (density >= 2.0 && density < 3.0) {
            couponCode = "xhdpi";
        }
        if (density >= 1.5 && density < 2.0) {
            couponCode = "hdpi";
        }
        if (density >= 1.0 && density < 1.5) {
            couponCode = "mdpi";
        }
    }

    /**
     * Appends a new ScrollView holding cachedText rendered as HTML. Nothing here clears
     * contentContainer, so repeated calls stack views.
     */
    private void showDescription() {
        showHeader(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        ScrollView scrollView = new ScrollView(this);
        contentContainer.addView(scrollView);
        params = new LinearLayout.LayoutParams(-1, -1);
        TextView description = new TextView(this);
        params.setMargins(15, 15, 0, 15);
        description.setLayoutParams(params);
        description.setTextSize(18);
        description.setText(Html.fromHtml(cachedText));
        description.setTextColor(getResources().getColor(R.color.colorTextDefault));
        description.setBackgroundColor(Color.parseColor("#FFFFFF"));
        description.setPadding(15, 15, 15, 15);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
        description.setTypeface(tf);
        scrollView.addView(description);
        contentContainer.setVisibility(LinearLayout.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a message only when discountCode differs from the last seen value. A null code is
     * treated as "", which shows the no-discount text. discountMessage must already be non-null.
     */
    private void updateDiscountMessage() {
        if (discountCode == null) {
            discountCode = "";
        }
        if (!discountMessage.equals(discountCode)) {
            // The new value is stored before the isMessageShowing check. A change that arrives
            // while a message is showing is recorded but not shown later.
            discountMessage = discountCode;
            String message;
            if (discountMessage.equals("")) {
                if (isMessageShowing) {
                    return;
                }
                message = "Скидок на корзину не предусмотрено";
            } else {
                if (isMessageShowing) {
                    return;
                }
                message = discountMessage;
            }
            showMessage(message);
        }
    }

    /**
     * Parses cartJson and refreshes the badge. Null or empty input leaves the badge and
     * apiClient.badgeIds untouched.
     */
    public void updateCartBadge2() {
        if (cartJson == null || cartJson.equals("")) {
            return;
        }
        boolean error = false;
        String message = "";
        String pageContent = "" + cartJson.toString();
        try {
            JSONObject root = new JSONObject(pageContent);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("error")) {
                    message = "error " + Integer.toString(root.getInt("error"));
                    error = true;
                    break;
                }
            }
            if (!error) {
                if (root.getString("status").equals("success")) {
                    // Null "data" or "items" shows the empty state and returns before badgeIds is
                    // replaced, so the previous ids remain.
                    if (root.isNull("data")) {
                        showEmptyNews();
                        return;
                    } else {
                        JSONObject data = root.getJSONObject("data");
                        if (data.isNull("items")) {
                            showEmptyNews();
                            return;
                        }
                        JSONArray itemsArrays = data.getJSONArray("items");
                        // badgeIds is replaced as a whole on each successful response, never
                        // merged.
                        apiClient.badgeIds = new ArrayList<>();
                        for (int index = 0; index < itemsArrays.length(); index++) {
                            JSONObject item = itemsArrays.getJSONObject(index);
                            // Item ids arrive as strings and are parsed to int.
                            int id = Integer.parseInt(item.getString("id"));
                            apiClient.badgeIds.add(id);
                        }
                        int count = apiClient.count();
                        // A zero count clears both text and background so no empty badge outline
                        // remains.
                        if (count == 0) {
                            cartBadge2.setText("");
                            cartBadge2.setBackgroundDrawable(null);
                        } else {
                            if (count < 10) {
                                cartBadge2.setText(Integer.toString(count));
                                GradientDrawable gd = new GradientDrawable();
                                gd.setShape(GradientDrawable.RECTANGLE);
                                // Eight values give x and y radii for each of the four corners,
                                // all from R.dimen.corner_radius.
                                gd.setCornerRadii(new float[]{getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius)});
                                gd.setColor(Color.parseColor("#FFFFFFFF"));
                                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.outline_thickness), getResources().getColor(R.color.colorActiveLink));
                                cartBadge2.setBackgroundDrawable(gd);
                            } else {
                                cartBadge2.setText(Integer.toString(count));
                                // Extra padding is applied only for two-digit counts. No other
                                // branch resets it, so it persists after the count drops below 10.
                                cartBadge2.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_horizontal), getResources().getDimensionPixelSize(R.dimen.padding_vertical), getResources().getDimensionPixelSize(R.dimen.padding_horizontal), getResources().getDimensionPixelSize(R.dimen.padding_vertical));
                                GradientDrawable gd = new GradientDrawable();
                                gd.setShape(GradientDrawable.RECTANGLE);
                                gd.setCornerRadii(new float[]{getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius)});
                                gd.setColor(Color.parseColor("#FFFFFFFF"));
                                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.outline_thickness), getResources().getColor(R.color.colorActiveLink));
                                cartBadge2.setBackgroundDrawable(gd);
                            }
                        }
                    }
                } else {
                    message = root.getString("status");
                }
            }
            if (!message.equals("")) {
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            Toast.makeText(MainActivity.this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (error) {
            Toast.makeText(MainActivity.this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True whenever an active network exists. Connection state is not checked.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null;
    }

    /**
     * Fetches the cart with a POST and passes the body to updateCartBadge2. Returns without a
     * request when no active network exists.
     */
    void requestCartData() {
        if (!isNetworkAvailable()) {
            return;
        } else {
            String path = getResources().getString(R.string.ggetResourceByURLpath);
            Request<String> request = new StringRequest(Request.Method.POST, scheme + "://" + host + transformText(path), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    cartJson = response;
                    updateCartBadge2();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String username = getResources().getString(R.string.username);
                    String credentials = String.format("%s:%s", username, transformText(getResources().getString(R.string.password)));
                    params.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.DEFAULT));
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // Timeout in milliseconds comes from R.string.acd, with zero retries. A non-integer
            // resource throws NumberFormatException here.
            request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.acd)), 0, 1f));
            // Caching is off so every call reaches the server.
            request.setShouldCache(false);
            requestQueue.add(request);
        }
    }
}
