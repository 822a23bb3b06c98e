package fenlevan.mobile.delivery;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatActivity;
import api.ApiClient;
import imageloader.ImageLoader;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity
{
	private ArrayList cartItems;
	private ArrayList historyItems;
	private ApiClient apiClient;
	private TabHost tabHost;
	private TabHost.TabContentFactory tabContentFactory;
	private Toast toast;
	private int screenWidth;
	private LinearLayout rootLayout, cartLayout, buttonLayout, buttonsLayout, rootContainer;
	private RelativeLayout dialogLayout;
	private ViewFlipper flipper;
	private LinearLayout headerLayout;
	private LinearLayout container;
	private TextView discountView, checkoutLabel, cartTotal;
	private ImageView cartIcon;
	private RelativeLayout.LayoutParams badgeLayoutParams;

	private Calendar calendar;
	private boolean headerLoaded;
	private boolean destroyed;
	private int cartRowIndex;
	private int currentMode = 0;
	private boolean clicksDisabled;
	private boolean dataLoaded, dataReady;
	private boolean hasDiscounts = true;

	private int step;
	private String couponCode, phoneText, deliveryFrom, cachedText, cachedDate, cachedLabel;

	private String hintText = "Вам сообщение!", discountMessage;

	private int lastScrollY;



	// Rebuilds the cart tab: the totals bar with the clear and order buttons, then either
	// the empty-cart banner or the banner with the discount line and the list of added items.
	private void refreshCart() {
		showHeader(false);
		// The row counter restarts with every rebuild.
		cartRowIndex = 0;
		cartLayout.setVisibility(View.VISIBLE);
		rootContainer.removeAllViews();
		rootContainer.setVisibility(View.VISIBLE);
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.setBackgroundColor(0xFFFFFFFF);
		cartLayout.setVisibility(View.VISIBLE);
		flipper.setVisibility(View.VISIBLE);

		float total = 0.0f;
		for (int i = 0; i < cartItems.size(); i++) {
			int qty = ((CartItem)cartItems.get(i)).quantity;
			// A sale price of exactly 0 means no sale, so the list price is used. For example,
			// price 100, sale price 0 and quantity 2 add 200, while a sale price of 80 adds 160.
			float price = ((CartItem)cartItems.get(i)).salePrice == 0.0f ? ((CartItem)cartItems.get(i)).price : ((CartItem)cartItems.get(i)).salePrice;
			total += price * qty;
		}

		
					// The bar is emptied first so that repeated rebuilds do not stack rows.
					cartLayout.removeAllViews();
					RelativeLayout.LayoutParams cartLp = new RelativeLayout.LayoutParams(-1, -2);
					RelativeLayout titleRow = new RelativeLayout(MainActivity.this);
					titleRow.setLayoutParams(cartLp);
					titleRow.setGravity(17);
					cartLayout.addView(titleRow);

					RelativeLayout.LayoutParams flagContainerLp = new RelativeLayout.LayoutParams(-1, -2);
					dialogLayout = new RelativeLayout(MainActivity.this);
					dialogLayout.setLayoutParams(flagContainerLp);
					dialogLayout.setGravity(17);

					ViewGroup.MarginLayoutParams flagLp = new RelativeLayout.LayoutParams(
						(int)getResources().getDimensionPixelSize(2131099791), (int)getResources().getDimensionPixelSize(2131099791));
					ImageView flagIcon = new ImageView(MainActivity.this);
					flagLp.setMargins(0, (int)getResources().getDimensionPixelSize(2131099812), 0, 0);
					flagIcon.setLayoutParams(flagLp);
					ImageLoader.with(MainActivity.this).load(2131165398).into(flagIcon);
					dialogLayout.addView(flagIcon);
					flagIcon.setScaleType(ImageView.ScaleType.FIT_XY);
					// The overlay starts hidden, and the scroll listener shows it only when the
					// list is at the top.
					dialogLayout.setVisibility(View.GONE);

					LinearLayout.LayoutParams clearRowLp = new LinearLayout.LayoutParams(-1, -2);
					LinearLayout clearRow = new LinearLayout(MainActivity.this);
					clearRowLp.gravity = 16;
					clearRow.setOrientation(0);
					clearRow.setLayoutParams(clearRowLp);
					titleRow.addView(clearRow);
					// The overlay is added after the button row, so inside the RelativeLayout it
					// draws over that row.
					titleRow.addView(dialogLayout);

					LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(-2, -1, 1.0f);
					clearLp.setMargins((int)getResources().getDimensionPixelSize(2131099803), (int)getResources().getDimensionPixelSize(2131099804), (int)getResources().getDimensionPixelSize(2131099803), (int)getResources().getDimensionPixelSize(2131099804));
					TextView clearButton = new TextView(MainActivity.this);
					clearButton.setText("Очистить");
					clearButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
					GradientDrawable clearBg = new GradientDrawable();
					clearBg.setShape(GradientDrawable.RECTANGLE);
					clearBg.setColor(getResources().getColor(2131034163));
					clearBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
					clearBg.setStroke(3, Color.parseColor("#FFFFFF"));
					clearButton.setBackgroundDrawable(clearBg);
					clearButton.setLayoutParams(clearLp);
					clearButton.setPadding(5, 10, 5, 10);
					clearButton.setGravity(17);
					clearButton.setSingleLine();
					clearRow.addView(clearButton);
					clearButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							float total = 0.0f;
							for (int i = 0; i < cartItems.size(); i++) {
								int qty = ((CartItem)cartItems.get(i)).quantity;
								float price = ((CartItem)cartItems.get(i)).salePrice == 0.0f ? ((CartItem)cartItems.get(i)).price : ((CartItem)cartItems.get(i)).salePrice;
								total += price * qty;
							}
							// Clearing is skipped whenever the summed total is 0. That covers an
							// empty cart, and also a cart whose items all price at 0, which is
							// then left in place.
							if (total == 0.0f) {
						        return;
							}
							cartItems.clear();
							float total2 = 0.0f;
							// The list was cleared just above, so this loop adds nothing and both
							// labels show a total of 0.
							for (int i = 0; i < cartItems.size(); i++) {
								int qty = ((CartItem)cartItems.get(i)).quantity;
								float price = ((CartItem)cartItems.get(i)).salePrice == 0.0f ? ((CartItem)cartItems.get(i)).price : ((CartItem)cartItems.get(i)).salePrice;
								total2 += price * qty;
							}
							cartTotal.setText("В корзине: " + formatPrice(total2) + " ₽");
							checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(total2) + " ₽");
							// discountView exists only after a build that took the non-empty
							// branch, so it can be null here.
							if (hasDiscounts && discountView != null) {
								discountView.setText(discountMessage.equals("") ? "Скидок на корзину не предусмотрено" : discountMessage);
							}
							// The rebuild runs before step, the badge and discountMessage are
							// reset. With the cart now empty, it takes the empty-cart branch.
							resetScreen();
							cartLayout.removeAllViews();
							refreshCart();
							step = 0;
							updateCartBadge();
							// discountMessage is cleared only after the rebuild, so the next build
							// starts from an empty message.
							discountMessage = "";
						}

					});

					RelativeLayout.LayoutParams countRowLp = new RelativeLayout.LayoutParams(-2, -2);
					RelativeLayout countRow = new RelativeLayout(MainActivity.this);
					countRow.setLayoutParams(countRowLp);
					countRow.setGravity(17);
					clearRow.addView(countRow);

					RelativeLayout.LayoutParams cartTextLp = new RelativeLayout.LayoutParams(-2, -2);
					// The field is replaced on each rebuild, and the clear handler writes to
					// whichever instance is current.
					cartTotal = new TextView(MainActivity.this);
					cartTotal.setLayoutParams(cartTextLp);
					cartTotal.setPadding(10, 25, 10, 25);
					cartTotal.setGravity(17);
					cartTotal.setSingleLine();
					cartTotal.setText("В корзине: " + formatPrice(total) + " ₽");
					cartTotal.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));

					countRow.addView(cartTotal);
					// The bar stays hidden while its buttons are added and is shown again once
					// they are in place.
					cartLayout.setVisibility(View.GONE);

					ViewGroup.MarginLayoutParams checkoutLp = new LinearLayout.LayoutParams(-2, -1, 1.0f);
					checkoutLp.setMargins((int)getResources().getDimensionPixelSize(2131099803), (int)getResources().getDimensionPixelSize(2131099804), (int)getResources().getDimensionPixelSize(2131099803), (int)getResources().getDimensionPixelSize(2131099804));
					TextView checkoutBtn = new TextView(MainActivity.this);
					checkoutBtn.setText("Заказать");
					checkoutBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
					GradientDrawable checkoutBg = new GradientDrawable();
					checkoutBg.setShape(GradientDrawable.RECTANGLE);
					checkoutBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
					checkoutBg.setStroke(3, Color.parseColor("#FFFFFF"));
					checkoutBg.setColor(getResources().getColor(2131034163));
					checkoutBtn.setBackgroundDrawable(checkoutBg);
					checkoutBtn.setLayoutParams(checkoutLp);
					checkoutBtn.setPadding(5, 10, 5, 10);
					checkoutBtn.setGravity(17);
					checkoutBtn.setSingleLine();
					clearRow.addView(checkoutBtn);
					checkoutBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Checkout goes through at once when discounts are off, or once
							// dataReady is set. Otherwise the price fetch is started first. With
							// discounts off, the empty-cart check below is never reached.
							if (!hasDiscounts || dataReady) {
								// The connection toast is shown only while discounts are on and
								// clicks are disabled.
								if (hasDiscounts && MainActivity.this.clicksDisabled) {
									toast.setText("Уствнавливается соединение!");
									toast.show();
									return;
								}
								checkout();
								return;
							}
							if (cartItems.size() == 0) {
								toast.setText("Корзина пуста!");
								toast.show();
								return;
							}
							toast.setText("Подсчет суммы скидки!");
							toast.show();
							fetchPrices();
						}

					});

					cartLayout.setVisibility(View.VISIBLE);

					// Empty cart: banner with a button leading back to the first tab
					if (cartItems.size() == 0) {
						RelativeLayout.LayoutParams emptyLp = new RelativeLayout.LayoutParams(
		                    RelativeLayout.LayoutParams.MATCH_PARENT,
		                    RelativeLayout.LayoutParams.MATCH_PARENT);
		                RelativeLayout emptyLayout = new RelativeLayout(MainActivity.this);
		                emptyLayout.setLayoutParams(emptyLp);
		                flipper.addView(emptyLayout);
		                // The value of this string resource picks the empty-cart background
		                // colour. Further down, "7" also switches the banner to FIT_CENTER.
		                if (getResources().getString(2131558469).equals("3"))
		                    emptyLayout.setBackgroundColor(getResources().getColor(2131034160));
		                else if (getResources().getString(2131558469).equals("7"))
		                    emptyLayout.setBackgroundColor(getResources().getColor(2131034170));
		                else
		                    emptyLayout.setBackgroundColor(getResources().getColor(2131034161));
		                ImageView emptyBanner = new ImageView(MainActivity.this);
		                LinearLayout.LayoutParams emptyBannerLp = new LinearLayout.LayoutParams(-1, -2);
		                float bw = getResources().getDrawable(2131165399).getIntrinsicWidth();
		                float bh = getResources().getDrawable(2131165399).getIntrinsicHeight();
		                // The banner height keeps the drawable's aspect ratio at full screen
		                // width. A 540×200 drawable on a 1080 px screen gives 400.
		                int scaledH = (int)((float)screenWidth / bw * bh);
		                emptyBanner.setMinimumHeight(scaledH);
		                emptyBanner.setLayoutParams(emptyBannerLp);
		                emptyBanner.setImageDrawable(getResources().getDrawable(2131165399));
		                emptyLayout.addView(emptyBanner);
		                emptyBanner.setScaleType(getResources().getString(2131558469).equals("7")
		                    ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

						RelativeLayout.LayoutParams emptyPriceLp = new RelativeLayout.LayoutParams(
		                    RelativeLayout.LayoutParams.MATCH_PARENT,
		                    RelativeLayout.LayoutParams.MATCH_PARENT);
		                RelativeLayout emptyPriceLayout = new RelativeLayout(MainActivity.this);
		                emptyPriceLayout.setLayoutParams(emptyPriceLp);
		                emptyPriceLayout.setGravity(80);
		                emptyLayout.addView(emptyPriceLayout);

						emptyPriceLayout.addView(buildPriceCard());

						LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.MATCH_PARENT,
		                    LinearLayout.LayoutParams.MATCH_PARENT);
		                LinearLayout bottomLayout = new LinearLayout(MainActivity.this);
		                bottomLayout.setOrientation(1);
		                bottomLayout.setLayoutParams(bottomLp);
		                bottomLayout.setGravity(1);
		                emptyLayout.addView(bottomLayout);

						ViewGroup.MarginLayoutParams btnContainerLp = new LinearLayout.LayoutParams(-2, -2);
		                LinearLayout btnContainer = new LinearLayout(MainActivity.this);
						btnContainerLp.setMargins(0,(int)getResources().getDimensionPixelSize(2131099888),0,0);
		                btnContainer.setOrientation(0);
		                btnContainer.setGravity(17);
		                btnContainer.setLayoutParams(btnContainerLp);
		                bottomLayout.addView(btnContainer);

						GradientDrawable btnBg = new GradientDrawable();
		                btnBg.setShape(GradientDrawable.RECTANGLE);
		                btnBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
		                btnBg.setColor(getResources().getColor(2131034172));
		                btnBg.setStroke(3, Color.parseColor("#80000000"));
		                btnContainer.setBackgroundDrawable(btnBg);
		                btnContainer.setPadding(10, 0, 10, 0);

						ViewGroup.MarginLayoutParams btnTextLp = new LinearLayout.LayoutParams(-2, -2);
		                btnTextLp.setMargins(0, 5, 0, 0);
		                // checkoutLabel is reassigned in both branches, so it always points at the
		                // label of the latest build.
		                checkoutLabel = new TextView(MainActivity.this);
		                checkoutLabel.setLayoutParams(btnTextLp);
		                checkoutLabel.setTextSize(25.0f);
		                checkoutLabel.setText("КОРЗИНА ПУСТА");
		                checkoutLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
		                checkoutLabel.setTextColor(getResources().getColor(2131034168));
		                checkoutLabel.setPadding(15, 15, 15, 15);
		                btnContainer.addView(checkoutLabel);

						checkoutLabel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The empty-cart label also serves as a link back to the first
								// tab.
								tabHost.setCurrentTab(0);
							}

						});
					} else {
						flipper.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams cartMainLp = new LinearLayout.LayoutParams(-1, -1);
						LinearLayout cartMainLayout = new LinearLayout(MainActivity.this);
						cartMainLayout.setOrientation(1);
						cartMainLayout.setLayoutParams(cartMainLp);
						flipper.addView(cartMainLayout);

						RelativeLayout.LayoutParams bannerContainerLp = new RelativeLayout.LayoutParams(-1, -1);
						RelativeLayout bannerContainer = new RelativeLayout(MainActivity.this);
						bannerContainer.setLayoutParams(bannerContainerLp);
						cartMainLayout.addView(bannerContainer);

						LinearLayout.LayoutParams bannerSpaceLp = new LinearLayout.LayoutParams(-1, -2);
						LinearLayout bannerSpace = new LinearLayout(MainActivity.this);
						bannerSpace.setOrientation(1);
						bannerSpace.setLayoutParams(bannerSpaceLp);
						bannerContainer.addView(bannerSpace);

						int bannerTopH = (int)getResources().getDimensionPixelSize(2131099789);
						RelativeLayout.LayoutParams bannerTopLp = new RelativeLayout.LayoutParams(screenWidth, bannerTopH);
						RelativeLayout bannerTopContainer = new RelativeLayout(MainActivity.this);
						bannerTopContainer.setGravity(49);
						bannerTopContainer.setLayoutParams(bannerTopLp);
						bannerSpace.addView(bannerTopContainer);

						float bnW = getResources().getDrawable(2131165399).getIntrinsicWidth();
						float bnH = getResources().getDrawable(2131165399).getIntrinsicHeight();
						// Same aspect-ratio scaling as for the empty-cart banner, so this banner
						// is as wide as the screen.
						int bannerRealH = (int)((float)screenWidth / bnW * bnH);
						RelativeLayout.LayoutParams bannerImgLp = new RelativeLayout.LayoutParams(screenWidth, bannerRealH);
						LinearLayout bannerImgContainer = new LinearLayout(MainActivity.this);
						bannerImgContainer.setGravity(49);
						bannerImgContainer.setLayoutParams(bannerImgLp);
						bannerTopContainer.addView(bannerImgContainer);

						LinearLayout.LayoutParams bannerImgViewLp = new LinearLayout.LayoutParams(screenWidth, bannerRealH);
						ImageView bannerImg = new ImageView(MainActivity.this);
						bannerImg.setMinimumHeight(bannerRealH);
						bannerImg.setMinimumWidth(screenWidth);
						bannerImg.setLayoutParams(bannerImgViewLp);
						bannerImg.setImageDrawable(getResources().getDrawable(2131165399));
						bannerImgContainer.addView(bannerImg);
						bannerImg.setScaleType(getResources().getString(2131558469).equals("7")
							? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
						bannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

						RelativeLayout.LayoutParams discountLp = new RelativeLayout.LayoutParams(-1, -2);
						// The discount message is refreshed before discountView reads it just
						// below.
						updateDiscountMessage();
						discountView = new TextView(MainActivity.this);
						discountView.setGravity(1);
						discountView.setLayoutParams(discountLp);
						discountView.setTextSize(10.0f);
						if (hasDiscounts) {
							discountView.setText(discountMessage.equals("") ? "Скидок на корзину не предусмотрено" : discountMessage);
						} else {
							discountView.setText("");
						}
						discountView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
						discountView.setTextColor(getResources().getColor(2131034168));
						discountView.setSingleLine();
						bannerTopContainer.addView(discountView);

						LinearLayout.LayoutParams checkoutContainerLp = new LinearLayout.LayoutParams(-1, -2);
						LinearLayout checkoutContainer = new LinearLayout(MainActivity.this);
						checkoutContainer.setOrientation(1);
						checkoutContainer.setGravity(17);
						checkoutContainer.setLayoutParams(checkoutContainerLp);
						bannerTopContainer.addView(checkoutContainer);

						ViewGroup.MarginLayoutParams checkoutBtnLp = new LinearLayout.LayoutParams(-2, -2);
						checkoutBtnLp.setMargins(0,(int)getResources().getDimensionPixelSize(2131099888),0,0);
						checkoutLabel = new TextView(MainActivity.this);
						checkoutLabel.setLayoutParams(checkoutBtnLp);
						checkoutLabel.setTextSize(25.0f);
						// The price fetch is started before the label text is set. With discounts
						// on, the label shows no amount here.
						if (hasDiscounts) {
							fetchPrices();
						}
						// Only with discounts off does the label carry the locally summed total.
						checkoutLabel.setText(hasDiscounts ? "К ОПЛАТЕ" : "К ОПЛАТЕ: " + formatPrice(total) + " ₽");
						checkoutLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
						checkoutLabel.setTextColor(getResources().getColor(2131034168));

						GradientDrawable checkoutBtnBg = new GradientDrawable();
						checkoutBtnBg.setShape(GradientDrawable.RECTANGLE);
						checkoutBtnBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
						checkoutBtnBg.setColor(getResources().getColor(2131034172));
						checkoutBtnBg.setStroke(3, Color.parseColor("#80000000"));
						checkoutLabel.setBackgroundDrawable(checkoutBtnBg);
						checkoutLabel.setPadding(15, 15, 15, 15);
						checkoutContainer.addView(checkoutLabel);

						checkoutLabel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// This gate matches the one on the top-row order button: with
								// discounts off it goes straight to checkout, and otherwise it
								// waits for dataReady.
								if (!hasDiscounts || dataReady) {
									if (hasDiscounts && clicksDisabled) {
										toast.setText("Уствнавливается соединение!");
										toast.show();
										return;
									}
									checkout();
									return;
								}
								if (cartItems.size() == 0) {
									toast.setText("Корзина пуста!");
									toast.show();
									return;
								}
								toast.setText("Подсчет суммы скидки!");
								toast.show();
								fetchPrices();
							}

						});

						// The field is replaced on each rebuild, and the scroll listener returns
						// early while it is null.
						container = new LinearLayout(MainActivity.this);
						container.setOrientation(1);
						LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(-1, -1);
						container.setLayoutParams(containerLp);
						cartMainLayout.addView(container);

						LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(-1, -2);
						ScrollView rulesScroll = new ScrollView(MainActivity.this);
						rulesScroll.setLayoutParams(scrollLp);
						container.addView(rulesScroll);

						// Reset so that the first scroll event of a new list counts as a change.
						lastScrollY = 0;
						rulesScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

							@Override
							public void onScrollChanged() {
								if (container == null) {
									return;
								}
								// The position is read from whatever findBottomScroll returns, not
								// from rulesScroll directly.
								ScrollView scroll = findBottomScroll();
								if (scroll == null) {
									return;
								}
								int scrollY = scroll.getScrollY();
								scroll.getScrollX();
								// Only mode 1 reacts. A repeated position is ignored, so each
								// change of scrollY is handled once.
								if (currentMode != 1) {
									return;
								}
								if (lastScrollY == scrollY) {
									return;
								}
								// The position is stored before the destroyed check, so it is
								// still tracked after the activity is destroyed, but nothing is
								// shown.
								lastScrollY = scrollY;
								if (destroyed) {
									return;
								}
								// At the very top the overlay reappears, and the rules are fetched
								// only while headerLoaded is unset. Any other position hides the
								// overlay.
								if (scrollY == 0) {
									dialogLayout.setVisibility(View.VISIBLE);
									if (!headerLoaded) {
										fetchRules();
									}
								} else {
									dialogLayout.setVisibility(View.GONE);
								}
							}

						});

						LinearLayout rulesScrollLayout = new LinearLayout(MainActivity.this);
						rulesScrollLayout.setOrientation(1);
						LinearLayout.LayoutParams rulesScrollLp = new LinearLayout.LayoutParams(-1, -1);
						rulesScrollLayout.setLayoutParams(rulesScrollLp);
						rulesScroll.addView(rulesScrollLayout);

						// The button strip is hidden only when the cart has items. The empty
						// branch leaves it as it was.
						buttonsLayout.setVisibility(View.GONE);

						hintText = "Для просмотра добавленных позиций в корзину - смахните";
						// Items are walked from the end of the list, so the last entry in
						// cartItems becomes the first card.
						for (int i = cartItems.size() - 1; i >= 0; i--) {
							String productId = Integer.toString(((CartItem)cartItems.get(i)).id);
							String productUid = ((CartItem)cartItems.get(i)).name;
							String productUid2 = ((CartItem)cartItems.get(i)).details;
							String qty2 = Float.toString(((CartItem)cartItems.get(i)).price);
							String p = Float.toString(((CartItem)cartItems.get(i)).salePrice);
							int id4 = ((CartItem)cartItems.get(i)).count;
							int id7 = ((CartItem)cartItems.get(i)).total;
							// Ids are shifted by 1000000 for these cards, so id 42 becomes
							// 1000042. Ids above 2146483647 overflow int and wrap to negative
							// values.
							addProductCard(rulesScrollLayout, Integer.parseInt(productId) + 1000000, productUid, productUid2, qty2, p, id4, id7);
						}
					}

			// The header is rebuilt as a blank white area that fills its parent.
			headerLayout.removeAllViews();
		    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -1);
			RelativeLayout linearFirst = new RelativeLayout(MainActivity.this);
			linearFirst.setLayoutParams(linearParams);
			linearFirst.setBackgroundColor(0xFFFFFFFF);
			headerLayout.addView(linearFirst);
			LinearLayout.LayoutParams linearHorParams = new LinearLayout.LayoutParams(-1, -1, 1);
			LinearLayout linearHor = new LinearLayout(MainActivity.this);
			linearHor.setOrientation(1);
			linearHor.setLayoutParams(linearHorParams);
			linearHor.setBackgroundColor(0xFFFFFFFF);
			linearFirst.addView(linearHor);
			headerLayout.setVisibility(View.VISIBLE);
	}
}
