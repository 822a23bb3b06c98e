package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;

import glide.Glide;
import request.RequestListener;
import target.ImageViewTarget;
import target.Target;

public class MainActivity extends AppCompatActivity {
    private int placeholderResId; // ид заглушки для картинок
    private ArrayList cartItems;
    private ArrayList pendingItems;
    private List quantityFields;
    private List quantityIds;
    private TextView checkoutLabel;
    private RelativeLayout.LayoutParams badgeLayoutParams;
    private ImageView cartIcon2;
    private ImageView aboutIcon;
    private LinearLayout container;
    private float lastPrice;
    private LinearLayout headerLayout2;
    private int screenWidth;
    private LinearLayout buttonLayout;
    private String categoryName;
    private String mode;
    private boolean clicksDisabled; // блокирует кнопки изменения количества
    private String subtitle;
    private String discountMessage;
    private TextView cartTotal;
    private TextView discountView;
    private String cachedDate;
    private String deliveryFrom;
    public String scheme = "https";
    private boolean hasDiscounts = true;

    /**
     * Builds one product card inside parentLayout. The card is an image with the title and, when
     * priceRaw is non-empty, the quantity controls and price laid over it. prid is the view id of
     * the image and title, and prid - 1000000 is the cart item id. For example, cart id 42 needs
     * prid 1000042. When priceRaw is non-empty, both price and priceRaw must parse as floats or
     * the card throws NumberFormatException.
     */
    private void addProductCard(LinearLayout parentLayout, int prid, String title, String imgUrl, String priceRaw, String price, int height, int divide ) {

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // родительский для всей карточки
        RelativeLayout mainFrameLayout = new RelativeLayout(this);
        mainFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        parentLayout.addView(mainFrameLayout); // в карточку основной фрейм с изображением
        ImageView image = new ImageView(this);
        image.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        // height and divide act as an aspect ratio applied to the full screen width. For example,
        // screenWidth 1080, height 4 and divide 3 give a minimum height of 1080 / 4 * 3 = 810.
        int dynamicMargin = 0;
        if (height != 0) {
            dynamicMargin = (int) (((float) screenWidth / height) * divide);
        }

        // A height of 0 falls back to the placeholder's own aspect ratio, which also avoids
        // dividing by zero above. For example, a 400x300 placeholder on a 1080 wide screen gives
        // 810.
        if (height == 0) {
            int width;
            width = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
            image.setMinimumHeight((int) (((float) screenWidth / width) * (float) getResources().getDrawable(placeholderResId).getIntrinsicHeight()));
        } else {
            image.setMinimumHeight(dynamicMargin);
        }
        image.setMinimumWidth(screenWidth);

        // imgUrl is scheme-relative and gets the scheme prepended. An empty imgUrl leaves only
        // "https:", which is treated as having no image.
        String imgUrlBD = scheme + ":" + imgUrl;
        if (imgUrlBD.equals(scheme + ":")) {
            imgUrlBD = "";
        }
        if (!imgUrlBD.equals("")) {
            Glide.with(MainActivity.this)
                    .load(imgUrlBD)
                    .asBitmap()
                    .placeholder(placeholderResId)
                    .listener(new RequestListener<String, Bitmap>() {
                        // Returning false from both callbacks leaves Glide's own handling of the
                        // result in place. The callbacks only adjust sizing. They do nothing once
                        // container is null.
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if(container==null) return false;
                            ImageView imageView = (ImageView) ((ImageViewTarget) target).getView();
                            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), placeholderResId));
                            int width1;
                            width1 = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
                            // The +1 keeps the truncating int cast from leaving the view a pixel
                            // short of the scaled height.
                            imageView.setMinimumHeight((int) (((float) screenWidth / width1) * (float) getResources().getDrawable(placeholderResId).getIntrinsicHeight() + 1));
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if(container==null) return false;
                            ImageView imageView = (ImageView) ((ImageViewTarget) target).getView();
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Scales the loaded bitmap to full width. For example, a 600x400
                            // bitmap on a 1080 wide screen gives 1080 / 600 * 400 + 1 = 721.
                            imageView.setMinimumHeight((int) (((float) screenWidth / resource.getWidth()) * (float) resource.getHeight() + 1));
                            return false;
                        }
                    })
                    .into(image)
            ;
        } else {
            image.setImageBitmap(BitmapFactory.decodeResource(getResources(), placeholderResId));
            int width1;
            width1 = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
            image.setMinimumHeight((int) (((float) screenWidth / width1) * (float) getResources().getDrawable(placeholderResId).getIntrinsicHeight() + 1));

        }
        // В основнйо фрейм картинка. Она больше для стилизации. По этому не надо задавать для нее листенеры
        mainFrameLayout.addView(image);

        // The title below gets the same id, so this id does not pick out one view in the card.
        image.setId(prid); // задаем обрамляющему и картинке внутри его id

        LinearLayout secondChild = new LinearLayout(this);
        secondChild.setOrientation(LinearLayout.VERTICAL);
        secondChild.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        // Any app_layout_id other than "3" uses the frame_7 drawables. The colour checks further
        // down test for "7" instead, so any other value gets black text.
        String cartIcon = getResources().getString(R.string.app_layout_id);
        Drawable bottom = null;

        if (cartIcon.equals("3")) {
            bottom = getResources().getDrawable(R.drawable.frame_3_minus_active);
        } else {
            bottom = getResources().getDrawable(R.drawable.frame_7_minus_active);
        }
        // The width of the active minus icon is the width of the control column on the right.
        int width1 = bottom.getIntrinsicWidth();


        mainFrameLayout.addView(secondChild);

        // Второй фрейм - название товара. Для стилизации.
        ViewGroup.MarginLayoutParams currentZoneParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        TextView textView = new TextView(this);
        // The right margin keeps the title clear of the control column. That is the icon width
        // plus 15 px of padding on each side of it.
        currentZoneParams2.setMargins(15, 15, 15 + 15 + width1, 15);
        textView.setLayoutParams(currentZoneParams2);
        textView.setTextSize(16);
        textView.setText(title);
        // INVISIBLE rather than GONE, so an empty title still takes up its space in the card.
        if (title.equals("")) textView.setVisibility(View.INVISIBLE);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        shape.setColor(getResources().getColor(R.color.colorNameBG));
        shape.setStroke(3, getResources().getColor(R.color.colorNameOutline));
        textView.setBackgroundDrawable(shape);

        String cartType = getResources().getString(R.string.app_layout_id);
        if (cartType.equals("7")) {
            textView.setTextColor(getResources().getColor(R.color.colorNameLetters));
        } else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
        textView.setMaxLines(3);
        textView.setPadding(15, 15, 15, 15);
        textView.setId(prid);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        secondChild.addView(textView);

        // создаем основной фрейм
        RelativeLayout fraim2 = new RelativeLayout(this);
        fraim2.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        secondChild.addView(fraim2);
        String price_prop = priceRaw;

        // An empty priceRaw leaves the card with only the image and title: no quantity controls
        // and no price.
        if (!price_prop.equals("")) {

            LinearLayout groupLay2 = new LinearLayout(this);
            groupLay2.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams par5 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            groupLay2.setGravity(Gravity.RIGHT);
            groupLay2.setLayoutParams(par5);
            // groupLay2 is added to the RelativeLayout, so it overlays the image with the controls
            // aligned to the right.
            mainFrameLayout.addView(groupLay2);

            LinearLayout fraim3 = new LinearLayout(this);
            fraim3.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams par2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            fraim3.setGravity(Gravity.RIGHT);
            fraim3.setLayoutParams(par2);
            groupLay2.addView(fraim3);

            // fraim3 children must stay in this order: index 0 is this button, index 1 is the
            // quantity field, index 2 is the second button. Both click handlers reach them through
            // getChildAt with these indexes.
            ImageView imageCartView = new ImageView(this);
            LinearLayout.LayoutParams plus_icon_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            imageCartView.setPadding(15, 15, 15, 0);
            imageCartView.setLayoutParams(plus_icon_params);

            Drawable cartImgMinus = null;
            cartIcon = getResources().getString(R.string.app_layout_id);

            if (cartIcon.equals("3")) {
                cartImgMinus = getResources().getDrawable(R.drawable.frame_3_minus);
            } else {
                cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus);
            }
            imageCartView.setImageDrawable(cartImgMinus);

            // Both buttons carry the cart id as their view id. The click handlers use it to find
            // the matching quantity field in quantityIds.
            imageCartView.setId(prid - 1000000);
            fraim3.addView(imageCartView);
            // This button raises the quantity by one.
            imageCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View image) {
                    if (clicksDisabled) return;

                    int cid = image.getId();

                    EditText e123 = null;
                    // The loop does not stop at the first match, so if a cart id was registered
                    // twice, the last field added wins.
                    for (int z = 0; z < quantityIds.size(); z++) {
                        if ((Integer) quantityIds.get(z) == cid) {
                            e123 = (EditText) quantityFields.get(z);
                        }

                    }
                    if (e123.getText().toString().equals("")) {
                        e123.setText("0");
                    }
                    // An empty field is first normalised to "0" so parseInt does not throw.
                    e123.setText(Integer.toString(Integer.parseInt(String.valueOf(e123.getText())) + 1));
                    addProductToCart(e123, cid);
                    // The total is summed from cartItems after addProductToCart has run. Each item
                    // uses salePrice when it is nonzero, otherwise basePrice. For example, base
                    // 100, sale 80 and quantity 2 add 160.
                    float totSum = 0;
                    for (int k = 0; k < cartItems.size(); k++) {
                        float price = ((CartItem) cartItems.get(k)).basePrice;
                        if (((CartItem) cartItems.get(k)).salePrice != 0) price = ((CartItem) cartItems.get(k)).salePrice;
                        totSum += price * ((CartItem) cartItems.get(k)).quantity;
                    }
                    cartTotal.setText("В корзине: " + formatPrice(totSum) + " ₽");
                    // With discounts, the payable sum is left off the checkout label and only the
                    // discount text is refreshed. Without discounts, the label shows the total
                    // directly. An empty discountMessage gets a fixed "no discounts" text.
                    if (hasDiscounts) if (discountView != null) {
                        if (discountMessage.equals(""))
                            discountView.setText("Скидок на корзину не предусмотрено");
                        else discountView.setText(discountMessage);
                    }
                    if (hasDiscounts) checkoutLabel.setText("К ОПЛАТЕ");
                    else checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(totSum) + " ₽");


                    // Shows the field and the second button, and switches this icon to the active
                    // variant, only while the quantity is nonzero.
                    if (e123.getText().toString().equals("0")) {
                        LinearLayout lay = (LinearLayout) image.getParent();
                        lay.getChildAt(1).setVisibility(View.INVISIBLE);
                        lay.getChildAt(2).setVisibility(View.INVISIBLE);

                        ImageView iv = (ImageView) image;
                        String cartIcon = getResources().getString(R.string.app_layout_id);
                        Drawable cartImgMinus = null;
                        if( cartIcon.equals("3")) cartImgMinus = getResources().getDrawable(R.drawable.frame_3_minus);
                        else cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus);
                        iv.setImageDrawable(cartImgMinus);
                    } else {
                        LinearLayout lay = (LinearLayout) image.getParent();
                        lay.getChildAt(1).setVisibility(View.VISIBLE);
                        lay.getChildAt(2).setVisibility(View.VISIBLE);
                        ImageView iv = (ImageView) image;
                        String cartIcon =getResources().getString(R.string.app_layout_id);
                        Drawable cartImgMinus = null;
                        if( cartIcon.equals("3")) cartImgMinus = getResources().getDrawable(R.drawable.frame_3_minus_active);
                        else cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus_active);


                        iv.setImageDrawable(cartImgMinus);
                    }
                    if (hasDiscounts) {
                        // The flag is checked again just before fetchPrices, so a flag set during
                        // this handler also stops the request.
                        if(clicksDisabled) return;
                        fetchPrices();
                    }

                }
            });
            cartType = getResources().getString(R.string.app_layout_id);

            if( cartType.equals("3")) {
                cartImgMinus = getResources().getDrawable(R.drawable.frame_3_minus_active);
            }else{
                cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus_active);

            }


            // The quantity field is as wide as the active minus icon, so it lines up with the
            // buttons above and below it.
            int width2 = cartImgMinus.getIntrinsicWidth();
            ViewGroup.MarginLayoutParams currentZoneParams4 = new LinearLayout.LayoutParams(
                    width2,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            currentZoneParams4.setMargins(0, 0, 15, 0);
            EditText editText = new EditText(this);
            editText.setText("0");
            editText.setGravity(Gravity.CENTER);
            editText.setPadding(0, 25, 0, 25);
            editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            // The field is disabled and has TYPE_NULL input, so the quantity changes only through
            // the two buttons.
            editText.setEnabled(false);// убираем возможность редактирования тута
            if (!getResources().getString(R.string.app_layout_id).equals("7")) {
                editText.setBackgroundColor(Color.parseColor("#146c8c"));
            } else {
                editText.setTextColor(getResources().getColor(R.color.colorPriceRuble));
            }
            editText.setInputType(android.text.InputType.TYPE_NULL);
            // The starting quantity comes from the first cart item whose id matches. Otherwise it
            // stays at "0".
            for (int r = 0; r < cartItems.size(); r++) {
                CartItem ci = (CartItem) cartItems.get(r);
                if (ci.id == prid - 1000000) {
                    editText.setText(Integer.toString(ci.quantity));
                    break;
                }
            }
            String cartType1=getResources().getString(R.string.app_layout_id);
            if (!cartType1.equals("7")) {
                editText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                editText.setTextColor(getResources().getColor(R.color.colorPriceRuble));
            }


            editText.setLayoutParams(currentZoneParams4);
            // quantityIds and quantityFields are parallel lists: entry i of one belongs to entry i
            // of the other. They must always be appended together. Nothing here removes entries,
            // so they grow with every card built.
            quantityIds.add(prid - 1000000);
            quantityFields.add(editText);
            fraim3.addView(editText);


            LinearLayout.LayoutParams plus_icon_params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            ImageView imageCartView2 = new ImageView(this);
            imageCartView2.setPadding(15, 0, 15, 15);
            imageCartView2.setLayoutParams(plus_icon_params2);

            Drawable cartImgPlus = null;
            cartIcon = getResources().getString(R.string.app_layout_id);

            if (cartIcon.equals("3")) {
                cartImgPlus = getResources().getDrawable(R.drawable.frame_3_plus);
            } else {
                cartImgPlus = getResources().getDrawable(R.drawable.frame_7_plus);
            }
            imageCartView2.setImageDrawable(cartImgPlus);
            imageCartView2.setId(prid - 1000000);
            fraim3.addView(imageCartView2);

            // This button lowers the quantity by one, stopping at 0.
            imageCartView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View image) {
                    if (clicksDisabled) return;
                    int cid = image.getId();
                    EditText e123 = null;
                    for (int z = 0; z < quantityIds.size(); z++) {
                        if ((Integer) quantityIds.get(z) == cid) {
                            e123 = (EditText) quantityFields.get(z);
                        }

                    }
                    if (e123.getText().toString().equals("")) {
                        e123.setText("0");
                    }
                    int q = Integer.parseInt(String.valueOf(e123.getText()));
                    q = (q > 0) ? q - 1 : q;
                    e123.setText(Integer.toString(q));


                    addProductToCart(e123, cid);
                    float totSum = 0;
                    for (int k = 0; k < cartItems.size(); k++) {
                        float price = ((CartItem) cartItems.get(k)).basePrice;
                        if (((CartItem) cartItems.get(k)).salePrice != 0) price = ((CartItem) cartItems.get(k)).salePrice;
                        totSum += price * ((CartItem) cartItems.get(k)).quantity;
                    }
                    if (hasDiscounts) if (discountView != null) {
                        if (discountMessage.equals(""))
                            discountView.setText("Скидок на корзину не предусмотрено");
                        else discountView.setText(discountMessage);
                    }
                    cartTotal.setText("В корзине: " + formatPrice(totSum) + " ₽");
                    if (hasDiscounts) checkoutLabel.setText("К ОПЛАТЕ");
                    else checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(totSum) + " ₽");
                    String qty = e123.getText().toString();
                    if (qty.equals("0")) {
                        LinearLayout lay = (LinearLayout) image.getParent();
                        // lay is fraim3, its parent is groupLay2, and that one's parent is the
                        // card's mainFrameLayout. Reaching 0 therefore hides the whole card. This
                        // depends on that nesting staying unchanged.
                        RelativeLayout massiv = (RelativeLayout) ((LinearLayout) lay.getParent()).getParent();
                        massiv.setVisibility(View.GONE);
                        int pola = cartItems.size();
                        // When cartItems ends up empty, the screen is reset and the cart rebuilt
                        // before the rest of this handler runs.
                        if (pola == 0) {
                            resetScreen();
                            refreshCart();
                        }
                        lay.getChildAt(1).setVisibility(View.INVISIBLE);
                        lay.getChildAt(2).setVisibility(View.INVISIBLE);

                        // The clicked view is the second button, so the first button is fetched
                        // through index 0 to reset its icon.
                        ImageView iv = (ImageView) lay.getChildAt(0);
                        String cartIcon =getResources().getString(R.string.app_layout_id);
                        Drawable cartImgMinus = null;
                        if(cartIcon.equals("3"))  cartImgMinus  = getResources().getDrawable(R.drawable.frame_3_minus);
                        else cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus);
                        iv.setImageDrawable(cartImgMinus);
                    } else {
                        LinearLayout lay = (LinearLayout) image.getParent();
                        lay.getChildAt(1).setVisibility(View.VISIBLE);
                        lay.getChildAt(2).setVisibility(View.VISIBLE);
                        ImageView iv = (ImageView) lay.getChildAt(0);
                        String cartIcon =getResources().getString(R.string.app_layout_id);
                        Drawable cartImgMinus = null;
                        if( cartIcon.equals("3")) cartImgMinus = getResources().getDrawable(R.drawable.frame_3_minus_active);
                        else cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus_active);
                        iv.setImageDrawable(cartImgMinus);
                    }


                    if (hasDiscounts){
                        if(clicksDisabled) return;
                        fetchPrices();
                    }

                }
            });
            // Initial state: with quantity 0, only the first button shows, in its inactive icon.
            if (editText.getText().toString().equals("0")) {
                editText.setVisibility(View.INVISIBLE);
                imageCartView2.setVisibility(View.INVISIBLE);
                cartIcon =getResources().getString(R.string.app_layout_id);
                if(cartIcon.equals("3"))  cartImgMinus  = getResources().getDrawable(R.drawable.frame_3_minus);
                else cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus);
                imageCartView.setImageDrawable(cartImgMinus);
            } else {
                editText.setVisibility(View.VISIBLE);
                imageCartView2.setVisibility(View.VISIBLE);
                String cartIcon1 =getResources().getString(R.string.app_layout_id);
                if(cartIcon1.equals("3"))  cartImgMinus  = getResources().getDrawable(R.drawable.frame_3_minus_active);
                else cartImgMinus = getResources().getDrawable(R.drawable.frame_7_minus_active);
                imageCartView.setImageDrawable(cartImgMinus);

            }


            if (Float.parseFloat(price) != 0) {
                ViewGroup.MarginLayoutParams currentZoneParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
            }

            LinearLayout fraim4 = new LinearLayout(this);
            fraim4.setOrientation(LinearLayout.HORIZONTAL);
            fraim4.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            fraim2.addView(fraim4);

            {
                ImageView imageView2 = new ImageView(this);
                LinearLayout.LayoutParams
                        layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                imageView2.setLayoutParams(layoutParams);
                imageView2.setImageDrawable(getResources().getDrawable(R.drawable.frame_sb));
                imageView2.setPadding(15, 0, 0, 0);
                fraim4.addView(imageView2);
            }

            // fraim5 stacks the frame image and the price texts on top of each other. The texts
            // are sized to the frame drawable's intrinsic size so they sit inside it.
            RelativeLayout fraim5 = new RelativeLayout(this);
            fraim5.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            fraim4.addView(fraim5);

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams
                    layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.frame));
            fraim5.addView(imageView);
            int width = getResources().getDrawable(R.drawable.frame).getIntrinsicWidth();
            int height2 = getResources().getDrawable(R.drawable.frame).getIntrinsicHeight();

            // A nonzero price is treated as the current price. priceRaw is then shown struck
            // through at the top and price at the bottom. For example, priceRaw "120" and price
            // "99" show 120 crossed out above 99. A price of 0 shows only priceRaw, centred
            // vertically.
            if (Float.parseFloat(price) != 0) {
                TextView txtPriceCurrent = new TextView(this);
                LinearLayout.LayoutParams
                        lps = new LinearLayout.LayoutParams(width, height2);
                txtPriceCurrent.setGravity(Gravity.TOP | Gravity.LEFT);
                txtPriceCurrent.setLayoutParams(lps);
                txtPriceCurrent.setTextSize(15);
                txtPriceCurrent.setPadding(5, 0, 0, 0);
                String cartType2 = getResources().getString(R.string.app_layout_id);
                if (cartType2.equals("7")) {
                    txtPriceCurrent.setTextColor(getResources().getColor(R.color.colorPriceTotal));
                } else {
                    txtPriceCurrent.setTextColor(Color.parseColor("#000000"));
                }
                txtPriceCurrent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                SpannableStringBuilder sb = new SpannableStringBuilder(formatPrice(Float.parseFloat(priceRaw)));
                // The strikethrough covers the whole formatted text.
                sb.setSpan(new StrikethroughSpan(), 0, formatPrice(Float.parseFloat(priceRaw)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPriceCurrent.setText(sb);
                fraim5.addView(txtPriceCurrent);
            }

            // обычная цена
            {
                TextView textView2 = new TextView(this);
                LinearLayout.LayoutParams
                        layoutParams2 = new LinearLayout.LayoutParams(
                        width,
                        height2
                );
                textView2.setGravity(((Float.parseFloat(price) == 0f) ? (Gravity.CENTER_VERTICAL | Gravity.LEFT) : (Gravity.BOTTOM | Gravity.LEFT)));
                textView2.setLayoutParams(layoutParams2);
                textView2.setTextSize(15);
                textView2.setPadding(5, 0, 0, 0);
                String cartType2=getResources().getString(R.string.app_layout_id);
                if (cartType2.equals("7")) {
                    textView2.setTextColor(getResources().getColor(R.color.colorPriceTotal));
                } else {
                    textView2.setTextColor(Color.parseColor("#000000"));
                }
                textView2.setText(formatPrice(Float.parseFloat((Float.parseFloat(price) != 0) ? price : price_prop)));
                textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                // This is overwritten for every card built, so it holds the price of the most
                // recently built card.
                lastPrice = ((Float.parseFloat(price) != 0) ? Float.parseFloat(price) : Float.parseFloat(price_prop));
                fraim5.addView(textView2);
                // Знак рубля
                {
                    TextView t2 = new TextView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            width,
                            height2
                    );
                    t2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    t2.setLayoutParams(lp);
                    String cartType3=getResources().getString(R.string.app_layout_id);
                    if (cartType3.equals("7")) {
                        t2.setTextSize(15);
                    } else {
                        t2.setTextSize(20);
                    }

                    if (cartType3.equals("7")) {
                        // Layout "7" takes the right padding of the rouble sign from a dimension
                        // resource. The others use a fixed 5 px.
                        t2.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.taglistpadding7), 0);
                    } else {
                        t2.setPadding(0, 0, 5, 0);
                    }
                    if (cartType3.equals("7")) {
                        t2.setTextColor(getResources().getColor(R.color.colorPriceTotal));
                    } else {
                        t2.setTextColor(Color.parseColor("#000000"));
                    }
                    t2.setText("₽");
                    t2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));

                    fraim5.addView(t2);

                }
            }

        }
    }}
