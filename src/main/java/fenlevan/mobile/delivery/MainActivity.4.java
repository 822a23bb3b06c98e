package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.appcompat.app.AppCompatActivity;

import m0.j_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps cart state in cartItems as CartItem objects and the last server response in responseJson,
 * from which the product details are built.
 */
public class MainActivity extends AppCompatActivity {
    private int placeholderResId;
    private TabHost tabHost;
    private ArrayList cartItems;
    private int selectedCategoryId;
    private ArrayList pendingItems;
    private int pendingCount;
    private LinearLayout contentLayout;
    public String responseJson;
    private EditText quantityField;
    private CartItem currentItem;
    private RelativeLayout.LayoutParams relativeParams;
    private float currentPrice;
    private int selectedItemId;
    private LinearLayout headerLayout;
    private int screenWidth;
    private LinearLayout footerLayout;
    private Calendar calendar;
    private String deliveryTime;
    private ArrayList categories;
    private String deliveryAddress;
    private String customerPhone;
    private boolean sSDK;
    private String orderComment;
    private String promoCode;
    private Toast toast;
    private String paymentType;
    private String customerName;
    private String hintMessage = "Вам сообщение!";
    private String lastMessage = "";
    public String urlScheme = "https";
    private boolean autoRefreshCart = true;

