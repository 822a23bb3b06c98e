package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import imageloader.ImageRequestManager;

import imagerequest.RequestListener;

import imagetarget.ImageViewTarget;
import imagetarget.Target;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that builds its screens in code; this part renders the discounts list from the stored
 * server response.
 */
public class MainActivity extends AppCompatActivity {
    private int tabIndex;
    private boolean busy;
    private int placeholderResId;
    private ArrayList itemList;
    private int menuMode;
    private LinearLayout extraLayout;
    private String extraText;
    private int screenWidth;
    private LinearLayout discountsLayout;
    private Calendar calendar;
    private String titleText;
    private ArrayList pendingItems;
    private String phoneText;
    private String categoryName;
    private String userName;
    private String userPhone;
    private Toast toast;
    private String discountMessage;
    private LinearLayout headerLayout;
    private LinearLayout contentLayout;
    private LinearLayout mainLayout;
    private LinearLayout bottomLayout;
    private String cachedDate;
    /**
     * Starts empty, so rendering before any response fails JSON parsing and shows the exception
     * toast instead of building items.
     */
    private String responseText = "";
    public String scheme = "https";

    // Builds the discounts screen from the last server response.
    private void showDiscounts() {
        // Clears the old screen and hides header and bottom bars before rebuilding. The bottom bar
        // is shown again only if at least one discount entry is built.
        contentLayout.removeAllViews();
        contentLayout.setVisibility(View.VISIBLE);
        mainLayout.removeAllViews();
        headerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // -1 is the color int 0xFFFFFFFF (white). In the layout params below, -1 means
        // MATCH_PARENT and -2 means WRAP_CONTENT.
        mainLayout.setBackgroundColor(-1);
        LinearLayout rootContainer = new LinearLayout(this);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        contentLayout.addView(rootContainer);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -2);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollParams);
        rootContainer.addView(scrollView);
        LinearLayout listContainer = new LinearLayout(this);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        scrollView.addView(listContainer);
        // Image-load callbacks check this field before touching views. It must be set before any
        // image request is started.
        discountsLayout = listContainer;
        listContainer.setBackgroundColor(-1);
        menuMode = 3;
        updateHeader(true);
        boolean hasError = false;
        try {
            // An empty or malformed responseText throws JSONException here, which ends in the long
            // exception toast.
            JSONObject response = new JSONObject("" + responseText.toString());
            String errorText = "";
            // When "error" is present, no items are built. Both the short toast below and the long
            // one after the catch are shown. getInt throws if the value is not numeric.
            Iterator<String> keys = response.keys();
            while (keys.hasNext()) {
                if (keys.next().equals("error")) {
                    errorText = "error " + Integer.toString(response.getInt("error"));
                    hasError = true;
                    break;
                }
            }
            if (!hasError) {
                // getString throws when "status" is missing, so a response without it goes to the
                // catch.
                if (response.getString("status").equals("success")) {
                    // isNull is true for both an absent key and an explicit null. Each level
                    // returns through showNoData without any toast.
                    if (response.isNull("data")) {
                        showNoData();
                        return;
                    }
                    JSONObject data = response.getJSONObject("data");
                    if (data.isNull("fields")) {
                        showNoData();
                        return;
                    }
                    JSONObject fields = data.getJSONObject("fields");
                    if (fields.isNull("discounts")) {
                        showNoData();
                        return;
                    }
                    JSONArray discounts = fields.getJSONArray("discounts");
                    for (int index = 0; index < discounts.length(); index++) {
                        JSONObject discount = discounts.getJSONObject(index);
                        // The id arrives as a string. A non-numeric id throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        int discountId = Integer.parseInt(discount.getString("id"));
                        String name = discount.getString("name");
                        // getString throws when "desc" or "period" is missing, so one incomplete
                        // entry aborts the rest of the list.
                        discount.getString("desc");
                        discount.getString("period");
                        String image = discount.isNull("image") ? "" : discount.getString("image");
                        String activeFrom = discount.isNull("active_from") ? null : discount.getString("active_from");
                        String activeTo = null;
                        if (!discount.isNull("active_to")) {
                            activeTo = discount.getString("active_to");
                        }
                        LinearLayout itemLayout = new LinearLayout(this);
                        itemLayout.setOrientation(LinearLayout.VERTICAL);
                        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        discountsLayout.addView(itemLayout);
                        RelativeLayout imageContainer = new RelativeLayout(this);
                        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        itemLayout.addView(imageContainer);
                        ImageView imageView = new ImageView(this);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        String imageUrl = scheme + ":" + image;
                        // A missing image yields just "https:", which is reset to empty so the
                        // placeholder branch is used instead of a request.
                        if (imageUrl.equals(scheme + ":")) {
                            imageUrl = "";
                        }
                        if (!imageUrl.equals("")) {
                            ImageRequestManager.with(this).load(imageUrl).asBitmap().placeholder(placeholderResId).listener(new RequestListener() {
                                @Override
                                public boolean onException(Exception exception, Object model, Target target, boolean isFirstResource) {
                                    return handleLoadFailed(exception, (String) model, target, isFirstResource);
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return handleResourceReady((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                                }

                                // Falls back to the placeholder picture and sizes the view for it.
                                public boolean handleLoadFailed(Exception exception, String model, Target target, boolean isFirstResource) {
                                    // A null discountsLayout means the discounts screen was never
                                    // built, so the loaded picture is ignored.
                                    if (MainActivity.this.discountsLayout == null) {
                                        return false;
                                    }
                                    ImageView view = (ImageView) ((ImageViewTarget) target).getView();
                                    view.setImageBitmap(BitmapFactory.decodeResource(MainActivity.this.getResources(),
                                            MainActivity.this.placeholderResId));
                                    int intrinsicWidth = MainActivity.this.getResources()
                                            .getDrawable(MainActivity.this.placeholderResId).getIntrinsicWidth();
                                    // Height follows the placeholder's aspect ratio at full screen
                                    // width. With screenWidth 1080 and a 540x300 drawable:
                                    // 1080/540*300 + 1 = 601. The +1 before the int cast keeps
                                    // truncation from dropping below the exact height. The
                                    // division is in float, so a zero width gives infinity rather
                                    // than an exception.
                                    view.setMinimumHeight((int) ((float) MainActivity.this.screenWidth / intrinsicWidth
                                            * MainActivity.this.getResources().getDrawable(MainActivity.this.placeholderResId)
                                            .getIntrinsicHeight() + 1.0F));
                                    return false;
                                }

                                // Scales the view height to the loaded picture's aspect ratio.
                                public boolean handleResourceReady(Bitmap bitmap, String model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (MainActivity.this.discountsLayout == null) {
                                        return false;
                                    }
                                    ImageView view = (ImageView) ((ImageViewTarget) target).getView();
                                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    int width = bitmap.getWidth();
                                    // Same rule for the real picture, e.g. 1080/720*480 + 1 = 721.
                                    // CENTER_CROP fills the view when the decoded size differs
                                    // from the computed height.
                                    view.setMinimumHeight((int) ((float) MainActivity.this.screenWidth / width
                                            * bitmap.getHeight() + 1.0F));
                                    return false;
                                }
                            }).into(imageView);
                        } else {
                            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), placeholderResId));
                            int intrinsicWidth = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
                            imageView.setMinimumHeight((int) ((float) screenWidth / intrinsicWidth
                                    * getResources().getDrawable(placeholderResId).getIntrinsicHeight() + 1.0F));
                        }
                        imageContainer.addView(imageView);
                        // Image and item both take the discount id as their view id. The click
                        // handler reads the id back from the item layout to know which discount
                        // was tapped.
                        imageView.setId(Integer.parseInt(String.valueOf(discountId)));
                        itemLayout.setId(Integer.parseInt(String.valueOf(discountId)));
                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainActivity.this.openDiscount(view.getId());
                            }
                        });
                        LinearLayout overlayLayout = new LinearLayout(this);
                        overlayLayout.setOrientation(LinearLayout.HORIZONTAL);
                        overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        imageContainer.addView(overlayLayout);
                        LinearLayout datesLayout = new LinearLayout(this);
                        datesLayout.setOrientation(LinearLayout.VERTICAL);
                        // Both columns are MATCH_PARENT with weights, so the overflow is
                        // subtracted by weight. Dates get 1 - 8/12 = 1/3 of the width and the
                        // title gets 1 - 4/12 = 2/3. Switching to width 0 would reverse the split.
                        datesLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 8.0F));
                        overlayLayout.addView(datesLayout);
                        if (activeFrom != null) {
                            ViewGroup.MarginLayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
                            TextView label = new TextView(this);
                            // Margins and padding are raw pixels, while setTextSize takes sp, so
                            // the spacing does not scale with density.
                            labelParams.setMargins(15, 15, 0, 15);
                            label.setLayoutParams(labelParams);
                            label.setTextSize(10.0F);
                            label.setText(Html.fromHtml(activeFrom));
                            // INVISIBLE rather than GONE keeps the badge's space, so markup that
                            // renders to empty text does not shift the layout.
                            if (Html.fromHtml(activeFrom).toString().equals("")) {
                                label.setVisibility(View.INVISIBLE);
                            }
                            GradientDrawable background = new GradientDrawable();
                            background.setShape(GradientDrawable.RECTANGLE);
                            // Eight values give x and y radii for each of the four corners.
                            background.setCornerRadii(new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F});
                            background.setColor(getResources().getColor(2131034171));
                            background.setStroke(3, getResources().getColor(2131034172));
                            label.setBackgroundDrawable(background);
                            label.setTextColor(getResources().getColor(2131034168));
                            label.setSingleLine();
                            label.setPadding(5, 15, 5, 15);
                            label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            datesLayout.addView(label);
                        }
                        if (activeTo != null) {
                            ViewGroup.MarginLayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
                            TextView label = new TextView(this);
                            labelParams.setMargins(15, 15, 0, 15);
                            label.setLayoutParams(labelParams);
                            label.setTextSize(10.0F);
                            label.setText(Html.fromHtml(activeTo));
                            if (Html.fromHtml(activeTo).toString().equals("")) {
                                label.setVisibility(View.INVISIBLE);
                            }
                            GradientDrawable background = new GradientDrawable();
                            background.setShape(GradientDrawable.RECTANGLE);
                            background.setCornerRadii(new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F});
                            background.setColor(getResources().getColor(2131034171));
                            background.setStroke(3, getResources().getColor(2131034172));
                            label.setBackgroundDrawable(background);
                            label.setTextColor(getResources().getColor(2131034168));
                            label.setSingleLine();
                            label.setPadding(5, 15, 5, 15);
                            label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            datesLayout.addView(label);
                        }
                        LinearLayout titleLayout = new LinearLayout(this);
                        titleLayout.setOrientation(LinearLayout.VERTICAL);
                        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 4.0F));
                        overlayLayout.addView(titleLayout);
                        ViewGroup.MarginLayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
                        TextView titleView = new TextView(this);
                        titleParams.setMargins(15, 15, 15, 15);
                        titleView.setLayoutParams(titleParams);
                        titleView.setTextSize(16.0F);
                        titleView.setText(Html.fromHtml(name));
                        if (Html.fromHtml(name).toString().equals("")) {
                            titleView.setVisibility(View.INVISIBLE);
                        }
                        GradientDrawable titleBackground = new GradientDrawable();
                        titleBackground.setShape(GradientDrawable.RECTANGLE);
                        titleBackground.setCornerRadii(new float[]{8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F, 8.0F});
                        titleBackground.setColor(getResources().getColor(2131034171));
                        titleBackground.setStroke(3, getResources().getColor(2131034172));
                        titleView.setBackgroundDrawable(titleBackground);
                        titleView.setTextColor(getResources().getColor(2131034168));
                        // The title is capped at three lines, while the date badges are
                        // single-line.
                        titleView.setMaxLines(3);
                        titleView.setPadding(15, 15, 15, 15);
                        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                        titleLayout.addView(titleView);
                        // This runs once per entry, so only the last iteration's bottom container
                        // remains.
                        bottomLayout.removeAllViews();
                        RelativeLayout bottomContainer = new RelativeLayout(this);
                        bottomContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        bottomContainer.setBackgroundColor(-1);
                        bottomLayout.addView(bottomContainer);
                        LinearLayout bottomInner = new LinearLayout(this);
                        bottomInner.setOrientation(LinearLayout.VERTICAL);
                        bottomInner.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
                        bottomInner.setBackgroundColor(-1);
                        bottomContainer.addView(bottomInner);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success status becomes the error text, so the short toast follows
                    // showNoData unless the status string is empty.
                    errorText = response.getString("status");
                    showNoData();
                }
            }
            if (!errorText.equals("")) {
                Toast.makeText(getApplicationContext(),
                        "\u041e\u0448\u0438\u0431\u043a\u0430 \u0440\u0430\u0437\u0431\u043e\u0440\u0430", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this,
                    "\u0418\u0441\u043a\u043b\u044e\u0447\u0438\u0442\u0435\u043b\u044c\u043d\u0430\u044f \u0441\u0438\u0442\u0443\u0430\u0446\u0438\u044f!",
                    Toast.LENGTH_LONG).show();
        }
        // Shown in addition to any toast above, since hasError is checked after the try.
        if (hasError) {
            Toast.makeText(this,
                    "\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u044b\u0445!",
                    Toast.LENGTH_LONG).show();
        }
    }
}
