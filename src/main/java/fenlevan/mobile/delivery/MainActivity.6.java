package fenlevan.mobile.delivery;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    private LinearLayout contentLayout;
    private int step;
    private TextView cartBadge;
    private ViewFlipper flipper;
    private TextView cartBadge2;
    private ImageView cartIcon;
    private LinearLayout headerLayout2;
    private String agreementText;
    private LinearLayout cartFormLayout;
    private ArrayList pendingItems;
    private String cartKey;
    private String phoneText;
    private LinearLayout cartLayout;
    private String deliveryFormatText;
    private LinearLayout rootContainer;
    private String deliveryFrom;
    private String deliveryTo;
    private String minOrderAmount;
    private LinearLayout rootLayout;
    private boolean hasDiscounts = true;

    /**
     * Reads the delivery settings response and stores delivery text, hours, minimum order amount
     * and the discount flag in fields. Only one toast is shown per outcome except for a top-level
     * "error" key, which shows both its code and a generic failure toast. A missing "status" or
     * "reference.product_type" surfaces as the exception toast.
     */
    private void parseDeliveryResponse(String strResult) {
        boolean error = false;
        String errorMessage = "";
        try {
            JSONObject obj = new JSONObject("" + strResult.toString());
            Iterator<String> keys = obj.keys();
            // A top-level "error" key wins over everything else. Its value must be an int, or
            // getInt throws and the exception toast is shown instead.
            while (keys.hasNext()) {
                if (keys.next().equals("error")) {
                    errorMessage = "error " + Integer.toString(obj.getInt("error"));
                    error = true;
                    break;
                }
            }
            if (!error) {
                // Any status other than exactly "success" stops parsing before the fields are
                // touched.
                if (!obj.getString("status").equals("success")) {
                    errorMessage = "status not equals success";
                } else if (obj.isNull("data")) {
                    errorMessage = "нет данных data";
                } else {
                    JSONObject objData = obj.getJSONObject("data");
                    if (objData.isNull("company")) {
                        errorMessage = "нет данных company";
                    } else {
                        JSONObject objCompany = objData.getJSONObject("company");
                        // With no delivery mode, only the format text changes. Hours, minimum
                        // amount and hasDiscounts keep whatever an earlier call left in them.
                        if (objCompany.isNull("delivery_mode")) {
                            deliveryFormatText = "круглосуточно";
                        } else {
                            JSONObject objDeliveryMode = objCompany.getJSONObject("delivery_mode");
                            deliveryFormatText = objDeliveryMode.getString("format_text");
                            deliveryFrom = objDeliveryMode.getString("from");
                            deliveryTo = objDeliveryMode.getString("to");
                            minOrderAmount = objCompany.getString("min_order_amount");
                            // Any non-zero count, negative included, enables discounts.
                            if (objCompany.getInt("discounts_on_cart_count") == 0) {
                                hasDiscounts = false;
                            } else {
                                hasDiscounts = true;
                            }
                        }
                    }
                    // product type entries marked "&$#1" / "&$#2" override the minimum order amount / delivery text
                    JSONObject objProductType = objData.getJSONObject("reference").getJSONObject("product_type");
                    Iterator<String> itrProductType = objProductType.keys();
                    // This loop also runs when "company" is null, so marker entries still apply
                    // even though the error toast is shown.
                    while (itrProductType.hasNext()) {
                        String prodTypeVal = objProductType.getString(itrProductType.next());
                        String[] prodTypeSplit = prodTypeVal.split(" ");
                        String[] prodTypeSplit2 = prodTypeVal.split(" ");
                        // "&$#1" needs exactly two space-separated tokens. "&$#1 500" sets
                        // minOrderAmount to "500", while "&$#1 500 rub" is ignored.
                        if (prodTypeSplit.length == 2 && prodTypeSplit[0].equals("&$#1")) {
                            minOrderAmount = prodTypeSplit[1];
                        }
                        // "&$#2" takes every token after the marker, each followed by a space.
                        // "&$#2 from 10 to 22" gives "from 10 to 22 " with a trailing space. A
                        // later entry overwrites an earlier one.
                        if (prodTypeSplit2.length >= 2 && prodTypeSplit2[0].equals("&$#2")) {
                            deliveryFormatText = "";
                            for (int i = 1; i < prodTypeSplit2.length; i++) {
                                deliveryFormatText = deliveryFormatText + prodTypeSplit2[i] + " ";
                            }
                        }
                    }
                }
            }
            // Reached only when no "error" key was found, so this toast and the one below never
            // both come from this path.
            if (!errorMessage.equals("")) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
            // Cleared so that the generic failure toast is not added after the exception toast.
            error = false;
        }
        if (error) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the history screen: a header row appended to cartLayout, then either the empty
     * placeholder or a scrollable order list inside rootContainer. Only rootContainer is emptied
     * here.
     */
    private void showHistory() {
        resetScreen();
        showHeader(false);
        clearGroup(rootContainer);
        rootContainer.removeAllViews();
        rootContainer.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        // -1 is opaque white (0xFFFFFFFF).
        rootLayout.setBackgroundColor(-1);
        cartLayout.setVisibility(View.VISIBLE);
        flipper.setVisibility(View.VISIBLE);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
        header.setLayoutParams(headerParams);
        cartLayout.addView(header);

        RelativeLayout.LayoutParams headerContainerParams = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout headerContainer = new RelativeLayout(this);
        headerContainer.setLayoutParams(headerContainerParams);
        // 21 is Gravity.RIGHT (5) | Gravity.CENTER_VERTICAL (16), keeping the header content
        // right-aligned and vertically centred.
        headerContainer.setGravity(21);
        header.addView(headerContainer);

        LinearLayout headerItems = new LinearLayout(this);
        headerItems.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams headerItemsParams = new LinearLayout.LayoutParams(-1, -2);
        headerItems.setGravity(21);
        headerItems.setLayoutParams(headerItemsParams);
        headerContainer.addView(headerItems);

        TextView tmpText = new TextView(this);
        // This view has no text. Its 25px top and bottom padding sets a minimum height for the
        // header row.
        tmpText.setPadding(0, 25, 0, 25);
        LinearLayout.LayoutParams tmpTextParams = new LinearLayout.LayoutParams(-2, -2);
        tmpText.setLayoutParams(tmpTextParams);
        tmpText.setText("");
        tmpText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        headerItems.addView(tmpText);

        LinearLayout textContainer = new LinearLayout(this);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(-2, -2);
        textContainer.setLayoutParams(textContainerParams);
        headerItems.addView(textContainer);

        TextView headerTitle = new TextView(this);
        LinearLayout.LayoutParams headerTitleParams = new LinearLayout.LayoutParams(-1, -2);
        headerTitle.setLayoutParams(headerTitleParams);
        headerTitle.setText(getResources().getString(R.string.about_company));
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        headerTitle.setGravity(Gravity.RIGHT);
        textContainer.addView(headerTitle);

        // With a subtitle, the title sits right-aligned above it. Without one, the title alone is
        // centred with larger padding to fill the row.
        if (!getResources().getString(R.string.about_service_title).equals("")) {
            headerTitle.setPadding(0, 1, 15, 0);

            TextView headerSubtitle = new TextView(this);
            LinearLayout.LayoutParams headerSubtitleParams = new LinearLayout.LayoutParams(-1, -2);
            headerSubtitle.setLayoutParams(headerSubtitleParams);
            headerSubtitle.setText(getResources().getString(R.string.about_service_title));
            headerSubtitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            headerSubtitle.setPadding(0, 0, 15, getResources().getDimensionPixelSize(R.dimen.HeaderSubtitlePdgBottom));
            headerSubtitle.setGravity(Gravity.RIGHT);
            textContainer.addView(headerSubtitle);
        } else {
            headerTitle.setPadding(5, 25, 25, 25);
            headerTitle.setGravity(Gravity.CENTER);
        }

        ImageView headerImage = new ImageView(this);
        LinearLayout.LayoutParams ImageViewParams = new LinearLayout.LayoutParams(-2, -2);
        headerImage.setLayoutParams(ImageViewParams);
        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
        headerImage.setPadding(0, 0, 15, 0);

        headerItems.addView(headerImage);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // No stored client_id, including an unset preference, means the placeholder is shown and
        // renderOrders() is not called.
        if (prefs.getString("client_id", "").equals("")) {
            RelativeLayout.LayoutParams parentHistoryParams = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout parentHistory = new RelativeLayout(this);
            parentHistory.setLayoutParams(parentHistoryParams);
            parentHistory.setGravity(Gravity.CENTER_HORIZONTAL);
            rootContainer.addView(parentHistory);

            LinearLayout historyEmpty = new LinearLayout(this);
            historyEmpty.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams historyEmptyParams = new LinearLayout.LayoutParams(-1, -1);
            historyEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
            historyEmpty.setLayoutParams(historyEmptyParams);
            historyEmpty.setBackgroundColor(Color.WHITE);
            parentHistory.addView(historyEmpty);

            TextView noHistoryText = new TextView(this);
            LinearLayout.LayoutParams noHistoryTextParams = new LinearLayout.LayoutParams(-1, -1);
            noHistoryTextParams.setMargins(0, 100, 0, 0);
            noHistoryText.setGravity(Gravity.CENTER_HORIZONTAL);
            noHistoryText.setLayoutParams(noHistoryTextParams);
            noHistoryText.setTextColor(getResources().getColor(R.color.history_gray));
            noHistoryText.setText("История пуста");
            noHistoryText.setTextSize(15.0f);
            noHistoryText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
            historyEmpty.addView(noHistoryText);
        } else {
            contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams historyParams = new LinearLayout.LayoutParams(-1, -1);
            contentLayout.setLayoutParams(historyParams);
            rootContainer.addView(contentLayout);

            // Height is wrap_content so the scroll view only takes the space its orders need.
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(-1, -2);
            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(scrollViewParams);
            contentLayout.addView(scrollView);
            LinearLayout historyLayout = new LinearLayout(this);
            historyLayout.setOrientation(LinearLayout.VERTICAL);
            historyLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            scrollView.addView(historyLayout);

            // Repointed at this fresh list on every visit, before renderOrders() is called.
            headerLayout2 = historyLayout;

            renderOrders();

        }
    }

    /**
     * Builds the same placeholder as the no-client branch of showHistory(). It appends to
     * rootContainer without clearing it, so the caller must empty the container first.
     */
    private void showEmptyHistory() {
        RelativeLayout.LayoutParams parentHistoryParams = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout parentHistory = new RelativeLayout(this);
        parentHistory.setLayoutParams(parentHistoryParams);
        parentHistory.setGravity(Gravity.CENTER_HORIZONTAL);
        rootContainer.addView(parentHistory);

        LinearLayout historyEmpty = new LinearLayout(this);
        historyEmpty.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams historyEmptyParams = new LinearLayout.LayoutParams(-1, -1);
        historyEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
        historyEmpty.setLayoutParams(historyEmptyParams);
        historyEmpty.setBackgroundColor(Color.WHITE);
        parentHistory.addView(historyEmpty);

        TextView noHistoryText = new TextView(this);
        LinearLayout.LayoutParams noHistoryTextParams = new LinearLayout.LayoutParams(-1, -1);
        noHistoryTextParams.setMargins(0, 100, 0, 0);
        noHistoryText.setGravity(Gravity.CENTER_HORIZONTAL);
        noHistoryText.setLayoutParams(noHistoryTextParams);
        noHistoryText.setTextColor(getResources().getColor(R.color.history_gray));
        noHistoryText.setText("История пуста");
        noHistoryText.setTextSize(15.0f);
        noHistoryText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        historyEmpty.addView(noHistoryText);
    }

}
