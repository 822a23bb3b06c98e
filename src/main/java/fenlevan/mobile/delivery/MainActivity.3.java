package fenlevan.mobile.delivery;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import m0.j_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Builds the detail view for the discount with discountId from responseBody: the image with
     * date and name badges over it, then the description below.
     */
    private void showDiscountDetails(int discountId) {
        // 8 is GONE and 0 is VISIBLE; -1 is opaque white.
        this.rootContainer.setVisibility(8);
        this.cartLayout.setVisibility(8);
        this.rootLayout.setVisibility(0);
        this.contentContainer.setVisibility(0);
        this.contentContainer.setBackgroundColor(-1);
        showHeader(true);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // contentContainer is not cleared here, so views already in it stay ahead of this one.
        this.contentContainer.addView(linearLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(layoutParams);
        linearLayout.addView(scrollView);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        scrollView.addView(linearLayout2);
        boolean hasError = false;
        String errorText = "";
        try {
            JSONObject json = new JSONObject("" + this.responseBody.toString());
            Iterator<String> keys = json.keys();
            while (true) {
                if (!keys.hasNext()) {
                    break;
                } else if (keys.next().equals("error")) {
                    // If "error" is not numeric, getInt throws before hasError is set, so only the
                    // exception toast shows. A numeric code shows both the parse-error toast and
                    // the data-error toast.
                    errorText = "error " + Integer.toString(json.getInt("error"));
                    hasError = true;
                    break;
                }
            }
            if (!hasError) {
                if (json.getString("status").equals("success")) {
                    if (json.isNull("data")) {
                        Toast.makeText(this, "нет данных data", 1).show();
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    if (data.isNull("fields")) {
                        Toast.makeText(this, "нет данных items", 1).show();
                        return;
                    }
                    JSONObject fields = data.getJSONObject("fields");
                    if (fields.isNull("discounts")) {
                        // Returns with the empty containers added above still attached.
                        showEmptyNews();
                        return;
                    }
                    JSONArray discounts = fields.getJSONArray("discounts");
                    String name = "";
                    String desc = "";
                    String image = "";
                    String activeFrom = "";
                    String activeTo = "";
                    // If no id matches, name, desc and image stay empty and the dates stay ""
                    // rather than null. Both date badges are then still built but hidden, the
                    // placeholder is shown, and step is left unchanged.
                    for (int i = 0; i < discounts.length(); i++) {
                        JSONObject discount = discounts.getJSONObject(i);
                        // Ids arrive as strings and are compared as ints. A non-numeric id throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        if (discountId == Integer.parseInt(discount.getString("id"))) {
                            int id = Integer.parseInt(discount.getString("id"));
                            name = discount.getString("name");
                            desc = discount.isNull("desc") ? "" : discount.getString("desc");
                            discount.getString("period");
                            image = discount.isNull("image") ? "" : discount.getString("image");
                            // A null date means its badge is not built at all. An empty or
                            // markup-only value builds the badge but hides it.
                            if (discount.isNull("active_from")) {
                                activeFrom = null;
                            } else {
                                activeFrom = discount.getString("active_from");
                            }
                            if (discount.isNull("active_to")) {
                                activeTo = null;
                            } else {
                                activeTo = discount.getString("active_to");
                            }
                            // The matched discount's name and id are kept in these fields, and
                            // step is set to 3, before the header is redrawn.
                            this.commentText = name;
                            this.step = 3;
                            this.attemptCount = id;
                            showHeader(true);
                            break;
                        }
                    }
                    LinearLayout linearLayout3 = new LinearLayout(this);
                    linearLayout3.setOrientation(1);
                    linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    linearLayout2.addView(linearLayout3);
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    linearLayout3.addView(relativeLayout);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    String url = this.scheme + ":" + image;
                    if (url.equals(this.scheme + ":")) {
                        url = "";
                    }
                    if (!url.equals("")) {
                        M.g_2.u(this).v(url).F().y(this.placeholderResId).A(new k0.d_2() {
                            @Override
                            public boolean a(Exception exception, Object model, j_2 target, boolean isFirst) {
                                return onLoadFailed(exception, (String) model, target, isFirst);
                            }

                            @Override
                            public boolean b(Object resource, Object model, j_2 target, boolean isFromCache, boolean isFirst) {
                                return onBitmapReady((Bitmap) resource, (String) model, target, isFromCache, isFirst);
                            }

                            // falls back to the placeholder image when loading fails
                            public boolean onLoadFailed(Exception exception, String model, j_2 target, boolean isFirst) {
                                // Once contentContainer is null, neither callback touches any
                                // view.
                                if (MainActivity.this.contentContainer == null) {
                                    return false;
                                }
                                ImageView view = (ImageView) ((m0.e_2) target).m();
                                if (view != null) {
                                    try {
                                        view.setImageBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(), MainActivity.this.placeholderResId));
                                        int intrinsicWidth = MainActivity.this.getResources().getDrawable(MainActivity.this.placeholderResId).getIntrinsicWidth();
                                        // The height keeps the placeholder's aspect ratio at full
                                        // screen width. Float division avoids integer truncation,
                                        // and the +1 offsets the cast rounding down. Example: a
                                        // 1080 screen and a 540×300 placeholder give 1080 / 540 *
                                        // 300 + 1 = 601.
                                        view.setMinimumHeight((int) ((float) MainActivity.this.screenWidth / intrinsicWidth * MainActivity.this.getResources().getDrawable(MainActivity.this.placeholderResId).getIntrinsicHeight() + 1.0f));
                                    } catch (Exception ignored) {
                                    }
                                }
                                return false;
                            }

                            // scales the view height to the screen width keeping the bitmap's aspect ratio
                            public boolean onBitmapReady(Bitmap bitmap, String model, j_2 target, boolean isFromCache, boolean isFirst) {
                                if (MainActivity.this.contentContainer == null) {
                                    return false;
                                }
                                ImageView view = (ImageView) ((m0.e_2) target).m();
                                if (view != null) {
                                    try {
                                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        int width = bitmap.getWidth();
                                        // Example: a 1080 screen and an 800×600 bitmap give a
                                        // minimum height of 1080 / 800 * 600 + 1 = 811.
                                        view.setMinimumHeight((int) ((float) MainActivity.this.screenWidth / width * bitmap.getHeight() + 1.0f));
                                    } catch (Exception ignored) {
                                    }
                                }
                                return false;
                            }
                        }).k(imageView);
                    } else {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), this.placeholderResId));
                        imageView.setMinimumHeight((int) ((float) this.screenWidth / getResources().getDrawable(this.placeholderResId).getIntrinsicWidth() * getResources().getDrawable(this.placeholderResId).getIntrinsicHeight() + 1.0f));
                    }
                    relativeLayout.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only a non-blank apiKey is opened as a VIEW intent, so with the
                            // default "" taps do nothing.
                            if (!MainActivity.this.apiKey.trim().equals("")) {
                                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MainActivity.this.apiKey)));
                                Toast.makeText(MainActivity.this, "Переход на сайт", 1).show();
                            }
                        }
                    });
                    LinearLayout linearLayout4 = new LinearLayout(this);
                    linearLayout4.setOrientation(0);
                    linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    // This row is added after the image, so RelativeLayout draws the date and name
                    // badges over the picture.
                    relativeLayout.addView(linearLayout4);
                    LinearLayout linearLayout5 = new LinearLayout(this);
                    linearLayout5.setOrientation(1);
                    // Both columns have match_parent width, so LinearLayout takes the leftover,
                    // which is negative, away by weight, and the larger weight gets the narrower
                    // column. Removing 8 of 12 parts leaves this date column a third of the row,
                    // and weight 4 leaves the name column two thirds.
                    linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 8.0f));
                    linearLayout4.addView(linearLayout5);
                    if (activeFrom != null) {
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                        TextView textView = new TextView(this);
                        layoutParams2.setMargins(15, 15, 0, 15);
                        textView.setLayoutParams(layoutParams2);
                        textView.setTextSize(10.0f);
                        textView.setText(Html.fromHtml(activeFrom));
                        if (Html.fromHtml(activeFrom).toString().equals("")) {
                            // INVISIBLE rather than GONE keeps the badge's space, so the layout
                            // does not shift.
                            textView.setVisibility(4);
                        }
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(0);
                        gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                        gradientDrawable.setColor(getResources().getColor(2131034171));
                        gradientDrawable.setStroke(3, getResources().getColor(2131034172));
                        textView.setBackgroundDrawable(gradientDrawable);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setSingleLine();
                        textView.setPadding(5, 15, 5, 15);
                        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                        linearLayout5.addView(textView);
                    }
                    if (activeTo != null) {
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
                        TextView textView2 = new TextView(this);
                        layoutParams3.setMargins(15, 15, 0, 15);
                        textView2.setLayoutParams(layoutParams3);
                        textView2.setTextSize(10.0f);
                        textView2.setText(Html.fromHtml(activeTo));
                        if (Html.fromHtml(activeTo).toString().equals("")) {
                            textView2.setVisibility(4);
                        }
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setShape(0);
                        gradientDrawable2.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                        gradientDrawable2.setColor(getResources().getColor(2131034171));
                        gradientDrawable2.setStroke(3, getResources().getColor(2131034172));
                        textView2.setBackgroundDrawable(gradientDrawable2);
                        textView2.setTextColor(getResources().getColor(R.color.black));
                        textView2.setSingleLine();
                        textView2.setPadding(5, 15, 5, 15);
                        textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                        linearLayout5.addView(textView2);
                    }
                    LinearLayout linearLayout6 = new LinearLayout(this);
                    linearLayout6.setOrientation(1);
                    linearLayout6.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 4.0f));
                    linearLayout4.addView(linearLayout6);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                    TextView textView3 = new TextView(this);
                    layoutParams4.setMargins(15, 15, 15, 15);
                    textView3.setLayoutParams(layoutParams4);
                    textView3.setTextSize(16.0f);
                    textView3.setText(Html.fromHtml(name));
                    if (Html.fromHtml(name).toString().equals("")) {
                        textView3.setVisibility(4);
                    }
                    GradientDrawable gradientDrawable3 = new GradientDrawable();
                    gradientDrawable3.setShape(0);
                    gradientDrawable3.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                    gradientDrawable3.setColor(getResources().getColor(2131034171));
                    gradientDrawable3.setStroke(3, getResources().getColor(2131034172));
                    textView3.setBackgroundDrawable(gradientDrawable3);
                    textView3.setTextColor(getResources().getColor(R.color.black));
                    // The title may wrap to three lines, while the date badges stay single-line.
                    textView3.setMaxLines(3);
                    textView3.setPadding(15, 15, 15, 15);
                    textView3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    linearLayout6.addView(textView3);
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -1);
                    TextView textView4 = new TextView(this);
                    textView4.setLayoutParams(layoutParams5);
                    textView4.setTextSize(18.0f);
                    textView4.setText(Html.fromHtml(desc));
                    textView4.setTextColor(getResources().getColor(R.color.black));
                    textView4.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    textView4.setPadding(15, 15, 15, 15);
                    textView4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    // The description goes into the scrolling column below the image block, so
                    // both scroll together.
                    linearLayout2.addView(textView4);
                    RelativeLayout relativeLayout2 = new RelativeLayout(this);
                    relativeLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    relativeLayout2.setBackgroundColor(-1);
                    this.rootLayout.addView(relativeLayout2);
                    LinearLayout linearLayout7 = new LinearLayout(this);
                    linearLayout7.setOrientation(1);
                    linearLayout7.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
                    linearLayout7.setBackgroundColor(-1);
                    relativeLayout2.addView(linearLayout7);
                    this.rootLayout.setVisibility(0);
                } else {
                    errorText = json.getString("status");
                    // A non-success status shows the empty view and, through errorText, the
                    // parse-error toast.
                    showEmptyNews();
                }
            }
            if (!errorText.equals("")) {
                Toast.makeText(getApplicationContext(), "Ошибка разбора", 0).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", 1).show();
        }
        if (hasError) {
            Toast.makeText(this, "Ошибка получения данных!", 1).show();
        }
    }

    /**
     * Reads orderResponse and either shows a rejection reason or, for an accepted order, resets
     * step and rebuilds the view with base_amount.
     */
    private void showOrderResult() {
        String errorText;
        boolean hasError;
        errorText = "";
        try {
            JSONObject json = new JSONObject("" + this.orderResponse.toString());
            Iterator<String> keys = json.keys();
            while (true) {
                if (!keys.hasNext()) {
                    hasError = false;
                    break;
                } else if (keys.next().equals("error")) {
                    errorText = "error " + Integer.toString(json.getInt("error"));
                    hasError = true;
                    break;
                }
            }
            if (!hasError) {
                if (json.getString("status").equals("success")) {
                    if (json.isNull("data")) {
                        errorText = "нет данных data";
                    } else {
                        JSONObject data = json.getJSONObject("data");
                        try {
                            // This call is used as a presence test. A missing "rejection_reason"
                            // throws JSONException and control passes to the catch, which is where
                            // accepted and outdated orders are handled. When the key is present,
                            // that branch is never reached.
                            data.getString("rejection_reason");
                            if (!data.isNull("rejection_reason")) {
                                this.toast.setText(data.getString("rejection_reason"));
                                this.toast.show();
                            }
                        } catch (JSONException ignored) {
                            // no rejection reason: the order was accepted if it has an id
                            if (!data.isNull("order_id")) {
                                // base_amount must be numeric text. A NumberFormatException is not
                                // a JSONException and leaves this method.
                                float baseAmount = Float.parseFloat(data.getString("base_amount"));
                                this.rootContainer.removeAllViews();
                                this.step = 0;
                                buildOrderView(baseAmount);
                                Toast.makeText(getApplicationContext(), "Заказ оформлен.", 0).show();
                                return;
                            }
                            Toast.makeText(getApplicationContext(), "Заказ не оформлен. Каталог продукции устарел. Перезагрузите приложение.", 0).show();
                        }
                    }
                } else {
                    errorText = json.getString("status");
                }
            }
            if (!errorText.equals("")) {
                // Every failure that fills errorText ends in this same message, whether it is an
                // error code, missing data or a non-success status.
                Toast.makeText(getApplicationContext(), "Ваш аккаунт заблокирован.", 0).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", 1).show();
            // This also gives hasError a value on the exception path, which the check below needs
            // in order to compile. Setting it to false keeps the second toast from showing.
            hasError = false;
        }
        if (hasError) {
            Toast.makeText(this, "Ошибка получения данных!", 1).show();
        }
    }

    /**
     * Writes the typed quantity into currentProduct, syncs cartItems and the list's quantity
     * field, then switches the item's indicator image.
     */
    private void updateQuantity(EditText editText) {
        int drawableId;
        // Empty or non-numeric text throws NumberFormatException here.
        this.currentProduct.quantity = Integer.parseInt(editText.getText().toString());
        int i = 0;
        while (true) {
            // A product not yet in the cart is added only with a positive quantity. An existing
            // entry is removed only at exactly 0, so a negative value stays in the cart.
            if (i >= this.cartItems.size()) {
                if (this.currentProduct.quantity > 0) {
                    this.cartItems.add(this.currentProduct);
                }
                break;
            } else if (((CartItem) this.cartItems.get(i)).id == this.currentProduct.id) {
                ((CartItem) this.cartItems.get(i)).quantity = this.currentProduct.quantity;
                if (this.currentProduct.quantity == 0) {
                    this.cartItems.remove(i);
                }
                break;
            } else {
                i++;
            }
        }
        int productId = this.currentProduct.id;
        EditText quantityField = null;
        // quantityIds and quantityFields are parallel lists. There is no break, so the last field
        // with this id wins.
        for (int j = 0; j < this.quantityIds.size(); j++) {
            if (((Integer) this.quantityIds.get(j)).intValue() == productId) {
                quantityField = (EditText) this.quantityFields.get(j);
            }
        }
        if (quantityField != null) {
            quantityField.setText(Integer.toString(this.currentProduct.quantity));
        }
        Resources resources;
        if (quantityField.getText().toString().equals("0")) {
            // The field's parent holds the indicator image at index 0. Children 1 and 2 are hidden
            // at zero quantity but keep their space.
            LinearLayout linearLayout = (LinearLayout) quantityField.getParent();
            linearLayout.getChildAt(1).setVisibility(4);
            linearLayout.getChildAt(2).setVisibility(4);
            ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(getResources().getString(R.string.app_name_res).equals("3") ? getResources().getDrawable(R.drawable.red_ellipse_orange) : getResources().getDrawable(R.drawable.red_ellipse));
        } else {
            LinearLayout linearLayout2 = (LinearLayout) quantityField.getParent();
            linearLayout2.getChildAt(1).setVisibility(0);
            linearLayout2.getChildAt(2).setVisibility(0);
            ImageView imageView = (ImageView) linearLayout2.getChildAt(0);
            if (getResources().getString(R.string.app_name_res).equals("3")) {
                resources = getResources();
                drawableId = R.drawable.green_ellipse_orange;
            } else {
                resources = getResources();
                drawableId = R.drawable.green_ellipse;
            }
            imageView.setImageDrawable(resources.getDrawable(drawableId));
        }
        updateCartBadge();
    }

    /**
     * Requires a non-empty cart whose total reaches the minimum before the order form opens.
     */
    private void checkout() {
        if (this.cartItems.size() == 0) {
            this.toast.setText("Корзина пуста!");
            this.toast.show();
            return;
        }
        float total = 0.0f;
        for (int i = 0; i < this.cartItems.size(); i++) {
            CartItem item = (CartItem) this.cartItems.get(i);
            // A salePrice of 0 means the regular price applies. Example: price 120 and quantity 2
            // give 240; with salePrice 99 the line gives 198.
            total += (item.salePrice == 0.0f ? item.price : item.salePrice) * item.quantity;
        }
        // minOrderAmount is parsed on every checkout, and a total exactly equal to it passes.
        if (total < Float.parseFloat(this.minOrderAmount)) {
            this.toast.setText("Минимальная сумма заказа " + this.minOrderAmount + " рублей");
            this.toast.show();
            return;
        }
        this.cartLayout.setVisibility(8);
        this.contentFlipper.setVisibility(8);
        showOrderForm();
        // step becomes 1 only after the order form is built.
        this.step = 1;
    }

    private boolean cartDirty;
    private boolean destroyed;
    private int lastScrollY;
    private int placeholderResId;
    private TabHost tabHost;
    private int selectedIndex;
    private ArrayList cartItems;
    private ArrayList pendingItems;
    private TabHost.TabContentFactory tabContentFactory;
    private List quantityFields;
    private List quantityIds;
    private int step;
    private CartItem currentProduct;
    private ViewFlipper contentFlipper;
    private ImageView logoView;
    private LinearLayout headerLayout;
    private String categoryName;
    private int screenWidth;
    private LinearLayout footerLayout;
    private boolean dataLoaded;
    private Calendar calendar;
    private String orderResponse;
    private String agreementText;
    private ArrayList savedItems;
    private String phoneText;
    private String normalizedPhone;
    private String host;
    private String cachedDate;
    private String commentText;
    private int attemptCount;
    private Toast toast;
    private String subtitle;
    private LinearLayout cartLayout;
    private LinearLayout rootContainer;
    private LinearLayout contentContainer;
    private String minOrderAmount;
    private LinearLayout rootLayout;
    private String cartJson;
    /**
     * Parsing the default "" throws JSONException, so showDiscountDetails shows only the exception
     * toast until a response is stored.
     */
    private String responseBody = "";
    private String discountMessage = "";
    public String scheme = "https";
    private String apiKey = "";
}
