package fenlevan.mobile.delivery;

import volley.DefaultRetryPolicy;
import volley.Request;
import volley.RequestQueue;
import volley.Response;
import volley.VolleyError;

import toolbox.StringRequest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.MapFragment;

import playservices.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private String categoryName;
    private int pageOffset;
    private TabHost tabHost;
    private ArrayList cartItems;
    private int cartSize;
    private ArrayList pendingItems;
    private TabHost.TabContentFactory tabContentFactory;
    private int iDefaultCenter;
    private ArrayList itemList;
    private int editTimestamp;
    private ArrayList addressList;
    private boolean cashPayment;
    private int pendings;
    private LinearLayout pageLayout;
    private LinearLayout errorLayout;
    private boolean isBusy;
    private boolean hasError;
    public String responseJson;
    private LinearLayout previousScreen;
    private TextView checkoutLabel;
    private int screenState;
    private TextView orderButton;
    private int step;
    private CartItem currentProduct;
    private ViewFlipper viewFlipper;
    private boolean loading;
    private RelativeLayout.LayoutParams badgeLayoutParams;
    private LinearLayout mainLayout;
    private ImageView aboutIcon;
    private ImageView arrowImage;
    private ImageView basketIcon;
    private ProgressDialog progressDialog;
    private int currentCategory;
    private RequestQueue requestQueue;
    private LinearLayout headerLayout;
    private int screenWidth;
    private LinearLayout footerLayout;
    private boolean started;
    private Calendar calendar;
    private String orderResponse;
    private Long deliveryMinutes;
    private String subtitle;
    private MapFragment mapFragment;
    private String clientName;
    private ArrayList imageList;
    private String host;
    private String normalizedPhone;
    private String customerEmail;
    private String comment;
    private String cachedDate;
    private String clientId;
    private int attemptCount;
    private LinearLayout bodyContainer;
    private Toast toast;
    private LinearLayout buttonsLayout;
    private LinearLayout cartLayout;
    private LinearLayout container;
    private LinearLayout lastContentContainer;
    private LinearLayout detailsLayout;
    private LinearLayout contentLayout;
    private String initialDate;
    private int currentMode = 0;
    private String hintText = "Вам сообщение!";
    private String responseBodyText = "";
    public String scheme = "https";

    /**
     * Verifica la disponibilidad de Google Play Services.
     */
    private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (status != 0) {
            Log.e("LOGTAG", "Google Play Services not available: " + GooglePlayServicesUtil.getErrorString(status));

            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, MainActivity.this, 1);
                if (errorDialog != null)
                    errorDialog.show();
            }
            return false;
        }
        return true;
    }

    private void buildOrderView(float paramFloat) {
        // Clears the cart and refreshes the badge before anything is drawn, so this screen always
        // starts from an empty cart.
        resetScreen();
        cartItems.clear();
        updateCartBadge();
        container.removeAllViews();

        cartLayout.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.VISIBLE);

        LinearLayout linearLayout1 = new LinearLayout(this);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        cartLayout.addView(linearLayout1);
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout localRelativeLayout1 = new RelativeLayout(this);
        localRelativeLayout1.setLayoutParams(localLayoutParams1);
        localRelativeLayout1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        linearLayout1.addView(localRelativeLayout1);

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        linearLayout2.setLayoutParams(linearLayoutParams2);
        localRelativeLayout1.addView(linearLayout2);
        TextView textView = new TextView(this);
        textView.setPadding(0, 25, 0, 25);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("");
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        linearLayout2.addView(textView);

        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout2.addView(linearLayout3);
        //emptyText1
        TextView emptyText1 = new TextView(this);
        emptyText1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyText1.setText(getResources().getString(R.string.emptyText1));
        emptyText1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));

        emptyText1.setGravity(Gravity.RIGHT);
        linearLayout3.addView(emptyText1);
        //emptyText2
        if (!(getResources().getString(R.string.emptyText2).equals(""))) {
            emptyText1.setPadding(0, 1, 15, 0);
            TextView emptyText2 = new TextView(this);
            emptyText2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emptyText2.setText(getResources().getString(R.string.emptyText2));
            emptyText2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            emptyText2.setPadding(0, 0, 15, getResources().getDimensionPixelSize(R.dimen.basePadding));
            emptyText2.setGravity(Gravity.RIGHT);
            linearLayout3.addView(emptyText2);
        } else {
            emptyText1.setPadding(5, 25, 25, 25);
            emptyText1.setGravity(Gravity.CENTER);
        }

        //backImage
        ImageView backImage = new ImageView(this);
        backImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        backImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_back));

        backImage.setPadding(0, 0, 15, 0);
        linearLayout2.addView(backImage);

        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout localRelativeLayout2 = new RelativeLayout(this);
        localRelativeLayout2.setLayoutParams(localLayoutParams2);

        linearLayout1.addView(localRelativeLayout2);

        // banner_size is compared as text. "3" and "7" pick their own background, and any other
        // value falls back to pinkBg2.
        if(getResources().getString(R.string.banner_size).equals("3"))  localRelativeLayout2.setBackgroundColor(getResources().getColor(R.color.pinkBg1));
        else if(getResources().getString(R.string.banner_size).equals("7"))  localRelativeLayout2.setBackgroundColor(getResources().getColor(R.color.pinkBg3));
        else  localRelativeLayout2.setBackgroundColor(getResources().getColor(R.color.pinkBg2));

        ImageView cartImage = new ImageView(this);
        LinearLayout.LayoutParams cartLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int width = getResources().getDrawable(R.drawable.cart_image).getIntrinsicWidth();
        // altura escalada al ancho de la pantalla manteniendo la proporción de la imagen
        cartImage.setMinimumHeight((int)((float)screenWidth/width*getResources().getDrawable(R.drawable.cart_image).getIntrinsicHeight()));
        cartImage.setLayoutParams(cartLayoutParams);
        cartImage.setImageDrawable(getResources().getDrawable(R.drawable.cart_image));
        localRelativeLayout2.addView(cartImage);
        // Only banner size "7" fits the whole image. Every other size crops it to fill the width.
        if(getResources().getString(R.string.banner_size).equals("7"))  cartImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        else  cartImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout localRelativeLayout4 = new RelativeLayout(this);
        localRelativeLayout4.setLayoutParams(localLayoutParams4);
        // Gravity 80 is Gravity.BOTTOM, so the price card sits at the bottom of the banner.
        localRelativeLayout4.setGravity(80);
        localRelativeLayout2.addView(localRelativeLayout4);

        localRelativeLayout4.addView(buildPriceCard());


        LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout localLinearLayout1 = new LinearLayout(this);
        localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout1.setLayoutParams(localLayoutParams5);
        // Gravity 1 is Gravity.CENTER_HORIZONTAL.
        localLinearLayout1.setGravity(1);
        localRelativeLayout2.addView(localLinearLayout1);

        ViewGroup.MarginLayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout localLinearLayout2 = new LinearLayout(this);
        (localLayoutParams6).setMargins(0, getResources().getDimensionPixelSize(R.dimen.basePaddingL2), 0, 0);
        localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 17 is Gravity.CENTER.
        localLinearLayout2.setGravity(17);
        localLinearLayout2.setLayoutParams(localLayoutParams6);
        localLinearLayout1.addView(localLinearLayout2);


        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values give the x and y radius for each of the four corners, here 8 px for all of
        // them.
        drawable.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        drawable.setColor(getResources().getColor(R.color.soc_blue));
        // A 3 px border in black at half opacity (alpha 0x80).
        drawable.setStroke(3, Color.parseColor("#80000000"));
        localLinearLayout2.setBackgroundDrawable(drawable);
        localLinearLayout2.setPadding(10, 0, 10, 0);

        ViewGroup.MarginLayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams8.setMargins(0, 5, 0, 0);
        checkoutLabel = new TextView(this);
        checkoutLabel.setLayoutParams(localLayoutParams8);
        checkoutLabel.setTextSize(25);
        checkoutLabel.setText("ЗАКАЗ В ОБРАБОТКЕ");
        checkoutLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        checkoutLabel.setTextColor(getResources().getColor(R.color.deliveryOverlayPrice));
        checkoutLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Tapping the label switches to the tab at index 3.
                tabHost.setCurrentTab(3);
            }
        });
        checkoutLabel.setPadding(15, 15, 15, 15);
        localLinearLayout2.addView(checkoutLabel);
    }

    /**
     * Realiza la solicitud de envío del pedido al servidor.
     */
    private void submitOrder() {
        if (isNetworkAvailable()) {
            // An unavailable network skips the request entirely and goes to the error branch
            // below.
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.path));
            // Method 1 is Volley's Request.Method.POST.
            Request request = new StringRequest(1, url, new Response.Listener() {
                /**
                 * Maneja la respuesta exitosa de la solicitud de envío del pedido.
                 *
                 * @param paramString La respuesta del servidor.
                 */
                @Override
                public void onResponse(Object paramString) {
                    handleResponse((String) paramString);
                }

                /**
                 * Maneja la respuesta del servidor.
                 *
                 * @param paramObject Objeto de respuesta.
                 */
                public void handleResponse(String paramObject) {
                    orderResponse = (String)paramObject;
                    // The main layout is restored before handleOrderResponse runs, so that method
                    // works on the main screen, not the error screen.
                    setContentView(mainLayout);
                    handleOrderResponse();
                    // Both listeners clear loading and cancel the progress dialog. Either outcome
                    // ends the busy state set before the request was queued.
                    loading = false;
                    progressDialog.cancel();
                }
            }, new Response.ErrorListener() {
                /**
                 * Maneja el error de red durante la solicitud de envío del pedido.
                 *
                 * @param paramVolleyError Error recibido.
                 */
                @Override
                public void onErrorResponse(VolleyError paramVolleyError) {
                    setContentView(errorLayout);
                    // screenState 3 makes handleBackNavigation in mode 1 call submitOrder again.
                    // Back therefore acts as a retry.
                    screenState = 3;
                    loading = false;
                    progressDialog.cancel();
                }
            }) {
                /**
                 * Devuelve un mapa con los encabezados HTTP para la solicitud.
                 *
                 * @return Mapa de encabezados HTTP.
                 */
                @Override
                public Map getHeaders() {
                    HashMap<String, String> map = new HashMap();
                    String token = getResources().getString(R.string.secure_path);
                    StringBuilder sb  = new StringBuilder();
                    // The credentials are joined as "name:password" and Base64-encoded with flag 0
                    // (Base64.DEFAULT).
                    sb.append("Basic ").append(Base64.encodeToString(String.format("%s:%s", token, transformText(getResources().getString(R.string.log_pwd))).getBytes(), 0));
                    map.put("Authorization", sb.toString());
                    return (Map)map;
                }

                /**
                 * Devuelve el contenido de la solicitud en forma de mapa de clave-valor.
                 *
                 * @return Contenido de la solicitud.
                 */
                @Override
                protected Map getParams() {
                    HashMap<String, String> map = new HashMap();
                    map.put("commit", "yes");
                    // deliveryMinutes is a Long and is unboxed here. It must be set before
                    // submitting, or building the params throws a NullPointerException.
                    map.put("raznicatime", Long.toString(deliveryMinutes));
                    map.put("client_id", clientId);
                    map.put("phone", normalizedPhone);
                    map.put("email", customerEmail);
                    map.put("client_name", clientName);
                    map.put("transit_address", subtitle);
                    // Cash is sent as "0"; any other payment is sent as "2".
                    map.put("payment_method", cashPayment ?  String.valueOf(0) : String.valueOf(2));
                    map.put("edit_timestamp", String.valueOf(editTimestamp));

                    float paymentMethod = 0f;
                    // Sums the cart as the base order amount. A discountPrice of exactly 0 means
                    // no discount. Example: price 100 x 2 gives 200, while price 100 with
                    // discountPrice 80 x 2 gives 160.
                    for (int cartIndex = 0; cartIndex < cartItems.size(); cartIndex++) {
                        CartItem cartItem = (CartItem)cartItems.get(cartIndex);
                        if (cartItem.discountPrice == 0f) {paymentMethod += cartItem.price * cartItem.count;}
                        else {paymentMethod += cartItem.discountPrice * cartItem.count;}
                    }
                    map.put("order_base_summ", Float.toString(paymentMethod ));
                    map.put("device", "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
                    map.put("comment", comment);

                    // Each cart line becomes its own form field with a zero-based index. Example:
                    // id 12, count 3 at index 0 gives strings[0] = {"id": 12,"count": 3}.
                    for (int cartIndex = 0; cartIndex < cartItems.size(); cartIndex++) {
                        CartItem cartItem = (CartItem)cartItems.get(cartIndex);
                        String itemIdStr = String.valueOf(cartItem.id);
                        String itemIdInt = Integer.parseInt(itemIdStr) +"";
                        String itemCountStr = String.valueOf(cartItem.count);
                        String itemCountInt = Integer.parseInt(itemCountStr) +"";
                        String strings = "{\"id\": "+itemIdInt +",\"count\": "+itemCountInt +"}";
                        map.put("strings[" + Integer.toString(cartIndex) + "]", strings);

                    }
                    return (Map)map;
                }
            };
            // loading and the dialog are set before the request is queued, because the listeners
            // clear them when it finishes.
            loading = true;
            progressDialog.show();
            // Timeout in milliseconds is read from a string resource, which must hold an integer
            // or parseInt throws. Zero retries means a failed submission is never resent
            // automatically; only the back-button retry resends it.
            request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.timeout_webservices)), 0, 1.0F));
            // Caching is off, so each submission reaches the server.
            request.setShouldCache(false);
            requestQueue.add(request);
        } else {
            setContentView(errorLayout);
            screenState = 3;
        }
    }

    /**
     * Maneja el botón de retroceso según el estado actual de la aplicación.
     */
    private void handleBackNavigation() {
        // State 99 rebuilds the root layout in every mode. It is checked before any mode-specific
        // handling.
        if (screenState == 99) {
            screenState = 0;
            buildRootLayout();
            return;
        }
        // The mode branches are separate ifs, not one else-if chain. Each retry branch must
        // return, or later branches could run on the same press.
        if (currentMode == 0) {
            // Any non-zero screenState in mode 0 returns to the current page, or to the content
            // view when no page exists.
            if (screenState >= 1) {
                screenState = 0;
                if (pageLayout != null) {
                    setContentView(mainLayout);
                    showPage(currentCategory);
                } else {
                    showContent();
                }
                return;
            }
            hintText = "Кнопкой \"В корзину\" добавляйте нужные позиции. Back-назад";
            if (bodyContainer.getVisibility() == View.VISIBLE) {
                confirmExit();
            }
            if (hasError)
                return;
            if (isBusy) {
                return;
            }
            // isBusy blocks repeated presses while a page slides. Only the slide-in animation end
            // clears it, so in the empty-stack branch below it stays set.
            isBusy = true;
            // An empty page stack means nothing to go back to. The body container is shown instead
            // of the flipper.
            if (itemList.size() <= 0) {
                isBusy = true;
                pendings = 0;
                if (bodyContainer.getVisibility() == View.VISIBLE) {
                    confirmExit();
                }

                buttonsLayout.setVisibility(View.GONE);
                bodyContainer.setVisibility(View.VISIBLE);
                viewFlipper.setVisibility(View.GONE);
            } else {
                // vuelve a la página anterior guardada en la pila
                setContentView(mainLayout);
                screenState = 0;
                // The page being left is kept in previousScreen until the animation ends, so its
                // views stay alive while it slides out.
                previousScreen = pageLayout;
                pageLayout = (LinearLayout) pendingItems.get(pendingItems.size() - 1);
                viewFlipper.addView(pageLayout);
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation paramAnonymousAnimation) {
                        // Frees the old page's views and drops the reference, and only then
                        // unlocks navigation.
                        previousScreen.removeAllViews();
                        previousScreen = null;
                        isBusy = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation paramAnonymousAnimation) {
                    }

                    @Override
                    public void onAnimationStart(Animation paramAnonymousAnimation) {
                    }
                });
                viewFlipper.showPrevious();
                viewFlipper.removeViewAt(0);
                // pendingItems, itemList and addressList are parallel stacks pushed together in
                // addProductToCart2. They must be popped together, or the saved pendings and
                // cartSize would belong to the wrong page.
                pendingItems.remove(pendingItems.size() - 1);
                pendings = ((Integer) itemList.get(itemList.size() - 1)).intValue();
                cartSize = ((Integer) addressList.get(addressList.size() - 1)).intValue();
                itemList.remove(itemList.size() - 1);
                addressList.remove(addressList.size() - 1);
                // Going back always resets pageOffset to 0 for the restored page.
                pageOffset = 0;
                showHeader(true);
            }
        } else if (currentMode == 2) {
            // States 5, 7, 6, 4, 2 and 3 each repeat the failed request of their mode and reset
            // screenState to 0 first.
            if (screenState == 5) {
                screenState = 0;
                fetchMenu();
                return;
            }
            if (step == 1) {
                contentLayout.removeAllViews();
                lastContentContainer.removeAllViews();
                lastContentContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                showHeader(false);
                step = 0;
            } else {
                confirmExit();
            }
        }

        if (currentMode == 4) {
            if (screenState == 7) {
                screenState = 0;
                submitOrder2();
                return;
            }
            if (screenState == 6) {
                screenState = 0;
                fetchRemoteContent();
                return;
            }
            // attemptCount > 0 means a detail view is open. Back closes it, and step 3 also
            // restores the list container. Without an open detail, step > 0 rebuilds the menu and
            // step 0 asks to exit.
            if (step == 3 && attemptCount > 0) {
                attemptCount = 0;
                showHeader(true);
                detailsLayout.setVisibility(View.GONE);
                lastContentContainer.setVisibility(View.GONE);
                lastContentContainer.removeAllViews();
                container.setVisibility(View.VISIBLE);
            } else if (attemptCount > 0) {
                attemptCount = 0;
                showHeader(true);
                detailsLayout.setVisibility(View.VISIBLE);
                lastContentContainer.setVisibility(View.GONE);
            } else if (step > 0) {
                showHeader(false);
                step = 0;
                resetScreen();
                buildMenu();
            } else {
                confirmExit();
            }
        }

        if (currentMode == 3) {
            if (screenState == 4) {
                screenState = 0;
                requestData();
                return;
            }
            confirmExit();
        }

        if (currentMode == 1) {
            if (screenState == 2) {
                screenState = 0;
                registerClient();
                return;
            }
            if (screenState == 3) {
                screenState = 0;
                submitOrder();
                return;
            }
        }

        if (currentMode == 1) {
            if (step == 0) {
                confirmExit();
            }
            // Step 1 goes back to the cart and flipper. Step 0 asks to exit instead.
            if (step == 1) {
                step = 0;
                container.removeAllViews();
                cartLayout.setVisibility(View.VISIBLE);
                viewFlipper.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Abre una nueva página de categoría, guardando la página actual en la pila.
     * @param paramInt categoría de la nueva página.
     */
    private void addProductToCart2(int paramInt) {
        hintText = "Кнопкой \"В корзину\" добавляйте нужные позиции. Back-назад";
        // The first call only creates the stacks, since there is no page to save yet. Later calls
        // push the current page with its pendings and cartSize before pageLayout is replaced.
        if (itemList == null) {
            pendingItems = new ArrayList();
            itemList = new ArrayList();
            addressList = new ArrayList();
        } else {
            pendingItems.add(pageLayout);
            itemList.add(Integer.valueOf(pendings));
            addressList.add(Integer.valueOf(cartSize));
            // Each opened page gets a new value from the pre-incremented counter. Example:
            // iDefaultCenter 4 becomes 5, and so does cartSize.
            cartSize = ++iDefaultCenter;
        }
        pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pageLayout.setLayoutParams(layoutParams);
        pendings = paramInt;
        setContentView(mainLayout);
        screenState = 0;
    }

    private void updateQuantity(EditText paramEditText, int paramInt) {
        currentProduct = new CartItem();
        try {
            // responseJson must be non-null; toString on null throws a NullPointerException before
            // the try can catch a JSON error.
            JSONArray jSONArray = (new JSONObject("" + responseJson.toString())).getJSONObject("data").getJSONArray("items");
            for (int itemIndex = 0; itemIndex < jSONArray.length(); itemIndex++) {
                JSONObject jSONObject = jSONArray.getJSONObject(itemIndex);
                String str = jSONObject.getString("id");
                if (str.equals(Integer.toString(paramInt))) {
                    currentProduct.id = Integer.parseInt(str);
                    currentProduct.title = jSONObject.getString("title");
                    currentProduct.price = Float.parseFloat(jSONObject.getString("price"));
                    currentProduct.descFull = jSONObject.getString("desc_full");
                    currentProduct.descShort = jSONObject.getString("desc_short");
                    currentProduct.categoryId = Integer.parseInt(jSONObject.getString("category_id"));
                    currentProduct.sorting = Integer.parseInt(jSONObject.getString("sorting"));
                    // Only the exact string "0" hides a product. Any other value makes it visible.
                    if (jSONObject.getString("visible").toString().equals("0")) {
                        currentProduct.visible = false;
                    } else {
                        currentProduct.visible = true;
                    }
                    currentProduct.available = Integer.parseInt(jSONObject.getString("available"));
                    currentProduct.status = Integer.parseInt(jSONObject.getString("status"));
                    // isNull is true both for a missing key and for JSON null. Either way the
                    // field gets 0 or null.
                    if (jSONObject.isNull("product_type")) {
                        currentProduct.productType = 0;
                    } else {
                        currentProduct.productType = Integer.parseInt(jSONObject.getString("product_type"));
                    }
                    if (jSONObject.isNull("group")) {
                        currentProduct.group = 0;
                    } else {
                        currentProduct.group = Integer.parseInt(jSONObject.getString("group"));
                    }
                    if (jSONObject.isNull("package_type")) {
                        currentProduct.packageType = null;
                    } else {
                        currentProduct.packageType = jSONObject.getString("package_type");
                    }
                    if (jSONObject.isNull("fields")) {
                        currentProduct.fields = null;
                    } else {
                        currentProduct.fields = jSONObject.getString("fields");
                    }
                    currentProduct.discountPrice = Float.parseFloat(jSONObject.getString("discount_price"));
                    currentProduct.savings = Float.parseFloat(jSONObject.getString("savings"));
                    JSONObject jSONObject1 = jSONObject.getJSONObject("images");
                    currentProduct.cover = jSONObject1.getString("cover");
                    int coverHeight = 0;
                    int coverWidth;
                    // A missing cover_params object lands in the catch, giving width 0 and leaving
                    // height at its initial 0. Width and height default to 0 independently when
                    // only one is absent.
                    try {
                        JSONObject jSONObject2 = jSONObject1.getJSONObject("cover_params");
                        coverHeight = jSONObject2.isNull("height") ? 0 : jSONObject2.getInt("height");
                        if (!jSONObject2.isNull("width")) {
                            coverWidth = jSONObject2.getInt("width");
                        } else {
                            coverWidth = 0;
                        }
                    } catch (JSONException jSONException) {
                        coverWidth = 0;
                    }
                    currentProduct.coverWidth = coverWidth;
                    currentProduct.coverHeight = coverHeight;
                    break;
                }
            }
        } catch (JSONException jSONException) {
            // JSON errors are only logged. currentProduct keeps whatever fields were filled, and
            // the cart update below still runs.
            jSONException.printStackTrace();
        }
        String str = paramEditText.getText().toString();
        // parseInt throws a NumberFormatException on empty or non-numeric input in the field.
        currentProduct.count = Integer.parseInt(str);
        // actualiza la cantidad en la cesta, quita el producto con cantidad 0 o lo añade si es nuevo
        for (int cartIndex = 0; ; cartIndex++) {
            if (cartIndex >= cartItems.size()) {
                // A product not yet in the cart is added only with a positive count. An existing
                // entry takes the new count as is and is removed only when it is exactly 0.
                if (currentProduct.count > 0)
                    cartItems.add(currentProduct);
                break;
            }
            CartItem cartItem = (CartItem) cartItems.get(cartIndex);
            if (cartItem.id == currentProduct.id) {
                cartItem.count = currentProduct.count;
                if (currentProduct.count == 0)
                    cartItems.remove(cartIndex);
                break;
            }
        }
        updateCartBadge();
    }

    private String formatDate(long paramLong) {
        // A new formatter is built on each call. It uses the default locale and time zone and
        // prints a two-digit year.
        return (new SimpleDateFormat("dd.MM.yy")).format(new Date(paramLong));
    }


}
