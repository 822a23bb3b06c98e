package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;

import m0.e_2;
import m0.j_2;

public class MainActivity extends AppCompatActivity {
    public String scheme = "https";
    private String address;
    private ArrayList cartItems;
    private ArrayList pendingItems;
    private float lastPrice;
    private List quantityIds;
    private List quantityFields;
    private LinearLayout contentLayout, rootContainer, headerLayout, contentContainer, rootLayout;
    private boolean clicksDisabled;
    private boolean hasDiscounts = true;
    private String eula;
    private String offeraAgreement;
    private RelativeLayout.LayoutParams badgeLayoutParams;
    private int discountPercent, screenWidth, placeholderResId;
    private String discountMessage, discountPrice, categoryName, cityName, subtitle;
    private ImageView aboutIcon;

    /**
     * Builds one card inside layout: a full-width image, a title, and, when price is non-empty,
     * the plus/count/minus controls and a price tag. The ids of the card, image and title all
     * equal cardId, which is how the click listener reads it back.
     */
    private void addProductCard(LinearLayout layout, int cardId, String title, String imageUrl, String price, String salePrice, Long extraValue, int imageWidth, int imageHeight) {
        new LinearLayout.LayoutParams(-2, -2);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        layout.addView(relativeLayout);
        relativeLayout.setId(cardId);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // This is computed before the zero check, but it is only used when imageWidth is non-zero.
        // With a 1080 px screen and a 540x300 image, it gives 2.0 * 300 = 600 px.
        int scaledHeight = (int) ((((float) screenWidth) / ((float) imageWidth)) * ((float) imageHeight));
        // A zero width has no aspect ratio, so the placeholder drawable's intrinsic size is used
        // instead.
        if (imageWidth == 0) {
            int placeholderWidth = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
            imageView.setMinimumHeight((int) ((((float) screenWidth) / ((float) placeholderWidth)) * ((float) getResources().getDrawable(placeholderResId).getIntrinsicHeight())));
        } else {
            imageView.setMinimumHeight(scaledHeight);
        }
        imageView.setMinimumWidth(screenWidth);
        String url = imageUrl;
        // a bare scheme means there is no picture to load
        if (imageUrl.equals(scheme + ":")) {
            url = "";
        }
        imageView.setId(cardId);
        if (!url.equals("")) {
            // The placeholder is passed in before the real image is requested.
            M.g_2.u(this).v(url).F().y(placeholderResId).A(new k0.d_2() {
                @Override
                public boolean a(Exception exc, Object model, j_2 target, boolean isFirst) {
                    return onLoadFailed(exc, (String) model, target, isFirst);
                }

                @Override
                public boolean b(Object resource, Object model, j_2 target, boolean fromCache, boolean isFirst) {
                    return onBitmapReady((Bitmap) resource, (String) model, target, fromCache, isFirst);
                }

                public boolean onLoadFailed(Exception exc, String model, j_2 target, boolean isFirst) {
                    // Nothing is changed once contentLayout is null.
                    if (contentLayout == null)
                        return false;
                    ImageView imageView = (ImageView) ((e_2) target).m();
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), placeholderResId));
                    // On a failed load the placeholder is shown and sized to the screen width by
                    // its own aspect ratio, with the same +1 px as a successful load.
                    imageView.setMinimumHeight((int) ((((float) screenWidth) / ((float) getResources().getDrawable(placeholderResId).getIntrinsicWidth())) * ((float) getResources().getDrawable(placeholderResId).getIntrinsicHeight()) + 1.0f));
                    return false;
                }

                public boolean onBitmapReady(Bitmap bitmap, String model, j_2 target, boolean fromCache, boolean isFirst) {
                    if (contentLayout == null) return false;
                    ImageView imageView = (ImageView) ((e_2) target).m();
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Scales the loaded bitmap to full screen width. Adding 1 before the int cast
                    // keeps the truncated height from falling short. For example, a 1080 px screen
                    // and a 1000x500 bitmap give 1.08 * 500 + 1 = 541.
                    imageView.setMinimumHeight((int) ((((float) screenWidth) / ((float) bitmap.getWidth())) * ((float) bitmap.getHeight()) + 1.0f));
                    return false;
                }
            }).k(imageView);
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), placeholderResId));
            imageView.setMinimumHeight((int) ((((float) screenWidth) / ((float) getResources().getDrawable(placeholderResId).getIntrinsicWidth())) * ((float) getResources().getDrawable(placeholderResId).getIntrinsicHeight()) + 1.0f));
        }
        relativeLayout.addView(imageView);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the 1000000 offset that product cards carry. For example, 1000042 gives
                // discountPercent 42, while an id of 100000 or less is used as is.
                int id = view.getId();
                if (id > 100000) {
                    discountPercent = id - 1000000;
                } else {
                    discountPercent = id;
                }
                showPage(id);
            }
        });
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setOrientation(1);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // The right margin of the title reserves the width of the quantity button plus padding.
        // The controls column is right-aligned in the same RelativeLayout, so without this margin
        // the title would run under the buttons.
        int intrinsicWidth = getResources().getDrawable(getResources().getString(R.string.theme).equals("3") ? 2131165379 : 2131165378).getIntrinsicWidth();
        relativeLayout.addView(linearLayout3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        TextView textView = new TextView(this);
        // Margins are in pixels.
        layoutParams.setMargins(15, 15, intrinsicWidth + 30, 15);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(16.0f);
        textView.setText(title);
        // Theme "7" hides the titles of cards whose id is below 1000000. INVISIBLE (4) keeps the
        // space the title occupies.
        if (cardId < 1000000 && getResources().getString(R.string.theme).equals("7")) {
            textView.setVisibility(4);
        }
        if (title.equals("")) {
            textView.setVisibility(4);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
        gradientDrawable.setColor(getResources().getColor(2131034171));
        gradientDrawable.setStroke(3, getResources().getColor(2131034172));
        textView.setBackgroundDrawable(gradientDrawable);
        textView.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(2131034167) : Color.parseColor("#000000"));
        textView.setMaxLines(3);
        textView.setPadding(15, 15, 15, 15);
        textView.setId(cardId);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        linearLayout3.addView(textView);
        RelativeLayout relativeLayout2 = new RelativeLayout(this);
        relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        linearLayout3.addView(relativeLayout2);
        // Cards with an empty price get no quantity controls and no price tag.
        if (!price.equals("")) {
            LinearLayout linearLayout4 = new LinearLayout(this);
            linearLayout4.setOrientation(1);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
            linearLayout4.setGravity(5);
            linearLayout4.setLayoutParams(layoutParams2);
            relativeLayout.addView(linearLayout4);
            LinearLayout linearLayout5 = new LinearLayout(this);
            linearLayout5.setOrientation(1);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
            linearLayout5.setGravity(5);
            linearLayout5.setLayoutParams(layoutParams3);
            linearLayout4.addView(linearLayout5);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
            ImageView imageView3 = new ImageView(this);
            imageView3.setLayoutParams(layoutParams4);
            imageView3.setPadding(15, 15, 15, 0);
            imageView3.setImageDrawable(getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165381) : getResources().getDrawable(2131165380));
            // Both buttons carry this id, and the handlers use it to find the count field through
            // the parallel quantityIds and quantityFields lists. For example, card 1000042 gives
            // quantityId 42.
            final int quantityId = cardId - 1000000;
            imageView3.setId(quantityId);
            linearLayout5.addView(imageView3);
            imageView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clicksDisabled) {
                        int id = view.getId();
                        EditText editText = null;
                        // The loop has no break, so if a quantityId was registered twice the most
                        // recently added field wins. The id must have been registered, or editText
                        // stays null.
                        for (int i = 0; i < quantityIds.size(); i++) {
                            if (((Integer) quantityIds.get(i)).intValue() == id) {
                                editText = (EditText) quantityFields.get(i);
                            }
                        }
                        // An empty field is treated as 0 so that parseInt does not throw.
                        if (editText.getText().toString().equals("")) {
                            editText.setText("0");
                        }
                        int count = Integer.parseInt(String.valueOf(editText.getText()));
                        editText.setText(Integer.toString(count + 1));
                        // Called after the field already holds the new count.
                        addProductToCart(editText, id);
                        // Checked after addProductToCart, so the icons follow whatever the field
                        // holds once that call returns.
                        if (editText.getText().toString().equals("0")) {
                            LinearLayout linearLayout = (LinearLayout) view.getParent();
                            // Child indices follow the addView order in the controls column: 0 is
                            // the plus button, 1 the count field, 2 the minus button. Reordering
                            // those addView calls breaks both handlers.
                            linearLayout.getChildAt(1).setVisibility(4);
                            linearLayout.getChildAt(2).setVisibility(4);
                            ImageView imageView = (ImageView) view;
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165381) : getResources().getDrawable(2131165380);
                            imageView.setImageDrawable(drawable);
                        } else {
                            LinearLayout linearLayout = (LinearLayout) view.getParent();
                            linearLayout.getChildAt(1).setVisibility(0);
                            linearLayout.getChildAt(2).setVisibility(0);
                            ImageView imageView = (ImageView) view;
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165379) : getResources().getDrawable(2131165378);
                            imageView.setImageDrawable(drawable);
                        }
                        // clicksDisabled is checked again after the cart update, before
                        // fetchPrices is called.
                        if (hasDiscounts && !clicksDisabled)
                            fetchPrices();
                    }
                }
            });
            // The count field is as wide as the button drawable so that the plus, count and minus
            // controls line up in one column.
            int buttonResId = getResources().getString(R.string.theme).equals("3") ? 2131165379 : 2131165378;
            int buttonWidth = getResources().getDrawable(buttonResId).getIntrinsicWidth();
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(buttonWidth, -2);
            layoutParams5.setMargins(0, 0, 15, 0);
            EditText editText = new EditText(this);
            editText.setText("0");
            editText.setGravity(17);
            editText.setPadding(0, 25, 0, 25);
            editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            // The field cannot be edited and input type 0 opens no keyboard, so the count changes
            // only through the buttons.
            editText.setEnabled(false);
            if (getResources().getString(R.string.theme).equals("7")) {
                editText.setTextColor(getResources().getColor(2131034163));
            } else {
                editText.setBackgroundColor(Color.parseColor("#146c8c"));
            }
            editText.setInputType(0);
            // The starting count comes from the first cart item with this product id, and stays
            // "0" if there is none.
            for (int i = 0; i < cartItems.size(); i++) {
                CartItem cartItem = (CartItem) cartItems.get(i);
                if (cartItem.productId == quantityId) {
                    editText.setText(Integer.toString(cartItem.quantity));
                    break;
                }
            }
            editText.setTextColor(!getResources().getString(R.string.theme).equals("7") ? Color.parseColor("#ffffff") : getResources().getColor(2131034163));
            editText.setLayoutParams(layoutParams5);
            // quantityIds and quantityFields are parallel lists, so they must always be appended
            // together to keep their indices paired.
            quantityIds.add(Integer.valueOf(quantityId));
            quantityFields.add(editText);
            linearLayout5.addView(editText);
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
            ImageView imageView4 = new ImageView(this);
            imageView4.setLayoutParams(layoutParams6);
            imageView4.setImageDrawable(getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165358) : getResources().getDrawable(2131165357));
            imageView4.setPadding(15, 0, 15, 15);
            imageView4.setId(quantityId);
            linearLayout5.addView(imageView4);
            imageView4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clicksDisabled) {
                        int id = view.getId();
                        EditText editText = null;
                        for (int i = 0; i < quantityIds.size(); i++) {
                            if (((Integer) quantityIds.get(i)).intValue() == id) {
                                editText = (EditText) quantityFields.get(i);
                            }
                        }
                        if (editText.getText().toString().equals("")) {
                            editText.setText("0");
                        }
                        int parseInt = Integer.parseInt(String.valueOf(editText.getText()));
                        // The count never goes below 0.
                        if (parseInt > 0) {
                            parseInt--;
                        }
                        editText.setText(Integer.toString(parseInt));
                        addProductToCart(editText, id);
                        if (editText.getText().toString().equals("0")) {
                            LinearLayout linearLayout = (LinearLayout) view.getParent();
                            linearLayout.getChildAt(1).setVisibility(4);
                            linearLayout.getChildAt(2).setVisibility(4);
                            // Here the clicked view is the minus button, so the plus button is
                            // fetched as child 0 to swap its icon.
                            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165381) : getResources().getDrawable(2131165380);
                            imageView.setImageDrawable(drawable);
                        } else {
                            LinearLayout linearLayout = (LinearLayout) view.getParent();
                            linearLayout.getChildAt(1).setVisibility(0);
                            linearLayout.getChildAt(2).setVisibility(0);
                            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165379) : getResources().getDrawable(2131165378);
                            imageView.setImageDrawable(drawable);
                        }
                        if (hasDiscounts && !clicksDisabled) {
                            fetchPrices();
                        }
                    }
                }
            });
            // The initial state mirrors the click handlers. At 0, the field and minus button are
            // invisible (space kept) and the plus button shows its empty-cart icon.
            if (editText.getText().toString().equals("0")) {
                editText.setVisibility(4);
                imageView4.setVisibility(4);
                Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165381) : getResources().getDrawable(2131165380);
                imageView3.setImageDrawable(drawable);
            } else {
                editText.setVisibility(0);
                imageView4.setVisibility(0);
                Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(2131165379) : getResources().getDrawable(2131165378);
                imageView3.setImageDrawable(drawable);
            }
            // salePrice must parse as a float, because a non-numeric or empty value throws here. A
            // value of 0 means there is no sale.
            if (Float.parseFloat(salePrice) != 0.0f) {
                new LinearLayout.LayoutParams(-2, -2);
            }
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
            LinearLayout linearLayout6 = new LinearLayout(this);
            linearLayout6.setOrientation(0);
            linearLayout6.setLayoutParams(layoutParams7);
            relativeLayout2.addView(linearLayout6);
            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-2, -2);
            ImageView imageView7 = new ImageView(this);
            imageView7.setLayoutParams(layoutParams8);
            imageView7.setImageDrawable(getResources().getDrawable(R.drawable.price_lf));
            imageView7.setPadding(15, 0, 0, 0);
            linearLayout6.addView(imageView7);
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
            RelativeLayout relativeLayout3 = new RelativeLayout(this);
            relativeLayout3.setLayoutParams(layoutParams9);
            linearLayout6.addView(relativeLayout3);
            LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-2, -2);
            ImageView imageView8 = new ImageView(this);
            imageView8.setLayoutParams(layoutParams10);
            imageView8.setImageDrawable(getResources().getDrawable(R.drawable.price_mr));
            relativeLayout3.addView(imageView8);
            int priceWidth = getResources().getDrawable(R.drawable.price_mr).getIntrinsicWidth();
            int priceHeight = getResources().getDrawable(R.drawable.price_mr).getIntrinsicHeight();
            // When on sale, the old price is struck through and pinned top-left (gravity 51). The
            // sale price below is pinned bottom-left (83) in the same price box, so the two stack
            // instead of overlapping.
            if (Float.parseFloat(salePrice) != 0.0f) {
                TextView textView2 = new TextView(this);
                LinearLayout.LayoutParams oldPriceParams = new LinearLayout.LayoutParams(priceWidth, priceHeight);
                textView2.setGravity(51);
                textView2.setLayoutParams(oldPriceParams);
                textView2.setTextSize(15.0f);
                textView2.setPadding(5, 0, 0, 0);
                textView2.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(2131034170) : Color.parseColor("#000000"));
                textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatPrice(Float.parseFloat(price)));
                // The span covers the whole formatted price. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, formatPrice(Float.parseFloat(price)).length(), 33);
                textView2.setText(spannableStringBuilder);
                relativeLayout3.addView(textView2);
            }
            LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(priceWidth, priceHeight);
            TextView textView3 = new TextView(this);
            // Without a sale, the single price is centred vertically (19) instead of sitting at
            // the bottom.
            textView3.setGravity(Float.parseFloat(salePrice) == 0.0f ? 19 : 83);
            textView3.setLayoutParams(layoutParams11);
            textView3.setTextSize(15.0f);
            textView3.setPadding(5, 0, 0, 0);
            textView3.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(2131034170) : Color.parseColor("#000000"));
            String shownPrice = Float.parseFloat(salePrice) != 0.0f ? salePrice : price;
            textView3.setText(formatPrice(Float.parseFloat(shownPrice)));
            textView3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
            // The field is overwritten by every card built, so it holds the shown price of the
            // last card that has a price.
            this.lastPrice = Float.parseFloat(shownPrice);
            relativeLayout3.addView(textView3);
            TextView textView4 = new TextView(this);
            LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(priceWidth, priceHeight);
            // Gravity 21 places the ruble sign centred vertically at the right edge of the price
            // box.
            textView4.setGravity(21);
            textView4.setLayoutParams(layoutParams12);
            if (getResources().getString(R.string.theme).equals("7"))
                textView4.setTextSize(15.0f);
            else
                textView4.setTextSize(20.0f);
            int rightPadding = 5;
            if (getResources().getString(R.string.theme).equals("7")) {
                // Theme "7" takes the right padding from a dimension resource instead of the fixed
                // 5 px.
                rightPadding = getResources().getDimensionPixelSize(R.dimen.priceSizeOldNew);
            }
            textView4.setPadding(0, 0, rightPadding, 0);
            textView4.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(2131034170) : Color.parseColor("#000000"));
            textView4.setText("₽");
            textView4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
            relativeLayout3.addView(textView4);
        }
    }

    /**
     * Shows cityName as scrollable HTML text on a white panel in contentContainer, with the header
     * turned on.
     */
    private void showInfoPanel() {
        showHeader(true);

        // Создаем параметры для ScrollView
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Создаем ScrollView
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollViewParams);

        // Добавляем ScrollView в контейнер контента
        contentContainer.addView(scrollView);

        // Создаем параметры для TextView
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Создаем TextView
        TextView textView = new TextView(this);
        textViewParams.setMargins(15, 15, 0, 15);
        textView.setLayoutParams(textViewParams);
        textView.setTextSize(18);
        // cityName is interpreted as HTML, so tags in it are rendered, not shown as text.
        textView.setText(Html.fromHtml(cityName));
        textView.setTextColor(getResources().getColor(R.color.txtColorMainMenu));
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setPadding(15, 15, 15, 15);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));

        // Добавляем TextView в ScrollView
        scrollView.addView(textView);

        // Показываем контейнер контента
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // rootLayout is made visible as well, because contentContainer alone being visible is not
        // enough for the panel to appear.
        rootLayout.setVisibility(View.VISIBLE);
    }
}