    /**
     * Builds the detail view of the product selected by pendingCount and appends it to
     * linearLayout. Each call replaces currentItem and quantityField and sets a new hint message.
     */
    private void showProductDetails(LinearLayout linearLayout) {
        this.hintMessage = "Для добавления воспользуйтесь кнопками плюс-минус";
        this.currentItem = new CartItem();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        EditText editText = new EditText(this);
        this.quantityField = editText;
        editText.setText("0");
        this.quantityField.setLayoutParams(layoutParams);
        this.quantityField.setTextSize(25.0f);
        // Input type 0 (TYPE_NULL) keeps the soft keyboard from opening. Together with
        // setEnabled(false) below, this means the field changes only through the plus and minus
        // buttons, so its text is always a plain integer for parseInt.
        this.quantityField.setInputType(0);

        new LinearLayout.LayoutParams(-1, -2);
        // pendingCount holds the selected product id plus 1000000; for example, 1000042 selects
        // the item whose "id" string is exactly "42". Because the match is a string compare, an id
        // sent as "042" or " 42" never matches.
        int intValue = this.pendingCount;
        try {
            JSONArray jsonArray = new JSONObject("" + this.responseJson.toString()).getJSONObject("data").getJSONArray("items");
            int index = -1;
            // The loop does not stop at a match, so if two items share the id, each builds its own
            // block of views and currentItem ends up holding the last one.
            while (index < jsonArray.length() - 1) {
                index++;
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String itemId = jsonObject.getString("id");
                // the selected product id is kept with an offset of 1000000
                if (itemId.equals(Integer.toString(intValue - 1000000))) {
                    this.currentItem.id = Integer.parseInt(itemId);
                    this.currentItem.title = jsonObject.getString("title");
                    this.currentItem.price = Float.parseFloat(jsonObject.getString("price"));
                    this.currentItem.descFull = jsonObject.getString("desc_full");
                    this.currentItem.descShort = jsonObject.getString("desc_short");
                    this.currentItem.categoryId = Integer.parseInt(jsonObject.getString("category_id"));
                    this.currentItem.sorting = Integer.parseInt(jsonObject.getString("sorting"));
                    // Only the exact string "0" hides the item; any other value, including
                    // "false", counts as visible.
                    if (jsonObject.getString("visible").toString().equals("0")) {
                        this.currentItem.visible = false;
                    } else {
                        this.currentItem.visible = true;
                    }
                    this.currentItem.available = Integer.parseInt(jsonObject.getString("available"));
                    this.currentItem.status = Integer.parseInt(jsonObject.getString("status"));
                    // isNull is true both for a missing key and for JSON null, so these optional
                    // fields fall back to 0 or null instead of throwing.
                    this.currentItem.productType = jsonObject.isNull("product_type") ? 0 : Integer.parseInt(jsonObject.getString("product_type"));
                    this.currentItem.group = jsonObject.isNull("group") ? 0 : Integer.parseInt(jsonObject.getString("group"));
                    this.currentItem.packageType = jsonObject.isNull("package_type") ? null : jsonObject.getString("package_type");
                    this.currentItem.fields = jsonObject.isNull("fields") ? null : jsonObject.getString("fields");
                    // discount_price and savings are required. A missing or non-numeric value
                    // throws and aborts the whole view.
                    this.currentItem.discountPrice = Float.parseFloat(jsonObject.getString("discount_price"));
                    this.currentItem.savings = Float.parseFloat(jsonObject.getString("savings"));
                    JSONObject imagesJson = jsonObject.getJSONObject("images");
                    if (imagesJson.isNull("cover")) {
                        this.currentItem.cover = "";
                    } else {
                        this.currentItem.cover = imagesJson.getString("cover");
                    }

                    int coverWidth = 0;
                    int coverHeight = 0;
                    try {
                        // cover_params is optional. If it or either field is missing or malformed,
                        // the size stays 0 and the placeholder ratio is used. Height is read
                        // before width, so a failure on width keeps a height that was already
                        // read.
                        JSONObject coverParams = imagesJson.getJSONObject("cover_params");
                        coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                        coverWidth = coverParams.isNull("width") ? 0 : coverParams.getInt("width");
                    } catch (JSONException e) {
                    }
                    this.currentItem.coverWidth = coverWidth;
                    this.currentItem.coverHeight = coverHeight;

                    // The quantity starts from the cart's count for this id, so reopening a
                    // product shows how many are already in the cart. Otherwise it stays "0".
                    for (int i = 0; i < this.cartItems.size(); i++) {
                        if (((CartItem) this.cartItems.get(i)).id == this.currentItem.id) {
                            this.currentItem.count = ((CartItem) this.cartItems.get(i)).count;
                            this.quantityField.setText(Integer.toString(this.currentItem.count));
                            break;
                        }
                    }
                    float total = 0.0f;
                    for (int i = 0; i < this.cartItems.size(); i++) {
                        CartItem item = (CartItem) this.cartItems.get(i);
                        total += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.count;
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
                    relativeLayout.setLayoutParams(layoutParams2);
                    linearLayout.addView(relativeLayout);
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                    imageView.setLayoutParams(layoutParams3);
                    float width = this.screenWidth;
                    // This is the cover height scaled to the screen width, keeping the aspect
                    // ratio: a 1080 px screen with an 800x600 cover gives 1080 / 800 * 600 = 810.
                    // When coverWidth is 0 the division gives Infinity or NaN, so this value is
                    // only used in the branch below where the width is non-zero.
                    int scaledHeight = (int) ((width / coverWidth) * coverHeight);
                    if (coverWidth == 0) {
                        // With no cover size known, the minimum height comes from the
                        // placeholder's aspect ratio instead; a 400x300 placeholder on a 1080 px
                        // screen gives 810.
                        int intrinsicWidth = getResources().getDrawable(this.placeholderResId).getIntrinsicWidth();
                        imageView.setMinimumHeight((int) (((float) this.screenWidth / intrinsicWidth) * getResources().getDrawable(this.placeholderResId).getIntrinsicHeight()));
                    } else {
                        imageView.setMinimumHeight(scaledHeight);
                    }
                    imageView.setMinimumWidth(this.screenWidth);
                    String coverUrl;
                    // The cover value is appended directly after the scheme and its colon, so it
                    // is taken as the rest of the URL without a scheme of its own.
                    if (imagesJson.isNull("cover")) {
                        coverUrl = this.urlScheme + ":";
                    } else {
                        coverUrl = this.urlScheme + ":" + imagesJson.getString("cover");
                    }
                    // A null cover and an empty cover string both leave coverUrl as just the
                    // scheme and a colon, and both are treated as having no image.
                    String imageUrl = coverUrl.equals(this.urlScheme + ":") ? "" : coverUrl;
                    relativeLayout.addView(imageView);
                    if (imageUrl.equals("")) {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), this.placeholderResId));
                        int intrinsicWidth2 = getResources().getDrawable(this.placeholderResId).getIntrinsicWidth();
                        // The + 1.0f keeps the truncating int cast from leaving the view a pixel
                        // shorter than the scaled image.
                        imageView.setMinimumHeight((int) ((((float) this.screenWidth / intrinsicWidth2) * getResources().getDrawable(this.placeholderResId).getIntrinsicHeight()) + 1.0f));
                    } else {
                        M.g_2.u(this).v(imageUrl).F().y(this.placeholderResId).A(new k0.d_2() {
                            @Override
                            public boolean a(Exception exception, Object model, j_2 target, boolean isFirstResource) {
                                // The load finishes after this method has returned. If
                                // contentLayout has been cleared by then, the result is ignored
                                // and the view is left as it is.
                                if (MainActivity.this.contentLayout == null) {
                                    return false;
                                }
                                ImageView targetView = (ImageView) ((m0.e_2) target).m();
                                if (targetView != null) {
                                    // Exceptions while resizing are swallowed so that a failed
                                    // placeholder reset cannot propagate out of the callback.
                                    try {
                                        targetView.setImageBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(), MainActivity.this.placeholderResId));
                                        int intrinsicWidth3 = MainActivity.this.getResources().getDrawable(MainActivity.this.placeholderResId).getIntrinsicWidth();
                                        targetView.setMinimumHeight((int) ((((float) MainActivity.this.screenWidth / intrinsicWidth3) * MainActivity.this.getResources().getDrawable(MainActivity.this.placeholderResId).getIntrinsicHeight()) + 1.0f));
                                    } catch (Exception e) {
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean b(Object resource, Object model, j_2 target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (MainActivity.this.contentLayout == null) {
                                    return false;
                                }
                                Bitmap bitmap = (Bitmap) resource;
                                ImageView targetView = (ImageView) ((m0.e_2) target).m();
                                if (targetView != null) {
                                    try {
                                        targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        int bitmapWidth = bitmap.getWidth();
                                        // On success, the minimum height follows the loaded
                                        // bitmap's own aspect ratio, not the cover_params sent
                                        // with the item.
                                        targetView.setMinimumHeight((int) ((((float) MainActivity.this.screenWidth / bitmapWidth) * bitmap.getHeight()) + 1.0f));
                                    } catch (Exception e) {
                                    }
                                }
                                return false;
                            }
                        }).k(imageView);
                    }
                    // A blank desc_full leaves out the whole description block rather than adding
                    // an empty white row.
                    String string2 = jsonObject.getString("desc_full");
                    if (!string2.trim().equals("")) {
                        RelativeLayout relativeLayout2 = new RelativeLayout(this);
                        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, -1);
                        relativeLayout2.setLayoutParams(layoutParams4);
                        linearLayout.addView(relativeLayout2);
                        LinearLayout linearLayout3 = new LinearLayout(this);
                        linearLayout3.setOrientation(1);
                        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -1);
                        linearLayout3.setLayoutParams(layoutParams5);
                        relativeLayout2.addView(linearLayout3);
                        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -1);
                        TextView textView2 = new TextView(this);
                        textView2.setLayoutParams(layoutParams6);
                        textView2.setTextSize(18.0f);
                        textView2.setText(string2);
                        textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                        textView2.setBackgroundColor(-1);
                        textView2.setTextColor(getResources().getColor(2131034168));
                        linearLayout3.addView(textView2);
                    }
                    LinearLayout linearLayout4 = new LinearLayout(this);
                    linearLayout4.setOrientation(1);
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-1, -1);
                    linearLayout4.setLayoutParams(layoutParams7);
                    relativeLayout.addView(linearLayout4);
                    LinearLayout linearLayout5 = new LinearLayout(this);
                    linearLayout5.setOrientation(1);
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -1);
                    linearLayout5.setLayoutParams(layoutParams8);
                    linearLayout4.addView(linearLayout5);
                    getResources().getString(R.string.template_name);
                    // The title's right margin is the plus icon's width plus 30 px. The title
                    // column and the button column are both placed in the same RelativeLayout over
                    // the cover image with no layout rules, so they overlap, and the margin keeps
                    // the title text out from under the buttons.
                    int plusWidth = (getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white) : getResources().getDrawable(R.drawable.plusc)).getIntrinsicWidth();
                    ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                    TextView textView3 = new TextView(this);
                    plusWidth += 30;
                    marginLayoutParams.setMargins(15, 15, plusWidth, 15);
                    textView3.setLayoutParams(marginLayoutParams);
                    textView3.setTextSize(16.0f);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                    gradientDrawable.setColor(getResources().getColor(2131034172));
                    gradientDrawable.setStroke(3, getResources().getColor(2131034172));
                    textView3.setBackgroundDrawable(gradientDrawable);
                    // Template "7" takes its title colour from resources; every other template
                    // uses black text.
                    textView3.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(2131034167) : Color.parseColor("#000000"));
                    textView3.setMaxLines(3);
                    textView3.setText(jsonObject.getString("title"));
                    textView3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    textView3.setPadding(15, 15, 15, 15);
                    linearLayout5.addView(textView3);
                    LinearLayout linearLayout6 = new LinearLayout(this);
                    linearLayout6.setOrientation(1);
                    LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
                    linearLayout6.setLayoutParams(layoutParams9);
                    relativeLayout.addView(linearLayout6);
                    LinearLayout linearLayout7 = new LinearLayout(this);
                    linearLayout7.setOrientation(1);
                    LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -1);
                    // Gravity 5 pushes the button column to the right edge over the cover.
                    linearLayout7.setGravity(5);
                    linearLayout7.setLayoutParams(layoutParams10);
                    relativeLayout.addView(linearLayout7);
                    LinearLayout linearLayout8 = new LinearLayout(this);
                    linearLayout8.setOrientation(1);
                    RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(-2, -2);
                    linearLayout8.setLayoutParams(layoutParams11);
                    linearLayout7.addView(linearLayout8);
                    ViewGroup.MarginLayoutParams marginLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
                    ImageView imageView2 = new ImageView(this);
                    marginLayoutParams2.setMargins(0, 15, 15, 0);
                    imageView2.setLayoutParams(marginLayoutParams2);
                    imageView2.setImageDrawable(this.quantityField.getText().toString().equals("0") ? getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white2) : getResources().getDrawable(R.drawable.plusc2) : getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white) : getResources().getDrawable(R.drawable.plusc));
                    linearLayout8.addView(imageView2);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // While sSDK is set, the plus and minus buttons do nothing at all.
                            if (MainActivity.this.sSDK) {
                                return;
                            }
                            int parseInt = Integer.parseInt(String.valueOf(MainActivity.this.quantityField.getText())) + 1;
                            MainActivity.this.quantityField.setText(Integer.toString(parseInt));
                            MainActivity mainActivity = MainActivity.this;
                            // updateQuantity is called with the new text before the icons are
                            // switched, and refreshCart runs only when autoRefreshCart is on.
                            mainActivity.updateQuantity(mainActivity.quantityField);
                            float otherTotal = 0.0f;
                            for (int i = 0; i < MainActivity.this.cartItems.size(); i++) {
                                CartItem item = (CartItem) MainActivity.this.cartItems.get(i);
                                if (MainActivity.this.selectedItemId != item.id) {
                                    otherTotal += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.count;
                                }
                            }
                            float price = MainActivity.this.currentPrice;
                            Drawable plusDrawable;
                            // The click handlers reach the quantity field and the minus icon as
                            // children 1 and 2 of the plus icon's parent, so the order of the
                            // addView calls for the plus icon, quantity field and minus icon must
                            // stay plus, field, minus.
                            if (MainActivity.this.quantityField.getText().toString().equals("0")) {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(4);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(4);
                                ImageView plusView = (ImageView) view;
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white2);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc2);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            } else {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(0);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(0);
                                ImageView plusView = (ImageView) view;
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            }
                            if (!MainActivity.this.autoRefreshCart) {
                                return;
                            }
                            if (MainActivity.this.sSDK) {
                                return;
                            }
                            MainActivity.this.refreshCart();
                        }
                    });
                    int quantityWidth = (getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white) : getResources().getDrawable(R.drawable.plusc)).getIntrinsicWidth();
                    // The quantity field is as wide as the plus icon, so the three controls line
                    // up in one column.
                    ViewGroup.MarginLayoutParams marginLayoutParams3 = new LinearLayout.LayoutParams(quantityWidth, -2);
                    marginLayoutParams3.setMargins(0, 0, 15, 0);
                    this.quantityField.setLayoutParams(marginLayoutParams3);
                    this.quantityField.setGravity(17);
                    this.quantityField.setPadding(0, 25, 0, 25);
                    this.quantityField.setEnabled(false);
                    if (!getResources().getString(R.string.template_name).equals("7")) {
                        this.quantityField.setBackgroundColor(Color.parseColor("#146c8c"));
                    } else {
                        this.quantityField.setTextColor(getResources().getColor(2131034163));
                    }
                    this.quantityField.setTextSize(20.0f);
                    this.quantityField.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    linearLayout8.addView(this.quantityField);
                    ViewGroup.MarginLayoutParams marginLayoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                    ImageView imageView3 = new ImageView(this);
                    marginLayoutParams4.setMargins(0, 0, 15, 0);
                    imageView3.setLayoutParams(marginLayoutParams4);
                    imageView3.setImageDrawable(getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.minusc_white) : getResources().getDrawable(R.drawable.minusc));
                    linearLayout8.addView(imageView3);
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.this.sSDK) {
                                return;
                            }
                            int parseInt = Integer.parseInt(String.valueOf(MainActivity.this.quantityField.getText()));
                            // The count never goes below 0. Pressing minus at 0 still calls
                            // updateQuantity and may still refresh the cart.
                            if (parseInt > 0) {
                                parseInt--;
                            }
                            int newCount = parseInt;
                            MainActivity.this.quantityField.setText(Integer.toString(newCount));
                            MainActivity mainActivity = MainActivity.this;
                            mainActivity.updateQuantity(mainActivity.quantityField);
                            float otherTotal = 0.0f;
                            for (int i = 0; i < MainActivity.this.cartItems.size(); i++) {
                                CartItem item = (CartItem) MainActivity.this.cartItems.get(i);
                                if (MainActivity.this.selectedItemId != item.id) {
                                    otherTotal += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.count;
                                }
                            }
                            float price = MainActivity.this.currentPrice;
                            Drawable plusDrawable;
                            if (MainActivity.this.quantityField.getText().toString().equals("0")) {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(4);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(4);
                                // This is the minus icon's handler, so the plus icon is fetched as
                                // child 0 of the shared parent rather than taken from the clicked
                                // view.
                                ImageView plusView = (ImageView) ((LinearLayout) view.getParent()).getChildAt(0);
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white2);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc2);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            } else {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(0);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(0);
                                ImageView plusView = (ImageView) ((LinearLayout) view.getParent()).getChildAt(0);
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            }
                            if (!MainActivity.this.autoRefreshCart || MainActivity.this.sSDK) {
                                return;
                            }
                            MainActivity.this.refreshCart();
                        }
                    });
                    // The initial visibility and the plus icon chosen above follow the same rule
                    // as the click handlers, so the first render matches the state after a click.
                    if (this.quantityField.getText().toString().equals("0")) {
                        this.quantityField.setVisibility(4);
                        imageView3.setVisibility(4);
                    } else {
                        imageView3.setVisibility(0);
                        this.quantityField.setVisibility(0);
                    }
                    RelativeLayout relativeLayout3 = new RelativeLayout(this);
                    RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(-1, -1);
                    relativeLayout3.setLayoutParams(layoutParams12);
                    linearLayout5.addView(relativeLayout3);
                    LinearLayout linearLayout9 = new LinearLayout(this);
                    linearLayout9.setOrientation(0);
                    LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(-2, -2);
                    linearLayout9.setLayoutParams(layoutParams13);
                    relativeLayout3.addView(linearLayout9);
                    ImageView imageView4 = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(-2, -2);
                    imageView4.setPadding(15, 0, 0, 0);
                    imageView4.setLayoutParams(layoutParams14);
                    imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rub));
                    linearLayout9.addView(imageView4);
                    // The price texts are sized to the ruble drawable and stacked over it in
                    // relativeLayout4. The old price sits top-left (gravity 51), and the current
                    // price sits bottom-left (83) when there is a discount or centred on the left
                    // (19) when there is none.
                    int intrinsicWidth = getResources().getDrawable(R.drawable.ruble).getIntrinsicWidth();
                    int intrinsicHeight = getResources().getDrawable(R.drawable.ruble).getIntrinsicHeight();
                    RelativeLayout relativeLayout4 = new RelativeLayout(this);
                    LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(-2, -2);
                    relativeLayout4.setLayoutParams(layoutParams15);
                    linearLayout9.addView(relativeLayout4);
                    ImageView imageView5 = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(-2, -2);
                    imageView5.setLayoutParams(layoutParams16);
                    imageView5.setImageDrawable(getResources().getDrawable(R.drawable.ruble));
                    relativeLayout4.addView(imageView5);
                    String priceText = jsonObject.getString("price");
                    String discountText = jsonObject.getString("discount_price");
                    float discountPrice = Float.parseFloat(jsonObject.getString("discount_price"));
                    float fullPrice = Float.parseFloat(jsonObject.getString("price"));
                    // A non-zero discount_price replaces the shown price. For example, price "500"
                    // with discount "450" shows 500 struck through above 450, and currentPrice
                    // becomes 450.
                    if (Float.parseFloat(discountText) != 0.0f) {
                        priceText = discountText;
                    }
                    if (discountPrice != 0.0f) {
                        TextView textView5 = new TextView(this);
                        LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
                        textView5.setGravity(51);
                        textView5.setLayoutParams(layoutParams18);
                        textView5.setPadding(5, 0, 0, 0);
                        textView5.setTextSize(15.0f);
                        textView5.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(2131034170) : Color.parseColor("#000000"));
                        textView5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatPrice(fullPrice));
                        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the strikethrough covers exactly
                        // the formatted old price.
                        spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, formatPrice(fullPrice).length(), 33);
                        textView5.setText(spannableStringBuilder);
                        relativeLayout4.addView(textView5);
                    }
                    TextView textView6 = new TextView(this);
                    LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
                    if (discountPrice == 0.0f) {
                        textView6.setGravity(19);
                    } else {
                        textView6.setGravity(83);
                    }
                    textView6.setLayoutParams(layoutParams19);
                    textView6.setPadding(5, 0, 0, 0);
                    textView6.setTextSize(15.0f);
                    textView6.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(2131034170) : Color.parseColor("#000000"));
                    textView6.setText(formatPrice(Float.parseFloat(priceText)));
                    textView6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    // currentPrice keeps the effective unit price, discounted if a discount is
                    // set, from the last product built here.
                    this.currentPrice = Float.parseFloat(priceText);
                    relativeLayout4.addView(textView6);
                    TextView textView7 = new TextView(this);
                    LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
                    // Gravity 21 places the currency sign centred vertically at the right edge of
                    // the same box.
                    textView7.setGravity(21);
                    textView7.setLayoutParams(layoutParams20);
                    if (getResources().getString(R.string.template_name).equals("7")) {
                        textView7.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.sixteen), 0);
                    } else {
                        textView7.setPadding(0, 0, 5, 0);
                    }
                    if (getResources().getString(R.string.template_name).equals("7")) {
                        textView7.setTextSize(15.0f);
                    } else {
                        textView7.setTextSize(20.0f);
                    }
                    textView7.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(2131034170) : Color.parseColor("#000000"));
                    textView7.setText("₽");
                    textView7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    relativeLayout4.addView(textView7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", 1).show();
        }
    }
}
