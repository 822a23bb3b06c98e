package fenlevan.mobile.delivery;

import network.RequestQueue;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import api.ApiClient;
import com.google.android.gms.maps.MapFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
	private LinearLayout bottomLayout;
	private String selectedDate;
	private int screenWidth;
	private int orderStep;
	private boolean cashPayment;
	private boolean hasDiscount;
	private boolean cartLoaded;
	private int currentTab;
	private int attemptCount;
	private TabHost tabHost;
	private int editTimestamp;
	private ArrayList pendingItems;
	private int currentLoadId;
	private int orderId;
	private ArrayList itemList;
	private TabHost.TabContentFactory tabContentFactory;
	private int placeholderResId;
	private ArrayList cartItems;
	private int previousTab;
	private boolean clicksDisabled;
	private ArrayList historyItems;
	private boolean cartDirty;
	private boolean hasPendingSave;
	private int pendingCount;
	private int cartCount;
	private RelativeLayout loadingOverlay;
	private LinearLayout contentLayout;
	private boolean isMessageShowing;
	private RelativeLayout loadingOverlay2;
	private LinearLayout mainLayout;
	private List quantityFields;
	private boolean isBusy;
	private LinearLayout headerLayout;
	private List quantityIds;
	private boolean hasError;
	public String apiKey;
	private String categoryName;
	private LinearLayout checkoutLayout;
	public String host;
	private TextView cartTotal;
	private EditText nameInput;
	private int tabIndex;
	private TextView cartBadge;
	private EditText phoneField;
	private EditText editText;
	private int lastScrollY;
	private EditText addressInput;
	private CartItem currentProduct;
	private TextView orderButton;
	private EditText houseField;
	private ViewFlipper screenFlipper;
	private TextView cartTitle;
	private EditText apartInput;
	private boolean isFormValid;
	private ImageView cartIcon;
	private EditText commentBox;
	private boolean loading;
	private RelativeLayout.LayoutParams badgeLayoutParams;
	private EditText emailField;
	private ImageView addButton;
	private CheckBox paymentCheckBox;
	private LinearLayout previousScreen;
	private ImageView removeButton;
	private CheckBox deliveryCheckBox;
	private int targetPage;
	private ImageView commentButton;
	private CheckBox agreementCheckBox;
	private int currentPage;
	private ImageView removePriceButton;
	private SharedPreferences prefs;
	private ImageView addPriceButton;
	private EditText dateField;
	private ProgressDialog progressDialog;
	private String imageUrl;
	private LinearLayout cartLayout;
	private int currentCategory;
	private LinearLayout bodyContainer;
	private RequestQueue requestQueue;
	private String street;
	private float lastPrice;
	private String phoneText;
	private String building;
	private int discountPercent;
	private String apartment;
	private int minQuantity;
	private LinearLayout detailsLayout;
	private String entrance;
	private int deliveryCost;
	private LinearLayout buttonLayout;
	private String cachedDate;
	private LinearLayout buttonsLayout;
	private EditText commentField;
	private String mainText;
	private boolean isDelivery;
	private Calendar calendar;
	private String deliveryText;
	private Long selectedTime;
	private String deliveryFrom;
	private MapFragment mapFragment;
	private int bannerHeight;
	private String deliveryTo;
	private ArrayList regionsList;
	private String currentVersion;
	private String minOrderAmount;
	private ArrayList districtsList;
	private boolean dataLoaded;
	private String deliveryFormatText;
	private ArrayList citiesList;
	private boolean dataReady;
	private String agreementText;
	private String cityName;
	private String updateAccessToken;
	private String deliveryTermsText;
	private String addressText;
	private String updateApiKey;
	private String subtitle;
	private int quantityId;
	private TextView checkoutLabel;
	private ApiClient apiClient;
	private boolean menuLoaded;
	private LinearLayout footerLayout;
	private Toast toast;
	private String responseText;
	private LinearLayout headerLayout2;
	private String clientName;
	private TextView cartBadge2;
	private LinearLayout footerLayout2;
	private String clientPhone;
	private LinearLayout rootContainer;
	private String customerEmail;
	private LinearLayout contentLayout2;
	private String normalizedPhone;
	private LinearLayout contentLayout3;
	private String hintText;
	private LinearLayout errorLayout;
	private boolean savePending;
	private LinearLayout rootLayout;
	private String openedUrl;
	private int screenState = 0;
	private String messageTitle = "Вам сообщение!";
	/**
	 * These are the Russian plural forms for counts like 1, 2–4 and 5+, as in 1 копейка, 3
	 * копейки, 7 копеек.
	 */
	private String[] kopeckForms = {"копейка", "копейки",
			"копеек"};
	private String[] rubleForms = {"рубль", "рубля",
			"рублей"};
	private String couponCode = "";
	private String discountMessage = "";
	private String commentText = "";
	public String scheme = "https";
	private String orderResponse = "";
	private int leadMinutes = 90;
	private boolean headerLoaded = true;

	private void openSiteUrl()
	{
		try
		{
			rootContainer.setVisibility(View.VISIBLE);
			Toast message;
			// The URL comes from cachedDate and is kept in openedUrl. A null value throws on trim,
			// and so does a URL no app can open. Both land in the catch and show the "invalid URL"
			// toast.
			if (!(openedUrl = cachedDate).trim().equals(""))
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openedUrl)));
				message = Toast.makeText(this, "Переход на сайт", Toast.LENGTH_LONG);
			}
			else
			{
				// The shared toast field is reused here instead of a new Toast, so it must already
				// be created before this method runs.
				toast.setText("URL не задан");
				message = toast;
			}
			message.show();
		}
		catch (Exception e)
		{
			toast.setText("Неправильный URL");
			toast.show();
		}
	}

	private void showPage(int savedState)
	{
		// isBusy blocks all navigation, while hasError below is a separate lock held for the
		// length of one animation.
		if (isBusy) return;

		// ignore new requests while the previous transition is still animating
		if (hasError)
			return;
		// This lock is released only by the in-animation's onAnimationEnd below, so if that
		// callback never fires, every later showPage call returns early.
		hasError = true;

		if (savedState > 0) {
			showHeader(true);
		}
		currentCategory = savedState;
		isFormValid = true;

		// Values of 1000000 and up are not used as a page number. In that case targetPage takes
		// pendingCount, while currentCategory and currentPage still keep the raw value.
		if (savedState < 1000000) {
			targetPage = savedState;
		} else {
			targetPage = pendingCount;
		}
		currentPage = savedState;

		pushScreen(savedState);
		loadCatalog();
		// The new content is appended, showNext animates to it, and then the child at index 0 is
		// dropped. With a single child beforehand, the flipper ends up holding only the new
		// content.
		screenFlipper.addView(contentLayout);
		screenFlipper.setInAnimation(AnimationUtils.loadAnimation(this, 2130772000));
		screenFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, 2130772001));
		// The listener is attached to whatever setInAnimation just installed, so it must stay
		// after that call.
		screenFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				MainActivity.this.hasError = false;
			}
		});
		screenFlipper.showNext();
		screenFlipper.removeViewAt(0);
		loading = false;
		showHeader(true);
	}

	private void showEmptyState() {
		// Here -1 is MATCH_PARENT, gravity 1 is CENTER_HORIZONTAL and orientation 1 is VERTICAL.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);

		View view = new RelativeLayout(this);
		view.setLayoutParams(layoutParams);
		((RelativeLayout) view).setGravity(1);
		// The overlay is attached before its background is set. The -1 background is opaque white,
		// which covers whatever rootContainer already shows.
		rootContainer.addView(view);
		((RelativeLayout) view).setBackgroundColor(-1);

		LinearLayout view2 = new LinearLayout(this);
		((LinearLayout) view2).setOrientation(1);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		((LinearLayout) view2).setGravity(1);
		((LinearLayout) view2).setLayoutParams(linearLayoutParams);
		((RelativeLayout) view).addView(view2);

		ViewGroup.MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
		TextView view3 = new TextView(this);
		// The 100 top margin is in raw pixels, so the gap changes with screen density.
		layoutParams2.setMargins(0, 100, 0, 0);
		view3.setGravity(1);
		view3.setLayoutParams(layoutParams2);
		view3.setTextColor(getResources().getColor(2131034168));
		view3.setText("Акции пусты");
		view3.setTextSize(15.0F);
		// The font is loaded from assets on every call. createFromAsset throws if fonts/PTS55F.ttf
		// is absent.
		view3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
		view2.addView(view3);
		rootLayout.setVisibility(View.VISIBLE);
	}

}
