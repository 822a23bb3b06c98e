package fenlevan.mobile.delivery;

import com.android.volley.RequestQueue;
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
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TimePicker;
import java.util.Date;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.InputType;
import android.widget.ScrollView;
import java.util.Iterator;
import com.bumptech.glide.request.target.Target;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import codec.TextTransformer;
import android.util.Base64;
import android.widget.CompoundButton;
import java.util.HashMap;
import java.util.Map;
import android.view.ViewTreeObserver;
import android.app.Dialog;
import android.os.Build;
import android.util.Log;
import com.google.android.gms.common.GooglePlayServicesUtil;
import java.text.SimpleDateFormat;
import android.provider.Settings;
import java.text.DateFormat;
import com.bumptech.glide.request.RequestListener;
import android.content.Context;
import android.content.pm.ActivityInfo;
import com.bumptech.glide.request.target.ViewTarget;
import com.android.volley.toolbox.Volley;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import com.bumptech.glide.request.target.ImageViewTarget;
import android.view.View.OnClickListener;
import android.text.Spannable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	private LinearLayout bottomLayout;
	private String selectedDate;
    //-------------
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
    // Drawable shown while no outlet image is available
	private int placeholderResId;
	private Timer timer;
	private int previousTab;
	private boolean clicksDisabled;
    // Titles of the outlets shown on the map
	private ArrayList outletTitles;
	private boolean cartDirty;
	private boolean hasPendingSave;
    //----------------------------------
    // 0 - корень каталога, меньше 1000000 - id категории, иначе 1000000 + id пункта
	private int pendingCount;
	private int cartCount;
	private RelativeLayout loadingOverlay;
	private LinearLayout contentLayout;
	private boolean isMessageShowing;
    // Элементы загрузки
	private RelativeLayout loadingOverlay2;
	private LinearLayout mainLayout;
	private List quantityFields;
	private boolean isBusy;
	private LinearLayout headerLayout;
	private List quantityIds;
	private boolean pageAnimating;
	private LinearLayout checkoutLayout;
	public String host;
	private TextView cartTotal;
                    // Получает значение с чекбокса «наличные» при оформлении
	private EditText streetInput;
	private int tabIndex;
	private TextView cartBadge;
	private EditText phoneField;
	private EditText editText;
	private int lastScrollY;
	private EditText addressInput;
	private CartItem currentProduct;
                     // Поле улицы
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
                        // Адрес доставки; пустой при самовывозе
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
 // блокирует кнопки изменения количества
	private String subtitle;
	private int quantityId;
	private TextView checkoutLabel;
	private ApiClient apiClient;
	private boolean menuLoaded;
	private LinearLayout footerLayout;
                        // Кешируется в SP "client_id"
	private Toast toast;
        // Высота банера (пикс)
	private LinearLayout historyList;
	private String clientName;
	private TextView newsBadge;
	private LinearLayout footerLayout2;
	private String clientPhone;
    // Корневой шаблон для страниц
	private LinearLayout rootContainer;
	private String customerEmail;
	private LinearLayout contentLayout2;
	private String normalizedPhone;
	private LinearLayout contentLayout3;
    // Элементы макета ошибки
	private LinearLayout errorLayout;
	private boolean savePending;
	private LinearLayout rootLayout;
	private String openedUrl;
    /**
     * Records which request the offline screen's button repeats: 2, 3, 4, 5, 6, 7 or 99. Zero
     * means nothing is pending, and the button then reopens the current page instead.
     */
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
    // Screen density bucket name (mdpi ... xxxhdpi)
	private String couponCode = "";
	private String discountMessage = "";
	private String commentText = "";
	/**
	 * Prepended to scheme-relative cover addresses.
	 */
	public String scheme = "https";
	private String orderResponse = "";
	private int leadMinutes = 90;
	private boolean headerLoaded;

	private void openSiteUrl()
	{
		try
		{
			rootContainer.setVisibility(View.VISIBLE);
			Toast message;
			// The URL is the site address R.string.main_page, kept in openedUrl. A URL no app can
			// open throws and lands in the catch, which shows the "invalid URL" toast.
			if (!(openedUrl = getResources().getString(R.string.main_page)).trim().equals(""))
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
		// isBusy blocks all navigation, while pageAnimating below is a separate lock held for the
		// length of one animation.
		if (isBusy) return;

		// ignore new requests while the previous transition is still animating
		if (pageAnimating)
			return;
		// This lock is released only by the in-animation's onAnimationEnd below, so if that
		// callback never fires, every later showPage call returns early.
		pageAnimating = true;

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
		viewFlipper.addView(contentLayout);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.screen_appear_right_left));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.screen_disappear_right_left));
		// The listener is attached to whatever setInAnimation just installed, so it must stay
		// after that call.
		viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MainActivity.this.pageAnimating = false;
			}
		});
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);
		loading = false;
		showHeader(true);
	}

	private void showNoData() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		View view = new RelativeLayout(this);
		view.setLayoutParams(layoutParams);
		((RelativeLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
		// The overlay is attached before its background is set. The white background is opaque,
		// which covers whatever rootContainer already shows.
		rootContainer.addView(view);
		((RelativeLayout) view).setBackgroundColor(Color.WHITE);

		LinearLayout view2 = new LinearLayout(this);
		((LinearLayout) view2).setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		((LinearLayout) view2).setGravity(Gravity.CENTER_HORIZONTAL);
		((LinearLayout) view2).setLayoutParams(linearLayoutParams);
		((RelativeLayout) view).addView(view2);

		ViewGroup.MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView view3 = new TextView(this);
		// The 100 top margin is in raw pixels, so the gap changes with screen density.
		layoutParams2.setMargins(0, 100, 0, 0);
		view3.setGravity(Gravity.CENTER_HORIZONTAL);
		view3.setLayoutParams(layoutParams2);
		view3.setTextColor(getResources().getColor(R.color.colorTextDark));
		view3.setText("Акции пусты");
		view3.setTextSize(15.0F);
		// The font is loaded from assets on every call. createFromAsset throws if fonts/PTS55F.ttf
		// is absent.
		view3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
		view2.addView(view3);
		rootLayout.setVisibility(View.VISIBLE);
	}
    private boolean stateFlag;
 // ид заглушки для картинок
    // Корзина с товарами.
    private ArrayList<CartItem> cartItems;                   // Кнопка оформления заказа на форме
    private EditText houseInput;
    // текущий шаг
    private int step;
    private EditText nameInput;                    // Поле имени клиента
    // Основная разметка приложения и в зависимости от выбора меняется её содержимое.
    private ViewFlipper viewFlipper;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText commentInput;
    private CheckBox cbNal;
    private CheckBox cbBezNal;
    private CheckBox cbSamovyvoz;
    private String infoText;
    private String statusText;
    private EditText dateButton;
    private boolean modeFlag;                      // Выбранные пользователем дата+время доставки
    private Long deliveryMinutes;
    private int dateDialogOpenCount;
    private String titleText;
    private String phoneNumberFixed;
    private String comment;
    private String clientId;
    private String resultText;
 //0 - menu, 1 - cart
    private String hintText = "Вам сообщение!";
    private String text = "";


    /**
     * Builds the order form under a header with "Назад" and "Оформить заказ" buttons. It fills the
     * fields from the saved profile and wires the checkbox, date and submit handlers.
     */
    private void showOrderForm() {
        showHeader(false);
        hasDiscount = true;
        // Привязываем Layout.
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // mLayout is only the parent passed so the inflater builds matching LayoutParams. The
        // inflated view itself goes into greyLinearLayout.
        View mainLayout = getLayoutInflater().inflate(R.layout.activity_sign_in, mLayout, false);

        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout layoutHeader = new LinearLayout(this);
        layoutHeader.setOrientation(LinearLayout.VERTICAL);
        layoutHeader.setLayoutParams(layoutParam);

        rootContainer.addView(layoutHeader);

        RelativeLayout.LayoutParams layoutParamIntemRelativeHeader = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout blueLinearLayoutHeader = new RelativeLayout(this);
        blueLinearLayoutHeader.setGravity(Gravity.RIGHT);
        blueLinearLayoutHeader.setLayoutParams(layoutParamIntemRelativeHeader);
        layoutHeader.addView(blueLinearLayoutHeader);

        blueLinearLayoutHeader.setBackgroundColor(getResources().getColor(R.color.menuCardTitle));

        RelativeLayout.LayoutParams layoutParamRelative = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout greyLinearLayout = new RelativeLayout(this);
        greyLinearLayout.setLayoutParams(layoutParamRelative);
        layoutHeader.addView(greyLinearLayout);

        greyLinearLayout.setBackgroundColor(Color.WHITE);

        greyLinearLayout.addView(mainLayout);

        LayoutParams layoutParamsBack = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout back_button = new LinearLayout(this);
        back_button.setPadding(15,15,15,15);
        layoutParamsBack.gravity = Gravity.CENTER_VERTICAL;
        back_button.setOrientation(LinearLayout.HORIZONTAL);
        back_button.setLayoutParams(layoutParamsBack);

        blueLinearLayoutHeader.addView(back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back discards the whole form, shows the cart and flipper again and resets
                // `step` to 0.
                rootContainer.removeAllViews();
                cartLayout.setVisibility(View.VISIBLE);
                viewFlipper.setVisibility(View.VISIBLE);
                step = 0;
                // getCurrentFocus() can be null when no view holds focus, and the keyboard is
                // hidden only when one does.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        LayoutParams layoutParamImage = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamImage.setMargins(10, 10, 0, 0);
        ImageView image = new ImageView(this);
        image.setLayoutParams(layoutParamImage);
        image.setImageDrawable(getResources().getDrawable(R.drawable.ic_left));

        back_button.addView(image);

        LayoutParams layoutParamsBackLabel = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsBackLabel.setMargins(10,10, 0, 0);

        TextView backLabel = new TextView(this);
        backLabel.setLayoutParams(layoutParamsBackLabel);
        backLabel.setText("Назад");
        backLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));

        back_button.addView(backLabel);

        LayoutParams layoutParamBottom = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setPadding(5,10,5,10);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setLayoutParams(layoutParamBottom);

        blueLinearLayoutHeader.addView(bottomLayout);

        LayoutParams layoutParamButton = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        orderButton = new TextView(this);

        int margin1 = getResources().getDimensionPixelSize(R.dimen.standard_22dp);
        layoutParamButton.setMargins(margin1, 0, margin1, 0);
        orderButton.setText("Дальше");
        orderButton.setGravity(Gravity.CENTER_VERTICAL);
        orderButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        orderButton.setLayoutParams(layoutParamButton);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Four corners, each with an x and a y radius of 8 pixels.
        shape.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
        shape.setStroke(3, Color.parseColor("#FFFFFF"));
        int t = getResources().getColor(R.color.menuCardTitle);
        shape.setColor(t);
        orderButton.setBackgroundDrawable(shape);

        orderButton.setPadding(10, 15, 10, 15);
        orderButton.setGravity(Gravity.CENTER);

        bottomLayout.addView(orderButton);
        // These lookups find views from the inflated activity_sign_in layout. They only succeed
        // because that layout was attached to rootContainer first, through layoutHeader and
        // greyLinearLayout. Moving them above those addView calls would return null.
        Button dateTimeButton = (Button) findViewById(R.id.btnTestOrder);
        streetInput = (EditText) findViewById(R.id.et_street);
        houseInput = (EditText) findViewById(R.id.et_house);
        apartInput = (EditText) findViewById(R.id.et_appartment);
        dateButton = (EditText) findViewById(R.id.btn_time);
        nameInput = (EditText) findViewById(R.id.et_name);
        emailInput = (EditText) findViewById(R.id.et_email);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        commentInput = (EditText) findViewById(R.id.et_favorite_meals);
        cbNal = (CheckBox) findViewById(R.id.cb_cash);
        cbBezNal = (CheckBox) findViewById(R.id.cb_bezcash);
        cbSamovyvoz = (CheckBox) findViewById(R.id.cb_samovyvoz);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String name =       prefs.getString("profile0_name", "");
        String email =      prefs.getString("profile0_email", "");
        String phone =      prefs.getString("profile0_phone", "");
        String street =     prefs.getString("profile0_street", "");
        String house =      prefs.getString("profile0_house", "");
        String apart =      prefs.getString("profile0_apart", "");
        boolean checkBoxNalBool = prefs.getBoolean("profile0_checkboxnal", true);
        boolean checkBoxBezNalBool = prefs.getBoolean("profile0_checkboxbeznal", false);
        boolean checkBoxSamovyvozBool = prefs.getBoolean("profile0_checkboxsamovyvoz", false);
        clientId = prefs.getString("client_id", "");

        hintText = "Для оформления заказа введите необходимую информацию";
        orderButton.setText("Оформить заказ");
        cbNal.setChecked(true);
        cbBezNal.setChecked(false);
        nameInput.setText(name);
        emailInput.setText(email);
        phoneInput.setText(phone);
        streetInput.setText(street);
        houseInput.setText(house);
        apartInput.setText(apart);
        // Saved values override the two lines above. With nothing saved, the defaults are cash on
        // and non-cash off.
        cbNal.setChecked(checkBoxNalBool);
        cbBezNal.setChecked(checkBoxBezNalBool);
        // Отключаем самовывоз, если он выключен в конфиге
        String pickupEnabled = getResources().getString(R.string.config_show_pickup);
        // Only the exact string "7" disables pickup. In that case the saved pickup choice is
        // ignored and the box is forced off.
        if (pickupEnabled.equals("7")) {
            cbSamovyvoz.setChecked(false);
            cbSamovyvoz.setEnabled(false);
            cbSamovyvoz.setText("Самовывоз (отключен)");
        } else {
            cbSamovyvoz.setChecked(checkBoxSamovyvozBool);
        }

        trimInputFields();

        // The initial visibility must match the pickup listener below. Both hide the street, house
        // and address blocks and change the date label when pickup is checked.
        if (cbSamovyvoz.isChecked()) {
            TextView tvDate = (TextView) findViewById(R.id.tvDate); tvDate.setText("Дата и время самовывоза: *");
            LinearLayout llStreet = (LinearLayout) findViewById(R.id.llStreet);
            LinearLayout llLinearHouse = (LinearLayout) findViewById(R.id.llLinearHouse);
            LinearLayout addressBlock = (LinearLayout) findViewById(R.id.addressBlock);
            llStreet.setVisibility(View.GONE);
            llLinearHouse.setVisibility(View.GONE);
            addressBlock.setVisibility(View.GONE);
        } else {
            TextView tvDate = (TextView) findViewById(R.id.tvDate);
            tvDate.setText("Дата и время доставки: *");
            LinearLayout llStreet = (LinearLayout) findViewById(R.id.llStreet);
            LinearLayout llLinearHouse = (LinearLayout) findViewById(R.id.llLinearHouse);
            LinearLayout addressBlock = (LinearLayout) findViewById(R.id.addressBlock);
            llStreet.setVisibility(View.VISIBLE);
            llLinearHouse.setVisibility(View.VISIBLE);
            addressBlock.setVisibility(View.VISIBLE);
        }

        cbSamovyvoz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbSamovyvoz.isChecked()) {
                    TextView tvDate = (TextView) findViewById(R.id.tvDate); tvDate.setText("Дата и время самовывоза: *");
                    LinearLayout llStreet = (LinearLayout) findViewById(R.id.llStreet);
                    LinearLayout llLinearHouse = (LinearLayout) findViewById(R.id.llLinearHouse);
                    LinearLayout addressBlock = (LinearLayout) findViewById(R.id.addressBlock);
                    llStreet.setVisibility(View.GONE);
                    llLinearHouse.setVisibility(View.GONE);
                    addressBlock.setVisibility(View.GONE);
                } else {
                    TextView tvDate = (TextView) findViewById(R.id.tvDate);
                    tvDate.setText("Дата и время доставки: *");
                    LinearLayout llStreet = (LinearLayout) findViewById(R.id.llStreet);
                    LinearLayout llLinearHouse = (LinearLayout) findViewById(R.id.llLinearHouse);
                    LinearLayout addressBlock = (LinearLayout) findViewById(R.id.addressBlock);
                    llStreet.setVisibility(View.VISIBLE);
                    llLinearHouse.setVisibility(View.VISIBLE);
                    addressBlock.setVisibility(View.VISIBLE);
                }
            }
        });

        cbNal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckBoxes();
            }
        });

        // Нажатие на «безнал» переключает чекбокс «наличные» в противоположное состояние.
        cbBezNal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) findViewById(R.id.cb_cash);
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
            }
        });

        calendar = Calendar.getInstance();
        // The default delivery time sits 5 minutes past the minimum lead. At 12:00 with
        // leadMinutes 90 it becomes 13:35, so an untouched form gives deliveryMinutes of about 95.
        calendar.add(Calendar.MINUTE, leadMinutes + 5);
        updateDateField();

        dateDialogOpenCount = 0;

        // Обработчик кнопки «Дата и время доставки» — открывает DatePickerDialog + TimePickerDialog.
        // Если время ещё не выбиралось (dateDialogOpenCount == 0), calendar заново инициализируется
        // текущим моментом + leadMinutes + 5 мин. dateDialogOpenCount — счётчик открытий.
        dateTimeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dateDialogOpenCount == 0) {
                            calendar = Calendar.getInstance();
                            calendar.add(Calendar.MINUTE, leadMinutes + 5);
                        }
                        // After the first opening, later openings keep the previously chosen time
                        // instead of resetting to now plus the lead.
                        dateDialogOpenCount++;
                        // DateTimePicker dialog
                        final DatePickerDialog.OnDateSetListener dateDialog = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                updateDateField();
                            }
                        };
                        final TimePickerDialog.OnTimeSetListener timeDialog = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Only the hour and minute are replaced. The date chosen in the
                                // other dialog, or the default one, stays in place.
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                updateDateField();
                            }
                        };
                        // The time dialog is shown first and the date dialog last, so the date
                        // dialog opens above it and is answered first. Both dialogs start from
                        // `calendar` as it is when the button is pressed.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, timeDialog, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                        DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this, dateDialog, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                        datePickerDialog.show();
                    }
                });
                orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        // This runs before the values are saved and validated, so both use the
                        // same field contents.
                        trimInputFields();
                        // Profile fields and checkbox states are saved on every press, before any
                        // validation. Even a rejected phone number or an empty name is stored and
                        // will refill the form next time.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("profile0_name", nameInput.getText().toString());
                        editor.putString("profile0_email", emailInput.getText().toString());
                        editor.putString("profile0_phone", phoneInput.getText().toString());
                        editor.putString("profile0_street", streetInput.getText().toString());
                        editor.putString("profile0_house", houseInput.getText().toString());
                        editor.putString("profile0_apart", apartInput.getText().toString());
                        editor.putBoolean("profile0_checkboxnal", cbNal.isChecked());
                        editor.putBoolean("profile0_checkboxbeznal", cbBezNal.isChecked());
                        editor.putBoolean("profile0_checkboxsamovyvoz", cbSamovyvoz.isChecked());
                        editor.apply();
                        // This moment is used only to measure the gap to the chosen time. No
                        // minimum lead is enforced here.
                        Calendar now = Calendar.getInstance();
                        now.add(Calendar.MINUTE, leadMinutes);
                        long currentMillis = Date.UTC(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
                        long orderMillis = Date.UTC(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);

                        // Milliseconds between the chosen time and the real current moment. `now`
                        // was pushed forward by leadMinutes, so the same amount is added back.
                        // Both sides go through Date.UTC on local fields, so the zone offset
                        // cancels and seconds are dropped. For example, at 12:00 with leadMinutes
                        // 90, `now` is 13:30; choosing 14:00 gives 30 + 90 = 120 minutes.
                        deliveryMinutes = orderMillis - currentMillis + leadMinutes*60*1000;
                        deliveryMinutes = deliveryMinutes / 60 / 1000; //вычисление разницы между текущим временем и временем доставки в мин

                        String rawphoneNumber = phoneInput.getText().toString();
                        char[] rawNumber = rawphoneNumber.toCharArray();
                        String phoneNumber = "";
                        boolean err1 = false;
                        boolean err2 = false;
                        boolean err3 = false;
                        boolean err4 = false;
                        boolean corr = false;
                        // Spaces, parentheses and hyphens are removed; every other character is
                        // kept for the digit checks below. For example, "+7 (912) 345-67-89"
                        // becomes "+79123456789".
                        for (int i = 0; i < rawNumber.length; i++) {
                            if (rawNumber[i] != ' ' && rawNumber[i] != '(' && rawNumber[i] != ')' && rawNumber[i] != '-') {
                                phoneNumber += rawNumber[i];
                            }
                        }
                        rawNumber = phoneNumber.toString().toCharArray();
                        // A length of at least 10 also guarantees that indexes 1 and 2, read in
                        // the prefix test below, exist.
                        if (rawNumber.length >= 10)
                        {
                            // Only three prefixes are accepted: "+79", "89", or a bare "9".
                            if ((rawNumber[0] == '+' && rawNumber[1] == '7' && rawNumber[2] == '9')
                                    || (rawNumber[0] == '8' && rawNumber[1] == '9') || (rawNumber[0] == '9')) {
                                String validNumber = "";
                                // This branch requires "+79" and exactly 12 characters. It drops
                                // "+7", so "+79123456789" becomes "9123456789".
                                if (("" + rawNumber[0]).equals("+") && ("" + rawNumber[1]).equals("7") && ("" + rawNumber[2]).equals("9") && rawNumber.length == 12) { //+7 -> 2
                                    for (int i = 3; i < 12; i++) {
                                        corr = true;
                                        char sim = rawNumber[i];
                                        if ((sim < '0' || sim > '9'))
                                            err1 = true;
                                    }
                                    for (int k = 2; k < rawNumber.length; k++)
                                        validNumber += rawNumber[k];
                                }
                                // This branch requires "89" and exactly 11 characters. It drops
                                // the leading 8, so "89123456789" becomes "9123456789".
                                if (("" + rawNumber[0]).equals("8") && ("" + rawNumber[1]).equals("9") && rawNumber.length == 11) { // 8 -> 1
                                    for (int i = 2; i < 11; i++) {
                                        corr = true;
                                        char sim = rawNumber[i];
                                        if (sim < '0' || sim > '9')
                                            err2 = true;
                                    }
                                    for (int k = 1; k < rawNumber.length; k++)
                                        validNumber += rawNumber[k];
                                }
                                // A 10-character number starting with 9 is kept as is. Every
                                // accepted form therefore ends as 10 characters starting with 9.
                                if (("" + rawNumber[0]).equals("9") && rawNumber.length == 10) { // 9
                                    for (int i = 1; i < 10; i++) {
                                        corr = true;
                                        char sim = rawNumber[i];
                                        if (sim < '0' || sim > '9')
                                            err3 = true;
                                    }
                                    for (int k = 0; k < rawNumber.length; k++)
                                        validNumber += rawNumber[k];
                                }
                                // `corr` is set only when one of the three length-and-prefix forms
                                // matched. A right prefix with the wrong length, such as 12
                                // characters starting with "89", leaves it false and lands in the
                                // "неверен" branch.
                                if (corr && !err1 && !err2 && !err3 && !err4) {
                                    normalizedPhone = validNumber;
                                    clientName = nameInput.getText().toString();
                                    customerEmail = emailInput.getText().toString();
                                    comment = commentInput.getText().toString();
                                    if (cbSamovyvoz.isChecked()) {
                                        // For pickup the address line stays empty, and the street
                                        // and house inputs are ignored.
                                        subtitle = "";
                                    } else {
                                        // For example, "ул. Мира, дом 5, кв. 12"; the ", кв." part
                                        // is added only when the apartment field is not empty.
                                        subtitle = "ул. " + streetInput.getText().toString() + ", дом " + houseInput.getText().toString();
                                        if (!apartInput.getText().toString().equals(""))
                                            subtitle = subtitle + ", кв. " + apartInput.getText().toString();
                                    }
                                    // Checks run in the order name, street, house. Street and
                                    // house are required only when pickup is off. The first
                                    // failure shows a toast, focuses its field and stops.
                                    if (clientName.equals("")) {
                                        toast.setText("Имя не задано");
                                        toast.show();
                                        nameInput.requestFocus();
                                    } else if (streetInput.getText().toString().equals("") && !cbSamovyvoz.isChecked()) {
                                        toast.setText("Улица не указана");
                                        toast.show();
                                        streetInput.requestFocus();
                                    } else if (houseInput.getText().toString().equals("") && !cbSamovyvoz.isChecked()) {
                                        toast.setText("Дом не указан");
                                        toast.show();
                                        houseInput.requestFocus();
                                    } else {
                                        String msg = "Нет соединения с интернетом";
                                        // With no client_id, the press reads the payment choice,
                                        // calls registerClient() and returns; registerClient submits
                                        // the order once it has the id. The cart-empty check is
                                        // reached only once an id exists. Without a network, either
                                        // branch falls through to the default "Нет соединения"
                                        // message.
                                        if (clientId.equals("")) {
                                            if (isNetworkAvailable()) { cashPayment = cbNal.isChecked(); registerClient(); return; }
                                        } else if (!(cartItems.size() > 0)) {
                                            msg = "В заказе нет ни одной позиции.";
                                        } else {
                                            // The payment choice is read from the cash checkbox
                                            // only at the moment of submission.
                                            cashPayment = cbNal.isChecked();
                                            if (isNetworkAvailable()) { submitOrder(); return; }
                                        }
                                        toast.setText(msg);
                                        toast.show();
                                    }
                                }
                                else {
                                    toast.setText("Номер мобильного телефона неверен!");
                                    toast.show();
                                    phoneInput.requestFocus();
                                }
                            } else {
                                toast.setText("Номер мобильного телефона неверен!");
                                toast.show();
                                phoneInput.requestFocus();
                            }
                        } else {
                            toast.setText("Слишком короткий номер телефона!");
                            toast.show();
                            phoneInput.requestFocus();
                        }

                    }
                });
            }
    /**
     * Builds the detail view for the discount with discountId from responseBody: the image with
     * date and name badges over it, then the description below.
     */
    private void showDiscountDetails(int discountId) {
        this.rootContainer.setVisibility(View.GONE);
        this.cartLayout.setVisibility(View.GONE);
        this.rootLayout.setVisibility(View.VISIBLE);
        this.contentContainer.setVisibility(View.VISIBLE);
        this.contentContainer.setBackgroundColor(Color.WHITE);
        showHeader(true);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // contentContainer is not cleared here, so views already in it stay ahead of this one.
        this.contentContainer.addView(linearLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(layoutParams);
        linearLayout.addView(scrollView);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
                        Toast.makeText(this, "нет данных data", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    if (data.isNull("fields")) {
                        Toast.makeText(this, "нет данных items", Toast.LENGTH_LONG).show();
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
                    linearLayout3.setOrientation(LinearLayout.VERTICAL);
                    linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    linearLayout2.addView(linearLayout3);
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    linearLayout3.addView(relativeLayout);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    String url = this.scheme + ":" + image;
                    if (url.equals(this.scheme + ":")) {
                        url = "";
                    }
                    if (!url.equals("")) {
                        Glide.with(this).load(url).asBitmap().placeholder(this.placeholderResId).listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception exception, Object model, Target target, boolean isFirst) {
                                return onLoadFailed(exception, (String) model, target, isFirst);
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromCache, boolean isFirst) {
                                return onBitmapReady((Bitmap) resource, (String) model, target, isFromCache, isFirst);
                            }

                            // falls back to the placeholder image when loading fails
                            public boolean onLoadFailed(Exception exception, String model, Target target, boolean isFirst) {
                                // Once contentContainer is null, neither callback touches any
                                // view.
                                if (MainActivity.this.contentContainer == null) {
                                    return false;
                                }
                                ImageView view = (ImageView) ((ViewTarget) target).getView();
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
                            public boolean onBitmapReady(Bitmap bitmap, String model, Target target, boolean isFromCache, boolean isFirst) {
                                if (MainActivity.this.contentContainer == null) {
                                    return false;
                                }
                                ImageView view = (ImageView) ((ViewTarget) target).getView();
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
                        }).into(imageView);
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
                                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.this.apiKey)));
                                Toast.makeText(MainActivity.this, "Переход на сайт", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    LinearLayout linearLayout4 = new LinearLayout(this);
                    linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // This row is added after the image, so RelativeLayout draws the date and name
                    // badges over the picture.
                    relativeLayout.addView(linearLayout4);
                    LinearLayout linearLayout5 = new LinearLayout(this);
                    linearLayout5.setOrientation(LinearLayout.VERTICAL);
                    // Both columns have match_parent width, so LinearLayout takes the leftover,
                    // which is negative, away by weight, and the larger weight gets the narrower
                    // column. Removing 8 of 12 parts leaves this date column a third of the row,
                    // and weight 4 leaves the name column two thirds.
                    linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 8.0f));
                    linearLayout4.addView(linearLayout5);
                    if (activeFrom != null) {
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(this);
                        layoutParams2.setMargins(15, 15, 0, 15);
                        textView.setLayoutParams(layoutParams2);
                        textView.setTextSize(10.0f);
                        textView.setText(Html.fromHtml(activeFrom));
                        if (Html.fromHtml(activeFrom).toString().equals("")) {
                            // INVISIBLE rather than GONE keeps the badge's space, so the layout
                            // does not shift.
                            textView.setVisibility(View.INVISIBLE);
                        }
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                        gradientDrawable.setColor(getResources().getColor(R.color.colorBadgeFill));
                        gradientDrawable.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                        textView.setBackgroundDrawable(gradientDrawable);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setSingleLine();
                        textView.setPadding(5, 15, 5, 15);
                        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                        linearLayout5.addView(textView);
                    }
                    if (activeTo != null) {
                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        TextView textView2 = new TextView(this);
                        layoutParams3.setMargins(15, 15, 0, 15);
                        textView2.setLayoutParams(layoutParams3);
                        textView2.setTextSize(10.0f);
                        textView2.setText(Html.fromHtml(activeTo));
                        if (Html.fromHtml(activeTo).toString().equals("")) {
                            textView2.setVisibility(View.INVISIBLE);
                        }
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable2.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                        gradientDrawable2.setColor(getResources().getColor(R.color.colorBadgeFill));
                        gradientDrawable2.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                        textView2.setBackgroundDrawable(gradientDrawable2);
                        textView2.setTextColor(getResources().getColor(R.color.black));
                        textView2.setSingleLine();
                        textView2.setPadding(5, 15, 5, 15);
                        textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                        linearLayout5.addView(textView2);
                    }
                    LinearLayout linearLayout6 = new LinearLayout(this);
                    linearLayout6.setOrientation(LinearLayout.VERTICAL);
                    linearLayout6.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 4.0f));
                    linearLayout4.addView(linearLayout6);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    TextView textView3 = new TextView(this);
                    layoutParams4.setMargins(15, 15, 15, 15);
                    textView3.setLayoutParams(layoutParams4);
                    textView3.setTextSize(16.0f);
                    textView3.setText(Html.fromHtml(name));
                    if (Html.fromHtml(name).toString().equals("")) {
                        textView3.setVisibility(View.INVISIBLE);
                    }
                    GradientDrawable gradientDrawable3 = new GradientDrawable();
                    gradientDrawable3.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable3.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                    gradientDrawable3.setColor(getResources().getColor(R.color.colorBadgeFill));
                    gradientDrawable3.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                    textView3.setBackgroundDrawable(gradientDrawable3);
                    textView3.setTextColor(getResources().getColor(R.color.black));
                    // The title may wrap to three lines, while the date badges stay single-line.
                    textView3.setMaxLines(3);
                    textView3.setPadding(15, 15, 15, 15);
                    textView3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    linearLayout6.addView(textView3);
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
                    relativeLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    relativeLayout2.setBackgroundColor(Color.WHITE);
                    this.rootLayout.addView(relativeLayout2);
                    LinearLayout linearLayout7 = new LinearLayout(this);
                    linearLayout7.setOrientation(LinearLayout.VERTICAL);
                    linearLayout7.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                    linearLayout7.setBackgroundColor(Color.WHITE);
                    relativeLayout2.addView(linearLayout7);
                    this.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    errorText = json.getString("status");
                    // A non-success status shows the empty view and, through errorText, the
                    // parse-error toast.
                    showEmptyNews();
                }
            }
            if (!errorText.equals("")) {
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (hasError) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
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
                            // This is used as a presence test. A missing or null "rejection_reason"
                            // throws JSONException and control passes to the catch, which is where
                            // accepted and outdated orders are handled.
                            if (data.isNull("rejection_reason")) throw new JSONException("rejection_reason");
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
                                Toast.makeText(getApplicationContext(), "Заказ оформлен.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(getApplicationContext(), "Заказ не оформлен. Каталог продукции устарел. Перезагрузите приложение.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    errorText = json.getString("status");
                }
            }
            if (!errorText.equals("")) {
                // Every failure that fills errorText ends in this same message, whether it is an
                // error code, missing data or a non-success status.
                Toast.makeText(getApplicationContext(), "Ваш аккаунт заблокирован.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
            // This also gives hasError a value on the exception path, which the check below needs
            // in order to compile. Setting it to false keeps the second toast from showing.
            hasError = false;
        }
        if (hasError) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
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
        // The product's detail page has no list field: the cart and its badge are all there is.
        if (quantityField == null) {
            updateCartBadge();
            return;
        }
        quantityField.setText(Integer.toString(this.currentProduct.quantity));
        Resources resources;
        if (quantityField.getText().toString().equals("0")) {
            // The field's parent holds the indicator image at index 0. Children 1 and 2 are hidden
            // at zero quantity but keep their space.
            LinearLayout linearLayout = (LinearLayout) quantityField.getParent();
            linearLayout.getChildAt(1).setVisibility(View.INVISIBLE);
            linearLayout.getChildAt(2).setVisibility(View.INVISIBLE);
            ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(getResources().getString(R.string.app_name_res).equals("3") ? getResources().getDrawable(R.drawable.red_ellipse_orange) : getResources().getDrawable(R.drawable.red_ellipse));
        } else {
            LinearLayout linearLayout2 = (LinearLayout) quantityField.getParent();
            linearLayout2.getChildAt(1).setVisibility(View.VISIBLE);
            linearLayout2.getChildAt(2).setVisibility(View.VISIBLE);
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
            total += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.quantity;
        }
        // minOrderAmount is parsed on every checkout, and a total exactly equal to it passes.
        if (total < Float.parseFloat(this.minOrderAmount)) {
            this.toast.setText("Минимальная сумма заказа " + this.minOrderAmount + " рублей");
            this.toast.show();
            return;
        }
        this.cartLayout.setVisibility(View.GONE);
        this.viewFlipper.setVisibility(View.GONE);
        showOrderForm();
        // step becomes 1 only after the order form is built.
        this.step = 1;
    }
    private boolean destroyed;
    private int selectedIndex;
    // Основной слоевой контейнер
    private ViewFlipper contentFlipper;
    private ImageView logoView;
    private ArrayList savedItems;
    private LinearLayout contentContainer;
    /**
     * Parsing the default "" throws JSONException, so showDiscountDetails shows only the exception
     * toast until a response is stored.
     */
    private String responseBody = "";
    private String apiKey = "";
    private int selectedCategoryId;
    private EditText quantityField;
    private CartItem currentItem;
    private RelativeLayout.LayoutParams relativeParams;
    private float currentPrice;
    private int selectedItemId;
    private String deliveryTime;
    private ArrayList categories;
    private String deliveryAddress;
    private String customerPhone;
    private boolean sSDK;
    private String orderComment;
    private String promoCode;
    private String paymentType;
    private String customerName;
    private String hintMessage = "Вам сообщение!";
    private String lastMessage = "";
    public String urlScheme = "https";
    private boolean autoRefreshCart = true;

    /**
     * Builds the detail view of the product selected by pendingCount and appends it to
     * linearLayout. Each call replaces currentProduct and quantityField and sets a new hint
     * message.
     */
    private void showProductDetails(LinearLayout linearLayout) {
        this.hintMessage = "Для добавления воспользуйтесь кнопками плюс-минус";
        this.currentProduct = new CartItem();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        EditText editText = new EditText(this);
        this.quantityField = editText;
        editText.setText("0");
        this.quantityField.setLayoutParams(layoutParams);
        this.quantityField.setTextSize(25.0f);
        // TYPE_NULL keeps the soft keyboard from opening. Together with
        // setEnabled(false) below, this means the field changes only through the plus and minus
        // buttons, so its text is always a plain integer for parseInt.
        this.quantityField.setInputType(InputType.TYPE_NULL);

        // pendingCount holds the selected product id plus 1000000; for example, 1000042 selects
        // the item whose "id" string is exactly "42". Because the match is a string compare, an id
        // sent as "042" or " 42" never matches.
        int intValue = this.pendingCount;
        try {
            JSONArray jsonArray = new JSONObject("" + this.responseJson.toString()).getJSONObject("data").getJSONArray("items");
            int index = -1;
            // The loop does not stop at a match, so if two items share the id, each builds its own
            // block of views and currentProduct ends up holding the last one.
            while (index < jsonArray.length() - 1) {
                index++;
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String itemId = jsonObject.getString("id");
                // the selected product id is kept with an offset of 1000000
                if (itemId.equals(Integer.toString(intValue - 1000000))) {
                    this.currentProduct.id = Integer.parseInt(itemId);
                    this.currentProduct.title = jsonObject.getString("title");
                    this.currentProduct.price = Float.parseFloat(jsonObject.getString("price"));
                    this.currentProduct.descFull = jsonObject.getString("desc_full");
                    this.currentProduct.descShort = jsonObject.getString("desc_short");
                    this.currentProduct.categoryId = Integer.parseInt(jsonObject.getString("category_id"));
                    this.currentProduct.sorting = Integer.parseInt(jsonObject.getString("sorting"));
                    // Only the exact string "0" hides the item; any other value, including
                    // "false", counts as visible.
                    if (jsonObject.getString("visible").toString().equals("0")) {
                        this.currentProduct.visible = false;
                    } else {
                        this.currentProduct.visible = true;
                    }
                    this.currentProduct.available = Integer.parseInt(jsonObject.getString("available"));
                    this.currentProduct.status = Integer.parseInt(jsonObject.getString("status"));
                    // isNull is true both for a missing key and for JSON null, so these optional
                    // fields fall back to 0 or null instead of throwing.
                    this.currentProduct.productType = jsonObject.isNull("product_type") ? 0 : Integer.parseInt(jsonObject.getString("product_type"));
                    this.currentProduct.group = jsonObject.isNull("group") ? 0 : Integer.parseInt(jsonObject.getString("group"));
                    this.currentProduct.packageType = jsonObject.isNull("package_type") ? null : jsonObject.getString("package_type");
                    this.currentProduct.fields = jsonObject.isNull("fields") ? null : jsonObject.getString("fields");
                    // discount_price and savings are required. A missing or non-numeric value
                    // throws and aborts the whole view.
                    this.currentProduct.discountPrice = Float.parseFloat(jsonObject.getString("discount_price"));
                    this.currentProduct.savings = Float.parseFloat(jsonObject.getString("savings"));
                    JSONObject imagesJson = jsonObject.getJSONObject("images");
                    if (imagesJson.isNull("cover")) {
                        this.currentProduct.cover = "";
                    } else {
                        this.currentProduct.cover = imagesJson.getString("cover");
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
                    this.currentProduct.coverWidth = coverWidth;
                    this.currentProduct.coverHeight = coverHeight;

                    // The quantity starts from the cart's count for this id, so reopening a
                    // product shows how many are already in the cart. Otherwise it stays "0".
                    for (int i = 0; i < this.cartItems.size(); i++) {
                        if (((CartItem) this.cartItems.get(i)).id == this.currentProduct.id) {
                            this.currentProduct.quantity = ((CartItem) this.cartItems.get(i)).quantity;
                            this.quantityField.setText(Integer.toString(this.currentProduct.quantity));
                            break;
                        }
                    }
                    float total = 0.0f;
                    for (int i = 0; i < this.cartItems.size(); i++) {
                        CartItem item = (CartItem) this.cartItems.get(i);
                        total += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.quantity;
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    relativeLayout.setLayoutParams(layoutParams2);
                    linearLayout.addView(relativeLayout);
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
                        Glide.with(this).load(imageUrl).asBitmap().placeholder(this.placeholderResId).listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception exception, Object model, Target target, boolean isFirstResource) {
                                // The load finishes after this method has returned. If
                                // contentLayout has been cleared by then, the result is ignored
                                // and the view is left as it is.
                                if (MainActivity.this.contentLayout == null) {
                                    return false;
                                }
                                ImageView targetView = (ImageView) ((ViewTarget) target).getView();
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
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (MainActivity.this.contentLayout == null) {
                                    return false;
                                }
                                Bitmap bitmap = (Bitmap) resource;
                                ImageView targetView = (ImageView) ((ViewTarget) target).getView();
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
                        }).into(imageView);
                    }
                    // A blank desc_full leaves out the whole description block rather than adding
                    // an empty white row.
                    String string2 = jsonObject.getString("desc_full");
                    if (!string2.trim().equals("")) {
                        RelativeLayout relativeLayout2 = new RelativeLayout(this);
                        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        relativeLayout2.setLayoutParams(layoutParams4);
                        linearLayout.addView(relativeLayout2);
                        LinearLayout linearLayout3 = new LinearLayout(this);
                        linearLayout3.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        linearLayout3.setLayoutParams(layoutParams5);
                        relativeLayout2.addView(linearLayout3);
                        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        TextView textView2 = new TextView(this);
                        textView2.setLayoutParams(layoutParams6);
                        textView2.setTextSize(18.0f);
                        textView2.setText(string2);
                        textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                        textView2.setBackgroundColor(Color.WHITE);
                        textView2.setTextColor(getResources().getColor(R.color.colorTextDark));
                        linearLayout3.addView(textView2);
                    }
                    LinearLayout linearLayout4 = new LinearLayout(this);
                    linearLayout4.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    linearLayout4.setLayoutParams(layoutParams7);
                    relativeLayout.addView(linearLayout4);
                    LinearLayout linearLayout5 = new LinearLayout(this);
                    linearLayout5.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    linearLayout5.setLayoutParams(layoutParams8);
                    linearLayout4.addView(linearLayout5);
                    getResources().getString(R.string.template_name);
                    // The title's right margin is the plus icon's width plus 30 px. The title
                    // column and the button column are both placed in the same RelativeLayout over
                    // the cover image with no layout rules, so they overlap, and the margin keeps
                    // the title text out from under the buttons.
                    int plusWidth = (getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white) : getResources().getDrawable(R.drawable.plusc)).getIntrinsicWidth();
                    ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    TextView textView3 = new TextView(this);
                    plusWidth += 30;
                    marginLayoutParams.setMargins(15, 15, plusWidth, 15);
                    textView3.setLayoutParams(marginLayoutParams);
                    textView3.setTextSize(16.0f);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
                    gradientDrawable.setColor(getResources().getColor(R.color.colorBadgeStroke));
                    gradientDrawable.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                    textView3.setBackgroundDrawable(gradientDrawable);
                    // Template "7" takes its title colour from resources; every other template
                    // uses black text.
                    textView3.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(R.color.colorTitle7) : Color.parseColor("#000000"));
                    textView3.setMaxLines(3);
                    textView3.setText(jsonObject.getString("title"));
                    textView3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    textView3.setPadding(15, 15, 15, 15);
                    linearLayout5.addView(textView3);
                    LinearLayout linearLayout6 = new LinearLayout(this);
                    linearLayout6.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    linearLayout6.setLayoutParams(layoutParams9);
                    relativeLayout.addView(linearLayout6);
                    LinearLayout linearLayout7 = new LinearLayout(this);
                    linearLayout7.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    // The button column sits at the right edge over the cover.
                    linearLayout7.setGravity(Gravity.RIGHT);
                    linearLayout7.setLayoutParams(layoutParams10);
                    relativeLayout.addView(linearLayout7);
                    LinearLayout linearLayout8 = new LinearLayout(this);
                    linearLayout8.setOrientation(LinearLayout.VERTICAL);
                    RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    linearLayout8.setLayoutParams(layoutParams11);
                    linearLayout7.addView(linearLayout8);
                    ViewGroup.MarginLayoutParams marginLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ImageView imageView2 = new ImageView(this);
                    marginLayoutParams2.setMargins(0, 15, 15, 0);
                    imageView2.setLayoutParams(marginLayoutParams2);
                    imageView2.setImageDrawable(this.quantityField.getText().toString().equals("0") ? getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white2) : getResources().getDrawable(R.drawable.plusc2) : getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white) : getResources().getDrawable(R.drawable.plusc));
                    linearLayout8.addView(imageView2);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // While clicksDisabled is set, the plus and minus buttons do nothing at all.
                            if (MainActivity.this.clicksDisabled) {
                                return;
                            }
                            int parseInt = Integer.parseInt(String.valueOf(MainActivity.this.quantityField.getText())) + 1;
                            MainActivity.this.quantityField.setText(Integer.toString(parseInt));
                            // updateQuantity is called with the new text before the icons are
                            // switched, and fetchPrices runs only when hasDiscounts is on.
                            MainActivity.this.updateQuantity(MainActivity.this.quantityField);
                            float otherTotal = 0.0f;
                            for (int i = 0; i < MainActivity.this.cartItems.size(); i++) {
                                CartItem item = (CartItem) MainActivity.this.cartItems.get(i);
                                if (MainActivity.this.selectedItemId != item.id) {
                                    otherTotal += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.quantity;
                                }
                            }
                            float price = MainActivity.this.currentPrice;
                            Drawable plusDrawable;
                            // The click handlers reach the quantity field and the minus icon as
                            // children 1 and 2 of the plus icon's parent, so the order of the
                            // addView calls for the plus icon, quantity field and minus icon must
                            // stay plus, field, minus.
                            if (MainActivity.this.quantityField.getText().toString().equals("0")) {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
                                ImageView plusView = (ImageView) view;
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white2);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc2);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            } else {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                                ImageView plusView = (ImageView) view;
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            }
                            if (!MainActivity.this.hasDiscounts) {
                                return;
                            }
                            if (MainActivity.this.clicksDisabled) {
                                return;
                            }
                            MainActivity.this.fetchPrices();
                        }
                    });
                    int quantityWidth = (getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.plusc_white) : getResources().getDrawable(R.drawable.plusc)).getIntrinsicWidth();
                    // The quantity field is as wide as the plus icon, so the three controls line
                    // up in one column.
                    ViewGroup.MarginLayoutParams marginLayoutParams3 = new LinearLayout.LayoutParams(quantityWidth, LayoutParams.WRAP_CONTENT);
                    marginLayoutParams3.setMargins(0, 0, 15, 0);
                    this.quantityField.setLayoutParams(marginLayoutParams3);
                    this.quantityField.setGravity(Gravity.CENTER);
                    this.quantityField.setPadding(0, 25, 0, 25);
                    this.quantityField.setEnabled(false);
                    if (!getResources().getString(R.string.template_name).equals("7")) {
                        this.quantityField.setBackgroundColor(Color.parseColor("#146c8c"));
                    } else {
                        this.quantityField.setTextColor(getResources().getColor(R.color.colorMain));
                    }
                    this.quantityField.setTextSize(20.0f);
                    this.quantityField.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    linearLayout8.addView(this.quantityField);
                    ViewGroup.MarginLayoutParams marginLayoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    ImageView imageView3 = new ImageView(this);
                    marginLayoutParams4.setMargins(0, 0, 15, 0);
                    imageView3.setLayoutParams(marginLayoutParams4);
                    imageView3.setImageDrawable(getResources().getString(R.string.template_name).equals("3") ? getResources().getDrawable(R.drawable.minusc_white) : getResources().getDrawable(R.drawable.minusc));
                    linearLayout8.addView(imageView3);
                    imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.this.clicksDisabled) {
                                return;
                            }
                            int parseInt = Integer.parseInt(String.valueOf(MainActivity.this.quantityField.getText()));
                            // The count never goes below 0. Pressing minus at 0 still calls
                            // updateQuantity and may still fetch the cart's prices.
                            if (parseInt > 0) {
                                parseInt--;
                            }
                            int newCount = parseInt;
                            MainActivity.this.quantityField.setText(Integer.toString(newCount));
                            MainActivity.this.updateQuantity(MainActivity.this.quantityField);
                            float otherTotal = 0.0f;
                            for (int i = 0; i < MainActivity.this.cartItems.size(); i++) {
                                CartItem item = (CartItem) MainActivity.this.cartItems.get(i);
                                if (MainActivity.this.selectedItemId != item.id) {
                                    otherTotal += (item.discountPrice == 0.0f ? item.price : item.discountPrice) * item.quantity;
                                }
                            }
                            float price = MainActivity.this.currentPrice;
                            Drawable plusDrawable;
                            if (MainActivity.this.quantityField.getText().toString().equals("0")) {
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(View.INVISIBLE);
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
                                ((LinearLayout) view.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                                ((LinearLayout) view.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
                                ImageView plusView = (ImageView) ((LinearLayout) view.getParent()).getChildAt(0);
                                if (MainActivity.this.getResources().getString(R.string.template_name).equals("3")) {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc_white);
                                } else {
                                    plusDrawable = MainActivity.this.getResources().getDrawable(R.drawable.plusc);
                                }
                                plusView.setImageDrawable(plusDrawable);
                            }
                            if (!MainActivity.this.hasDiscounts || MainActivity.this.clicksDisabled) {
                                return;
                            }
                            MainActivity.this.fetchPrices();
                        }
                    });
                    // The initial visibility and the plus icon chosen above follow the same rule
                    // as the click handlers, so the first render matches the state after a click.
                    if (this.quantityField.getText().toString().equals("0")) {
                        this.quantityField.setVisibility(View.INVISIBLE);
                        imageView3.setVisibility(View.INVISIBLE);
                    } else {
                        imageView3.setVisibility(View.VISIBLE);
                        this.quantityField.setVisibility(View.VISIBLE);
                    }
                    RelativeLayout relativeLayout3 = new RelativeLayout(this);
                    RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    relativeLayout3.setLayoutParams(layoutParams12);
                    linearLayout5.addView(relativeLayout3);
                    LinearLayout linearLayout9 = new LinearLayout(this);
                    linearLayout9.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    linearLayout9.setLayoutParams(layoutParams13);
                    relativeLayout3.addView(linearLayout9);
                    ImageView imageView4 = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    imageView4.setPadding(15, 0, 0, 0);
                    imageView4.setLayoutParams(layoutParams14);
                    imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rub));
                    linearLayout9.addView(imageView4);
                    // The price texts are sized to the ruble drawable and stacked over it in
                    // relativeLayout4. The old price sits top-left, and the current price sits
                    // bottom-left when there is a discount or centred on the left when there is none.
                    int intrinsicWidth = getResources().getDrawable(R.drawable.ruble).getIntrinsicWidth();
                    int intrinsicHeight = getResources().getDrawable(R.drawable.ruble).getIntrinsicHeight();
                    RelativeLayout relativeLayout4 = new RelativeLayout(this);
                    LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    relativeLayout4.setLayoutParams(layoutParams15);
                    linearLayout9.addView(relativeLayout4);
                    ImageView imageView5 = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
                        textView5.setGravity(Gravity.TOP | Gravity.LEFT);
                        textView5.setLayoutParams(layoutParams18);
                        textView5.setPadding(5, 0, 0, 0);
                        textView5.setTextSize(15.0f);
                        textView5.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(R.color.colorPrice7) : Color.parseColor("#000000"));
                        textView5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatPrice(fullPrice));
                        // The strikethrough covers exactly the formatted old price.
                        spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, formatPrice(fullPrice).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView5.setText(spannableStringBuilder);
                        relativeLayout4.addView(textView5);
                    }
                    TextView textView6 = new TextView(this);
                    LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
                    if (discountPrice == 0.0f) {
                        textView6.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    } else {
                        textView6.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    }
                    textView6.setLayoutParams(layoutParams19);
                    textView6.setPadding(5, 0, 0, 0);
                    textView6.setTextSize(15.0f);
                    textView6.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(R.color.colorPrice7) : Color.parseColor("#000000"));
                    textView6.setText(formatPrice(Float.parseFloat(priceText)));
                    textView6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    // currentPrice keeps the effective unit price, discounted if a discount is
                    // set, from the last product built here.
                    this.currentPrice = Float.parseFloat(priceText);
                    relativeLayout4.addView(textView6);
                    TextView textView7 = new TextView(this);
                    LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
                    textView7.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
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
                    textView7.setTextColor(getResources().getString(R.string.template_name).equals("7") ? getResources().getColor(R.color.colorPrice7) : Color.parseColor("#000000"));
                    textView7.setText("₽");
                    textView7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    relativeLayout4.addView(textView7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
    }
    private LinearLayout bannerContainer;
    private int lastTab;
    // Longitudes of the outlets shown on the map
    private ArrayList outletLongitudes;
    private String cartToken;
    private String address;

    /**
     * lockPortrait runs first. Then the loader layout is shown and the cart and tab state is reset
     * for a fresh start.
     */
    private void buildRootLayout() {
        lockPortrait();
        this.cartLoaded = false;
        this.lastTab = 0;
        this.minQuantity = 0;
        this.mainLayout = new LinearLayout(this);
        this.mainLayout.setOrientation(LinearLayout.VERTICAL);
        this.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View loaderLayout = getLayoutInflater().inflate(R.layout.activity_main, this.mainLayout, false);
        this.mainLayout.addView(loaderLayout);
        setContentView(this.mainLayout);
        this.mainLayout.setBackgroundColor(getResources().getColor(R.color.colorMain));
    }

    /**
     * Does nothing while cartItems is null. Otherwise tabHost, cartIcon and cartBadge must already
     * exist. The icon chosen depends on two things: whether the cart is empty and whether tab 1 is
     * showing.
     */
    private void updateCartBadge() {
        if (this.cartItems != null) {
            if (this.cartItems.size() == 0) {
                this.cartBadge.setText("");
                this.cartBadge.setBackgroundDrawable(null);
            }
            if (this.cartItems.size() > 0) {
                if (this.tabHost.getCurrentTab() == 1) {
                    this.cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.cart_tab_full_selected));
                } else {
                    this.cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.cart_tab_full));
                }
                // The badge counts units, not lines. Example: quantities 3 and 4 show "7". Lines
                // that all have quantity 0 hide the badge, as an empty cart does.
                int total = 0;
                for (int index = 0; index < this.cartItems.size(); index++) {
                    total += ((CartItem) this.cartItems.get(index)).quantity;
                }
                if (total == 0) {
                    this.cartBadge.setText("");
                    this.cartBadge.setBackgroundDrawable(null);
                } else if (total < 10) {
                    this.cartBadge.setText(Integer.toString(total));
                    GradientDrawable cartIndicator = new GradientDrawable();
                    cartIndicator.setShape(GradientDrawable.RECTANGLE);
                    // The array holds eight values, an x and y radius for each of the four
                    // corners. All use one dimension, so every corner rounds equally.
                    cartIndicator.setCornerRadii(new float[]{(float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius)});
                    cartIndicator.setColor(Color.parseColor("#FFFFFFFF"));
                    cartIndicator.setStroke(getResources().getDimensionPixelSize(R.dimen.badge_stroke), getResources().getColor(R.color.colorMain));
                    this.cartBadge.setBackgroundDrawable(cartIndicator);
                    this.cartBadge.setPadding(getResources().getDimensionPixelSize(R.dimen.badge_padding_narrow), getResources().getDimensionPixelSize(R.dimen.badge_padding_vertical), getResources().getDimensionPixelSize(R.dimen.badge_padding_narrow), getResources().getDimensionPixelSize(R.dimen.badge_padding_vertical));
                } else {
                    this.cartBadge.setText(Integer.toString(total));
                    this.cartBadge.setPadding(getResources().getDimensionPixelSize(R.dimen.badge_padding_wide), getResources().getDimensionPixelSize(R.dimen.badge_padding_vertical), getResources().getDimensionPixelSize(R.dimen.badge_padding_wide), getResources().getDimensionPixelSize(R.dimen.badge_padding_vertical));
                    GradientDrawable cartIndicator2 = new GradientDrawable();
                    cartIndicator2.setShape(GradientDrawable.RECTANGLE);
                    cartIndicator2.setCornerRadii(new float[]{(float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius), (float) getResources().getDimensionPixelSize(R.dimen.badge_radius)});
                    cartIndicator2.setColor(Color.parseColor("#FFFFFFFF"));
                    cartIndicator2.setStroke(getResources().getDimensionPixelSize(R.dimen.badge_stroke), getResources().getColor(R.color.colorMain));
                    this.cartBadge.setBackgroundDrawable(cartIndicator2);
                }
                // The badge never shows more than 99
                if (total > 99) {
                    total = 99;
                }
                // This overwrites the text set in the branches above. Example: quantities 60 and
                // 50 give 110, which is shown as "99".
                this.cartBadge.setText(Integer.toString(total));
            } else {
                if (this.tabHost.getCurrentTab() == 1) {
                    this.cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.cart_tab_empty_selected));
                } else {
                    this.cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.cart_tab_empty));
                }
                this.cartBadge.setText("");
            }
        }
    }

    /**
     * When the network is down, the error screen is shown at once. No request is sent and no
     * dialog opens.
     */
    private void fetchRemoteContent() {
        if (isNetworkAvailable()) {
            // The path comes from a transformed resource string. If the transform fails, it yields
            // "" and only scheme and host remain.
            String url = this.scheme + "://" + this.host + transformText(getResources().getString(R.string.content_path));
            Request request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                // runStage runs while loading is still true. The flag is cleared and the dialog
                // closed only after runStage returns.
                public void handleResponse(String response) {
                    MainActivity.this.responseBody = response;
                    MainActivity.this.setContentView(MainActivity.this.mainLayout);
                    MainActivity.this.rootContainer.setVisibility(View.GONE);
                    MainActivity.this.runStage();
                    MainActivity.this.loading = false;
                    MainActivity.this.progressDialog.cancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MainActivity.this.setContentView(MainActivity.this.errorLayout);
                    // State 6 makes the retry button call this method again.
                    MainActivity.this.screenState = 6;
                    MainActivity.this.loading = false;
                    MainActivity.this.progressDialog.cancel();
                }
            }) {
                @Override
                public Map getHeaders() {
                    Map params = new HashMap();
                    String user = MainActivity.this.getResources().getString(R.string.store_login);
                    String secret = MainActivity.this.transformText(MainActivity.this.getResources().getString(R.string.store_password));
                    // Credentials are sent on each request as "user:secret" Base64-encoded in a
                    // Basic Authorization header.
                    params.put("Authorization", "Basic " + Base64.encodeToString(String.format("%s:%s", user, secret).getBytes(), Base64.NO_WRAP));
                    return params;
                }

                @Override
                protected Map getParams() {
                    return new HashMap();
                }
            };
            // The retry button checks this flag, so it is set before the request is queued.
            this.loading = true;
            this.progressDialog.show();
            // The resource string must parse as an integer. Otherwise NumberFormatException is
            // thrown here, after loading was set and the dialog shown, and the request is never
            // queued.
            request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.request_timeout)), 0, 1.0f));
            request.setShouldCache(false);
            this.requestQueue.add(request);
        } else {
            setContentView(this.errorLayout);
            this.screenState = 6;
        }
    }

    /**
     * Replaces every cart entry with current catalogue data and keeps only the cart's quantity.
     * cartItems must not be null.
     */
    private void refreshCartItems() {
        int i = 0;
        while (i < this.cartItems.size()) {
            CartItem product = findProductById(Integer.toString(((CartItem) this.cartItems.get(i)).id));
            if (product == null) {
                // Drop the item missing from the catalogue and scan the cart again from the start
                this.cartItems.remove(i);
                // Entries already refreshed are looked up again after a restart. Example: for a
                // cart [A x2, B x1] where B has left the catalogue, B is dropped, A is refreshed a
                // second time, and the loop ends with [A x2].
                i = 0;
            } else {
                product.quantity = ((CartItem) this.cartItems.get(i)).quantity;
                this.cartItems.set(i, null);
                this.cartItems.set(i, product);
                i++;
            }
        }
        // The badge is redrawn even when the cart has just become empty, so the count does not go
        // stale.
        updateCartBadge();
    }

    /**
     * Sets the second box to the opposite of the first box's state, so the two stay mutually
     * exclusive.
     */
    private void toggleCheckBoxes() {
        CompoundButton checkBox;
        boolean checked;
        if (!((CheckBox) findViewById(R.id.cb_cash)).isChecked()) {
            checkBox = (CheckBox) findViewById(R.id.cb_bezcash);
            checked = true;
        } else {
            checkBox = (CheckBox) findViewById(R.id.cb_bezcash);
            checked = false;
        }
        checkBox.setChecked(checked);
    }

    private void buildOfflineView() {
        this.errorLayout = new LinearLayout(this);
        this.errorLayout.setOrientation(LinearLayout.VERTICAL);
        this.errorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout authScrollView = new LinearLayout(this);
        authScrollView.setOrientation(LinearLayout.VERTICAL);
        authScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.errorLayout.addView(authScrollView);
        LinearLayout.LayoutParams authScrollViewParameters = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView authScrollView2 = new ScrollView(this);
        authScrollView2.setLayoutParams(authScrollViewParameters);
        authScrollView.addView(authScrollView2);
        LinearLayout authForm = new LinearLayout(this);
        authForm.setOrientation(LinearLayout.VERTICAL);
        authForm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        authScrollView2.addView(authForm);
        Button loginButton = new Button(this);
        loginButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loginButton.setText("Установка соединения с интернетом");
        authForm.addView(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry whichever request failed last
                if (MainActivity.this.screenState == 99) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.fetchPrices();
                } else if (MainActivity.this.screenState == 7) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.sendFeedback();
                } else if (MainActivity.this.screenState == 6) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.fetchRemoteContent();
                } else if (MainActivity.this.screenState == 5) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.fetchMenu();
                } else if (MainActivity.this.screenState == 4) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.requestData();
                } else if (MainActivity.this.screenState == 3) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.submitOrder();
                } else if (MainActivity.this.screenState == 2) {
                    MainActivity.this.screenState = 0;
                    MainActivity.this.registerClient();
                } else if (MainActivity.this.loading) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Дождитесь завершения загрузки!", Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.this.screenState = 0;
                    // If content is already built, the current page is shown again. Otherwise data
                    // is requested from scratch.
                    if (MainActivity.this.contentLayout != null) {
                        MainActivity.this.setContentView(MainActivity.this.mainLayout);
                        MainActivity.this.showPage(MainActivity.this.currentCategory);
                    } else {
                        MainActivity.this.requestCatalog();
                    }
                }
            }
        });
        LinearLayout.LayoutParams bottomViewParameters = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView bottomView = new ImageView(this);
        bottomView.setLayoutParams(bottomViewParameters);
        Glide.with(this).load(R.drawable.offline_image).into(bottomView);
        authForm.addView(bottomView);
        bottomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void buildMainLayout() {
        this.footerLayout = new LinearLayout(this);
        this.footerLayout.setOrientation(LinearLayout.VERTICAL);
        this.footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The view with this id must already be in the current content view, or the addView below
        // throws NullPointerException.
        this.bottomLayout = (LinearLayout) findViewById(R.id.tab_content);
        this.bottomLayout.addView(this.footerLayout);
        this.tabContentFactory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // Every tab gets the same bottomLayout. minQuantity goes from 0 to 1 on the first
                // call and stays at 1 after that.
                if (MainActivity.this.minQuantity == 0) {
                    MainActivity.this.minQuantity++;
                }
                return MainActivity.this.bottomLayout;
            }
        };
        setupTabs();
        // The order of the addView calls sets the top-to-bottom order of the sections in
        // footerLayout.
        this.buttonsLayout = new LinearLayout(this);
        this.buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.footerLayout.addView(this.buttonsLayout);
        this.buttonsLayout.setPadding(25, 25, 25, 25);
        this.bodyContainer = new LinearLayout(this);
        this.bodyContainer.setOrientation(LinearLayout.VERTICAL);
        this.bodyContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.footerLayout.addView(this.bodyContainer);
        this.cartLayout = new LinearLayout(this);
        this.cartLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.cartLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.footerLayout.addView(this.cartLayout);
        this.rootContainer = new LinearLayout(this);
        this.rootContainer.setOrientation(LinearLayout.VERTICAL);
        this.rootContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.footerLayout.addView(this.rootContainer);
        this.bannerContainer = new LinearLayout(this);
        this.bannerContainer.setOrientation(LinearLayout.VERTICAL);
        this.bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.footerLayout.addView(this.bannerContainer);
        this.contentContainer = new LinearLayout(this);
        this.contentContainer.setOrientation(LinearLayout.VERTICAL);
        this.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.footerLayout.addView(this.contentContainer);
        this.detailsLayout = new LinearLayout(this);
        this.detailsLayout.setOrientation(LinearLayout.VERTICAL);
        this.detailsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.footerLayout.addView(this.detailsLayout);
        this.rootLayout = new LinearLayout(this);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.footerLayout.addView(this.rootLayout);
        this.headerLayout = new LinearLayout(this);
        this.headerLayout.setOrientation(LinearLayout.VERTICAL);
        this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.footerLayout.addView(this.headerLayout);
        this.viewFlipper = new ViewFlipper(this);
        this.viewFlipper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.viewFlipper.setClipChildren(false);
        // bannerHeight must be set before this runs, or the flipper's minimum height is 0.
        this.viewFlipper.setMinimumHeight(this.bannerHeight);
        this.bannerContainer.addView(this.viewFlipper);
        this.bannerContainer.setBackgroundColor(Color.WHITE);
        showHeader(true);
    }

    /**
     * The title view is added with no text. The error line always reads "500". A missing font
     * asset makes createFromAsset throw.
     */
    private void addErrorView(LinearLayout parentLayout) {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView titleView = new TextView(this);
        titleView.setLayoutParams(contentParams);
        titleView.setTextSize(25.0f);
        parentLayout.addView(titleView);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageView iconView = new ImageView(this);
        iconParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(R.drawable.error_icon);
        parentLayout.addView(iconView);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView errorTextView = new TextView(this);
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setLayoutParams(buttonParams);
        errorTextView.setText("Ошибка");
        errorTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        errorTextView.setTextSize(25.0f);
        parentLayout.addView(errorTextView);
        TextView errorCodeView = new TextView(this);
        errorCodeView.setGravity(Gravity.CENTER);
        errorCodeView.setLayoutParams(buttonParams);
        errorCodeView.setText("500");
        errorCodeView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        errorCodeView.setTextSize(25.0f);
        parentLayout.addView(errorCodeView);
    }

    /**
     * A category with no products: a centred notice in the page's list.
     */
    private void fetchOrderInfo(LinearLayout parentLayout) {
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, 100, 0, 0);
        emptyView.setText("Раздел пуст");
        emptyView.setTextColor(getResources().getColor(R.color.colorTextDark));
        emptyView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        emptyView.setTextSize(15.0f);
        parentLayout.addView(emptyView);
    }

    /**
     * Builds a fresh CartItem from the catalogue entry whose "id" string equals targetId. It
     * returns null when no entry matches, when the array is empty, or when the JSON cannot be
     * read; the last two cases also show a toast. If the id appears twice, the later entry
     * replaces the earlier one.
     */
    private CartItem findProductById(String targetId) {
        CartItem foundProduct = null;
        try {
            JSONArray itemsArray = new JSONObject("" + this.responseJson.toString()).getJSONObject("data").getJSONArray("items");
            int index = -1;
            // The index starts at -1 and is raised before use, so it visits 0 to length-1. An
            // empty array runs no pass.
            while (index < itemsArray.length() - 1) {
                index++;
                JSONObject itemObj = itemsArray.getJSONObject(index);
                String idString = itemObj.getString("id");
                if (idString.equals(targetId)) {
                    foundProduct = new CartItem();
                    foundProduct.id = Integer.parseInt(idString);
                    foundProduct.title = itemObj.getString("title");
                    // Numeric fields arrive as strings and are parsed here. A value that is not a
                    // number jumps to the outer catch.
                    foundProduct.price = Float.parseFloat(itemObj.getString("price"));
                    foundProduct.discountPrice = Float.parseFloat(itemObj.getString("discount_price"));
                    foundProduct.descFull = itemObj.getString("desc_full");
                    foundProduct.descShort = itemObj.getString("desc_short");
                    foundProduct.categoryId = Integer.parseInt(itemObj.getString("category_id"));
                    foundProduct.sorting = Integer.parseInt(itemObj.getString("sorting"));
                    // Only the exact string "0" hides the product. Any other value, such as
                    // "false", counts as visible.
                    boolean isInvisible = itemObj.getString("visible").toString().equals("0");
                    int coverWidth = 0;
                    if (isInvisible) {
                        foundProduct.visible = false;
                    } else {
                        foundProduct.visible = true;
                    }
                    foundProduct.available = Integer.parseInt(itemObj.getString("available"));
                    foundProduct.status = Integer.parseInt(itemObj.getString("status"));
                    // isNull is also true when the key is absent, so a missing or JSON-null
                    // product_type or group becomes 0.
                    if (itemObj.isNull("product_type")) {
                        foundProduct.productType = 0;
                    } else {
                        foundProduct.productType = Integer.parseInt(itemObj.getString("product_type"));
                    }
                    if (itemObj.isNull("group")) {
                        foundProduct.group = 0;
                    } else {
                        foundProduct.group = Integer.parseInt(itemObj.getString("group"));
                    }
                    if (itemObj.isNull("package_type")) {
                        foundProduct.packageType = null;
                    } else {
                        foundProduct.packageType = itemObj.getString("package_type");
                    }
                    if (itemObj.isNull("fields")) {
                        foundProduct.fields = null;
                    } else {
                        foundProduct.fields = itemObj.getString("fields");
                    }
                    foundProduct.discountPrice = Float.parseFloat(itemObj.getString("discount_price"));
                    foundProduct.savings = Float.parseFloat(itemObj.getString("savings"));
                    JSONObject imagesObj = itemObj.getJSONObject("images");
                    foundProduct.cover = imagesObj.getString("cover");
                    int coverHeight = 0;
                    // cover_params is optional. If it or either size is missing, that size stays
                    // 0. Height is read first, so a bad width still keeps the height.
                    try {
                        JSONObject coverParams = imagesObj.getJSONObject("cover_params");
                        coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                        if (!coverParams.isNull("width")) {
                            coverWidth = coverParams.getInt("width");
                        }
                    } catch (JSONException e) {
                    }
                    foundProduct.coverWidth = coverWidth;
                    foundProduct.coverHeight = coverHeight;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        return foundProduct;
    }

    private void reloadLayout() {
        showHeader(true);
    }

    /**
     * v must sit two levels inside a header row. The row's parent must hold the header at index 0
     * and two detail views at 1 and 2. The tag must be an Integer: 0 means collapsed, and a tap
     * then expands the row. A missing tag throws NullPointerException.
     */
    private void toggleRowExpanded(View v) {
        ImageView toggleButton = (ImageView) v;
        LinearLayout mainContainer = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
        ViewGroup contentContainer = (LinearLayout) mainContainer.getParent();
        // The header's children 0 and 2 must be groups whose first child is a TextView.
        boolean isExpanded = ((Integer) toggleButton.getTag()).intValue() == 0;
        if (isExpanded) {
            toggleButton.setTag(Integer.valueOf(1));
            contentContainer.getChildAt(1).setVisibility(View.VISIBLE);
            contentContainer.getChildAt(2).setVisibility(View.VISIBLE);
            toggleButton.setImageDrawable(getResources().getDrawable(R.drawable.row_expanded));
            mainContainer.setBackgroundColor(getResources().getColor(R.color.colorMain));
            ((TextView) ((ViewGroup) mainContainer.getChildAt(0)).getChildAt(0)).setTextColor(Color.WHITE);
            ((TextView) ((ViewGroup) mainContainer.getChildAt(2)).getChildAt(0)).setTextColor(Color.WHITE);
        } else {
            toggleButton.setTag(Integer.valueOf(0));
            contentContainer.getChildAt(1).setVisibility(View.GONE);
            contentContainer.getChildAt(2).setVisibility(View.GONE);
            toggleButton.setImageDrawable(getResources().getDrawable(R.drawable.row_collapsed));
            mainContainer.setBackgroundColor(Color.WHITE);
            ((TextView) ((ViewGroup) mainContainer.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.colorTextDark));
            ((TextView) ((ViewGroup) mainContainer.getChildAt(2)).getChildAt(0)).setTextColor(getResources().getColor(R.color.colorTextDark));
        }
    }

    /**
     * Any failure in the transform is swallowed, and "" is returned instead.
     */
    private String transformText(String input) {
        String result = "";
        try {
            result = new TextTransformer().transform(input);
        } catch (Exception e) {
        }
        return result;
    }
    private ViewFlipper flipper;
    private LinearLayout cartFormLayout;
    private String cartKey;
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
        rootLayout.setBackgroundColor(Color.WHITE);
        cartLayout.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.VISIBLE);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(headerParams);
        cartLayout.addView(header);

        RelativeLayout.LayoutParams headerContainerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout headerContainer = new RelativeLayout(this);
        headerContainer.setLayoutParams(headerContainerParams);
        // 21 is Gravity.RIGHT (5) | Gravity.CENTER_VERTICAL (16), keeping the header content
        // right-aligned and vertically centred.
        headerContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        header.addView(headerContainer);

        LinearLayout headerItems = new LinearLayout(this);
        headerItems.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams headerItemsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerItems.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        headerItems.setLayoutParams(headerItemsParams);
        headerContainer.addView(headerItems);

        TextView tmpText = new TextView(this);
        // This view has no text. Its 25px top and bottom padding sets a minimum height for the
        // header row.
        tmpText.setPadding(0, 25, 0, 25);
        LinearLayout.LayoutParams tmpTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tmpText.setLayoutParams(tmpTextParams);
        tmpText.setText("");
        tmpText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        headerItems.addView(tmpText);

        LinearLayout textContainer = new LinearLayout(this);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textContainer.setLayoutParams(textContainerParams);
        headerItems.addView(textContainer);

        TextView headerTitle = new TextView(this);
        LinearLayout.LayoutParams headerTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
            LinearLayout.LayoutParams headerSubtitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
        LinearLayout.LayoutParams ImageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerImage.setLayoutParams(ImageViewParams);
        headerImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
        headerImage.setPadding(0, 0, 15, 0);

        headerItems.addView(headerImage);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // No stored client_id, including an unset preference, means the placeholder is shown and
        // renderOrders() is not called.
        if (prefs.getString("client_id", "").equals("")) {
            RelativeLayout.LayoutParams parentHistoryParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            RelativeLayout parentHistory = new RelativeLayout(this);
            parentHistory.setLayoutParams(parentHistoryParams);
            parentHistory.setGravity(Gravity.CENTER_HORIZONTAL);
            rootContainer.addView(parentHistory);

            LinearLayout historyEmpty = new LinearLayout(this);
            historyEmpty.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams historyEmptyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            historyEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
            historyEmpty.setLayoutParams(historyEmptyParams);
            historyEmpty.setBackgroundColor(Color.WHITE);
            parentHistory.addView(historyEmpty);

            TextView noHistoryText = new TextView(this);
            LinearLayout.LayoutParams noHistoryTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
            LinearLayout.LayoutParams historyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(historyParams);
            rootContainer.addView(contentLayout);

            // Height is wrap_content so the scroll view only takes the space its orders need.
            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ScrollView scrollView = new ScrollView(this);
            scrollView.setLayoutParams(scrollViewParams);
            contentLayout.addView(scrollView);
            LinearLayout historyLayout = new LinearLayout(this);
            historyLayout.setOrientation(LinearLayout.VERTICAL);
            historyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scrollView.addView(historyLayout);

            // Repointed at this fresh list on every visit, before renderOrders() is called.
            historyList = historyLayout;

            renderOrders();

        }
    }

    /**
     * Builds the same placeholder as the no-client branch of showHistory(). It appends to
     * rootContainer without clearing it, so the caller must empty the container first.
     */
    private void showEmptyHistory() {
        RelativeLayout.LayoutParams parentHistoryParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout parentHistory = new RelativeLayout(this);
        parentHistory.setLayoutParams(parentHistoryParams);
        parentHistory.setGravity(Gravity.CENTER_HORIZONTAL);
        rootContainer.addView(parentHistory);

        LinearLayout historyEmpty = new LinearLayout(this);
        historyEmpty.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams historyEmptyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        historyEmpty.setGravity(Gravity.CENTER_HORIZONTAL);
        historyEmpty.setLayoutParams(historyEmptyParams);
        historyEmpty.setBackgroundColor(Color.WHITE);
        parentHistory.addView(historyEmpty);

        TextView noHistoryText = new TextView(this);
        LinearLayout.LayoutParams noHistoryTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        noHistoryTextParams.setMargins(0, 100, 0, 0);
        noHistoryText.setGravity(Gravity.CENTER_HORIZONTAL);
        noHistoryText.setLayoutParams(noHistoryTextParams);
        noHistoryText.setTextColor(getResources().getColor(R.color.history_gray));
        noHistoryText.setText("История пуста");
        noHistoryText.setTextSize(15.0f);
        noHistoryText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        historyEmpty.addView(noHistoryText);
    }

    // Строит список истории заказов из ответа сервера (responseText)
    private void renderOrders() {
        // This builds one block per order under historyList from responseText. Each block has a
        // summary row, a hidden actions row with "repeat order", and a hidden list of dish lines.
        Boolean hasError = false;
        String errorText = "";
        LinearLayout information;
        LinearLayout linearLayout;
        LinearLayout linearLayout2;
        LinearLayout linearLayout3;
        LinearLayout.LayoutParams layoutParams;
        TextView textView;
        JSONObject jSONObject;
        try {
            // Precondition: responseText must be non-null, because toString() on null throws a
            // NullPointerException, which the JSONException handler does not catch.
            jSONObject = new JSONObject("" + responseText.toString());
            Iterator keys = jSONObject.keys();
            while (keys.hasNext()) {
                // Any top-level "error" key wins over "status". Its value must be an int, or
                // getInt throws before hasError is set, and the generic exception toast is shown
                // instead.
                if (((String) keys.next()).equals("error")) {
                    errorText = "error " + Integer.toString(jSONObject.getInt("error"));
                    hasError = true;
                    break;
                }
            }
            if (!hasError.booleanValue()) {
                // getString throws if "status" is missing, which shows the exception toast. Any
                // value other than "success" shows the empty-history view instead.
                if (jSONObject.getString("status").equals("success")) {
                    // isNull is true both for a missing key and for an explicit JSON null. Either
                    // case is treated as an empty history.
                    if (!jSONObject.isNull("data")) {
                        JSONArray jSONArray = jSONObject.getJSONArray("data");
                        // The index starts at -1 and is incremented first, so it visits 0 to
                        // length-1. An empty array adds no rows but still adds the footer spacer
                        // and skips showEmptyHistory.
                        int w = -1;
                        while (w < (jSONArray.length() - 1)) {
                            String strokaCount;
                            String strokaId;
                            String statusName;
                            LinearLayout nw4;
                            String stroka;
                            LinearLayout orderLayout;
                            LinearLayout rightSide;
                            TextView dateTextView;
                            TextView timeTextView;
                            w++;
                            JSONObject obj = jSONArray.getJSONObject(w);
                            strokaId = obj.getString("id");
                            JSONObject object = obj.getJSONObject("state");
                            String stateId = object.getString("id");
                            statusName = object.getString("name");
                            if (stateId != null) {
                                // The server's state name is replaced only for ids -1 to 4. Any
                                // other numeric id keeps the "name" sent by the server. A
                                // non-numeric id throws NumberFormatException.
                                if (Integer.parseInt(stateId) == 0) statusName = "НОВЫЙ";
                                else if (Integer.parseInt(stateId) == 1) statusName = "В ОБРАБОТКЕ";
                                else if (Integer.parseInt(stateId) == 2) statusName = "В ПУТИ";
                                else if (Integer.parseInt(stateId) == 3) statusName = "ЗАВЕРШЕН";
                                else if (Integer.parseInt(stateId) == 4) statusName = "ОТМЕНЕН";
                                else if (Integer.parseInt(stateId) == -1) statusName = "В КОРЗИНЕ";
                            }
                            // The timestamp arrives in seconds and is multiplied by 1000 before
                            // formatting. For example, 60 becomes 60000 ms.
                            long createdTimestamp = Long.parseLong(obj.getString("create_timestamp"));
                            String orderAmount = (obj.getString("order_amount"));
                            nw4 = new LinearLayout(this);
                            nw4.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            nw4.setLayoutParams(viewLayoutParams);
                            nw4.setBackgroundColor(Color.WHITE);
                            // One block per order is appended in array order, so the list follows
                            // the server's ordering.
                            historyList.addView(nw4); //Добавляем в список
                            information = new LinearLayout(this);
                            information.setOrientation(LinearLayout.HORIZONTAL); // горизонтальное расположение
                            LinearLayout.LayoutParams viewLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                            information.setLayoutParams(viewLayoutParams2);
                            information.setBackgroundColor(Color.WHITE);
                            nw4.addView(information); //Добавляем в order_item

                            linearLayout2 = new LinearLayout(this);
                            linearLayout2.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams viewLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                            linearLayout2.setLayoutParams(viewLayoutParams1);
                            nw4.addView(linearLayout2); //Добавляем в order_item
                            // Both detail blocks start hidden, so each order first shows only its
                            // summary row.
                            linearLayout2.setVisibility(LinearLayout.GONE);
                            linearLayout3 = new LinearLayout(this);
                            linearLayout3.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams viewLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                            linearLayout3.setLayoutParams(viewLayoutParams3);
                            nw4.addView(linearLayout3); //Добавляем в order_item
                            linearLayout3.setVisibility(LinearLayout.GONE);
                            orderLayout = new LinearLayout(this);
                            orderLayout.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams oderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
                            orderLayout.setLayoutParams(oderLayoutParams);
                            // The weights of the four children of information are 3 (date), 6
                            // (status), 3 (number) and 1 (button). With wrap_content widths, the
                            // leftover width is split in that ratio. For example, 130 px of spare
                            // width gives 30/60/30/10.
                            information.addView(orderLayout); //Добавляем в information

                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dateTextView = new TextView(this);
                            layoutParams.setMargins(15, 15, 0, 0);
                            dateTextView.setLayoutParams(layoutParams);
                            dateTextView.setTextColor(getResources().getColor(R.color.date));
                            stroka = (formatDate(createdTimestamp * 1000L));
                            dateTextView.setText(stroka);
                            dateTextView.setTextSize(15);
                            dateTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            orderLayout.addView(dateTextView);
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            timeTextView = new TextView(this);
                            layoutParams.setMargins(15, 0, 0, 10);
                            timeTextView.setLayoutParams(layoutParams);
                            timeTextView.setTextColor(Color.GRAY);
                            stroka = (formatTime(createdTimestamp * 1000L));
                            timeTextView.setText(stroka);
                            timeTextView.setTextSize(12);
                            timeTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            orderLayout.addView(timeTextView);


                            //Вывод статуса заказа
                            linearLayout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams statLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 6f);
                            linearLayout.setGravity(Gravity.CENTER);
                            linearLayout.setLayoutParams(statLayoutParams);
                            information.addView(linearLayout); //Добавляем в information
                            //Статус заказа
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            textView = new TextView(this);
                            textView.setGravity(Gravity.CENTER);
                            textView.setLayoutParams(layoutParams);
                            textView.setTextColor(getResources().getColor(R.color.cart_text));
                            textView.setText(statusName);
                            textView.setTextSize(12);
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            linearLayout.addView(textView);
                            orderLayout = new LinearLayout(this);
                            orderLayout.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            oderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 3f);
                            orderLayout.setLayoutParams(oderLayoutParams);
                            orderLayout.setGravity(Gravity.CENTER_VERTICAL);
                            information.addView(orderLayout); //Добавляем в information

                            //Номер заказа
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView = new TextView(this);
                            textView.setLayoutParams(layoutParams);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setTextColor(getResources().getColor(R.color.date));
                            textView.setText("Заказ №" + strokaId);
                            textView.setTextSize(12);
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                            orderLayout.addView(textView);

                            //Add layout Button
                            linearLayout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams viewLayoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            linearLayout.setLayoutParams(viewLayoutParams5);
                            information.addView(linearLayout); //Добавляем в information
                            // Раскрывающая часть списка
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ImageView button = new ImageView(this);// создаем поле
                            button.setLayoutParams(layoutParams);// устанавливаем параметры
                            button.setImageDrawable(getResources().getDrawable(R.drawable.expandable_list_view_close));
                            // The tag starts at 0 together with the closed icon. The click handler
                            // receives this view.
                            button.setTag(0);
                            button.setPadding(15, 15, 15, 15);
                            linearLayout.addView(button);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleRowExpanded(v);
                                }
                            });


                            // Actions layout  - row
                            LinearLayout actions1 = new LinearLayout(this);
                            actions1.setOrientation(LinearLayout.HORIZONTAL); // горизонтальное расположение
                            LinearLayout.LayoutParams actionsLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            actions1.setLayoutParams(actionsLayoutParams1);
                            linearLayout2.addView(actions1); //Добавляем в order_item
                            //Set Gradient Background
                            GradientDrawable gd = new GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                    new int[]{getResources().getColor(R.color.background), Color.WHITE});
                            gd.setShape(GradientDrawable.RECTANGLE);
                            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                            // All eight radii are zero, so the corners are square. Together with
                            // the zero-width stroke, only the vertical gradient from the
                            // background colour to white is visible.
                            gd.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                            gd.setStroke(0, Color.parseColor("#FFFFFF")); //border
                            actions1.setBackgroundDrawable(gd);

                            //LEft
                            linearLayout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams layoutLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            linearLayout.setLayoutParams(layoutLayoutParams1);
                            actions1.addView(linearLayout);
                            // Right Side
                            rightSide = new LinearLayout(this);
                            rightSide.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                            LinearLayout.LayoutParams actionsLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            rightSide.setLayoutParams(actionsLayoutParams2);
                            rightSide.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            actions1.addView(rightSide);
                            //Button repeat order
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 15, 0);
                            TextView buttonRefresh = new TextView(this);// создаем поле
                            buttonRefresh.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            buttonRefresh.setLayoutParams(layoutParams);// устанавливаем параметры
                            buttonRefresh.setTextColor(getResources().getColor(R.color.date));
                            buttonRefresh.setText("ПОВТОРИТЬ ЗАКАЗ");
                            buttonRefresh.setPadding(15, 15, 15, 15);
                            buttonRefresh.setTextSize(15);
                            buttonRefresh.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            // The order id becomes the view id so the click handler can read it
                            // back with getId(). The id must parse as an int, for example "1234"
                            // gives 1234, or parseInt throws and rendering stops.
                            buttonRefresh.setId(Integer.parseInt(strokaId));
                            buttonRefresh.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = v.getId();
                                    loadOrder(id);

                                }
                            });
                            //Set Gradient Background
                            GradientDrawable gd2 = new GradientDrawable();
                            gd2.setShape(GradientDrawable.RECTANGLE);
                            // The eight values are x/y radius pairs for the four corners, so every
                            // corner is rounded by 8 px. The border is 3 px wide in the button
                            // colour.
                            gd2.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
                            gd2.setColor(Color.parseColor("#FFFFFFFF")); // цвет фона
                            gd2.setStroke(3, getResources().getColor(R.color.button)); //border
                            buttonRefresh.setBackgroundDrawable(gd2);
                            //add to right side
                            rightSide.addView(buttonRefresh);

                            //Price block on the left side
                            RelativeLayout.LayoutParams viewGroupLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            RelativeLayout viewGroup2 = new RelativeLayout(this);
                            viewGroup2.setLayoutParams(viewGroupLayoutParams2);
                            viewGroup2.setPadding(0, 15, 0, 15);
                            linearLayout.addView(viewGroup2);
                            //Top time layout
                            linearLayout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL); // горизонтальное расположение
                            LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutLayoutParams);
                            viewGroup2.addView(linearLayout);
                            //Clock
                            LinearLayout.LayoutParams searchImageLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ImageView searchImage = new ImageView(this);
                            searchImage.setPadding(15, 0, 0, 0);
                            searchImage.setLayoutParams(searchImageLayoutParams1);
                            searchImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock_gray));
                            linearLayout.addView(searchImage);
                            // Both price TextViews get the frame drawable's intrinsic size. The
                            // RelativeLayout gets no alignment rules, so the frame, the price and
                            // the ruble sign all stack at its top-left corner. With equal boxes,
                            // left and right gravity put the amount and the sign at opposite ends
                            // of the frame.
                            int width = getResources().getDrawable(R.drawable.ic_old_frame).getIntrinsicWidth();
                            int height = getResources().getDrawable(R.drawable.ic_old_frame).getIntrinsicHeight();

                            //Price frame
                            viewGroup2 = new RelativeLayout(this);
                            viewGroup2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            linearLayout.addView(viewGroup2);
                            ImageView hImageView = new ImageView(this);// создаем поле
                            hImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// устанавливаем параметры
                            hImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_old_frame));
                            viewGroup2.addView(hImageView);
                            //Price
                            textView = new TextView(this);// создаем поле
                            layoutParams = new LinearLayout.LayoutParams(width, height);
                            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            textView.setLayoutParams(layoutParams);// устанавливаем параметры
                            textView.setPadding(5, 0, 0, 0);
                            textView.setTextSize(12);
                            // The "7" branch resource switches the price and the ruble sign to the
                            // red colour. All other values use black.
                            textView.setTextColor(getResources().getString(R.string.branch_id).equals("7") ? getResources().getColor(R.color.red) : Color.parseColor("#000000"));
                            textView.setText(formatPrice(Float.parseFloat(orderAmount)));
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                            // This is overwritten for every order, so after the loop it holds the
                            // amount of the last order in the array. With an empty array it keeps
                            // its previous value.
                            lastPrice = Float.parseFloat(orderAmount);
                            viewGroup2.addView(textView);
                            //рубль
                            TextView rubText = new TextView(this);// создаем поле
                            layoutParams = new LinearLayout.LayoutParams(width, height);
                            rubText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            rubText.setLayoutParams(layoutParams);// устанавливаем параметры
                            // For the "7" branch, the ruble sign uses the padding dimension and
                            // the same 12 sp size as the amount. Otherwise it uses 5 px padding
                            // and 20 sp.
                            if (getResources().getString(R.string.branch_id).equals("7")) {
                                rubText.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.padding), 0);
                            } else {
                                rubText.setPadding(0, 0, 5, 0);
                            }
                            if (getResources().getString(R.string.branch_id).equals("7")) {
                                rubText.setTextSize(12);
                            } else {
                                rubText.setTextSize(20);
                            }
                            rubText.setTextColor(getResources().getString(R.string.branch_id).equals("7") ? getResources().getColor(R.color.red) : Color.parseColor("#000000"));
                            rubText.setText("₽");
                            rubText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                            viewGroup2.addView(rubText);


                            /**Designate order parts*/
                            if (!obj.isNull("strings")) {
                                JSONArray jsonDishes = obj.getJSONArray("strings");
                                int z = -1;
                                while (z < (jsonDishes.length() - 1)) {
                                    z++;
                                    JSONObject dish = jsonDishes.getJSONObject(z);
                                    String strokaName = dish.getString("nomenclature_name");
                                    // The return values are discarded, but getString still throws
                                    // if "nomenclature_price" or "nomenclature_id" is absent. So
                                    // every dish must carry both keys, or the whole list stops at
                                    // this order.
                                    dish.getString("nomenclature_price");
                                    dish.getString("nomenclature_id");
                                    strokaCount = dish.getString("count");

                                    /**Add const view order part */
                                    linearLayout = new LinearLayout(this);
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL); // горизонтальное расположение
                                    LinearLayout.LayoutParams viewLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                                    linearLayout.setLayoutParams(viewLayoutParams4);
                                    linearLayout3.addView(linearLayout);
                                    //Название блюда
                                    linearLayout2 = new LinearLayout(this);
                                    linearLayout2.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                                    LinearLayout.LayoutParams layoutLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10f);
                                    linearLayout2.setLayoutParams(layoutLayoutParams2);
                                    linearLayout.addView(linearLayout2);
                                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    textView = new TextView(this);// создаем поле
                                    layoutParams.setMargins(15, 15, 15, 0);
                                    textView.setLayoutParams(layoutParams);// устанавливаем параметры
                                    int color = getResources().getColor(R.color.date);
                                    textView.setTextColor(color);

                                    stroka = strokaName;
                                    // The dish name is rendered as HTML, so tags and entities in
                                    // "nomenclature_name" are interpreted rather than shown
                                    // literally.
                                    textView.setText(Html.fromHtml(stroka));
                                    textView.setTextSize(12);
                                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                                    linearLayout2.addView(textView);
                                    //set count
                                    linearLayout2 = new LinearLayout(this);
                                    linearLayout2.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                                    LinearLayout.LayoutParams layoutLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f);
                                    linearLayout2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                                    linearLayout2.setLayoutParams(layoutLayoutParams3);
                                    linearLayout.addView(linearLayout2);
                                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    textView = new TextView(this);// создаем поле
                                    layoutParams.setMargins(15, 15, 15, 0);
                                    textView.setLayoutParams(layoutParams);// устанавливаем параметры
                                    textView.setTextColor(color);
                                    // For example, a count of "2" shows as "x 2" followed by two
                                    // trailing spaces.
                                    stroka = ("x " + strokaCount + "  ");

                                    textView.setText(stroka);
                                    textView.setTextSize(12);
                                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                                    linearLayout2.addView(textView);

                                }
                            }
                        } // конец перечислений


                        /**Add  space layout end item*/
                        RelativeLayout viewGroup910 = new RelativeLayout(this);
                        LinearLayout.LayoutParams lastLayout = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        viewGroup910.setLayoutParams(lastLayout);
                        viewGroup910.setBackgroundColor(Color.WHITE);
                        rootLayout.addView(viewGroup910);

                        LinearLayout downLath = new LinearLayout(this);
                        downLath.setOrientation(LinearLayout.VERTICAL); // вертикальное расположение
                        LinearLayout.LayoutParams downLothLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                        downLath.setLayoutParams(downLothLayout);
                        downLath.setBackgroundColor(Color.WHITE);
                        viewGroup910.addView(downLath);


                    } else {
                        showEmptyHistory();

                    } // нет данных
                } else {
                    showEmptyHistory();
                }
            } else {
                // errorText is never empty once hasError is true, since it always starts with
                // "error ". So this toast and the one at the end of the method both appear.
                if (!errorText.equals("")) {
                    Toast.makeText(
                            getApplicationContext(),
                            "Ошибка разбора", Toast.LENGTH_SHORT
                    ).show();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        // This runs after the try block, whether or not an exception was caught. hasError is true
        // only when the "error" key was found and its int was read.
        if (hasError == true) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }
    private RelativeLayout dialogLayout;
    private String discountCode;

    private String pricesResponse = "";
    private TextView discountView;
    private ImageView catalogIcon;

    /**
     * Sends the cart to the server to get prices. clicksDisabled blocks a second request until one
     * of the two callbacks clears it.
     */
    private void fetchPrices() {

        // Cleared first so that an early return below still leaves dataReady false.
        dataReady = false;

        if (!isNetworkAvailable()) return;

        if (clicksDisabled) return;

        if (dialogLayout != null) dialogLayout.setVisibility(View.VISIBLE);
        if (loadingOverlay2 != null) loadingOverlay2.setVisibility(View.VISIBLE);
        clicksDisabled = true;

        String url = scheme + "://" + host + transformText(getResources().getString(R.string.prices_path));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // parseResponse reads the body from pricesResponse, so it must be stored
                        // before that call.
                        pricesResponse = response;
                        setContentView(mainLayout);
                        loading = false;
                        progressDialog.cancel();
                        dataReady = true;
                        clicksDisabled = false;
                        parseResponse();

                        if (dialogLayout != null) dialogLayout.setVisibility(View.GONE);
                        if (loadingOverlay2 != null) loadingOverlay2.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Emptied so that any later parseResponse call sees no data and returns at
                        // once.
                        pricesResponse = "";
                        loading = false;
                        progressDialog.cancel();
                        dataReady = false;
                        clicksDisabled = false;

                        if (dialogLayout != null) dialogLayout.setVisibility(View.GONE);
                        if (loadingOverlay2 != null) loadingOverlay2.setVisibility(View.GONE);
                    }
                }) {

            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                String user = getResources().getString(R.string.store_login);
                String password = transformText(getResources().getString(R.string.store_password));
                String creds = String.format("%s:%s", user, password);
                // Basic scheme, e.g. user "a" and password "b" become "Basic " plus the Base64 of
                // "a:b".
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", clientId);
                for (int i = 0; i < cartItems.size(); i++) {
                    // Each cart item goes in as strings[i], e.g. {"id": 5,"count": 2}. parseInt
                    // throws unless id and count print as whole numbers.
                    String json = "{\"id\": " + Integer.parseInt(String.valueOf(((CartItem) cartItems.get(i)).id)) +
                            ",\"count\": " + Integer.parseInt(String.valueOf(((CartItem) cartItems.get(i)).quantity)) + "}";
                    params.put("strings[" + Integer.toString(i) + "]", json);
                }
                return params;
            }
        };

        loading = true;
        // Timeout of 1500 ms and no retries, so the POST is sent at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                1500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Not cached, so every call asks the server for current prices.
        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);
    }

    private void parseResponse() {

        boolean errors1 = false;
        String errorString = "";
        JSONObject data;
        // Reset so discount names from an earlier response are not appended to again.
        phoneText = "";

        if (pricesResponse.equals("")) {
            dataReady = false;
            return;
        }

        try {

            JSONObject jsonRoot = new JSONObject("" + pricesResponse.toString());

            // If the body has an "error" key, status and data are not read, and only the general
            // error toast is shown.
            for (Iterator<String> iter = jsonRoot.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (key.equals("error")) {
                    errorString = "error " + Integer.toString(jsonRoot.getInt("error"));
                    errors1 = true;
                }
            }

            if (!errors1) {
                // getString throws JSONException when "status" is missing. The catch below then
                // shows the exception toast.
                if (jsonRoot.getString("status").equals("success")) {
                    if (jsonRoot.isNull("data")) errorString = "нет данных data";
                    else {
                        try {
                            data = jsonRoot.getJSONObject("data");
                        } catch (Exception e) {
                            // data is present but is not an object. This returns before the error
                            // toasts below.
                            dataReady = false;
                            updateDiscountMessage();
                            return;
                        }

                        //если data.price_with_discount не пришел, посчитать сумму по позициям корзины

                        if (data.isNull("price_with_discount")) {
                            // Fallback total. A discountPrice of 0 means the item has no
                            // discount. For example, price 100, discounted 80 and count 2 add 160.
                            float sumPrice = 0;
                            for (int i = 0; i < cartItems.size(); i++) {
                                float currPrice;
                                if (((CartItem) cartItems.get(i)).discountPrice == 0.0f)
                                    currPrice = ((CartItem) cartItems.get(i)).price;
                                else
                                    currPrice = ((CartItem) cartItems.get(i)).discountPrice;
                                sumPrice += currPrice * ((CartItem) cartItems.get(i)).quantity;
                            }
                            if (checkoutLabel != null) checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(sumPrice)+ " ₽");
                        } else {
                            String sumPrice = data.getString("price_with_discount");
                            if (checkoutLabel != null) checkoutLabel.setText("К ОПЛАТЕ: " + formatPrice(Float.parseFloat(sumPrice))+ " ₽");
                        }

                        //показать скидку

                        if (hasDiscounts) {
                            if (discountView != null) {
                                if (discountMessage.equals(""))
                                    discountView.setText("Скидок на корзину не предусмотрено");
                                else
                                    discountView.setText(discountMessage);

                            }
                        }

                        //там есть параметр discounts с листом
                        if (!data.isNull("discounts")) {
                            JSONArray discounts = data.getJSONArray("discounts");
                            for (int i = 0; i < discounts.length(); i++) {
                                JSONObject discountsDetail = discounts.getJSONObject(i);
                                //собираем имена скидок
                                phoneText += discountsDetail.getString("name");
                                // Names are joined with line breaks, with none after the last one.
                                if (i < discounts.length() - 1) phoneText += "\n";
                            }
                        }
                        updateDiscountMessage();
                    }
                    // Only "нет данных data" can reach this point, since a response with an error
                    // key skips this branch.
                    if (!errorString.equals(""))
                        Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }

        if (errors1) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
        updateDiscountMessage();
    }
	private LinearLayout container;
	private int cartRowIndex;
	private int currentMode = 0;
	private String cachedText, cachedLabel;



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
		viewFlipper.setVisibility(View.VISIBLE);

		float total = 0.0f;
		for (int i = 0; i < cartItems.size(); i++) {
			int qty = ((CartItem)cartItems.get(i)).quantity;
			// A sale price of exactly 0 means no sale, so the list price is used. For example,
			// price 100, sale price 0 and quantity 2 add 200, while a sale price of 80 adds 160.
			float price = ((CartItem)cartItems.get(i)).discountPrice == 0.0f ? ((CartItem)cartItems.get(i)).price : ((CartItem)cartItems.get(i)).discountPrice;
			total += price * qty;
		}

		
					// The bar is emptied first so that repeated rebuilds do not stack rows.
					cartLayout.removeAllViews();
					RelativeLayout.LayoutParams cartLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout titleRow = new RelativeLayout(MainActivity.this);
					titleRow.setLayoutParams(cartLp);
					titleRow.setGravity(Gravity.CENTER);
					cartLayout.addView(titleRow);

					RelativeLayout.LayoutParams flagContainerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					dialogLayout = new RelativeLayout(MainActivity.this);
					dialogLayout.setLayoutParams(flagContainerLp);
					dialogLayout.setGravity(Gravity.CENTER);

					ViewGroup.MarginLayoutParams flagLp = new RelativeLayout.LayoutParams(
						(int)getResources().getDimensionPixelSize(R.dimen.cart_flag_size), (int)getResources().getDimensionPixelSize(R.dimen.cart_flag_size));
					ImageView flagIcon = new ImageView(MainActivity.this);
					flagLp.setMargins(0, (int)getResources().getDimensionPixelSize(R.dimen.badge_radius), 0, 0);
					flagIcon.setLayoutParams(flagLp);
					Glide.with(MainActivity.this).load(R.drawable.cart_flag).into(flagIcon);
					dialogLayout.addView(flagIcon);
					flagIcon.setScaleType(ImageView.ScaleType.FIT_XY);
					// The overlay starts hidden, and the scroll listener shows it only when the
					// list is at the top.
					dialogLayout.setVisibility(View.GONE);

					LinearLayout.LayoutParams clearRowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout clearRow = new LinearLayout(MainActivity.this);
					clearRowLp.gravity = Gravity.CENTER_VERTICAL;
					clearRow.setOrientation(LinearLayout.HORIZONTAL);
					clearRow.setLayoutParams(clearRowLp);
					titleRow.addView(clearRow);
					// The overlay is added after the button row, so inside the RelativeLayout it
					// draws over that row.
					titleRow.addView(dialogLayout);

					LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
					clearLp.setMargins((int)getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), (int)getResources().getDimensionPixelSize(R.dimen.button_padding_vertical), (int)getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), (int)getResources().getDimensionPixelSize(R.dimen.button_padding_vertical));
					TextView clearButton = new TextView(MainActivity.this);
					clearButton.setText("Очистить");
					clearButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
					GradientDrawable clearBg = new GradientDrawable();
					clearBg.setShape(GradientDrawable.RECTANGLE);
					clearBg.setColor(getResources().getColor(R.color.colorMain));
					clearBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
					clearBg.setStroke(3, Color.parseColor("#FFFFFF"));
					clearButton.setBackgroundDrawable(clearBg);
					clearButton.setLayoutParams(clearLp);
					clearButton.setPadding(5, 10, 5, 10);
					clearButton.setGravity(Gravity.CENTER);
					clearButton.setSingleLine();
					clearRow.addView(clearButton);
					clearButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							float total = 0.0f;
							for (int i = 0; i < cartItems.size(); i++) {
								int qty = ((CartItem)cartItems.get(i)).quantity;
								float price = ((CartItem)cartItems.get(i)).discountPrice == 0.0f ? ((CartItem)cartItems.get(i)).price : ((CartItem)cartItems.get(i)).discountPrice;
								total += price * qty;
							}
							// Clearing is skipped only for an empty cart; a cart whose items all
							// price at 0 is cleared too.
							if (total == 0.0f && cartItems.size() == 0) {
						        return;
							}
							cartItems.clear();
							float total2 = 0.0f;
							// The list was cleared just above, so this loop adds nothing and both
							// labels show a total of 0.
							for (int i = 0; i < cartItems.size(); i++) {
								int qty = ((CartItem)cartItems.get(i)).quantity;
								float price = ((CartItem)cartItems.get(i)).discountPrice == 0.0f ? ((CartItem)cartItems.get(i)).price : ((CartItem)cartItems.get(i)).discountPrice;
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

					RelativeLayout.LayoutParams countRowLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					RelativeLayout countRow = new RelativeLayout(MainActivity.this);
					countRow.setLayoutParams(countRowLp);
					countRow.setGravity(Gravity.CENTER);
					clearRow.addView(countRow);

					RelativeLayout.LayoutParams cartTextLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// The field is replaced on each rebuild, and the clear handler writes to
					// whichever instance is current.
					cartTotal = new TextView(MainActivity.this);
					cartTotal.setLayoutParams(cartTextLp);
					cartTotal.setPadding(10, 25, 10, 25);
					cartTotal.setGravity(Gravity.CENTER);
					cartTotal.setSingleLine();
					cartTotal.setText("В корзине: " + formatPrice(total) + " ₽");
					cartTotal.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));

					countRow.addView(cartTotal);
					// The bar stays hidden while its buttons are added and is shown again once
					// they are in place.
					cartLayout.setVisibility(View.GONE);

					ViewGroup.MarginLayoutParams checkoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
					checkoutLp.setMargins((int)getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), (int)getResources().getDimensionPixelSize(R.dimen.button_padding_vertical), (int)getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), (int)getResources().getDimensionPixelSize(R.dimen.button_padding_vertical));
					TextView checkoutBtn = new TextView(MainActivity.this);
					checkoutBtn.setText("Заказать");
					checkoutBtn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
					GradientDrawable checkoutBg = new GradientDrawable();
					checkoutBg.setShape(GradientDrawable.RECTANGLE);
					checkoutBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
					checkoutBg.setStroke(3, Color.parseColor("#FFFFFF"));
					checkoutBg.setColor(getResources().getColor(R.color.colorMain));
					checkoutBtn.setBackgroundDrawable(checkoutBg);
					checkoutBtn.setLayoutParams(checkoutLp);
					checkoutBtn.setPadding(5, 10, 5, 10);
					checkoutBtn.setGravity(Gravity.CENTER);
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
		                viewFlipper.addView(emptyLayout);
		                // The value of this string resource picks the empty-cart background
		                // colour. Further down, "7" also switches the banner to FIT_CENTER.
		                if (getResources().getString(R.string.cart_theme).equals("3"))
		                    emptyLayout.setBackgroundColor(getResources().getColor(R.color.cart_empty_bg_3));
		                else if (getResources().getString(R.string.cart_theme).equals("7"))
		                    emptyLayout.setBackgroundColor(getResources().getColor(R.color.colorPrice7));
		                else
		                    emptyLayout.setBackgroundColor(getResources().getColor(R.color.cart_empty_bg));
		                ImageView emptyBanner = new ImageView(MainActivity.this);
		                LinearLayout.LayoutParams emptyBannerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		                float bw = getResources().getDrawable(R.drawable.cart_banner).getIntrinsicWidth();
		                float bh = getResources().getDrawable(R.drawable.cart_banner).getIntrinsicHeight();
		                // The banner height keeps the drawable's aspect ratio at full screen
		                // width. A 540×200 drawable on a 1080 px screen gives 400.
		                int scaledH = (int)((float)screenWidth / bw * bh);
		                emptyBanner.setMinimumHeight(scaledH);
		                emptyBanner.setLayoutParams(emptyBannerLp);
		                emptyBanner.setImageDrawable(getResources().getDrawable(R.drawable.cart_banner));
		                emptyLayout.addView(emptyBanner);
		                emptyBanner.setScaleType(getResources().getString(R.string.cart_theme).equals("7")
		                    ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

						RelativeLayout.LayoutParams emptyPriceLp = new RelativeLayout.LayoutParams(
		                    RelativeLayout.LayoutParams.MATCH_PARENT,
		                    RelativeLayout.LayoutParams.MATCH_PARENT);
		                RelativeLayout emptyPriceLayout = new RelativeLayout(MainActivity.this);
		                emptyPriceLayout.setLayoutParams(emptyPriceLp);
		                emptyPriceLayout.setGravity(Gravity.BOTTOM);
		                emptyLayout.addView(emptyPriceLayout);

						emptyPriceLayout.addView(buildPriceCard());

						LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.MATCH_PARENT,
		                    LinearLayout.LayoutParams.MATCH_PARENT);
		                LinearLayout bottomLayout = new LinearLayout(MainActivity.this);
		                bottomLayout.setOrientation(LinearLayout.VERTICAL);
		                bottomLayout.setLayoutParams(bottomLp);
		                bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		                emptyLayout.addView(bottomLayout);

						ViewGroup.MarginLayoutParams btnContainerLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		                LinearLayout btnContainer = new LinearLayout(MainActivity.this);
						btnContainerLp.setMargins(0,(int)getResources().getDimensionPixelSize(R.dimen.label_margin_top),0,0);
		                btnContainer.setOrientation(LinearLayout.HORIZONTAL);
		                btnContainer.setGravity(Gravity.CENTER);
		                btnContainer.setLayoutParams(btnContainerLp);
		                bottomLayout.addView(btnContainer);

						GradientDrawable btnBg = new GradientDrawable();
		                btnBg.setShape(GradientDrawable.RECTANGLE);
		                btnBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
		                btnBg.setColor(getResources().getColor(R.color.colorBadgeStroke));
		                btnBg.setStroke(3, Color.parseColor("#80000000"));
		                btnContainer.setBackgroundDrawable(btnBg);
		                btnContainer.setPadding(10, 0, 10, 0);

						ViewGroup.MarginLayoutParams btnTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		                btnTextLp.setMargins(0, 5, 0, 0);
		                // checkoutLabel is reassigned in both branches, so it always points at the
		                // label of the latest build.
		                checkoutLabel = new TextView(MainActivity.this);
		                checkoutLabel.setLayoutParams(btnTextLp);
		                checkoutLabel.setTextSize(25.0f);
		                checkoutLabel.setText("КОРЗИНА ПУСТА");
		                checkoutLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
		                checkoutLabel.setTextColor(getResources().getColor(R.color.colorTextDark));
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
						viewFlipper.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams cartMainLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						LinearLayout cartMainLayout = new LinearLayout(MainActivity.this);
						cartMainLayout.setOrientation(LinearLayout.VERTICAL);
						cartMainLayout.setLayoutParams(cartMainLp);
						viewFlipper.addView(cartMainLayout);

						RelativeLayout.LayoutParams bannerContainerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						RelativeLayout bannerContainer = new RelativeLayout(MainActivity.this);
						bannerContainer.setLayoutParams(bannerContainerLp);
						cartMainLayout.addView(bannerContainer);

						LinearLayout.LayoutParams bannerSpaceLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout bannerSpace = new LinearLayout(MainActivity.this);
						bannerSpace.setOrientation(LinearLayout.VERTICAL);
						bannerSpace.setLayoutParams(bannerSpaceLp);
						bannerContainer.addView(bannerSpace);

						int bannerTopH = (int)getResources().getDimensionPixelSize(R.dimen.cart_banner_height);
						RelativeLayout.LayoutParams bannerTopLp = new RelativeLayout.LayoutParams(screenWidth, bannerTopH);
						RelativeLayout bannerTopContainer = new RelativeLayout(MainActivity.this);
						bannerTopContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						bannerTopContainer.setLayoutParams(bannerTopLp);
						bannerSpace.addView(bannerTopContainer);

						float bnW = getResources().getDrawable(R.drawable.cart_banner).getIntrinsicWidth();
						float bnH = getResources().getDrawable(R.drawable.cart_banner).getIntrinsicHeight();
						// Same aspect-ratio scaling as for the empty-cart banner, so this banner
						// is as wide as the screen.
						int bannerRealH = (int)((float)screenWidth / bnW * bnH);
						RelativeLayout.LayoutParams bannerImgLp = new RelativeLayout.LayoutParams(screenWidth, bannerRealH);
						LinearLayout bannerImgContainer = new LinearLayout(MainActivity.this);
						bannerImgContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						bannerImgContainer.setLayoutParams(bannerImgLp);
						bannerTopContainer.addView(bannerImgContainer);

						LinearLayout.LayoutParams bannerImgViewLp = new LinearLayout.LayoutParams(screenWidth, bannerRealH);
						ImageView bannerImg = new ImageView(MainActivity.this);
						bannerImg.setMinimumHeight(bannerRealH);
						bannerImg.setMinimumWidth(screenWidth);
						bannerImg.setLayoutParams(bannerImgViewLp);
						bannerImg.setImageDrawable(getResources().getDrawable(R.drawable.cart_banner));
						bannerImgContainer.addView(bannerImg);
						bannerImg.setScaleType(getResources().getString(R.string.cart_theme).equals("7")
							? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
						bannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

						RelativeLayout.LayoutParams discountLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						// The discount message is refreshed before discountView reads it just
						// below.
						updateDiscountMessage();
						discountView = new TextView(MainActivity.this);
						discountView.setGravity(Gravity.CENTER_HORIZONTAL);
						discountView.setLayoutParams(discountLp);
						discountView.setTextSize(10.0f);
						if (hasDiscounts) {
							discountView.setText(discountMessage.equals("") ? "Скидок на корзину не предусмотрено" : discountMessage);
						} else {
							discountView.setText("");
						}
						discountView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
						discountView.setTextColor(getResources().getColor(R.color.colorTextDark));
						discountView.setSingleLine();
						bannerTopContainer.addView(discountView);

						LinearLayout.LayoutParams checkoutContainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout checkoutContainer = new LinearLayout(MainActivity.this);
						checkoutContainer.setOrientation(LinearLayout.VERTICAL);
						checkoutContainer.setGravity(Gravity.CENTER);
						checkoutContainer.setLayoutParams(checkoutContainerLp);
						bannerTopContainer.addView(checkoutContainer);

						ViewGroup.MarginLayoutParams checkoutBtnLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						checkoutBtnLp.setMargins(0,(int)getResources().getDimensionPixelSize(R.dimen.label_margin_top),0,0);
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
						checkoutLabel.setTextColor(getResources().getColor(R.color.colorTextDark));

						GradientDrawable checkoutBtnBg = new GradientDrawable();
						checkoutBtnBg.setShape(GradientDrawable.RECTANGLE);
						checkoutBtnBg.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
						checkoutBtnBg.setColor(getResources().getColor(R.color.colorBadgeStroke));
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
						container.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						container.setLayoutParams(containerLp);
						cartMainLayout.addView(container);

						LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
						rulesScrollLayout.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams rulesScrollLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
							String productUid = ((CartItem)cartItems.get(i)).title;
							String productUid2 = ((CartItem)cartItems.get(i)).cover;
							String qty2 = Float.toString(((CartItem)cartItems.get(i)).price);
							String p = Float.toString(((CartItem)cartItems.get(i)).discountPrice);
							int id4 = ((CartItem)cartItems.get(i)).coverWidth;
							int id7 = ((CartItem)cartItems.get(i)).coverHeight;
							// Ids are shifted by 1000000 for these cards, so id 42 becomes
							// 1000042. Ids above 2146483647 overflow int and wrap to negative
							// values.
							addProductCard(rulesScrollLayout, Integer.parseInt(productId) + 1000000, productUid, productUid2, qty2, p, id4, id7);
						}
					}

			// The header is rebuilt as a blank white area that fills its parent.
			headerLayout.removeAllViews();
		    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			RelativeLayout linearFirst = new RelativeLayout(MainActivity.this);
			linearFirst.setLayoutParams(linearParams);
			linearFirst.setBackgroundColor(0xFFFFFFFF);
			headerLayout.addView(linearFirst);
			LinearLayout.LayoutParams linearHorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			LinearLayout linearHor = new LinearLayout(MainActivity.this);
			linearHor.setOrientation(LinearLayout.VERTICAL);
			linearHor.setLayoutParams(linearHorParams);
			linearHor.setBackgroundColor(0xFFFFFFFF);
			linearFirst.addView(linearHor);
			headerLayout.setVisibility(View.VISIBLE);
	}
    private int pageOffset;
    private int cartSize;
    private int iDefaultCenter;
    private ArrayList addressList;
    private int pendings;
    private LinearLayout pageLayout;
    private ImageView aboutIcon;
    private ImageView arrowImage;
    private ImageView basketIcon;
    private boolean started;
    private ArrayList imageList;
    private LinearLayout lastContentContainer;
    private String initialDate;
    private String responseBodyText = "";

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

    private void buildOrderView(float baseAmount) {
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
        // The price card sits at the bottom of the banner.
        localRelativeLayout4.setGravity(Gravity.BOTTOM);
        localRelativeLayout2.addView(localRelativeLayout4);

        localRelativeLayout4.addView(buildPriceCard());


        LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout localLinearLayout1 = new LinearLayout(this);
        localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout1.setLayoutParams(localLayoutParams5);
        localLinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
        localRelativeLayout2.addView(localLinearLayout1);

        ViewGroup.MarginLayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout localLinearLayout2 = new LinearLayout(this);
        (localLayoutParams6).setMargins(0, getResources().getDimensionPixelSize(R.dimen.basePaddingL2), 0, 0);
        localLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        localLinearLayout2.setGravity(Gravity.CENTER);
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
            public void onClick(View view) {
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
            Request request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                /**
                 * Maneja la respuesta exitosa de la solicitud de envío del pedido.
                 *
                 * @param response La respuesta del servidor.
                 */
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                /**
                 * Maneja la respuesta del servidor.
                 *
                 * @param response Objeto de respuesta.
                 */
                public void handleResponse(String response) {
                    orderResponse = response;
                    // The main layout is restored before showOrderResult runs, so that method
                    // works on the main screen, not the error screen.
                    setContentView(mainLayout);
                    showOrderResult();
                    // Both listeners clear loading and cancel the progress dialog. Either outcome
                    // ends the busy state set before the request was queued.
                    loading = false;
                    progressDialog.cancel();
                }
            }, new Response.ErrorListener() {
                /**
                 * Maneja el error de red durante la solicitud de envío del pedido.
                 *
                 * @param error Error recibido.
                 */
                @Override
                public void onErrorResponse(VolleyError error) {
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
                    // The credentials are joined as "name:password" and Base64-encoded with
                    // Base64.NO_WRAP.
                    sb.append("Basic ").append(Base64.encodeToString(String.format("%s:%s", token, transformText(getResources().getString(R.string.log_pwd))).getBytes(), Base64.NO_WRAP));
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
                        if (cartItem.discountPrice == 0f) {paymentMethod += cartItem.price * cartItem.quantity;}
                        else {paymentMethod += cartItem.discountPrice * cartItem.quantity;}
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
                        String itemCountStr = String.valueOf(cartItem.quantity);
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
                if (contentLayout != null) {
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
            if (pageAnimating)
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
                pendingCount = 0;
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
                previousScreen = contentLayout;
                contentLayout = (LinearLayout) pendingItems.get(pendingItems.size() - 1);
                viewFlipper.addView(contentLayout);
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Frees the old page's views and drops the reference, and only then
                        // unlocks navigation.
                        previousScreen.removeAllViews();
                        previousScreen = null;
                        isBusy = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                viewFlipper.showPrevious();
                viewFlipper.removeViewAt(0);
                // pendingItems, itemList and addressList are parallel stacks pushed together in
                // pushScreen. They must be popped together, or the saved pendingCount and
                // cartSize would belong to the wrong page.
                pendingItems.remove(pendingItems.size() - 1);
                pendingCount = ((Integer) itemList.get(itemList.size() - 1)).intValue();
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
                rootLayout.removeAllViews();
                contentContainer.removeAllViews();
                contentContainer.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.VISIBLE);
                rootContainer.setVisibility(View.VISIBLE);
                showHeader(false);
                step = 0;
            } else {
                confirmExit();
            }
        }

        if (currentMode == 4) {
            if (screenState == 7) {
                screenState = 0;
                sendFeedback();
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
                contentContainer.setVisibility(View.GONE);
                contentContainer.removeAllViews();
                rootContainer.setVisibility(View.VISIBLE);
            } else if (attemptCount > 0) {
                attemptCount = 0;
                showHeader(true);
                detailsLayout.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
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
                rootContainer.removeAllViews();
                cartLayout.setVisibility(View.VISIBLE);
                viewFlipper.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Abre una nueva página de categoría, guardando la página actual en la pila.
     * @param pageId categoría de la nueva página.
     */
    private void pushScreen(int pageId) {
        hintText = "Кнопкой \"В корзину\" добавляйте нужные позиции. Back-назад";
        // The first call only creates the stacks, since there is no page to save yet. Later calls
        // push the current page with its pendingCount and cartSize before contentLayout is
        // replaced.
        if (itemList == null) {
            pendingItems = new ArrayList();
            itemList = new ArrayList();
            addressList = new ArrayList();
        } else {
            pendingItems.add(contentLayout);
            itemList.add(Integer.valueOf(pendingCount));
            addressList.add(Integer.valueOf(cartSize));
            // Each opened page gets a new value from the pre-incremented counter. Example:
            // iDefaultCenter 4 becomes 5, and so does cartSize.
            cartSize = ++iDefaultCenter;
        }
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        pendingCount = pageId;
        setContentView(mainLayout);
        screenState = 0;
    }

    private void addProductToCart(EditText quantityInput, int productId) {
        currentProduct = new CartItem();
        try {
            // responseJson must be non-null; toString on null throws a NullPointerException before
            // the try can catch a JSON error.
            JSONArray jSONArray = (new JSONObject("" + responseJson.toString())).getJSONObject("data").getJSONArray("items");
            for (int itemIndex = 0; itemIndex < jSONArray.length(); itemIndex++) {
                JSONObject jSONObject = jSONArray.getJSONObject(itemIndex);
                String str = jSONObject.getString("id");
                if (str.equals(Integer.toString(productId))) {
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
        String str = quantityInput.getText().toString();
        // parseInt throws a NumberFormatException on empty or non-numeric input in the field.
        currentProduct.quantity = Integer.parseInt(str);
        // actualiza la cantidad en la cesta, quita el producto con cantidad 0 o lo añade si es nuevo
        for (int cartIndex = 0; ; cartIndex++) {
            if (cartIndex >= cartItems.size()) {
                // A product not yet in the cart is added only with a positive count. An existing
                // entry takes the new count as is and is removed only when it is exactly 0.
                if (currentProduct.quantity > 0)
                    cartItems.add(currentProduct);
                break;
            }
            CartItem cartItem = (CartItem) cartItems.get(cartIndex);
            if (cartItem.id == currentProduct.id) {
                cartItem.quantity = currentProduct.quantity;
                if (currentProduct.quantity == 0)
                    cartItems.remove(cartIndex);
                break;
            }
        }
        updateCartBadge();
    }

    private String formatDate(long millis) {
        // A new formatter is built on each call. It uses the default locale and time zone and
        // prints a two-digit year.
        return (new SimpleDateFormat("dd.MM.yy")).format(new Date(millis));
    }
	private String lang;
	private Calendar cal;
	private String currentSection;

	// Переменные данных
	private String response = "";
	/**
	 * The news list that loadNews reads is kept in newsJson.
	 */
	private String cart = "";
	private String error = "";

	/**
	 * Показ панели новостей
	 */
	private void showNewsPanel()
	{
		// Сброс страницы и активация якорей
		resetScreen();
		showHeader(false);

		// Активация якорей
		rootContainer.removeAllViews();

		rootContainer.setVisibility(View.VISIBLE);
		cartLayout.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.VISIBLE);

		// Контейнер для заголовка
		final LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
			
		cartLayout.addView(headerLayout);

		// Добавляем обертку
		RelativeLayout.LayoutParams wrapperLayout = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout menuLayout = new RelativeLayout(this);
		menuLayout.setLayoutParams(wrapperLayout);
		menuLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		
		headerLayout.addView(menuLayout);

		// Контейнер
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams params_menu = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		container.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		container.setLayoutParams(params_menu);
		
		menuLayout.addView(container);

		TextView menu1 = new TextView(this);
		int pad = 25;
		menu1.setPadding(0, pad, 0, pad);
		LinearLayout.LayoutParams params_menu1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		menu1.setLayoutParams(params_menu1);
		menu1.setText("");
		
		// The font must exist under assets; the same file is loaded again for each text view.
		Typeface fEw = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
		menu1.setTypeface(fEw);
		container.addView(menu1);

		// Контейнер заголовка
		LinearLayout caption = new LinearLayout(this);
		caption.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params_caption = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		caption.setLayoutParams(params_caption);
		container.addView(caption);

		// Добавка заголовка
		TextView menu = new TextView(this);
		LinearLayout.LayoutParams params_menu2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		menu.setLayoutParams(params_menu2);
		menu.setText(getResources().getString(R.string.caption_text));
		menu.setTypeface(fEw);
		menu.setGravity(Gravity.RIGHT);
		caption.addView(menu);

		// Обработка подзаголовков
		if(! getResources().getString(R.string.subcaption_text).equals(""))
		{
			// With a subcaption, the caption is right-aligned and the subcaption sits under it.
			// Without one, the caption is centered with its own padding.
			pad = 15;
			menu.setPadding(0, 1, pad, 0);

			TextView menu2 = new TextView(this);
			LinearLayout.LayoutParams params_menu3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			menu2.setLayoutParams(params_menu3);
			menu2.setText(getResources().getString(R.string.subcaption_text));
			menu2.setTypeface(fEw);

			pad = 15;
			// Only this padding comes from a dimension resource and scales with density. The other
			// paddings here are raw pixels.
			int pad2 = (int)getResources().getDimensionPixelSize(R.dimen.pad_25);
			menu2.setPadding(0, 0, pad, pad2);
      		menu2.setGravity(Gravity.RIGHT);

			caption.addView(menu2);

		} else {
			int l = 5;
			int t = 25;
			int r = 25;
			int b = 25;

			menu.setPadding(l, t, r, b);
    		menu.setGravity(Gravity.CENTER);
		}

		// Добавка логотипа
		ImageView splash = new ImageView(this);
		LinearLayout.LayoutParams params_splash = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		splash.setLayoutParams(params_splash);
		
		int v = 15;
		splash.setImageDrawable(getResources().getDrawable(R.drawable.head_logo));
		splash.setPadding(0, 0, v, 0);

		// Added after the caption, so in the right-aligned row the logo is the last child.
		container.addView(splash);


		// Контейнер для текста
		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params_textLayout = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		textLayout.setLayoutParams(params_textLayout);
		
		rootContainer.addView(textLayout);

		
  		LinearLayout.LayoutParams entryTitle = new LinearLayout.LayoutParams(
  			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	    // A ScrollView holds only one direct child, so every entry goes into entryLayout.
	    ScrollView scrollView = new ScrollView(this);
  		scrollView.setLayoutParams(entryTitle);
  		textLayout.addView(scrollView);
  		
  		LinearLayout entryLayout = new LinearLayout(this);
  		entryLayout.setOrientation(LinearLayout.VERTICAL);
  		entryLayout.setLayoutParams(new LinearLayout.LayoutParams(
  			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	scrollView.addView(entryLayout);

    	entryLayout.setBackgroundColor(Color.WHITE);

		// loadNews appends entries to buttonLayout, and the image callbacks stop early when it is
		// null.
		buttonLayout = entryLayout;

		// With no news list nothing is parsed and no empty-news message is shown.
		if(! newsJson.equals(""))
		{	
			loadNews();
		}
	}

	/**
	 * Функция получения публичного идентификатора устройства
	 */
	private String getAndroidId()
	{
    	return Settings.Secure.getString(getApplicationContext().getContentResolver(),
    		Settings.Secure.ANDROID_ID).toUpperCase();
	}
	/**
	 * Форматирование в формате цены
	 */
	private String formatPrice(float value)
	{
		// rubles is truncated toward zero, and pennies is rounded from the remainder. For example,
		// 12.5 gives "12.50" and 12.05 gives "12.05". The float error in 12.05 is absorbed by
		// rounding.
		double amount = value;
	    int rubles = (int)amount;
	    int pennies = (int)Math.round((amount-rubles) * 100.0);
	    // A remainder of .995 or more rounds to a whole ruble.
	    if (pennies == 100) { rubles++; pennies = 0; }

		String str = (pennies < 10) ? Integer.toString(rubles)+".0"+Integer.toString(pennies)
			: Integer.toString(rubles)+"."+Integer.toString(pennies);

		// Whole amounts drop the fraction, so 12.0 gives "12".
		if (pennies == 0) str = Integer.toString(rubles);

		return str;
	}
	/**
	 * Показ пустых новостей
	 */
	private void showEmptyNews()
	{
		// Adds to rootContainer without clearing it. The message has a 100 px top margin.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    	RelativeLayout showHistoryContainer = new RelativeLayout(this);
  		showHistoryContainer.setLayoutParams(layoutParams);
    	showHistoryContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    	rootContainer.addView(showHistoryContainer);

	    LinearLayout showHistoryContainer2 = new LinearLayout(this);
    	showHistoryContainer2.setOrientation(LinearLayout.VERTICAL);
      	LinearLayout.LayoutParams showHistoryLayout = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

      	showHistoryContainer2.setGravity(Gravity.CENTER_HORIZONTAL);
      	showHistoryContainer2.setLayoutParams(showHistoryLayout);
      	showHistoryContainer2.setBackgroundColor(Color.WHITE);
    	showHistoryContainer.addView(showHistoryContainer2);

  		LinearLayout.LayoutParams showHistoryTitle2 = new LinearLayout.LayoutParams(
  			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    	TextView showHistoryMessage = new TextView(this);
      	((ViewGroup.MarginLayoutParams)showHistoryTitle2).setMargins(0, 100, 0, 0);
      	showHistoryMessage.setGravity(Gravity.CENTER_HORIZONTAL);
      	showHistoryMessage.setLayoutParams(showHistoryTitle2);
      	showHistoryMessage.setTextColor(getResources().getColor(R.color.text));
      	showHistoryMessage.setText("Новости пусты");
      	showHistoryMessage.setTextSize(15);

      	Typeface fEw2 = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
      	showHistoryMessage.setTypeface(fEw2);
      	showHistoryContainer2.addView(showHistoryMessage);
	}
	/**
	 * Формирование времени
	 */
	private String formatTime(long date)
	{
    	// "HH:mm" is 24-hour and uses the default locale and time zone. A new formatter is built
    	// on each call, so none is shared. The argument is in milliseconds.
    	DateFormat df = new SimpleDateFormat("HH:mm");
		Date receiptDate = new Date(date);
		return df.format(receiptDate);
	}
	/**
	 * Разбор и вывод списка новостей
	 */
	private void loadNews()
	{	
		int i;

  		updateNewsBadge();

		// Корневой контейнер списка
		RelativeLayout menuItemContainer = new RelativeLayout(this);
  		LinearLayout.LayoutParams menuItemLayout0 = new LinearLayout.LayoutParams(
  			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		headerLayout.removeAllViews();

		menuItemContainer.setLayoutParams(menuItemLayout0);
		menuItemContainer.setBackgroundColor(Color.WHITE);
	    headerLayout.addView(menuItemContainer);

		// Контейнер пунктов
	    LinearLayout menuItemContainer2 = new LinearLayout(this);
    	menuItemContainer2.setOrientation(LinearLayout.VERTICAL);
      	LinearLayout.LayoutParams menuItemLayout2 = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

      	menuItemContainer2.setLayoutParams(menuItemLayout2);
      	menuItemContainer2.setBackgroundColor(Color.WHITE);
    	menuItemContainer.addView(menuItemContainer2);

    	headerLayout.setVisibility(View.VISIBLE);

		String json_error = "";
		// This local shadows the error field. Only the local is set in this method.
		boolean error = false;
		
    	try
    	{
        	JSONObject object2 = new JSONObject(""+newsJson.toString());

			// A top-level "error" key wins over "status". Its value must read as an int, or getInt
			// throws. For example, {"error":404} gives "error 404", and two toasts follow: the
			// parse one and the data one.
			Iterator<String> names = object2.keys();

			while (names.hasNext())
			{
				if (names.next().equals("error"))
				{
    				json_error = "error"+" "+Integer.toString(object2.getInt("error"));
					error = true;
					break;
				}
			}

    		if(! error)
			{
				// A missing "status" throws JSONException and ends in the generic toast. Any value
				// other than "success" takes the else branch.
				if(object2.getString("status").equals("success"))
				{
					// isNull is also true for a missing key. A missing or null data, a missing or
					// null items, or an empty array all show the empty message and return before
					// any toast.
					if(object2.isNull("data"))
					{
						showEmptyNews();
						return;
					}

        			JSONObject my_schedule = object2.getJSONObject("data");

        			if(my_schedule.isNull("items"))
        			{
						showEmptyNews();
						return;
					}

        			JSONArray my_object = my_schedule.getJSONArray("items");

        			if(my_object.length() == 0)
        			{
						showEmptyNews();
						return;
					}

        			for(i=0; i < my_object.length(); i++)
        			{
        				JSONObject object = my_object.getJSONObject(i);
						
						// The id arrives as a string and must be a decimal integer. Anything else
						// throws NumberFormatException, which is not a JSONException and leaves
						// this method.
						int newsId = Integer.parseInt(object.getString("id"));
						
						String coverSrc = (object.isNull("cover") ? "" : object.getString("cover"));
						String title = object.getString("title");
						// Остальные поля не выводятся, но должны присутствовать в ответе
						object.getString("content");
						object.getString("short_content");
						// The date is in seconds and is multiplied by 1000 before formatting.
						long date = object.getLong("date");
						object.getString("modified");
						object.getString("url");

    					LinearLayout entryContainer = new LinearLayout(this);
    					entryContainer.setOrientation(LinearLayout.VERTICAL);
    					LinearLayout.LayoutParams params_entryLayout = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.MATCH_PARENT,
    						LinearLayout.LayoutParams.MATCH_PARENT);

    					entryContainer.setLayoutParams(params_entryLayout);
						buttonLayout.addView(entryContainer);
						
						// The news id becomes the view id of the row. The click handler reads it
						// back through v.getId(), which is the only link from a tapped row to its
						// news item.
						entryContainer.setId(newsId);

						RelativeLayout backgroundContainer = new RelativeLayout(this);
        				backgroundContainer.setLayoutParams(new LinearLayout.LayoutParams(
        					LinearLayout.LayoutParams.MATCH_PARENT,
    						LinearLayout.LayoutParams.MATCH_PARENT));
					    entryContainer.addView(backgroundContainer);
						
    					LinearLayout.LayoutParams params_entryImage = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.MATCH_PARENT,
    						LinearLayout.LayoutParams.WRAP_CONTENT);
    					ImageView new_image = new ImageView(this);				

						new_image.setLayoutParams(params_entryImage);
						new_image.setId(newsId);
						new_image.setPadding(0, 0, 0, 0);

		
						String new_image_path = scheme+":"+coverSrc;

						if(new_image_path.equals(scheme+":"))
							new_image_path = "";

						backgroundContainer.addView(new_image);

						if(new_image_path.equals(""))
						{
							new_image.setImageBitmap(BitmapFactory.decodeResource(
								this.getResources(), placeholderResId));
							int width = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
							int height = getResources().getDrawable(placeholderResId).getIntrinsicHeight();
							// The minimum height keeps the placeholder's aspect ratio at full
							// screen width, plus one. For example, a 360x240 placeholder on a 1080
							// px screen gives 3*240+1 = 721.
							new_image.setMinimumHeight((int)((((float)screenWidth)/width)*height+1.0f));
						}
						else
						{
							Glide.with(this).load(new_image_path).asBitmap().
								placeholder(placeholderResId).listener(new RequestListener(){
								@Override
								public boolean onException(Exception whatIsThis, Object pictureUrl,
									Target image, boolean manatee){
									return onLoadFailed(whatIsThis, (String)pictureUrl, image, manatee);}

								@Override
								public boolean onResourceReady(Object data, Object pictureUrl, Target image, boolean edipt,
									boolean manatee){
									return onBitmapReady((Bitmap)data, (String)pictureUrl, image, edipt, manatee);}

								// On failure the placeholder is shown and sized as in the no-cover
								// case.
								public boolean onLoadFailed(Exception whatIsThis, String pictureUrl,
									Target image, boolean manatee){
									if(buttonLayout == null)return false; // выходим, если на форме нет контейнера с элементами
									ImageView imageView = (ImageView)((ViewTarget) image).getView();
									imageView.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), placeholderResId));
									int width = getResources()
										.getDrawable(placeholderResId).getIntrinsicWidth();
									imageView.setMinimumHeight((int)((((float)screenWidth)/width)
										*getResources().getDrawable(placeholderResId).
										getIntrinsicHeight()+1.0f));
									return false;}

								public boolean onBitmapReady(Bitmap data, String pictureUrl, Target image, boolean edipt,
									boolean manatee) {
									if(buttonLayout == null)return false; // выходим, если на форме нет контейнера с элементами
									ImageView imageView = (ImageView)((ViewTarget) image).getView();
									// A loaded bitmap is center-cropped to the full row width.
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									int width = data.getWidth();
									// The minimum height follows the loaded bitmap's ratio. An
									// 800x600 bitmap on a 1080 px screen gives 1080/800*600+1 =
									// 811.
									imageView.setMinimumHeight((int)((((float)screenWidth)/width)
									*data.getHeight()+1.0f));
									return false;}
									}).into(new_image);

						}

						// Tapping records the selection, refreshes the badge and opens the detail,
						// all keyed by the row's view id.
						entryContainer.setOnClickListener(new View.OnClickListener()
   						{
        					@Override
       						public void onClick(View v)
								{
									apiClient.selectNews(v.getId());
	
	  								updateNewsBadge();
	
	  								showNewsDetail(v.getId());
								}
						});

						LinearLayout listTitle = new LinearLayout(this);
    					listTitle.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams listTitle_params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);

    					listTitle.setLayoutParams(listTitle_params);
    					backgroundContainer.addView(listTitle);

						// Both columns ask for the full width, so the negative leftover is shared
						// by weight. The larger weight ends up narrower: this date column gets
						// about 4/13 of the row and the title column (weight 4) about 9/13.
						LinearLayout.LayoutParams params_entryLayout2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 9f);

    					LinearLayout entryContainer2 = new LinearLayout(this);
    					entryContainer2.setOrientation(LinearLayout.VERTICAL);
						
    					entryContainer2.setLayoutParams(params_entryLayout2);
						listTitle.addView(entryContainer2);

						// The seconds become milliseconds. The result is rendered as HTML below.
						String dateString = formatRussianDate(formatDate(1000L*date));

    					LinearLayout.LayoutParams params_entryTitle = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.WRAP_CONTENT,
    						LinearLayout.LayoutParams.WRAP_CONTENT);
    					TextView new_date = new TextView(this);

						((ViewGroup.MarginLayoutParams)params_entryTitle).setMargins(15, 15, 0, 15);
						new_date.setLayoutParams(params_entryTitle);
						new_date.setTextSize(12);
						new_date.setText(Html.fromHtml(dateString));

						// INVISIBLE rather than GONE, so an empty date still keeps its space in
						// the row.
						if(Html.fromHtml(dateString).toString().equals(""))
						{
							new_date.setVisibility(View.INVISIBLE);
						}

						GradientDrawable bgShape0 = new GradientDrawable();
						bgShape0.setShape(GradientDrawable.RECTANGLE);
						bgShape0.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
						bgShape0.setColor(getResources().getColor(R.color.pale));
						bgShape0.setStroke(3, getResources().getColor(R.color.shadow));
						new_date.setBackgroundDrawable(bgShape0);

						new_date.setTextColor(getResources().getColor(R.color.text));
						// The date stays on one line; the title below is capped at three lines.
						new_date.setSingleLine();
						new_date.setPadding(5, 15, 5, 15);

						Typeface fEw = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
			      		new_date.setTypeface(fEw);
						entryContainer2.addView(new_date);

						LinearLayout.LayoutParams params_entryLayout3 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 4f);

    					LinearLayout entryContainer3 = new LinearLayout(this);
    					entryContainer3.setOrientation(LinearLayout.VERTICAL);
    					entryContainer3.setLayoutParams(params_entryLayout3);
						listTitle.addView(entryContainer3);

    					LinearLayout.LayoutParams params_entryTitle2 = new LinearLayout.LayoutParams(
    						LinearLayout.LayoutParams.WRAP_CONTENT,
    						LinearLayout.LayoutParams.WRAP_CONTENT);
    					TextView new_title = new TextView(this);

						((ViewGroup.MarginLayoutParams)params_entryTitle2).setMargins(15, 15, 15, 15);
						new_title.setLayoutParams(params_entryTitle2);
						new_title.setTextSize(16);
						new_title.setText(Html.fromHtml(title));

						// As with the date, an empty title is hidden but still takes up space.
						if(Html.fromHtml(title).toString().equals(""))
						{
							new_title.setVisibility(View.INVISIBLE);
						}

						GradientDrawable bgShape = new GradientDrawable();
						bgShape.setShape(GradientDrawable.RECTANGLE);
						bgShape.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
						bgShape.setColor(getResources().getColor(R.color.pale));
						bgShape.setStroke(3, getResources().getColor(R.color.shadow));
						new_title.setBackgroundDrawable(bgShape);

						new_title.setTextColor(getResources().getColor(R.color.text));
						new_title.setMaxLines(3);
						new_title.setPadding(15, 15, 15, 15);

						Typeface fEw3 = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
			      		new_title.setTypeface(fEw3);
						entryContainer3.addView(new_title);
					}
	        	}
	        	else
	        	{
	        		// The status text is kept as the error, so the parse toast is shown after
	        		// showEmptyHistory.
	        		json_error = object2.getString("status");
	        		showEmptyHistory();
        		}
			}

    		if(! json_error.equals(""))
    		{   
				Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
			}
    	}
	    catch (JSONException ex)
		{
			ex.printStackTrace();
  			Toast.makeText(this, "Исключительная ситуация!",
				Toast.LENGTH_LONG).show();
		}

    	// Only the "error" key sets this flag. A non-success status shows just the parse toast.
    	if(error)
    	{   
			Toast.makeText(this, "Ошибка получения данных!",
				Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Карточка с режимом работы и минимальным заказом
	 */
	private View buildPriceCard()
	{
	    LinearLayout containerLayout = new LinearLayout(this);
	    containerLayout.setOrientation(LinearLayout.VERTICAL);

		// RelativeLayout params, so this card fits only a RelativeLayout parent. The LinearLayout
		// constants have the same values.
		RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

		((ViewGroup.MarginLayoutParams)params13).setMargins(30, 30, 30, 30);
    	containerLayout.setLayoutParams(params13);

		GradientDrawable bgShape4 = new GradientDrawable();
		bgShape4.setShape(GradientDrawable.RECTANGLE);
		bgShape4.setCornerRadii(new float[]{25, 25, 25, 25, 25, 25, 25, 25});
		bgShape4.setColor(getResources().getColor(R.color.pale));
		bgShape4.setStroke(3, getResources().getColor(R.color.shadow));
		containerLayout.setBackgroundDrawable(bgShape4);
		containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    	LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView groupText = new TextView(this);

      	groupText.setLayoutParams(params14);
      	groupText.setText("РЕЖИМ РАБОТЫ СЛУЖБЫ ДОСТАВКИ");
      	groupText.setTextSize(12);
      	groupText.setTextColor(getResources().getColor(R.color.text));

      	Typeface fEw4 = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
      	groupText.setTypeface(fEw4);
      	groupText.setGravity(Gravity.CENTER_HORIZONTAL);
		containerLayout.addView(groupText);
		
    	LinearLayout.LayoutParams deliveryTextLayout = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView deliveryText = new TextView(this);

      	deliveryText.setLayoutParams(deliveryTextLayout);
      	deliveryText.setText(deliveryFormatText);
      	deliveryText.setTextColor(getResources().getColor(R.color.text));

		Typeface fEw3 = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
		deliveryText.setTypeface(fEw3);
		deliveryText.setGravity(Gravity.CENTER_HORIZONTAL);
		containerLayout.addView(deliveryText);
		
    	LinearLayout.LayoutParams promoTextLayout = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView promoText = new TextView(this);

      	promoText.setLayoutParams(promoTextLayout);
      	promoText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The promo line is added without text.
		containerLayout.addView(promoText);
		
    	LinearLayout.LayoutParams infoTextLayout = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView infoText = new TextView(this);

      	infoText.setLayoutParams(infoTextLayout);
      	infoText.setText("МИНИМАЛЬНЫЙ ЗАКАЗ");
      	infoText.setTextSize(12);
      	infoText.setTextColor(getResources().getColor(R.color.text));

		Typeface fEw2 = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
		infoText.setTypeface(fEw2);
		infoText.setGravity(Gravity.CENTER_HORIZONTAL);
		containerLayout.addView(infoText);

    	LinearLayout.LayoutParams valueTextLayout = new LinearLayout.LayoutParams(
      		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView valueText = new TextView(this);
      	valueText.setLayoutParams(valueTextLayout);
      	// The amount is shown as stored; a null value prints "null рублей".
      	valueText.setText(minOrderAmount+" рублей");
      	valueText.setTextColor(getResources().getColor(R.color.text));
      	
      	Typeface fEw5 = Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf");
      	valueText.setTypeface(fEw5);
      	valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		containerLayout.addView(valueText);
		
		return containerLayout;
	}
    private LinearLayout sideLayout;
    private TextView titleTextView;
    private TextView infoTextView;
    private int currentScreen;
    private int currentIndex;
    private boolean isLoading;
    private ArrayList extraItems;

    private String newsJson = "";
    /**
     * Catalogue JSON read by findProductById on every lookup. It must hold an object whose "data"
     * member has an "items" array. A null value there makes the lookup fail and return null.
     */
    private String responseJson = "";
    private String selectedName;
    private String selectedValue;

    ///////////////////////////////////////////////////
    // Открыть новость
    ///////////////////////////////////////////////////
    private void showNewsDetail(int newsId) {
        // Hide the list and checkout screens and show the content area before the news page is
        // built into it.
        rootContainer.setVisibility(View.GONE);
        cartLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.WHITE);
        //изменим текуший шаг
        step=1;
        // Отображаем заголовок с кнопкой назад
        showHeader(true);

        // == Главный контейнер страницы Новостей
        LinearLayout containerLayout = new LinearLayout(this);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(containerLayoutParams);

        // The page is appended to contentContainer, which must be cleared (resetScreen does this)
        // before another page is shown.
        contentContainer.addView(containerLayout);

        // Прокручиваемый, контейнер
        LinearLayout.LayoutParams scrollLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollLayoutParams);
        containerLayout.addView(scrollView);

        // Главный линейный макет
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);
        scrollView.addView(mainLayout);

        String status   ="";

        boolean exception_err =false;

        try {
            // newsJson must hold the whole news-list response. An empty or malformed string throws
            // JSONException, which is caught below and shown as a toast.
            JSONObject json = new JSONObject(""+newsJson.toString());

            // Any "error" key in the response wins over normal parsing. Its value must be an int,
            // because getInt throws JSONException otherwise. The page body is then skipped and the
            // "Ошибка получения данных" toast is shown at the end.
            for(Iterator iterator = json.keys(); iterator.hasNext();) {
                String key = (String)iterator.next();
                if (key.equals("error")) {
                    status="error "+Integer.toString(json.getInt("error"));
                    exception_err=true;
                    break;
                }
            }

            if(!exception_err) {

                // The "status" key is required; getString throws if it is missing. Any value other
                // than "success" shows the empty-news view and leaves status non-empty, so the
                // parse-error toast also appears.
                if (!json.getString("status").equals("success")) {
                    status= json.getString("status");
                    showEmptyNews();
                } else {

                    int file_id=0;
                    int file_size=0;
                    String cover = "";
                    String file_name="";
                    String content = "";
                    String file_owner_name="";
                    String file_date="";
                    String modified = "";

                    // A null "data" or "items" returns early from inside the try. Neither the
                    // parse-error toast nor the error toast below is shown in that case.
                    if (json.isNull("data")) {
                        showEmptyNews();
                        return;
                    }

                    JSONObject data = json.getJSONObject("data");

                    if (data.isNull("items")) {
                        showEmptyNews();
                        return;
                    }

                    JSONArray arrItems = data.getJSONArray("items");
                    // Only the first item whose id equals newsId is used. If nothing matches, all
                    // fields keep their empty defaults and apiKey keeps its previous value.
                    for (int i=0;i<arrItems.length();i++) {

                        JSONObject op = arrItems.getJSONObject(i);

                        file_id=Integer.parseInt(op.getString("id")) ;
                        if(newsId==file_id) {
                            file_size =Integer.parseInt(op.getString("id"));
                            if (!op.isNull("cover")) {
                                cover = op.getString("cover");
                            }
                            file_name = op.getString("title");
                            content = op.getString("content");

                            file_owner_name = op.getString("short_content");
                            file_date = op.getString("date");
                            modified = op.getString("modified");
                            // apiKey holds the link opened by tapping the picture. It is reset to
                            // "" when "url" is null so an earlier link does not carry over to this
                            // item.
                            if (op.isNull("url")) {
                                apiKey = "";
                            } else {
                                apiKey = op.getString("url");
                            }
                            break;
                        }
                    }

                    ////////////////////////////////////////////////////////////////////
                    // Блок выбранной новости
                    ////////////////////////////////////////////////////////////////////
                    final LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams linearLayoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    mainLayout.addView(linearLayout);

                    // Картинка новости с датой и заголовком поверх неё
                    final RelativeLayout RELATIVE_TASKS = new RelativeLayout(this);
                    RELATIVE_TASKS.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(RELATIVE_TASKS);

                    ImageView imageItem = new ImageView(this);
                    imageItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                    String inputString = scheme+":"+cover;
                    if(inputString.equals(scheme+":")) {
                        inputString = "";
                    }

                    RELATIVE_TASKS.addView(imageItem);

                    if(!inputString.equals("")) {

                        Glide.with(this)
                            .load(inputString)
                            .asBitmap()
                            .placeholder(placeholderResId)
                            .listener(new RequestListener() {
                                   @Override
                                   public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                       return showFallbackImage(e, (String)model, target, isFirstResource);
                                   }

                                   @Override
                                   public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                       return applyImageSize((Bitmap) resource, (String)model, target, isFromMemoryCache, isFirstResource);
                                   }

                                   public boolean showFallbackImage(final Exception e, final String model, final Target target, final boolean isFirstResource) {
                                       // The resize work is done only while currentMode is 2 and
                                       // the content container exists. Returning false in every
                                       // branch lets Glide go on with its normal handling of the
                                       // target.
                                       if (currentMode != 2) {
                                           return false;
                                       }
                                       if (contentContainer == null) {
                                           return false;
                                       }
                                       final ImageView imageView = (ImageView) ((ViewTarget) target).getView();
                                       if (imageView == null) {
                                           return false;
                                       }
                                       try {
                                           final Bitmap fallbackBitmap = BitmapFactory.decodeResource(getResources(), placeholderResId);
                                           imageView.setImageBitmap(fallbackBitmap);
                                           final int fallbackWidth = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
                                           // Scale the placeholder to the full screen width and
                                           // keep its aspect ratio. For example, screenWidth 1080
                                           // with a 540×300 drawable gives scale 2.0 and height
                                           // 600.0. Adding 1.0f before the int cast makes the
                                           // minimum height 601.
                                           final float fallbackScale = (float)screenWidth / (float)fallbackWidth;
                                           final float fallbackHeight = fallbackScale * (float)getResources().getDrawable(placeholderResId).getIntrinsicHeight();
                                           imageView.setMinimumHeight((int)(fallbackHeight + 1.0f));
                                       }
                                       catch (Exception ex2) {}
                                       return false;
                                   }

                                   public boolean applyImageSize(final Bitmap resource, final String model, final Target target, final boolean isFromMemoryCache, final boolean isFirstResource) {
                                       // Same guards as the error path. Returning false lets Glide
                                       // still put the resource into the ImageView after the
                                       // minimum height is set.
                                       if (currentMode != 2) {
                                           return false;
                                       }
                                       if (contentContainer == null) {
                                           return false;
                                       }
                                       final ImageView view = (ImageView) ((ViewTarget) target).getView();
                                       if (view == null) {
                                           return false;
                                       }
                                       try {
                                           view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                           final int imageWidth = resource.getWidth();
                                           // Same sizing for the loaded bitmap: height =
                                           // screenWidth / bitmapWidth × bitmapHeight. For
                                           // example, 1080 / 720 × 480 = 720.0, so the minimum
                                           // height is 721. CENTER_CROP then fills that box
                                           // without distorting the image.
                                           final float scale = (float)screenWidth / (float)imageWidth;
                                           final float imageHeight = scale * (float)resource.getHeight();
                                           view.setMinimumHeight((int)(imageHeight + 1.0f));
                                       }
                                       catch (Exception ex3) {}
                                       return false;
                                   }
                               }
                            ).into(imageItem);
                    } else {
                        // Если картинки нет, ставим картинку заглушки
                        final Bitmap fallbackBitmap = BitmapFactory.decodeResource(getResources(), placeholderResId);
                        imageItem.setImageBitmap(fallbackBitmap);
                        final int fallbackWidth = getResources().getDrawable(placeholderResId).getIntrinsicWidth();
                        final float fallbackScale = (float)screenWidth / (float)fallbackWidth;
                        final float fallbackHeight = fallbackScale * (float)getResources().getDrawable(placeholderResId).getIntrinsicHeight();
                        imageItem.setMinimumHeight((int)(fallbackHeight + 1.0f));
                    }

                    imageItem.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            // A tap opens the link only when apiKey is not blank. The ACTION_VIEW
                            // intent goes to whatever app handles the URI.
                            if (!apiKey.trim().equals("")) {
                                final Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apiKey));
                                startActivity(shareIntent);
                                Toast.makeText(MainActivity.this, "Переход на сайт", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    LinearLayout mRent = new LinearLayout(this);
                    mRent.setOrientation(LinearLayout.HORIZONTAL);
                    mRent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    // Передаем наш Layout виду.
                    RELATIVE_TASKS.addView(mRent);
                    //
                    LinearLayout dateLayout = new LinearLayout(this);
                    dateLayout.setOrientation(LinearLayout.VERTICAL);
                    // Both columns are MATCH_PARENT with weights 9 and 4. In a horizontal
                    // LinearLayout the leftover space is negative (one parent width), so the
                    // larger weight gets the narrower column. The date column ends up 4/13 of the
                    // width and the title column 9/13.
                    dateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,9));

                    mRent.addView(dateLayout);
                    // "date" must be a decimal string in Unix seconds. It is multiplied by 1000
                    // because formatDate takes milliseconds, e.g. 1000 becomes 1000000. With no
                    // matching item it is empty, and the catch below shows the exception toast.
                    long unix_timestamp_parse = Long.parseLong(file_date);

                    String filter_date = formatDate(unix_timestamp_parse * 1000L);
                    filter_date = formatRussianDate(filter_date);
                    // Создаем представление для даты
                    final LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(this);
                    //
                    dateParams.setMargins(15, 15, 0, 15);
                    textView.setLayoutParams(dateParams);
                    textView.setTextSize(12f);
                    textView.setText(Html.fromHtml(filter_date));
                    // The date is hidden when its HTML renders to empty text. INVISIBLE keeps its
                    // space, so the title column does not shift.
                    if(Html.fromHtml(filter_date).toString().equals("")) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    GradientDrawable shape2 = new GradientDrawable();
                    shape2.setShape(GradientDrawable.RECTANGLE);
                    // Eight radii are four corners, each with an x and a y radius, all 8 px.
                    shape2.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                    shape2.setColor(getResources().getColor(R.color.date_background_fill));
                    shape2.setStroke(3, getResources().getColor(R.color.date_background_border));
                    textView.setBackgroundDrawable(shape2);
                    textView.setTextColor(getResources().getColor(R.color.date_font_color));
                    textView.setSingleLine();
                    textView.setPadding(5, 15, 5, 15);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    dateLayout.addView(textView);

                    ///////////////////////////////////////////////////////////
                    LinearLayout InnerDateLayout = new LinearLayout(this);
                    InnerDateLayout.setOrientation(LinearLayout.VERTICAL);
                    // Weight 4 against 9 gives this column 9/13 of the width, as explained for the
                    // date column.
                    InnerDateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,4));
                    //
                    mRent.addView(InnerDateLayout);

                    // Создаем представление для заголовка
                    final LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView = new TextView(this);
                    //
                    namesParams.setMargins(15, 15, 15,15);
                    textView.setLayoutParams(namesParams);
                    textView.setTextSize(16f);
                    textView.setText(Html.fromHtml(file_name));
                    // Same check for the title: an empty rendered title keeps its space but draws
                    // no badge.
                    if(Html.fromHtml(file_name).toString().equals("")) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
                    shape.setColor(getResources().getColor(R.color.date_background_fill));
                    shape.setStroke(3, getResources().getColor(R.color.date_background_border));
                    textView.setBackgroundDrawable(shape);
                    textView.setTextColor(getResources().getColor(R.color.date_font_color));
                    // The title is limited to three lines over the picture, while the date above
                    // is kept to one line.
                    textView.setMaxLines(3);
                    textView.setPadding(15, 15, 15, 15);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    //
                    InnerDateLayout.addView(textView);

                    ///////////////////////////////////////////////////////
                    // Создаем представление для текста новости
                    final LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    TextView mTextView2 = new TextView(this);
                    mTextView2.setLayoutParams(codeParams);
                    mTextView2.setTextSize(18f);
                    mTextView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    mTextView2.setText(Html.fromHtml(content));

                    mTextView2.setTextColor(getResources().getColor(R.color.date_font_color));
                    mTextView2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTextView2.setPadding(15, 15, 15, 15);

                    mainLayout.addView(mTextView2);

                    // Создаем представление для основного слоя ////////////////////////////////////////////////////////
                    RelativeLayout RELATIVE_MAIL = new RelativeLayout(this);
                    RELATIVE_MAIL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    RELATIVE_MAIL.setBackgroundColor(Color.WHITE);
                    //
                    rootLayout.addView(RELATIVE_MAIL);
                    final LinearLayout createLayout = new LinearLayout(this);
                    createLayout.setOrientation(LinearLayout.VERTICAL );
                    createLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1));
                    createLayout.setBackgroundColor(Color.WHITE);
                    // Передаем наш Layout виду.
                    RELATIVE_MAIL.addView(createLayout);
                    //
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }

            if(!status.equals("")) {
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException | NumberFormatException exc) {
            exc.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        //
        if(exception_err) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }

    }

    ///////////////////////////////////////////////////////////////////
    // POST запрос истории
    ///////////////////////////////////////////////////////////////////
    private void requestData() {

        // Проверяем наличие интернет-соединения
        if (isNetworkAvailable()) {

            // The full URL is scheme, "://", host and then the endpoint string after
            // transformText.
            String urlString =
                    scheme+"://"+host+transformText(getResources().getString(R.string.server_end_point_history));

            // Создаем запрос к серверу с использованием метода POST
            Request stringRequest = new StringRequest(Request.Method.POST, urlString,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    responseText = response;
                                    // The raw body is kept in responseText, and the main layout
                                    // becomes the content view before showHistory runs.
                                    setContentView(mainLayout);
                                    showHistory();
                                    //
                                    loading = false;

                                    // Скрываем индикатор загрузки
                                    progressDialog.cancel();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Переключаем на экран ошибки
                            setContentView(errorLayout);
                            // Screen code 4 is set on both error paths: a failed request and no
                            // network at all.
                            screenState = 4;

                            loading = false;

                            // Скрываем индикатор загрузки
                            progressDialog.cancel();
                        }
                    }) {
                @Override
                public Map getHeaders() {
                    Map headers = new HashMap();
                    String usrname = getResources().getString(R.string.init_user); // имя пользователя
                    String password = transformText(getResources().getString(R.string.init_key)); // пароль
                    // Basic authentication is sent as "user:password", Base64-encoded, in the
                    // Authorization header.
                    String authString = usrname + ":" + password; // формируем авторизационную строку
                    String authStringEnc = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP); // кодируем ее
                    headers.put("Authorization", "Basic " + authStringEnc);

                    return headers; // возвращаем хидеры
                }

                @Override
                protected Map getParams() {
                    Map params = new HashMap();
                    // ID пользователя
                    params.put("client_id", clientId);

                    return params;
                }
            };
            // Флаг загрузки
            loading = true;
            // Задаем настройки повторения запроса:
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.request_delay)), 0, 1f));

            stringRequest.setShouldCache(false);
            // Показываем индикатор загрузки
            progressDialog.show();

            // Добавляем запрос в очередь запросов
            requestQueue.add(stringRequest);
        } else {

            // Переключаем на экран ошибки
            setContentView(errorLayout);
            screenState = 4;
        }
    }

    // Блокируем ориентацию приложения, работает только портретная ориентация
    private void lockPortrait() {
        // Only portrait orientation is allowed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void resetScreen() {
        this.clicksDisabled = false;
        this.dataReady = false;
        // Each reset takes the next value of cartCount as the current load id, so every reset gets
        // a new, increasing id.
        this.currentLoadId = ++this.cartCount;
        this.viewFlipper.setMinimumHeight(0);

        this.headerLayout.setVisibility(View.GONE);
        this.headerLayout.removeAllViews();

        this.detailsLayout.setVisibility(View.GONE);
        this.contentContainer.removeAllViews();
        this.contentContainer.setVisibility(View.GONE);
        this.rootLayout.setVisibility(View.GONE);
        this.rootLayout.removeAllViews();

        // The step, the attempt count and the quantity lists go back to their start state so the
        // next screen begins with nothing selected.
        this.step = 0;
        this.attemptCount = 0;
        this.quantityFields.clear();
        this.quantityIds.clear();
        this.cartDirty = false;

        // Child views are passed to clearGroup before removeAllViews detaches them from the root
        // container.
        this.clearGroup((ViewGroup)this.rootContainer);
        this.rootContainer.removeAllViews();
        for (int k = 0; k < this.cartItems.size(); ++k) {
            float itemPrice;
            // A discountPrice of exactly 0.0f means there is no promotion, so the regular price is
            // used.
            if (((CartItem) this.cartItems.get(k)).discountPrice == 0.0f) {
                itemPrice = ((CartItem) this.cartItems.get(k)).price;
            }
            else {
                itemPrice = ((CartItem) this.cartItems.get(k)).discountPrice;
            }
            int itemQuantity = ((CartItem) this.cartItems.get(k)).quantity;
        }

        // Both animations are set before the flipper is refilled, so later page changes slide from
        // right to left.
        Animation slideIn = AnimationUtils.loadAnimation((Context)this, R.anim.screen_appear_right_left);
        Animation slideOut = AnimationUtils.loadAnimation((Context)this, R.anim.screen_disappear_right_left);

        this.viewFlipper.setInAnimation(slideIn);
        this.viewFlipper.setOutAnimation(slideOut);

        if (this.contentLayout != null) {
            this.clearGroup((ViewGroup)this.contentLayout);
            this.contentLayout.removeAllViews();
        }
        if (this.container != null) {
            this.clearGroup((ViewGroup)this.container);
            this.container.removeAllViews();
        }
        this.contentLayout = null;
        if (this.pendingItems != null) {
            // Pending item layouts are cleared from the last to the first, then the list is
            // emptied. itemList and addressList are cleared only when pendingItems is not null.
            for (int l = this.pendingItems.size(); l >= 1; --l) {
                this.clearGroup((ViewGroup)this.pendingItems.get(l - 1));
                ((LinearLayout) this.pendingItems.get(l - 1)).removeAllViews();
            }
            this.pendingItems.clear();
            this.itemList.clear();
            this.addressList.clear();
        }
        // The flipper's children are removed one at a time from index 0 until it is empty.
        // clearGroup runs on the flipper before each removal.
        while (this.viewFlipper.getChildCount() > 0) {
            this.clearGroup((ViewGroup)this.viewFlipper);
            this.viewFlipper.removeViewAt(0);
        }
        cartLayout.setVisibility(View.GONE);
        bodyContainer.setVisibility(View.GONE);
        viewFlipper.setVisibility(View.VISIBLE);
        cartLayout.removeAllViews();
        this.pageAnimating = false;
        this.isBusy = false;
    }

    // Метод настройки заголовка страницы
    private void showHeader(boolean showCurrent) {
        // The title is resolved before the bar is rebuilt. Old buttons are removed so repeated
        // calls do not stack them.
        this.resolveTitle();
        buttonsLayout.removeAllViews();

        // With false the bar is hidden and no click handler is attached.
        if (!showCurrent) {
            buttonsLayout.setVisibility(View.GONE);
            return;
        }
        buttonsLayout.setVisibility(View.VISIBLE);
        //
        RelativeLayout.LayoutParams mRentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout InnerlinearLayout = new RelativeLayout(this);
        //
        InnerlinearLayout.setLayoutParams(mRentParams);
        buttonsLayout.addView(InnerlinearLayout);
        //Верхний макет
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this);

        linearParams.gravity = Gravity.CENTER_VERTICAL;

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linearParams);
        InnerlinearLayout.addView(linearLayout);
        // Слой индикатора загрузки
        RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The loading overlay is created again on every call and starts hidden. Earlier references
        // to it point at views that have been detached.
        loadingOverlay2 = new RelativeLayout(this);
        loadingOverlay2.setLayoutParams(innerParams);
        loadingOverlay2.setGravity(Gravity.RIGHT);
        InnerlinearLayout.addView(loadingOverlay2);

        // The indicator is a square whose side is the loading_overlay_size dimension.
        LinearLayout.LayoutParams processParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.loading_overlay_size), getResources().getDimensionPixelSize(R.dimen.loading_overlay_size));

        ImageView processIndicator = new ImageView(this);
        processIndicator.setLayoutParams(processParams);

        Glide.with(this).load(R.drawable.ic_loading_indicator).into(processIndicator);
        loadingOverlay2.addView(processIndicator);

        processIndicator.setScaleType(ImageView.ScaleType.FIT_XY);

        loadingOverlay2.setVisibility(View.GONE);


        // The back arrow and text are shown in every case except one: mode 0, ifneedcheckoutoff
        // equal to "7", and no pending items.
        if (this.currentMode == 0) {
            if ((getResources().getString(R.string.ifneedcheckoutoff)).equals("7")) {
                // Без выбранных элементов кнопка назад не показывается
                if (this.pendingItems != null && this.pendingItems.size() > 0) {
                    ///////////////////////////////////////////////
                    LinearLayout.LayoutParams backImageParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView backImage = new ImageView(this);
                    backImage.setLayoutParams(backImageParams);
                    backImage.setImageDrawable(this.getResources().getDrawable(R.drawable.arrow_left1));
                    linearLayout.addView(backImage);

                    /////// Текст

                    LinearLayout.LayoutParams backTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    backTextParams.setMargins(10, 0, 0, 0);
                    final TextView leftTextView = new TextView(this);
                    leftTextView.setLayoutParams(backTextParams);
                    leftTextView.setText("Назад");
                    leftTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                    //
                    linearLayout.addView(leftTextView);
                }
            } else {
                ///////////////////////////////////////////////
                LinearLayout.LayoutParams backImageParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                ImageView backImage = new ImageView(this);
                backImage.setLayoutParams(backImageParams);
                backImage.setImageDrawable(this.getResources().getDrawable(R.drawable.arrow_left1));
                linearLayout.addView(backImage);

                /////// Текст

                LinearLayout.LayoutParams backTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                backTextParams.setMargins(10, 0, 0, 0);
                final TextView leftTextView = new TextView(this);
                leftTextView.setLayoutParams(backTextParams);
                leftTextView.setText("Назад");
                leftTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                //
                linearLayout.addView(leftTextView);
            }
        }
        else {
            ///////////////////////////////////////////////
            LinearLayout.LayoutParams backImageParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ImageView backImage = new ImageView(this);
            backImage.setLayoutParams(backImageParams);
            backImage.setImageDrawable(this.getResources().getDrawable(R.drawable.arrow_left1));
            linearLayout.addView(backImage);

            /////// Текст

            LinearLayout.LayoutParams backTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            backTextParams.setMargins(10, 0, 0, 0);
            final TextView leftTextView = new TextView(this);
            leftTextView.setLayoutParams(backTextParams);
            leftTextView.setText("Назад");
            leftTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            //
            linearLayout.addView(leftTextView);
        }

        LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView mTitleView = new TextView(this);
        mTitleView.setLayoutParams(mTitleParams);
        // The title that resolveTitle chose is rendered as HTML on one centered line.
        mTitleView.setText(Html.fromHtml(cartToken));
        mTitleView.setSingleLine();
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        mTitleView.setPadding(10,0,10,0);
        linearLayout.addView(mTitleView);

        // Добавляем обработчик нажатия на эту кнопку
        buttonsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This is the same condition as above, so the click does nothing exactly when no
                // back arrow was drawn.
                if (!(currentMode == 0 && (getResources().getString(R.string.ifneedcheckoutoff)).equals("7") && (pendingItems == null || pendingItems.size() <= 0))) {
                    handleBackNavigation();
                }
            }
        });
    }

    private String androidId;
    public String currentUrl;
    private String menuTitle;
    private TextView headerTitle;
    private String ordersJson;
    private boolean exitDialogShowing;
    private ArrayList itemsCache;
    private int itemCount;
    private LinearLayout infoLayout;
    private String pendingText = "";
    private boolean hasDiscountsFlag = true;

    // "dd.MM..." -> "d <месяц в родительном падеже>"
    private String formatRussianDate(String isoString) {
        // Needs at least five characters: day in positions 0-1 and month in 3-4. Shorter input
        // throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        char[] chars = isoString.toCharArray();
        // Parsing and printing again drops a leading zero: "07" becomes "7".
        String day = Integer.toString(Integer.parseInt("" + chars[0] + chars[1]));
        int monthNumber = Integer.parseInt("" + chars[3] + chars[4]);

        String result = day + " ";
        // For example, "07.11" gives "7 ноября". A month outside 1..12 yields the day plus a
        // trailing space, e.g. "7 ".
        if (monthNumber == 1) result += "января";
        else if (monthNumber == 2) result += "февраля";
        else if (monthNumber == 3) result += "марта";
        else if (monthNumber == 4) result += "апреля";
        else if (monthNumber == 5) result += "мая";
        else if (monthNumber == 6) result += "июня";
        else if (monthNumber == 7) result += "июля";
        else if (monthNumber == 8) result += "августа";
        else if (monthNumber == 9) result += "сентября";
        else if (monthNumber == 10) result += "октября";
        else if (monthNumber == 11) result += "ноября";
        else if (monthNumber == 12) result += "декабря";
        else return result;
        return result;
    }

    private void fetchMenu() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.menu_endpoint));
            Request request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    newsJson = response;
                    setContentView(mainLayout);
                    showNewsPanel();
                    loading = false;
                    progressDialog.cancel();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setContentView(errorLayout);
                    // screenState 5 marks a menu load failure; registerClient uses 2, so the state
                    // tells which request failed.
                    screenState = 5;
                    loading = false;
                    progressDialog.cancel();
                }
            }) {
                // Returns a single Authorization entry: login and password joined by a colon,
                // Base64-encoded and prefixed with "Basic ".
                @Override
                public Map getHeaders() {
                    Map params = new HashMap();
                    String login = getResources().getString(R.string.api_username);
                    String password = transformText(getResources().getString(R.string.api_password));
                    String credentials = String.format("%s:%s", login, password);
                    String encoded = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", "Basic " + encoded);
                    return params;
                }

                @Override
                protected Map getParams() {
                    Map params = new HashMap();
                    return params;
                }
            };
            // Both flags are set before the request is queued. Each callback, success or error,
            // clears loading and cancels the dialog again.
            loading = true;
            progressDialog.show();
            // The timeout is read from a string resource; a non-numeric value throws
            // NumberFormatException here.
            DefaultRetryPolicy timeoutPolicy = new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.timeout)), 0, 1f);
            request.setRetryPolicy(timeoutPolicy);
            request.setShouldCache(false);
            requestQueue.add(request);

        } else {
            setContentView(errorLayout);
            screenState = 5;
        }
    }

    // Заполняет корзину позициями заказа orderId из истории заказов
    private void loadOrder(int orderId) {
        // The cart is emptied before parsing, so every path below, including a parse failure,
        // starts from an empty cart.
        cartItems.clear();
        int errCode = 0;
        boolean found = false;
        try {
            // The history answer that requestData stored in responseText; text that is not JSON
            // ends in the catch below, and the cart stays empty.
            JSONObject json = new JSONObject("" + responseText.toString());
            // The presence of an "error" key sets errCode = 1. Status parsing is then skipped, and
            // the data-error toast is shown after the try.
            Iterator<String> keys = json.keys();
            String statustext = "";
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("error")) {
                    statustext = "error " + Integer.toString(json.getInt("error"));
                    errCode = 1;
                    break;
                }
            }
            if (errCode == 0) {
                if (json.getString("status").equals("success")) {
                    // A null "data" shows the empty history and returns without switching to the
                    // cart tab.
                    if (json.isNull("data")) {
                        showEmptyHistory();
                        return;
                    } else {
                        JSONArray array = json.getJSONArray("data");
                        // Starting at -1 and reading index i + 1 visits every element from 0 to
                        // length - 1; an empty array skips the loop.
                        for (int i = -1; i < array.length() - 1; i++) {
                            json = array.getJSONObject(i + 1);
                            String id = json.getString("id");
                            // The order id is compared as text with the decimal form of orderId,
                            // so an id sent as "007" never matches 7.
                            if (id.equals(Integer.toString(orderId))) {
                                // A matching order whose "strings" is null does not return; the
                                // loop goes on, and the method ends by showing the cart, now
                                // empty.
                                if (!json.isNull("strings")) {
                                    JSONArray strings = json.getJSONArray("strings");
                                    for (int j = -1; j < strings.length() - 1; j++) {
                                        json = strings.getJSONObject(j + 1);
                                        String nomName = json.getString("nomenclature_name");
                                        String nomPrice = json.getString("nomenclature_price");
                                        String nomId = json.getString("nomenclature_id");
                                        String nomCount = json.getString("count");
                                        // Only positions still found by findProductById are added;
                                        // the rest are dropped without notice. A non-numeric
                                        // "count" throws NumberFormatException, which the
                                        // JSONException catch below does not handle.
                                        CartItem qt = findProductById(nomId);
                                        if (qt != null) {
                                            qt.quantity = Integer.parseInt(nomCount);
                                            cartItems.add(qt);
                                            found = true;
                                        }
                                    }
                                    // Discount and cart token are cleared only when at least one
                                    // position was restored; otherwise the current tab stays and
                                    // the cart stays empty.
                                    if (found) {
                                        // если что-то нашли, показываем корзину
                                        discountMessage = "";
                                        cartToken = "";
                                        currentMode = 1;
                                        tabHost.setCurrentTab(1);
                                    } else {
                                        this.toast.setText("Нельзя повторить данный заказ!");
                                        this.toast.show();
                                    }
                                    return;
                                }
                            } else {
                                JSONObject state = json.getJSONObject("state");
                                String stateId = state.getString("id");
                                String stateName = state.getString("name");
                                long timestamp = Long.parseLong(json.getString("create_timestamp"));
                                String amount = json.getString("order_amount");
                            }

                        }

                    }

                } else {
                    statustext = json.getString("status");
                }
            }
            // Reached when no order matches, the status is not "success", or an "error" key was
            // seen. The cart tab opens with the cart cleared above.
            discountMessage = "";
            cartToken = "";
            currentMode = 1;
            tabHost.setCurrentTab(1);
            // statustext is set only by an "error" key or a non-success status, so both cases show
            // this toast. With an "error" key the toast after the try is shown as well.
            if (!statustext.equals(""))
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (errCode == 1)
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
    }

    /**
     * bodyContainer and viewFlipper are used only after buildMainLayout(), and cartItems is
     * created before requestNews() runs.
     */
    private void initialize() {
        getAndroidId();

        phoneText = "";
        hasDiscountsFlag = true;
        discountMessage = "";
        pricesResponse = "";
        apiClient = new ApiClient(this);
        cityName = "";
        agreementText = "";
        cachedLabel = "";
        pageAnimating = false;
        isBusy = false;
        pickDensityQualifier();
        currentLoadId = 1;
        attemptCount = 1;
        // The ANDROID_ID is upper-cased; a null value would throw here.
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID).toUpperCase();
        androidId = "" + androidId;
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        ordersJson = "";
        responseBody = "";
        pendingText = "";

        exitDialogShowing = false;
        currentProduct = new CartItem();
        step = 0;
        // A category_offset of "7" switches the wording from "Меню" to "Каталог"; showUpdateDialog
        // applies the same test.
        menuTitle = getResources().getString(R.string.category_offset).equals("7") ? "Каталог" : "Меню";

        quantityFields = new ArrayList<EditText>();
        quantityIds = new ArrayList<Integer>();
        cartDirty = false;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty clientId means the device has not registered yet; registerClient stores the id
        // under the same key.
        clientId = preferences.getString("client_id", "");

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // bannerHeight holds the full screen height in pixels and is later used as the viewFlipper
        // minimum height.
        bannerHeight = outMetrics.heightPixels;
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Загружаю. Подождите...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        hintText = "Начало работы программы!!!";
        loading = false;
        screenState = 0;

        buildMainLayout();
        bodyContainer.setVisibility(View.VISIBLE);

        viewFlipper.setVisibility(View.GONE);

        pendingItems = null;
        itemList = null;
        addressList = null;

        cartItems = new ArrayList<CartItem>();
        pendingCount = 0;
        buildOfflineView();
        showContent();
        bodyContainer.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.GONE);
        buildMenuScreen();

        cartTotal = null;
        requestNews();
    }

    // Запрос на выход из программы
    private void confirmExit() {
        // The flag keeps a second exit dialog from opening. Because the dialog is not cancelable,
        // only its buttons clear the flag.
        if (exitDialogShowing) return; // диалог уже открыт
        exitDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String carttitle = "Вы хотите выйти?";

        builder.setMessage(carttitle);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.exit_icon);
        builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The screen is torn down before finish(); System.exit(0) then ends the whole
                // process.
                resetScreen();
                exitDialogShowing = false;
                clearGroup(rootLayout);

                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                exitDialogShowing = false;
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        builder.show();

    }

    //-------------------------------------------------------------------------

    private void showWorkHours() {
        showHeader(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(this);
        lp.setMargins(15, 15, 0, 15);
        tv.setLayoutParams(lp);

        tv.setTextSize(18);

        // Html.fromHtml ignores "\n", so the visible line breaks come only from <BR>.
        tv.setText(Html.fromHtml("Режим работы службы доставки\n<BR>" + deliveryFormatText + "\n<BR>Минимальная сумма заказа\n<BR>" + minOrderAmount + " рублей\n<BR>"));

        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv.setPadding(15, 15, 15, 15);

        // createFromAsset throws a RuntimeException if the font asset is missing.
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        contentContainer.addView(tv);
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setVisibility(View.VISIBLE);
    }


    // Сообщение об обновлении меню (каталога)
    private void showUpdateDialog() {

        // destroyed stays true while this dialog is open and is cleared by its only button.
        destroyed = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String carttitle = getResources().getString(R.string.category_offset).equals("7") ?
                "Обновление каталога" : "Обновление меню";
        builder.setMessage(carttitle);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.update_icon);
        builder.setPositiveButton("Понятно", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                destroyed = false;
                responseJson = currentUrl;
                // The menu branch resets the loaded lists and screenState, the same set
                // initialize() starts from, before the content is rebuilt.
                if (currentMode == 0) { //Был в меню. Меняем содержимое меню
                    currentMode = 0;
                    resetScreen();
                    pendingItems = null;
                    itemList = null;
                    addressList = null;
                    pendingCount = 0;
                    screenState = 0;
                    showContent();
                    viewFlipper.setMinimumHeight(bannerHeight);
                    refreshCartItems();
                } else if (currentMode == 1) { //Был в корзине. Меняем содержимое корзины
                    // In the cart branch refreshCartItems() runs before resetScreen() and
                    // refreshCart().
                    refreshCartItems();
                    currentMode = 1;
                    resetScreen();
                    refreshCart();
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        builder.show();
    }


    private void registerClient() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.register_endpoint));
            final Request request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    loading = false;
                    progressDialog.cancel();
                    responseText = response;
                    setContentView(mainLayout);
                    String clientId = parseClientId();

                    if (clientId != "") { //Сохраняем код клиента
                        Toast.makeText(getApplicationContext(), "Успешно зарегистрированы.", Toast.LENGTH_SHORT).show();
                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The id is saved under "client_id", which initialize() reads at startup.
                        // The field is set too, so the submitOrder() call below sees it without a
                        // restart.
                        editor.putString("client_id", clientId);
                        MainActivity.this.clientId = clientId;
                        editor.apply();
                        EditText phoneView = (EditText) findViewById(R.id.txtPhone);
                        EditText nameView = (EditText) findViewById(R.id.txtCustomerName);
                        EditText addressView = (EditText) findViewById(R.id.txtDelivery);
                        orderButton.setText("Оформить заказ");
                        // Without a discount the order button is hidden right after registration,
                        // and the order is submitted directly.
                        if (!hasDiscount) orderButton.setVisibility(View.INVISIBLE);
                        submitOrder();
                    } else
                        Toast.makeText(getApplicationContext(), "Ошибка регистрации", Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setContentView(errorLayout);
                    screenState = 2;
                    loading = false;
                    progressDialog.cancel();
                }
            }) {
                @Override
                public Map getHeaders() {
                    Map params = new HashMap();
                    String login = getResources().getString(R.string.api_username);
                    String password = transformText(getResources().getString(R.string.api_password));
                    String credentials = String.format("%s:%s", login, password);
                    String encoded = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", "Basic " + encoded);
                    return params;
                }

                @Override
                protected Map getParams() {
                    Map params = new HashMap();
                    // These four fields must be set before the request is queued.
                    params.put("phone", normalizedPhone);
                    params.put("email", customerEmail);
                    params.put("name", clientName);
                    params.put("address", subtitle);
                    return params;
                }
            };
            loading = true;
            progressDialog.show();
            DefaultRetryPolicy timeoutPolicy = new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.timeout)), 0, 1f);
            request.setRetryPolicy(timeoutPolicy);
            request.setShouldCache(false);
            requestQueue.add(request);
        } else {
            setContentView(errorLayout);
            screenState = 2;
        }
    }

    private void showMessage(String msg) {
        // isMessageShowing stays true until the button is pressed. The dialog is not cancelable,
        // so the button is the only way out.
        isMessageShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.update_icon);
        builder.setPositiveButton("Понятно", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isMessageShowing = false;
                if(hasDiscountsFlag){
                    if(discountView!=null){
                        // An empty discountMessage shows the default no-discount text instead.
                        discountView.setText(discountMessage.equals("") ? "Скидок на корзину не предусмотрено" : discountMessage);

                    }
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        builder.show();
    }
    private TextView linearButtonInner2Text;         // Ширина экрана (пикс)
    private LinearLayout panelLayout;
    private String productName;
    private ArrayList entryList;
    private ArrayList optionList;
    private String extraText;
    private ArrayList groupList;      // Текущая страница

    /**
     * Parses responseText as JSON and returns data.client_id, or "" on any failure after showing a
     * toast. A top-level "error" key wins over "status", even when "status" is also present.
     */
    private String parseClientId() {
        boolean nofind = false;
        String sStatus = "";
        JSONObject rootObj = null;
        try {
            String sValue = "" + responseText.toString();
            rootObj = new JSONObject(sValue);
            Iterator iterator = rootObj.keys();
            while(iterator.hasNext()) {
                // Keys are scanned rather than looked up so the "error" branch runs only when that
                // key exists. If its value is not an int, getInt throws before nofind is set, so
                // only the exception toast appears.
                String key = (String)iterator.next();
                if (key.equals("error")) {
                    sStatus = "error " + Integer.toString(rootObj.getInt("error"));
                    nofind = true;
                    break;
                }
            }
            if (nofind == false) {
                // getString throws when "status" is missing, which lands in the catch and returns
                // "".
                sStatus = rootObj.getString("status");
                if (sStatus.equals("success")) {
                    if (!rootObj.isNull("data")) {
                        JSONObject rootData = rootObj.getJSONObject("data");
                        // A "data" object without "client_id" also throws and ends in the catch.
                        return rootData.getString("client_id");
                    } else {
                        sStatus = "нет данных data";
                    }
                }
            }

            // Any status other than "success", or "success" with a null data, is shown to the user
            // as the toast text.
            if (!sStatus.equals("")) {
                Toast toast2 = Toast.makeText(this, sStatus, Toast.LENGTH_LONG);
                toast2.show();
            }
        } catch(JSONException e) {
            e.printStackTrace();
            Toast toast2 = Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG);
            toast2.show();
        }
        // The error path shows two toasts: the "error N" text first, then this generic one.
        if (nofind == true) {
            Toast toast2 = Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG);
            toast2.show();
        }
        return "";
    }

    private void clearGroup(ViewGroup viewGroup) {
    }

    /**
     * Expects contentLayout -> first child ViewGroup -> first child ScrollView. Any other shape,
     * including an empty layout, fails the cast or the child lookup and yields null.
     */
    private ScrollView findMainScroll() {
        ScrollView scrollView = null;
        try {
            ViewGroup lin1 = (ViewGroup) contentLayout.getChildAt(0);
            scrollView = (ScrollView) lin1.getChildAt(0);
        } catch (Exception e) {
        }
        return scrollView;
    }

    private void updateDateField() {
        // The date, year and time are formatted using the device locale and the current time zone.
        String curDate = android.text.format.DateUtils.formatDateTime(this, calendar.getTimeInMillis(), android.text.format.DateUtils.FORMAT_SHOW_DATE
                | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                | android.text.format.DateUtils.FORMAT_SHOW_TIME);
        dateButton.setText(curDate);
    }

    // Добавление меню
    private void buildMenuScreen() {
        TextView text;
        buttonsLayout.setVisibility(View.GONE);
        LinearLayout backContainer = new LinearLayout(this);
        backContainer.setOrientation(LinearLayout.VERTICAL);
        backContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyContainer.addView(backContainer);
        backContainer.setBackgroundColor(getResources().getColor(R.color.purple));
        RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // *************************** Setup Header ************************************************

        RelativeLayout header = new RelativeLayout(this);
        header.setLayoutParams(paramsRelative);
        header.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        backContainer.addView(header);
        LinearLayout headerLay = new LinearLayout(this);
        headerLay.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLay.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        headerLay.setLayoutParams(lp2);
        header.addView(headerLay);
        //************* Пустой отступ слева ********************
        text = new TextView(this);
        // This empty text adds nothing visible. Its 25 px top and bottom padding sets the minimum
        // height of the header row.
        text.setPadding(0, 25, 0, 25);
        text.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setText("");
        text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        headerLay.addView(text);
        //********* Группа адреса и номер(а) телефона(ов) *********************
        LinearLayout linearHolder = new LinearLayout(this);
        linearHolder.setOrientation(LinearLayout.VERTICAL);
        linearHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerLay.addView(linearHolder);
        //**********  Адрес сайта *********************
        text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setText(getResources().getString(R.string.main_page)); // Основной адрес сайта
        text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        text.setGravity(Gravity.RIGHT);
        linearHolder.addView(text);
        //*********** Телефон(ы) ********************
        if (getResources().getString(R.string.main_phone).equals("") == false) {
            // With a phone line shown, the site text loses its vertical padding so the two lines
            // stack tightly.
            text.setPadding(0, 1, 15, 0);
            TextView text3 = new TextView(this);
            text3.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            text3.setText(getResources().getString(R.string.main_phone));
            text3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            text3.setPadding(0, 0, 15, getResources().getDimensionPixelSize(R.dimen.text_size));
            text3.setGravity(Gravity.RIGHT);
            linearHolder.addView(text3);
        } else {
            // With no phone, the site text alone is padded and centered to fill the header.
            text.setPadding(5, 25, 25, 25);  text.setGravity(Gravity.CENTER);
        }
        //****************** Логотип **************************
        ImageView imageward = new ImageView(this);
        imageward.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageward.setImageDrawable(getResources().getDrawable(R.drawable.a_menu));
        imageward.setPadding(0, 0, 15, 0);
        headerLay.addView(imageward);
        RelativeLayout.LayoutParams paramsRelative2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // This RelativeLayout has no child rules, so the banner, the bottom block and the button
        // column overlap. Children added later draw on top.
        RelativeLayout linearLayoutRelative = new RelativeLayout(this);
        linearLayoutRelative.setLayoutParams(paramsRelative2);
        bodyContainer.addView(linearLayoutRelative);
        //******* Базовый фон ************************************
        if (getResources().getString(R.string.vid_shop).equals("3")) {
            bodyContainer.setBackgroundColor(getResources().getColor(R.color.background));
        } else {
            bodyContainer.setBackgroundColor(getResources().getColor(R.color.background2));
        }
        //******* Вставляем банер  ************************************
        ImageView imagehead = new ImageView(this);
        LinearLayout.LayoutParams paramsm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int intWidth = getResources().getDrawable(R.drawable.main_screen).getIntrinsicWidth();
        int intHeight = getResources().getDrawable(R.drawable.main_screen).getIntrinsicHeight();
        // Banner height scaled to the screen width, keeping the image's aspect ratio. For example,
        // a 1080 px screen and a 720x400 image give 1080/720*400 = 600. The float cast keeps the
        // 1.5; integer division would give 1 and a height of 400.
        int pdd = (int)((float)screenWidth /intWidth * intHeight);
        imagehead.setMinimumHeight(pdd);
        imagehead.setLayoutParams(paramsm);
        imagehead.setImageDrawable(getResources().getDrawable(R.drawable.main_screen));
        linearLayoutRelative.addView(imagehead);
        if (getResources().getString(R.string.vid_shop).equals("7")) {
            imagehead.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imagehead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout bottomFull = new RelativeLayout(this);
        bottomFull.setLayoutParams(paramsBottom);
        // Bottom gravity places the price card at the lower edge of the banner area.
        bottomFull.setGravity(Gravity.BOTTOM);
        linearLayoutRelative.addView(bottomFull);

        // Блок внизу банера
        View vesCart =  buildPriceCard();
        bottomFull.addView(vesCart);

        // Кнопка каталог
        LinearLayout.LayoutParams paramsFlip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayoutBut = new LinearLayout(this);
        linearLayoutBut.setOrientation(LinearLayout.VERTICAL);
        linearLayoutBut.setLayoutParams(paramsFlip);
        linearLayoutBut.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutRelative.addView(linearLayoutBut);

        LinearLayout.LayoutParams paramsButtonInner2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearButtonInner2 = new LinearLayout(this);
        // The top margin from margin_price_top sets how far down the banner the catalog button
        // sits.
        paramsButtonInner2.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_price_top), 0, 0);
        linearButtonInner2.setOrientation(LinearLayout.HORIZONTAL);
        linearButtonInner2.setGravity(Gravity.CENTER);
        linearButtonInner2.setLayoutParams(paramsButtonInner2);
        linearLayoutBut.addView(linearButtonInner2);
        linearButtonInner2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears flags, lists and counters before showContent, so the menu is built from
                // screen state 0 with nothing carried over. The same sequence is repeated below
                // for vid_shop "7", so both copies must be changed together.
                isBusy = false; pageAnimating = false;
                currentMode = 0;
                resetScreen();
                if (itemList != null) itemList = null;
                if (addressList != null) addressList = null;
                if (pendingItems != null) pendingItems = null;
                pendingCount = 0; screenState = 0;  // Меню
                showContent();
                // The flipper keeps at least the banner height while bodyContainer is hidden.
                viewFlipper.setMinimumHeight(bannerHeight);
                bodyContainer.setVisibility(View.GONE);
                viewFlipper.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
            }
        });

        GradientDrawable shapeCatalog = new GradientDrawable();
        shapeCatalog.setShape(GradientDrawable.RECTANGLE);
        float f = 8f;
        // Eight values give the x and y radius for each of the four corners, so every corner is
        // rounded by 8 px.
        shapeCatalog.setCornerRadii(new float[]{f, f, f, f, f, f, f, f});
        shapeCatalog.setColor(getResources().getColor(R.color.colorButton2));
        // A 3 px border in black with alpha 0x80, which is about half transparent.
        shapeCatalog.setStroke(3, Color.parseColor("#80000000"));
        linearButtonInner2.setBackgroundDrawable(shapeCatalog);

        linearButtonInner2.setPadding(10, 0, 10, 0);
        LinearLayout.LayoutParams paramsButton22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsButton22.setMargins(0, 5, 0, 0);
        linearButtonInner2Text = new TextView(this);
        linearButtonInner2Text.setLayoutParams(paramsButton22);
        // setTextSize without a unit is in sp, so the label scales with the user's font setting.
        linearButtonInner2Text.setTextSize(25);
        if (getResources().getString(R.string.vid_shop).equals("7")) {
            linearButtonInner2Text.setText("КАТАЛОГ");
        } else {
            linearButtonInner2Text.setText("МЕНЮ");
        }
        linearButtonInner2Text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        linearButtonInner2Text.setTextColor(getResources().getColor(R.color.colorHeader2));
        linearButtonInner2Text.setPadding(15, 15, 15, 15);
        linearButtonInner2.addView(linearButtonInner2Text);

        ImageView linearButtonInner2Image = new ImageView(this);
        LinearLayout.LayoutParams imageParamsbt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParamsbt.setMargins(0, 0, 0, 0);
        linearButtonInner2Image.setLayoutParams(imageParamsbt);
        linearButtonInner2Image.setImageDrawable(getResources().getDrawable(R.drawable.a_left_catalog));
        linearButtonInner2.addView(linearButtonInner2Image);

        // For vid_shop "7", this runs the catalog button's handler directly. The start screen is
        // built and then hidden at once in favor of the content flipper.
        if (getResources().getString(R.string.vid_shop).equals("7")) {
            isBusy = false; pageAnimating = false;
            currentMode = 0;
            resetScreen();
            if (itemList != null) itemList = null;
            if (addressList != null) addressList = null;
            if (pendingItems != null) pendingItems = null;
            pendingCount = 0; screenState = 0;  // Меню
            showContent();
            viewFlipper.setMinimumHeight(bannerHeight);
            bodyContainer.setVisibility(View.GONE);
            viewFlipper.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns container's first child as a ScrollView, or null when it is missing or of another
     * type.
     */
    private ScrollView findBottomScroll() {
        ScrollView scrollView = null;
        try {
            scrollView = (ScrollView) container.getChildAt(0);
        } catch (Exception e){
        }
        return scrollView;
    }
    private int lastCategoryIndex;

    private CheckBox cashCheckBox;
    private CheckBox cashlessCheckBox;
    private CheckBox pickupCheckBox;

    private EditText nameField;

    private boolean cashSelected;
    /**
     * Builds the registration screen inside contentContainer. It has a header with a back control
     * and a register button, and a form prefilled from the saved profile 0. The register button
     * validates the phone, name and address before calling registerClient().
     */
    private void showRegistrationForm() {
        showHeader(false);
        this.hasDiscount = false;
        // Подготовка
        this.contentContainer.removeAllViews();
        this.contentContainer.setVisibility(LinearLayout.VISIBLE);
        this.contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // l is never added to the screen. It only serves as the parent for inflate with
        // attachToRoot false, so the form's root layout attributes are applied.
        LinearLayout l =  new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Внутренняя структура макета
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.registration_form, l, false);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(wrapperParams);
        this.contentContainer.addView(wrapper);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout buforLayout = new RelativeLayout(this);
        buforLayout.setGravity(Gravity.RIGHT);
        buforLayout.setLayoutParams(relativeLayoutParams);
        wrapper.addView(buforLayout);
        buforLayout.setBackgroundColor(getResources().getColor(R.color.colorMain));
        RelativeLayout.LayoutParams relativeLayoutParamss = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout buforLayout2 = new RelativeLayout(this);
        buforLayout2.setLayoutParams(relativeLayoutParamss);
        wrapper.addView(buforLayout2);
        buforLayout2.setBackgroundColor(Color.WHITE);
        buforLayout2.addView(view);
        // Кнопка назад в шапке
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout buttonBack = new LinearLayout(this);
        buttonBack.setPadding(15,15,15,15);
        lp2.gravity=Gravity.CENTER_VERTICAL;
        buttonBack.setOrientation(LinearLayout.HORIZONTAL);
        buttonBack.setLayoutParams(lp2);
        buforLayout.addView(buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards the form, shows the root container again and resets step to 0.
                contentContainer.removeAllViews();
                rootContainer.setVisibility(LinearLayout.VISIBLE);
                step = 0;
                showHeader(false);
            }
        });

        ViewGroup.MarginLayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,10,0,0);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        Drawable myImage =  getResources().getDrawable(R.drawable.back_arrow);
        imageView.setImageDrawable(myImage);
        buttonBack.addView(imageView);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10,10,0,0);
        TextView h4 = new TextView(this);
        h4.setLayoutParams(params);
        h4.setText("Назад");
        h4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        buttonBack.addView(h4);
        // Кнопка регистрации в шапке
        lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonOk = new LinearLayout(this);
        buttonOk.setPadding(10,10,10,10);
        buttonOk.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        buttonOk.setOrientation(LinearLayout.VERTICAL);
        buttonOk.setLayoutParams(lp2);
        buforLayout.addView(buttonOk);
        RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        orderButton = new TextView(this);
        buttonlp.setMargins(getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), 0, getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), 0);
        orderButton.setText("Дальше");
        orderButton.setPadding(getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), getResources().getDimensionPixelSize(R.dimen.button_padding_vertical), getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal), getResources().getDimensionPixelSize(R.dimen.button_padding_vertical));
        orderButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        orderButton.setLayoutParams(buttonlp);
        // This tests clientId as it stands on entry, before it is re-read from preferences below.
        // A non-empty id hides the button while keeping its space in the layout.
        if(!clientId.equals("")){
            orderButton.setVisibility(View.INVISIBLE);
        }


        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and a y radius for each of the four corners, all 8 px.
        gd.setCornerRadii(new float[] {8, 8, 8, 8, 8, 8, 8, 8});
        gd.setStroke(3,Color.parseColor("#FFFFFF"));
        gd.setColor(getResources().getColor(R.color.colorMain));
        orderButton.setBackgroundDrawable(gd);
        buttonOk.addView(orderButton);

        int orderPrice = 0;
        int orderDeliveryprice = 0;
        for (int i=0; i<cartItems.size(); i++) {
            if(((CartItem) cartItems.get(i)).discountPrice==0){
                orderPrice=(int)(orderPrice+((CartItem) cartItems.get(i)).price*((CartItem) cartItems.get(i)).quantity);
            }else{
                orderPrice=(int)(orderPrice+((CartItem) cartItems.get(i)).discountPrice*((CartItem) cartItems.get(i)).quantity);
            }
            orderDeliveryprice=orderDeliveryprice+((CartItem) cartItems.get(i)).quantity;
        }
        // These lookups come after the inflated form was attached through buforLayout2 and wrapper
        // into contentContainer. Run before that, they would return null.
        this.streetInput = (EditText) this.findViewById(R.id.nameInput);
        this.houseField = (EditText) this.findViewById(R.id.House);
        this.apartInput = (EditText) this.findViewById(R.id.Apart);
        this.nameField = (EditText) this.findViewById(R.id.username);
        this.emailField = (EditText) this.findViewById(R.id.email);
        this.phoneField = (EditText) this.findViewById(R.id.phone);
        this.commentField = (EditText) this.findViewById(R.id.comment);
        this.cashCheckBox = (CheckBox)this.findViewById(R.id.checkBox2);
        this.cashlessCheckBox = (CheckBox)this.findViewById(R.id.checkBox3);
        this.pickupCheckBox = (CheckBox)this.findViewById(R.id.checkboxSamovyvoz);

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
        String nameText = sPref.getString("profile" + 0 + "_name", "");
        String emailText = sPref.getString("profile" + 0 + "_email", "");
        String phoneText = sPref.getString("profile" + 0 + "_phone", "");
        String addressText  = sPref.getString("profile" + 0 + "_street", "");
        String houseText = sPref.getString("profile" + 0 + "_house", "");
        String apartText = sPref.getString("profile" + 0 + "_apart", "");
        // On first run, cash defaults to checked and both cashless and pickup to unchecked.
        boolean checkBoxnal  = sPref.getBoolean("profile" + 0 + "_checkboxnal", true);
        boolean checkBoxbeznal = sPref.getBoolean("profile" + 0 + "_checkboxbeznal", false);
        boolean checkBoxSamovyvoz = sPref.getBoolean("profile" + 0 + "_checkboxsamovyvoz", false);
        clientId = sPref.getString("client_id", "");


        hintText="Для регистрации введите необходимую информацию";
        // This replaces the "Дальше" label set when the button was created.
        orderButton.setText("Регистрация");
        this.cashCheckBox.setChecked(true);
        this.cashlessCheckBox.setChecked(false);
        nameField.setText(nameText);
        emailField.setText(emailText);
        phoneField.setText(phoneText);
        streetInput.setText(addressText);
        houseField.setText(houseText);
        apartInput.setText(apartText);
        // These saved values replace the fixed checks set just above.
        cashCheckBox.setChecked(checkBoxnal);
        cashlessCheckBox.setChecked(checkBoxbeznal);
        pickupCheckBox.setChecked(checkBoxSamovyvoz);

        trimInputFields();
        // This applies the saved pickup state once on open. The click listener below repeats the
        // same show or hide logic for later toggles, so the two must stay in step.
        if( pickupCheckBox.isChecked()){
            LinearLayout street_holder = (LinearLayout) findViewById(R.id.StreetLayout);
            LinearLayout apartElement = (LinearLayout) findViewById(R.id.ApartLayout);
            LinearLayout houseElement = (LinearLayout) findViewById(R.id.HouseLayout);
            LinearLayout adressText = (LinearLayout) findViewById(R.id.Adress_text);
            apartElement.setVisibility(View.GONE);
            street_holder.setVisibility(View.GONE);
            houseElement.setVisibility(View.GONE);
            adressText.setVisibility(View.GONE);
        }else{
            LinearLayout street_holder = (LinearLayout) findViewById(R.id.StreetLayout);
            LinearLayout apartElement = (LinearLayout) findViewById(R.id.ApartLayout);
            LinearLayout houseElement = (LinearLayout) findViewById(R.id.HouseLayout);
            LinearLayout adressText = (LinearLayout) findViewById(R.id.Adress_text);

            street_holder.setVisibility(View.VISIBLE);
            apartElement.setVisibility(View.VISIBLE);
            houseElement.setVisibility(View.VISIBLE);
            adressText.setVisibility(View.VISIBLE);
        }

        this.pickupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupCheckBox.isChecked()) {
                    LinearLayout street_holder = (LinearLayout) findViewById(R.id.StreetLayout);
                    LinearLayout apartElement = (LinearLayout) findViewById(R.id.ApartLayout);
                    LinearLayout houseElement = (LinearLayout) findViewById(R.id.HouseLayout);
                    LinearLayout adressText = (LinearLayout) findViewById(R.id.Adress_text);
                    street_holder.setVisibility(View.GONE);
                    apartElement.setVisibility(View.GONE);
                    houseElement.setVisibility(View.GONE);
                    adressText.setVisibility(View.GONE);
                }else{
                    LinearLayout street_holder = (LinearLayout) findViewById(R.id.StreetLayout);
                    LinearLayout apartElement = (LinearLayout) findViewById(R.id.ApartLayout);
                    LinearLayout houseElement = (LinearLayout) findViewById(R.id.HouseLayout);
                    LinearLayout adressText = (LinearLayout) findViewById(R.id.Adress_text);

                    street_holder.setVisibility(View.VISIBLE);
                    apartElement.setVisibility(View.VISIBLE);
                    houseElement.setVisibility(View.VISIBLE);
                    adressText.setVisibility(View.VISIBLE);
                }
            }
        });

        this.cashCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckBoxes();
            }
        });

        // Clicking cashless flips the cash box. If exactly one of the two was checked before,
        // exactly one stays checked.
        this.cashlessCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox CheckBoxn = (CheckBox) findViewById(R.id.checkBox2);
                boolean checked;
                if (!CheckBoxn.isChecked()) {
                    CheckBox cashlessBox = (CheckBox) findViewById(R.id.checkBox3);
                    checked = true;
                } else {
                    CheckBox cashlessBox = (CheckBox) findViewById(R.id.checkBox3);
                    checked = false;
                }
                CheckBoxn.setChecked(checked);
            }
        });

        this.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trimInputFields();
                // The profile is saved before any validation, so rejected input is still restored
                // the next time the form opens. "profile"+0 yields keys like "profile0_name", and
                // these must match the reads above.
                SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putString("profile"+0+"_name", nameField.getText().toString());
                ed.putString("profile"+0+"_email", emailField.getText().toString());
                ed.putString("profile"+0+"_phone", phoneField.getText().toString());
                ed.putString("profile"+0+"_street", streetInput.getText().toString());
                ed.putString("profile"+0+"_house", houseField.getText().toString());
                ed.putString("profile"+0+"_apart", apartInput.getText().toString());
                ed.putBoolean("profile"+0+"_checkboxnal", cashCheckBox.isChecked());
                ed.putBoolean("profile"+0+"_checkboxbeznal", cashlessCheckBox.isChecked());
                ed.putBoolean("profile"+0+"_checkboxsamovyvoz", pickupCheckBox.isChecked());
                // apply() writes asynchronously. The in-memory values are visible at once to later
                // reads through getDefaultSharedPreferences.
                ed.apply();
                char[] symbols = phoneField.getText().toString().toCharArray();
                // A number shorter than 10 characters is turned away before any prefix test. This
                // also ensures that indices 0 to 2, read on the next lines, exist.
                if(symbols.length>=10) {
                    int numbers=0;
                    boolean unnumbers=false;
                    String debug="";

                    // Номер приводится к десяти цифрам, начиная с 9
                    if (((symbols[0] == '+') && (symbols[1] == '7') && (symbols[2] == '9')) || ((symbols[0] == '8') && (symbols[1] == '9')) || (symbols[0] == '9')) {

                        if ((""+symbols[0]).equals("+") && (""+symbols[1]).equals("7") && (""+symbols[2]).equals("9") && symbols.length==12) {

                            // Counts and checks only the characters after "+79". The 9 is already
                            // known, so the copy below starts one index earlier to keep it.
                            for (int i = 3; i < 12; i++) {
                                numbers++;
                                if(symbols[i]<'0'|| symbols[i]>'9'){
                                    unnumbers=true;
                                }
                            }
                            for (int i = 2; i < 12; i++) {
                                debug=debug+symbols[i];
                            }
                        }
                        if ((""+symbols[0]).equals("8") && (""+symbols[1]).equals("9") && symbols.length==11) {
                            for (int i = 2; i < 11; i++) {
                                numbers++;
                                if(symbols[i]<'0'|| symbols[i]>'9'){
                                    unnumbers=true;
                                }
                            }
                            for (int i = 1; i < 11; i++) {
                                debug=debug+symbols[i];
                            }
                        }
                        if ((""+symbols[0]).equals("9") && symbols.length==10) {
                            for (int i = 1; i < 10; i++) {
                                numbers++;
                                if(symbols[i]<'0'|| symbols[i]>'9'){
                                    unnumbers=true;
                                }
                            }
                            for (int i = 0; i < 10; i++) {
                                debug=debug+symbols[i];
                            }
                        }
                        // numbers stays 0 when the prefix matched but the length did not, such as
                        // "+7912345678" with 11 chars. unnumbers is set by any non-digit after the
                        // prefix, such as "8912-345678". Either case shows the invalid-number
                        // message.
                        if(numbers!=0 && unnumbers==false){

                            // normalizedPhone holds the 10-digit form built above, not the raw
                            // text. The field keeps what the user typed.
                            normalizedPhone=debug;
                            clientName=nameField.getText().toString();
                            customerEmail=emailField.getText().toString();
                            comment=commentField.getText().toString();
                            String s = "";
                            // subtitle is empty for pickup. Otherwise it is "ул. <street>, дом
                            // <house>", with ", кв. <apart>" appended only when an apartment is
                            // given. Street A, house 5, apartment 12 gives "ул. A, дом 5, кв. 12".
                            if(pickupCheckBox.isChecked()){
                                s = "";
                            }else{
                                s = "ул. "+streetInput.getText().toString()+", дом "+houseField.getText().toString();
                                if(!apartInput.getText().toString().equals("")){
                                    s=s+", кв. "+apartInput.getText().toString();
                                }
                            }
                            subtitle=s;
                            // Checks run in a fixed order: name, street, house, then network. Only
                            // the first failure is shown and focused. Street and house are
                            // required only without pickup, and email is never checked here.
                            if (clientName.equals("")) {
                                toast.setText("Имя не задано");
                                toast.show();
                                nameField.requestFocus();
                            } else if (streetInput.getText().toString().equals("") && !pickupCheckBox.isChecked()) {
                                toast.setText("Улица не указана");
                                toast.show();
                                streetInput.requestFocus();
                            } else if (houseField.getText().toString().equals("") && !pickupCheckBox.isChecked()) {
                                toast.setText("Дом не указан");
                                toast.show();
                                houseField.requestFocus();
                            } else if (isNetworkAvailable()) {
                                registerClient();

                            } else {
                                toast.setText("Нет соединения с интернетом");
                                toast.show();
                            }
                        }else{
                            toast.setText("Номер мобильного телефона неверен!");
                            toast.show();
                            phoneField.requestFocus();
                        }
                    } else {
                        toast.setText("Номер мобильного телефона неверен!");
                        toast.show();
                        phoneField.requestFocus();
                    }

                }else{
                    toast.setText("Слишком короткий номер телефона!");
                    toast.show();
                    phoneField.requestFocus();
                }

            }
        });
    }

    /**
     * Отправляет данные клиента на сервер.
     */
    private void sendFeedback() {
        if (isNetworkAvailable()) {
            // The URL is made from scheme, host and a transformed path resource. host must be set
            // before this runs.
            String stringurl = scheme + "://" + host + transformText(getResources().getString(R.string.feedback_path));

            Request request = new StringRequest(Request.Method.POST, stringurl,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            onResponse((String) response);
                        }

                        // currentSection is stored before handleSendResponse runs. loading and the
                        // progress dialog are cleared only after that call.
                        public void onResponse(String response) {
                            currentSection = response;
                            setContentView(mainLayout);
                            handleSendResponse();
                            loading = false;
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                // A failed request lands on the same error screen and state 7 as the offline
                // branch below. It also clears loading and closes the dialog that was opened
                // before sending.
                @Override
                public void onErrorResponse(VolleyError error) {
                    setContentView(errorLayout);
                    screenState = 7;
                    loading = false;
                    progressDialog.cancel();
                }

            }) {
                @Override
                public Map getHeaders() {
                    Map headers = new HashMap();
                    String authServer = getResources().getString(R.string.store_login);
                    String authSecret = transformText(getResources().getString(R.string.store_password));
                    // The header value is "Basic " followed by the Base64 of "<name>:<secret>".
                    String auth = "Basic "
                            + Base64.encodeToString(
                            String.format("%s:%s", authServer, authSecret).getBytes(),
                            Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    return headers;
                }

                @Override
                protected Map getParams() {
                    Map params = new HashMap();
                    params.put("username", clientName);
                    params.put("phone", normalizedPhone);
                    params.put("email", customerEmail);
                    params.put("city", "!!!");
                    params.put("title", addressText);
                    // An example value is "Android: 13 (33)", built from the release name and the
                    // SDK level.
                    params.put("device", "Android: "+Build.VERSION.RELEASE+" ("+Build.VERSION.SDK_INT+")");
                    params.put("content", comment);
                    return params;

                }
            };
            // loading is set and the dialog shown before the request is queued. Both response
            // paths clear them, so neither path may be skipped.
            loading = true;
            progressDialog.show();
            // parseInt throws if this resource does not hold a plain integer.
            request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.request_timeout)), 0, 1.0f));
            request.setShouldCache(false);
            requestQueue.add(request);
        }else{
            // The offline path shows the error screen without opening the progress dialog. It
            // leaves loading as it was.
            setContentView(errorLayout);
            screenState = 7;
        }
    }

    private LinearLayout cart_layout;
    private int categoryPage;
    private int currentScrollId;
    private int scrollViewId;
    private int currentTimestamp;
    private String cartUniqueId;
    private LinearLayout buttons_layout;
    private String cartRestApiUrl;
    private LinearLayout details_layout;
    private String api_key = "";

    private void loadCatalog() {
        // Create outer container
        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        outerLayout.setLayoutParams(outerParams);

        // Create ScrollView
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollParams);
        outerLayout.addView(scrollView);

        // Add to content layout
        contentLayout.addView(outerLayout);

        // Create inner container for product items
        LinearLayout itemsContainer = new LinearLayout(this);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        itemsContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(itemsContainer);

        // Set initial state
        lastScrollY = 0;
        // scrollViewId is assigned to this ScrollView so the listener can match it against
        // currentScrollId.
        scrollView.setId(scrollViewId);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The guards run in order: a different section, a non-zero mode or an unchanged
                // offset all return before lastScrollY or the overlay are touched.
                if (contentLayout == null) return;

                // Найти открытый ScrollView
                View currentScroll = findMainScroll();
                if (currentScroll == null) return;

                int scrollY = currentScroll.getScrollY();
                int scrollX = currentScroll.getScrollX();
                int scrollId = currentScroll.getId();

                // Остановить если изменился раздел
                if (currentScrollId != scrollId) return;
                // Остановить если перешли в другой режим
                if (currentMode != 0) return;

                // Остановить если значение scroll не изменилось (IGNORE)
                if (lastScrollY == scrollY) return;
                // lastScrollY is updated before the destroyed check, so a scroll after destruction
                // is still recorded but causes no UI change.
                lastScrollY = scrollY;

                if (destroyed) return;

                // Reaching the very top shows the loading overlay. It refetches info only when not
                // in delivery mode, and any other offset hides the overlay.
                if (scrollY == 0) {
                    loadingOverlay2.setVisibility(View.VISIBLE);
                    if (!isDelivery) fetchInfo();
                } else {
                    loadingOverlay2.setVisibility(View.GONE);
                }
            }
        });

        boolean hasError = false;
        boolean hasItems = false;

        try {
            // responseJson must be non-null. Only JSONException is caught below.
            JSONObject root = new JSONObject("" + responseJson.toString());
            String errorMessage = "";

            // Проверка на ошибку
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The mere presence of an "error" key marks failure, and its value must be an int.
                // A non-int value throws before hasError is set, so only the exception toast
                // appears.
                if (key.equals("error")) {
                    errorMessage = "error " + Integer.toString(root.getInt("error"));
                    hasError = true;
                    break;
                }
            }

            if (!hasError) {
                // Проверка status
                if (root.getString("status").equals("success")) {
                    // Коды от 1000000 и выше относятся к товарам, а не к категориям
                    if (pendingCount < 1000000) {
                        // Проверка data
                        if (!root.isNull("data")) {
                            JSONObject dataNode = root.getJSONObject("data");

                            // edit_timestamp must be a decimal integer string.
                            // NumberFormatException is not caught by the JSONException handler.
                            currentTimestamp = Integer.parseInt(dataNode.getString("edit_timestamp"));

                            JSONObject categoriesNode;
                            // Компания, данные для заказа
                            if (!dataNode.isNull("company")) {
                                JSONObject companyNode = dataNode.getJSONObject("company");

                                if (!companyNode.isNull("delivery_mode")) {
                                    JSONObject timeProcessing = companyNode.getJSONObject("delivery_mode");

                                    // Формат времени доставки
                                    this.deliveryFormatText = timeProcessing.getString("format_text");

                                    // Заказ от
                                    this.deliveryFrom = timeProcessing.getString("from");

                                    // Заказ до
                                    this.deliveryTo = timeProcessing.getString("to");

                                    // Минимальная сумма заказа
                                    this.minOrderAmount = companyNode.getString("min_order_amount");

                                    // Акции
                                    int discountsCount = companyNode.getInt("discounts_on_cart_count");
                                    // hasDiscounts is only recomputed when delivery_mode is
                                    // present. Otherwise it keeps its previous value, which starts
                                    // as true.
                                    if (discountsCount != 0)
                                        hasDiscounts = true;
                                    else hasDiscounts = false;
                                } else {
                                    // Without delivery_mode, deliveryFrom, deliveryTo and
                                    // minOrderAmount keep their earlier values. Only the text gets
                                    // a default.
                                    this.deliveryFormatText = "круглосуточно";
                                }

                                // Переопределения из справочника product_type
                                categoriesNode = dataNode.getJSONObject("reference").getJSONObject("product_type");
                                Iterator<String> typeKeys = categoriesNode.keys();
                                while (typeKeys.hasNext()) {
                                    String category = typeKeys.next();
                                    String delivery = categoriesNode.getString(category);

                                    // "&$#1 <сумма>" задаёт минимальную сумму заказа
                                    String[] processing1 = delivery.split(" ");
                                    // "&$#2 <текст>" задаёт текст режима доставки
                                    String[] processing2 = delivery.split(" ");

                                    // "&$#1" needs exactly two tokens. A value such as "&$#1 500
                                    // руб" leaves minOrderAmount unchanged.
                                    if (processing1.length == 2 && processing1[0].equals("&$#1")) {
                                        this.minOrderAmount = processing1[1];
                                    }
                                    if (processing2.length >= 2 && processing2[0].equals("&$#2")) {
                                        this.deliveryFormatText = "";
                                        // Each word is followed by a space. "&$#2 с 9 до 21"
                                        // yields "с 9 до 21 " with a trailing blank.
                                        for (int wordIndex = 1; wordIndex < processing2.length; wordIndex++) {
                                            this.deliveryFormatText = this.deliveryFormatText + processing2[wordIndex] + " ";
                                        }
                                    }
                                }
                            } else {
                                // Parsing continues after this message, and the message is shown
                                // as a toast at the end.
                                errorMessage = "нет данных company";
                            }

                            // Подкатегории выбранной категории
                            if (!dataNode.isNull("categories")) {
                                categoriesNode = dataNode.getJSONObject("categories");

                                Iterator<String> categoryKeys = categoriesNode.keys();
                                categoryLoop2:
                                while (categoryKeys.hasNext()) {
                                    String categoryKey = categoryKeys.next();
                                    // Only the first key equal to pendingCount as a decimal string
                                    // is used. The labelled break stops the search there.
                                    if (categoryKey.equals(Integer.toString(pendingCount))) {

                                        JSONArray categoryArr = categoriesNode.getJSONArray(categoryKey);

                                        // i starts at -1 and is pre-incremented on read, so
                                        // indices 0 to length-1 are visited. An empty array runs
                                        // no iterations.
                                        for (int i = -1; i < categoryArr.length() - 1; ) {
                                            JSONObject productNode = categoryArr.getJSONObject(++i);

                                            String prodId = productNode.getString("id");
                                            Long editTimestamp = Long.parseLong(productNode.getString("edit_timestamp"));

                                            JSONObject imagesNode = productNode.getJSONObject("images");
                                            // Here a missing cover_params throws and aborts the
                                            // whole parse. The items block below tolerates its
                                            // absence instead.
                                            JSONObject coverParams = imagesNode.getJSONObject("cover_params");

                                            // Картинки
                                            int coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                                            int coverWidth = coverParams.isNull("width") ? 0 : coverParams.getInt("width");
                                            String smallImagePath = imagesNode.isNull("cover") ? "" : imagesNode.getString("cover");

                                            int id = Integer.parseInt(prodId);
                                            String name = productNode.getString("name");
                                            // Category cards carry no price. Only cards built from
                                            // "items" get price and discount_price.
                                            String price = "";
                                            String oldPrice = "";
                                            String imageUrl = scheme + ":" + smallImagePath;

                                            addProductCard(itemsContainer, id, name, imageUrl, price, oldPrice, editTimestamp, coverWidth, coverHeight);
                                        }
                                        // hasItems is set even when the matched category array is
                                        // empty, so fetchOrderInfo is not called in that case.
                                        hasItems = true;
                                        break categoryLoop2;
                                    }
                                }
                            }

                            // Создание продуктов
                            if (!dataNode.isNull("items")) {
                                JSONArray productsArray = dataNode.getJSONArray("items");
                                for (int i = -1; i < productsArray.length() - 1; ) {
                                    JSONObject productNode = productsArray.getJSONObject(++i);

                                    String prodId = productNode.getString("id");
                                    JSONObject imagesNode = productNode.getJSONObject("images");

                                    // Проверяем категорию
                                    if (!productNode.getString("category_id").equals(Integer.toString(pendingCount)))
                                        continue;

                                    Long editTimestamp = Long.parseLong(productNode.getString("edit_timestamp"));

                                    int coverHeight = 0;
                                    int coverWidth = 0;
                                    String smallImagePath;

                                    try {
                                        JSONObject coverParams = imagesNode.getJSONObject("cover_params");
                                        coverHeight = coverParams.isNull("height") ? 0 : coverParams.getInt("height");
                                        coverWidth = coverParams.isNull("width") ? 0 : coverParams.getInt("width");
                                    } catch (JSONException ex2) {
                                        // Без размеров картинки товар всё равно показывается
                                    }

                                    smallImagePath = imagesNode.isNull("cover") ? "" : imagesNode.getString("cover");

                                    // Product ids are shifted by 1000000 so they never fall into
                                    // the category range that pendingCount uses. For example,
                                    // prodId "42" becomes card id 1000042. A prodId above
                                    // Integer.MAX_VALUE minus 1000000 overflows to a negative id.
                                    int id = 1000000 + Integer.parseInt(prodId);

                                    String name = productNode.getString("title");
                                    String price = productNode.getString("price");
                                    String oldPrice = productNode.getString("discount_price");
                                    String imageUrl = scheme + ":" + smallImagePath;

                                    addProductCard(itemsContainer, id, name, imageUrl, price, oldPrice, editTimestamp, coverWidth, coverHeight);
                                    hasItems = true;
                                }
                            }
                        } else {
                            errorMessage = "нет данных data";
                        }
                    }

                    // In product mode the cart product is updated. In category mode fetchOrderInfo
                    // runs only when no card was added by either block.
                    if (this.pendingCount >= 1000000) {
                        showProductDetails(itemsContainer);
                    } else {
                        if (!hasItems) {
                            fetchOrderInfo(itemsContainer);
                        }
                    }
                } else {
                    errorMessage = "status not equals success";
                }
            }

            // Messages set before a JSONException are never shown, because this line is skipped in
            // that case.
            if (!errorMessage.equals("")) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }

        // On a server "error" key, the user gets both this toast and an error card in the list.
        if (hasError) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
            addErrorView(itemsContainer);
        }
    }

    // Обработка ответа и переход к разделу по номеру шага
    private void runStage() {
        parseInfoFields();

        if (this.step == 1) showInfoPanel();
        if (this.step == 2) showWorkHours();
        if (this.step == 3) showDiscounts();
        if (this.step == 4) showOutletsMap();
        if (this.step == 5) reloadLayout();
        if (this.step == 6) showFeedbackForm();
        if (this.step == 7) showRegistrationForm();
        if (this.step == 8) openSiteUrl();
        if (this.step == 9) showDescription();
        if (this.step == 10) showInfo();
        if (this.step == 11) showRules();
    }

    // Ответ с сервера
    private void handleSendResponse() {
        boolean noError = true;

        try {
            JSONObject root = new JSONObject("" + this.currentSection.toString());
            String err = "";

            // Проверка на ошибку
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("error")) {
                    err = "error " + Integer.toString(root.getInt("error"));
                    noError = false;
                    break;
                }
            }

            if (noError) {
                // Проверка статуса
                if (root.getString("status").equals("success")) {

                    // Проверка data
                    if (!root.isNull("data")) {
                        JSONObject data = root.getJSONObject("data");
                        // The "ok" flag must be a boolean. Only true resets the screen and
                        // rebuilds the menu.
                        if (data.getBoolean("ok")) {
                            this.toast.setText("Сообщение отправлено!");
                            this.toast.show();
                            resetScreen();
                            buildMenu();
                        } else {
                            this.toast.setText("Сообщение не отправлено!");
                            this.toast.show();
                        }
                        return;
                    } else {
                        err = "нет данных data";
                    }
                } else {
                    // A non-success status string is shown as-is as the error text.
                    err = root.getString("status");
                }
            }

            if (!err.equals("")) Toast.makeText(this, err, Toast.LENGTH_LONG).show();
        } catch (JSONException e3) {
            e3.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (!noError) {
            Toast.makeText(this, "Ошибка получения данных!",Toast.LENGTH_LONG).show();
        }
        // This runs after an exception or any error too, so failed sends can show two or three
        // toasts in a row. The toast field must already be created.
        this.toast.setText("Сообщение не отправлено!");
        this.toast.show();
    }

    /**
     * All six fields must exist in the current layout. findViewById gives null otherwise and the
     * setText call fails.
     */
    private void trimInputFields() {
        // Ищем поля для очисть краевых пробелов
        EditText editText1 = findViewById(R.id.editTextAgreement);
        EditText editText2 = findViewById(R.id.editTextEmail);
        EditText editText3 = findViewById(R.id.editTextName);
        EditText editText4 = findViewById(R.id.editTextMessage);
        EditText editText5 = findViewById(R.id.editTextPhone);
        EditText editText6 = findViewById(R.id.editTextInfo);

        editText1.setText(editText1.getText().toString().trim());
        editText2.setText(editText2.getText().toString().trim());
        editText3.setText(editText3.getText().toString().trim());
        editText4.setText(editText4.getText().toString().trim());
        editText5.setText(editText5.getText().toString().trim());
        editText6.setText(editText6.getText().toString().trim());
    }
    private ViewFlipper vf;
    private LinearLayout headerLayout1;

    /**
     * This rebuilds the menu screen. rootContainer is emptied first, so repeated calls do not
     * stack header views there. It then wires the fixed menu buttons found by id.
     */
    private void buildMenu() {
        showHeader(false);
        rootContainer.removeAllViews();
        rootContainer.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cartLayout.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.VISIBLE);
        LinearLayout infoWrapper;
        infoWrapper = new LinearLayout(this);
        infoWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoWrapperLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoWrapper.setLayoutParams(infoWrapperLp);
        rootContainer.addView(infoWrapper);
        // header title ************************************************************************* //
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout header = new RelativeLayout(this);
        header.setLayoutParams(headerLp);
        header.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        infoWrapper.addView(header);
        LinearLayout headerContentWrapper = new LinearLayout(this);
        headerContentWrapper.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams headerContentWrapperLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerContentWrapper.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        headerContentWrapper.setLayoutParams(headerContentWrapperLp);
        header.addView(headerContentWrapper);

        TextView spacer = new TextView(this);
        spacer.setPadding(0, 25, 0, 25);
        LinearLayout.LayoutParams spacerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spacer.setLayoutParams(spacerLp);
        // The empty spacer only gives the header row its height through its 25px top and bottom
        // padding.
        spacer.setText("");
        spacer.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        headerContentWrapper.addView(spacer);

        LinearLayout titleWrapper = new LinearLayout(this);
        titleWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams titleWrapperLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleWrapper.setLayoutParams(titleWrapperLp);
        headerContentWrapper.addView(titleWrapper);

        TextView infoTitle = new TextView(this);
        LinearLayout.LayoutParams infoTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoTitle.setLayoutParams(infoTitleLp);
        infoTitle.setText(getResources().getString(R.string.menu_title));
        infoTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        infoTitle.setGravity(Gravity.RIGHT);
        titleWrapper.addView(infoTitle);

        // When the subtitle resource is empty, no subtitle view is added and the title is centered
        // with extra padding instead.
        if (getResources().getString(R.string.menu_subtitle).equals("")) {
            infoTitle.setPadding(5, 25, 25, 25);
            infoTitle.setGravity(Gravity.CENTER);
        } else {
            TextView headerSubtitle = new TextView(this);
            infoTitle.setPadding(0, 1, 15, 0);
            LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerSubtitle.setLayoutParams(subtitleLp);
            headerSubtitle.setText(getResources().getString(R.string.menu_subtitle));
            headerSubtitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            headerSubtitle.setPadding(0, 0, 15, getResources().getDimensionPixelSize(R.dimen.menu_subtitle_padding));
            headerSubtitle.setGravity(Gravity.RIGHT);
            titleWrapper.addView(headerSubtitle);
        }

        ImageView closeImg = new ImageView(this);
        LinearLayout.LayoutParams closeImgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeImg.setLayoutParams(closeImgLp);
        closeImg.setImageDrawable(getResources().getDrawable(R.drawable.menu_header_image));
        closeImg.setPadding(0, 0, 15, 0);
        headerContentWrapper.addView(closeImg);
        LinearLayout detailsWrapper = new LinearLayout(this);
        detailsWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams detailsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        detailsWrapper.setLayoutParams(detailsLp);
        // The view is inflated with attachToRoot false so it can be added explicitly on the next
        // lines after the white background is set.
        View headerView = getLayoutInflater().inflate(R.layout.about_menu, detailsWrapper, false);
        detailsWrapper.setBackgroundColor(Color.WHITE);
        detailsWrapper.addView(headerView);
        rootContainer.addView(detailsWrapper);
        // menu wrapper  ************************************************************************ //
        RelativeLayout menuWrapper = new RelativeLayout(this);
        LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuWrapper.setLayoutParams(menuLp);
        menuWrapper.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.addView(menuWrapper);
        // menu box ***************************************************************************** //
        LinearLayout menuBox = new LinearLayout(this);
        menuBox.setOrientation(LinearLayout.VERTICAL);
        // The weight 1 lets the menu box take the remaining space in its parent.
        LinearLayout.LayoutParams menuBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        menuBox.setLayoutParams(menuBoxParams);
        menuBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
        menuWrapper.addView(menuBox);
        rootLayout.setVisibility(View.VISIBLE);
        // menu listeners
        LinearLayout btn1 = (LinearLayout) findViewById(R.id.menu_item1);
        LinearLayout btn2 = (LinearLayout) findViewById(R.id.menu_item2);
        LinearLayout btn3 = (LinearLayout) findViewById(R.id.menu_item3);
        LinearLayout btn4 = (LinearLayout) findViewById(R.id.menu_item4);
        LinearLayout btn5 = (LinearLayout) findViewById(R.id.menu_item5);
        LinearLayout btn6 = (LinearLayout) findViewById(R.id.menu_item6);
        LinearLayout btn7 = (LinearLayout) findViewById(R.id.menu_item7);
        btn7.setVisibility(View.GONE);
        LinearLayout btn8 = (LinearLayout) findViewById(R.id.menu_item8);
        LinearLayout btn9 = (LinearLayout) findViewById(R.id.menu_item9);
        LinearLayout btn10 = (LinearLayout) findViewById(R.id.menu_item10);
        final LinearLayout btn11 = (LinearLayout) findViewById(R.id.menu_item11);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty responseBody means the content is not loaded yet. The button then sets
                // its step and fetches, or only shows a toast when offline. With a loaded body it
                // hides the menu container and runs the stage at once. Buttons 2–4 and 8–11 repeat
                // this with their own step numbers.
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 1;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 1;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 2;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 2;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 3;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 3;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 4;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 4;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        // There is no step 5. This button opens a share chooser instead, and any failure to start
        // it, such as no app handling ACTION_SEND, ends in the error toast.
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_SUBJECT,
                            "Письмо из приложения " + getResources().getString(R.string.share_app_name) + ".");
                    send.putExtra(Intent.EXTRA_TEXT, "Привет, хочу рассказать тебе о приложении " +
                            getResources().getString(R.string.share_app_name) + ". Еда вкусная, доставка мгновенная.");
                    startActivity(Intent.createChooser(send, "Выберите приложение:"));
                } catch (Exception e) {
                    toast.setText("Ошибка вызова приложения!");
                    toast.show();
                }
            }
        });
        // Steps 6 and 7 do not depend on responseBody, so they open even before any content is
        // loaded and without a network check.
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 6;
                rootContainer.setVisibility(View.GONE);
                runStage();
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 7;
                rootContainer.setVisibility(View.GONE);
                runStage();
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 8;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 8;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 9;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 9;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 10;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 10;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
        btn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseBody.equals("")) {
                    if (isNetworkAvailable()) {
                        step = 11;
                        fetchRemoteContent();
                    } else {
                        toast.setText("Нет соединения с интернетом");
                        toast.show();
                    }
                } else {
                    step = 11;
                    rootContainer.setVisibility(View.GONE);
                    runStage();
                }
            }
        });
    }

    private void showContent() {
        // The screen is pushed before contentLayout joins the flipper. The catalog is loaded
        // before loading is cleared and the dialog dismissed, so the dialog stays up while the
        // catalog is built.
        pushScreen(0);
        viewFlipper.addView(contentLayout);
        loadCatalog();
        loading = false;
        progressDialog.cancel();
        showHeader(true);
    }

    /**
     * Each field is rewritten with its trimmed text, so input of only spaces becomes empty.
     */
    private void trimFeedbackFields() {
        EditText etCoupon = (EditText) findViewById(R.id.fb_coupon);
        EditText etComment = (EditText) findViewById(R.id.fb_comment);
        EditText etName = (EditText) findViewById(R.id.fb_name);
        EditText etPin = (EditText) findViewById(R.id.fb_pin);
        EditText etPhone = (EditText) findViewById(R.id.fb_phone);

        etPin.setText(etPin.getText().toString().trim());
        etPhone.setText(etPhone.getText().toString().trim());
        etCoupon.setText(etCoupon.getText().toString().trim());
        etComment.setText(etComment.getText().toString().trim());
        etName.setText(etName.getText().toString().trim());
    }

    private void parseInfoFields() {
        // No body means nothing has been loaded, so this returns with no toast and leaves the
        // cached fields untouched.
        if (responseBody.equals("")) {
            return;
        }
        String err = "";
        boolean error = false;
        try {
            JSONObject jObj = new JSONObject("" + responseBody.toString());
            Iterator<String> mitr = jObj.keys();
            while (mitr.hasNext()) {
                // Only the presence of an "error" key counts, whatever its value. getInt throws
                // JSONException when that value is not an integer, and the catch below then shows
                // the exception toast instead of the error toasts.
                if ((mitr.next()).equals("error")) {
                    err = "error " + Integer.toString(jObj.getInt("error"));
                    error = true;
                    break;
                }
            }
            // A response carrying "error" never has "status" read. Without "error", a missing
            // "status" key throws and lands in the catch.
            if (!error) {
                if (jObj.getString("status").equals("success")) {
                    if (!jObj.isNull("data")) {
                        JSONObject dataObj = jObj.getJSONObject("data");
                        if (!dataObj.isNull("fields")) {
                            JSONObject fieldsObj = dataObj.getJSONObject("fields");
                            // Each absent or JSON-null field becomes "". If "data" or "fields" is
                            // missing, all five fields keep their earlier values.
                            cityName = fieldsObj.isNull("desc") ? "" : fieldsObj.getString("desc");
                            cachedLabel = fieldsObj.isNull("privacy") ? "" : fieldsObj.getString("privacy");
                            cachedText = fieldsObj.isNull("requisite") ? "" : fieldsObj.getString("requisite");
                            deliveryTermsText = fieldsObj.isNull("delivery_terms") ? "" : fieldsObj.getString("delivery_terms");
                            agreementText = fieldsObj.isNull("agreement") ? "" : fieldsObj.getString("agreement");
                        }
                    }
                }
            }

            // err is set only together with error, so an error response shows two toasts: this one
            // and the one after the try block.
            if (!err.equals("")) {
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (error) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }

    // requests
    private void requestCatalog() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.catalog_path));
            Request jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        // This is the same sequence as showContent except that showHeader is not
                        // called, so the header keeps its current visibility.
                        public void handleResponse(String response) {
                            responseJson = response;
                            pushScreen(0);
                            viewFlipper.addView(contentLayout);
                            loadCatalog();
                            loading = false;
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // screenState 1 marks that the error layout is on screen, both here and in the
                    // offline branch below.
                    setContentView(errorLayout);
                    screenState = 1;
                    loading = false;
                    progressDialog.cancel();
                }
            }) {
                @Override
                public Map getHeaders() {
                    Map params = new HashMap();
                    // Credentials are "name:secret" from two string resources, with only the
                    // second run through transformText. The pair is then Base64-encoded behind
                    // "Basic ".
                    String creds = String.format("%s:%s", getResources().getString(R.string.store_login),
                            transformText(getResources().getString(R.string.store_password)));
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                    return params;
                }
            };

            // The loading flag and progress dialog are set before the request is queued. Both the
            // success and error callbacks clear the flag and cancel the dialog.
            loading = true;
            progressDialog.show();

            // The timeout in milliseconds comes from a string resource, and parseInt throws
            // NumberFormatException if that text is not numeric. The 0 means no retries, and the
            // 1f backoff multiplier only matters for retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    Integer.parseInt(getResources().getString(R.string.request_timeout)),
                    0,
                    1f));
            jsonObjectRequest.setShouldCache(false);
            // add it to the RequestQueue
            requestQueue.add(jsonObjectRequest);
        } else { // no internet connection
            setContentView(errorLayout);
            screenState = 1;
        }
    }
    private String messageText;
    private ArrayList items;
    
    private void resolveTitle(){
        // In mode 4 the title is fixed per step. Step 4 shows outletTitle once attemptCount is
        // non-zero. Steps not listed here, such as 6 or 8, fall through to the id lookup below.
        if(currentMode==4) {
            if (step == 7) {
                cartToken = commentText;
                return;
            }
            else if (step == 1) {
                cartToken = "О приложении";
                return;
            }
            else if (step == 9) {
                cartToken = "Реквизиты";
                return;
            }
            else if (step == 10) {
                cartToken = "Описание условий доставки";
                return;
            }
            else if (step == 11) {
                cartToken = "Соглашение о доставке и покупках";
                return;
            }
            else if (step == 2) {
                cartToken = "Режим доставки";
                return;
            }
            else if (step == 3) {
                cartToken = "Акции";
                return;
            }
            else if (step == 4) {
                if (attemptCount == 0) {
                    cartToken = "Точки доставки";
                }else{
                    cartToken = outletTitle;
                }
                return;
            }
            else if (step == 5) {
                cartToken = "Рассказать друзьям";
                return;
            }
        } else {
            if(currentMode==2){
                cartToken="Новости";
                return;
            }
            // Outside modes 4 and 2, a pendingCount of 0 means the catalog root. The word shown
            // depends on whether the depth resource equals "7".
            if (pendingCount == 0) {
                if (getResources().getString(R.string.depth).equals("7")) {
                    cartToken = "Каталог";
                } else  {
                    cartToken = "Меню";
                }
                return;
            }
        }
        //------------------------
        // ищем название категории или пункта по id из pendingCount
        String resultMsg = "";
        boolean isErrorMode = false;
        try {
            JSONObject jsonObject = new JSONObject("" + this.responseJson.toString());
            // определяем error (если есть)
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                if (key.equals("error")) {
                    resultMsg = "error " + Integer.toString(jsonObject.getInt("error"));
                    isErrorMode = true;
                    break;
                }
            }
            if (isErrorMode == false) {
                
                // getString throws JSONException when "status" is absent, which ends in the
                // generic toast in the catch block.
                String status = jsonObject.getString("status");
                if (status.equals("success")) {
                    if (jsonObject.isNull("data")) {
                        resultMsg = "нет данных data";
                    } else {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // edit_timestamp arrives as a string and is parsed to int. It is stored on
                        // every successful response, before the id search and whether or not a
                        // match is found.
                        editTimestamp = Integer.parseInt(jsonObjectData.getString("edit_timestamp"));
                        // Categories are searched only for values below 1000000. At 1000000 and
                        // above the search goes straight to items.
                        if (pendingCount < 1000000&&!jsonObjectData.isNull("categories")) {
                            // находим строку с названием категории
                            JSONObject jsonObjectCategories = jsonObjectData.getJSONObject("categories");
                            for (Iterator<String> it1 = jsonObjectCategories.keys(); it1.hasNext(); ) {
                                String tmpUrlId = it1.next();
                                
                                JSONArray jsonArrayCategory = jsonObjectCategories.getJSONArray(tmpUrlId);
                                // теперь массив данных для текущей категории
                                // ищем элемент с искомым id из pendingCount
                                int categoryCount = jsonArrayCategory.length();
                                // The loop starts at -1 and increments first, so indices 0 to
                                // categoryCount-1 are visited. An empty array runs no iterations.
                                for (int category = -1; category < categoryCount - 1; ) {
                                    category++;
                                    JSONObject jsonObjectCat = jsonArrayCategory.getJSONObject(category);
                                    String catId = jsonObjectCat.getString("id");
                                    if (pendingCount == Integer.parseInt(catId)) {
                                        // нашли категорию с нужным id, извлекаем значения этого объекта
                                        String curId = jsonObjectCat.getString("id");
                                        cartToken = jsonObjectCat.getString("name");
                                        cartToken =cartToken+ "";
                                        return;
                                        
                                    }
                                }
                            }
                            
                        }
                        if (!jsonObjectData.isNull("items"))// если нужно искать в списке items
                        {
                            // находим строку с названием пункта
                            JSONArray jsonArrayItems = jsonObjectData.getJSONArray("items");
                            // ищем элемент с искомым id из pendingCount
                            int itemsCount = jsonArrayItems.length();
                            for (int itemCount = -1; itemCount < itemsCount - 1; ) {
                                itemCount++;
                                JSONObject jsonElement = jsonArrayItems.getJSONObject(itemCount);
                                String curId = jsonElement.getString("id");
                                // Items are keyed by 1000000 + id, so item id 42 matches
                                // pendingCount 1000042. A category id below 1000000 can never
                                // match here.
                                if (pendingCount == 1000000 + Integer.parseInt(curId)) {
                                    // нашли пункт с нужным id, извлекаем значения
                                    cartToken = jsonElement.getString("title");
                                    cartToken =cartToken+ "";
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    resultMsg = "status not equals success";
                }
                
                
            }
            // Reached when no category or item matched: cartToken keeps its previous value, and
            // with resultMsg still empty no toast is shown.
            if (!resultMsg.equals("")) {
                Toast.makeText(this, resultMsg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        // In error mode two toasts are queued: the error code above and this generic message.
        if (isErrorMode) {
            Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Renders deliveryTermsText as HTML in a white, scrollable text view inside contentContainer,
     * then makes contentContainer and rootLayout visible.
     */
    private void showInfo() {
        showHeader(true);
        LinearLayout.LayoutParams layoutLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final ScrollView scroll = new ScrollView(this);
        contentContainer.addView(scroll);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final TextView textView = new TextView(this);
        // The margins go on layout2, the text view's own params. The right margin is 0, while the
        // padding is 15 on every side.
        layout2.setMargins(15, 15, 0, 15);
        textView.setLayoutParams(layout2);
        textView.setTextSize(18);
        textView.setText(Html.fromHtml(deliveryTermsText));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setPadding(15, 15, 15, 15);
        // The typeface is loaded from assets on each call. The file must exist under fonts/ or
        // creation fails.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
        textView.setTypeface(tf);
        scroll.addView(textView);
        
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * Loads the info document, stores it for offline use and shows the update dialog when it
     * differs from responseJson. isDelivery is true while the request is in flight.
     */
    private void fetchInfo() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.urlInfo));
            
            Request stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseStr) {
                            isDelivery = false;
                            loadingOverlay2.setVisibility(View.GONE);
                            // The overlay is hidden and isDelivery cleared before this check, so
                            // both happen even after the activity is destroyed.
                            if(destroyed) return;
                            
                            // The response is parsed before it is saved, so the parsed texts and
                            // the stored copy come from the same body.
                            parseDeliveryResponse(responseStr);
                            // currentUrl holds the raw response body. It is saved under "offline"
                            // and compared with responseJson to decide on the update dialog.
                            currentUrl = responseStr;
                            // запоминаем в настройках
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editPref = sharedPreferences.edit();
                            editPref.putString("offline", currentUrl).apply();
                            if (!responseJson.equals(currentUrl))
                                showUpdateDialog();
                            
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isDelivery = false;
                            loadingOverlay2.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-screen-width", Integer.toString(screenWidth));
                    // Basic-авторизация: логин и пароль берутся из строковых ресурсов
                    String login = MainActivity.this.getResources().getString(R.string.store_login);
                    // NO_WRAP keeps the encoded login:password on one line, as a header value
                    // requires. Only the password goes through transformText.
                    String credentials = Base64.encodeToString((login + ":"
                            + MainActivity.this.transformText(MainActivity.this.getResources().getString(R.string.store_password)))
                            .getBytes(), Base64.NO_WRAP);
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Authorization", "Basic " + credentials);
                    return headers;
                }
            };
            // 5000 ms timeout, no retries, backoff multiplier 1.0. A failed or slow request goes
            // straight to onErrorResponse.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f)); // 0- без повторов
            // With caching off every call reaches the server, so the comparison with responseJson
            // sees current content.
            stringRequest.setShouldCache(false);// кэшировать = false
            requestQueue.add(stringRequest);
            
            // Set after enqueueing. Both listeners reset it.
            isDelivery = true;
        }
        else {
            // Without network no request is made and the overlay is simply hidden. isDelivery
            // keeps its value.
            loadingOverlay2.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same layout as showInfo but with agreementText.
     */
    private void showRules() {
        showHeader(true);
        LinearLayout.LayoutParams layoutLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final ScrollView scroll = new ScrollView(this);
        contentContainer.addView(scroll);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final TextView textView = new TextView(this);
        layout2.setMargins(15, 15, 0, 15);
        textView.setLayoutParams(layout2);
        textView.setTextSize(18);
        
        textView.setText(Html.fromHtml(agreementText));
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setPadding(15, 15, 15, 15);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf");
        textView.setTypeface(tf);
        scroll.addView(textView);
        
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rootLayout.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * Sends the same request to urlInfo as fetchInfo. It tracks the request with headerLoaded and
     * hides dialogLayout instead of the overlay, and sends no Content-Type header.
     */
    private void fetchRules() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(R.string.urlInfo));
            
            Request stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseStr) {
                            headerLoaded = false;
                            
                            // dialogLayout may be null, so every path checks it before hiding it.
                            if(dialogLayout!=null)
                                dialogLayout.setVisibility(View.GONE);
                            // headerLoaded is cleared and the dialog hidden even when the activity
                            // is already destroyed.
                            if(destroyed) return;
                            
                            parseDeliveryResponse(responseStr);
                            currentUrl = responseStr;
                            // запоминаем в настройках
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editPref = sharedPreferences.edit();
                            editPref.putString("offline", currentUrl).apply();
                            if (!responseJson.equals(currentUrl))
                                showUpdateDialog();
                            
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            headerLoaded = false;
                            if(dialogLayout!=null)
                                dialogLayout.setVisibility(View.GONE);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-screen-width", Integer.toString(screenWidth));
                    // Basic-авторизация: логин и пароль берутся из строковых ресурсов
                    String login = MainActivity.this.getResources().getString(R.string.store_login);
                    // Same Basic login:password credentials as fetchInfo, built here with
                    // String.format.
                    headers.put("Authorization",
                            "Basic " + Base64.encodeToString(String.format("%s:%s", login,
                            MainActivity.this.transformText(MainActivity.this.getResources().getString(R.string.store_password)))
                            .getBytes(), Base64.NO_WRAP));
                    return headers;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f)); // 0- без повторов
            stringRequest.setShouldCache(false);// кэшировать = false
            requestQueue.add(stringRequest);
            
            headerLoaded = true;
        }
        else {
            if(dialogLayout!=null)
                dialogLayout.setVisibility(View.GONE);
        }
    }
    private boolean busy;
    private int menuMode;
    private LinearLayout extraLayout;
    private LinearLayout discountsLayout;
    private String userName;
    private String userPhone;
    /**
     * Starts empty, so rendering before any response fails JSON parsing and shows the exception
     * toast instead of building items.
     */
    private String responseText = "";

    // Builds the discounts screen from the last server response.
    private void showDiscounts() {
        // Clears the old screen and hides header and bottom bars before rebuilding. The bottom bar
        // is shown again only if at least one discount entry is built.
        this.rootContainer.removeAllViews();
        this.rootContainer.setVisibility(View.VISIBLE);
        rootLayout.removeAllViews();
        headerLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(Color.WHITE);
        LinearLayout rootContainer = new LinearLayout(this);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.rootContainer.addView(rootContainer);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollParams);
        rootContainer.addView(scrollView);
        LinearLayout listContainer = new LinearLayout(this);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(listContainer);
        // Image-load callbacks check this field before touching views. It must be set before any
        // image request is started.
        discountsLayout = listContainer;
        listContainer.setBackgroundColor(Color.WHITE);
        menuMode = 3;
        showHeader(true);
        boolean hasError = false;
        try {
            // An empty or malformed responseBody throws JSONException here, which ends in the long
            // exception toast.
            JSONObject response = new JSONObject("" + responseBody.toString());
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
                        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        discountsLayout.addView(itemLayout);
                        RelativeLayout imageContainer = new RelativeLayout(this);
                        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        itemLayout.addView(imageContainer);
                        ImageView imageView = new ImageView(this);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        String imageUrl = scheme + ":" + image;
                        // A missing image yields just "https:", which is reset to empty so the
                        // placeholder branch is used instead of a request.
                        if (imageUrl.equals(scheme + ":")) {
                            imageUrl = "";
                        }
                        if (!imageUrl.equals("")) {
                            Glide.with(this).load(imageUrl).asBitmap().placeholder(placeholderResId).listener(new RequestListener() {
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
                                MainActivity.this.showDiscountDetails(view.getId());
                            }
                        });
                        LinearLayout overlayLayout = new LinearLayout(this);
                        overlayLayout.setOrientation(LinearLayout.HORIZONTAL);
                        overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        imageContainer.addView(overlayLayout);
                        LinearLayout datesLayout = new LinearLayout(this);
                        datesLayout.setOrientation(LinearLayout.VERTICAL);
                        // Both columns are MATCH_PARENT with weights, so the overflow is
                        // subtracted by weight. Dates get 1 - 8/12 = 1/3 of the width and the
                        // title gets 1 - 4/12 = 2/3. Switching to width 0 would reverse the split.
                        datesLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 8.0F));
                        overlayLayout.addView(datesLayout);
                        if (activeFrom != null) {
                            ViewGroup.MarginLayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
                            background.setColor(getResources().getColor(R.color.colorBadgeFill));
                            background.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                            label.setBackgroundDrawable(background);
                            label.setTextColor(getResources().getColor(R.color.colorTextDark));
                            label.setSingleLine();
                            label.setPadding(5, 15, 5, 15);
                            label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            datesLayout.addView(label);
                        }
                        if (activeTo != null) {
                            ViewGroup.MarginLayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
                            background.setColor(getResources().getColor(R.color.colorBadgeFill));
                            background.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                            label.setBackgroundDrawable(background);
                            label.setTextColor(getResources().getColor(R.color.colorTextDark));
                            label.setSingleLine();
                            label.setPadding(5, 15, 5, 15);
                            label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                            datesLayout.addView(label);
                        }
                        LinearLayout titleLayout = new LinearLayout(this);
                        titleLayout.setOrientation(LinearLayout.VERTICAL);
                        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 4.0F));
                        overlayLayout.addView(titleLayout);
                        ViewGroup.MarginLayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
                        titleBackground.setColor(getResources().getColor(R.color.colorBadgeFill));
                        titleBackground.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
                        titleView.setBackgroundDrawable(titleBackground);
                        titleView.setTextColor(getResources().getColor(R.color.colorTextDark));
                        // The title is capped at three lines, while the date badges are
                        // single-line.
                        titleView.setMaxLines(3);
                        titleView.setPadding(15, 15, 15, 15);
                        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
                        titleLayout.addView(titleView);
                        // This runs once per entry, so only the last iteration's bottom container
                        // remains.
                        headerLayout.removeAllViews();
                        RelativeLayout bottomContainer = new RelativeLayout(this);
                        bottomContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        bottomContainer.setBackgroundColor(Color.WHITE);
                        headerLayout.addView(bottomContainer);
                        LinearLayout bottomInner = new LinearLayout(this);
                        bottomInner.setOrientation(LinearLayout.VERTICAL);
                        bottomInner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
                        bottomInner.setBackgroundColor(Color.WHITE);
                        bottomContainer.addView(bottomInner);
                        headerLayout.setVisibility(View.VISIBLE);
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
    private String eula;
    private String offeraAgreement;
    private String discountPrice;

    /**
     * Builds one card inside layout: a full-width image, a title, and, when price is non-empty,
     * the plus/count/minus controls and a price tag. The ids of the card, image and title all
     * equal cardId, which is how the click listener reads it back.
     */
    private void addProductCard(LinearLayout layout, int cardId, String title, String imageUrl, String price, String salePrice, Long extraValue, int imageWidth, int imageHeight) {
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.addView(relativeLayout);
        relativeLayout.setId(cardId);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
            Glide.with(this).load(url).asBitmap().placeholder(placeholderResId).listener(new RequestListener() {
                @Override
                public boolean onException(Exception exc, Object model, Target target, boolean isFirst) {
                    return onLoadFailed(exc, (String) model, target, isFirst);
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean fromCache, boolean isFirst) {
                    return onBitmapReady((Bitmap) resource, (String) model, target, fromCache, isFirst);
                }

                public boolean onLoadFailed(Exception exc, String model, Target target, boolean isFirst) {
                    // Nothing is changed once contentLayout is null.
                    if (contentLayout == null)
                        return false;
                    ImageView imageView = (ImageView) ((ViewTarget) target).getView();
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), placeholderResId));
                    // On a failed load the placeholder is shown and sized to the screen width by
                    // its own aspect ratio, with the same +1 px as a successful load.
                    imageView.setMinimumHeight((int) ((((float) screenWidth) / ((float) getResources().getDrawable(placeholderResId).getIntrinsicWidth())) * ((float) getResources().getDrawable(placeholderResId).getIntrinsicHeight()) + 1.0f));
                    return false;
                }

                public boolean onBitmapReady(Bitmap bitmap, String model, Target target, boolean fromCache, boolean isFirst) {
                    if (contentLayout == null) return false;
                    ImageView imageView = (ImageView) ((ViewTarget) target).getView();
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Scales the loaded bitmap to full screen width. Adding 1 before the int cast
                    // keeps the truncated height from falling short. For example, a 1080 px screen
                    // and a 1000x500 bitmap give 1.08 * 500 + 1 = 541.
                    imageView.setMinimumHeight((int) ((((float) screenWidth) / ((float) bitmap.getWidth())) * ((float) bitmap.getHeight()) + 1.0f));
                    return false;
                }
            }).into(imageView);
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
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The right margin of the title reserves the width of the quantity button plus padding.
        // The controls column is right-aligned in the same RelativeLayout, so without this margin
        // the title would run under the buttons.
        int intrinsicWidth = getResources().getDrawable(getResources().getString(R.string.theme).equals("3") ? R.drawable.card_plus_in_cart_3 : R.drawable.card_plus_in_cart).getIntrinsicWidth();
        relativeLayout.addView(linearLayout3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(this);
        // Margins are in pixels.
        layoutParams.setMargins(15, 15, intrinsicWidth + 30, 15);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(16.0f);
        textView.setText(title);
        // Theme "7" hides the titles of cards whose id is below 1000000. INVISIBLE keeps the
        // space the title occupies.
        if (cardId < 1000000 && getResources().getString(R.string.theme).equals("7")) {
            textView.setVisibility(View.INVISIBLE);
        }
        if (title.equals("")) {
            textView.setVisibility(View.INVISIBLE);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f, 8.0f});
        gradientDrawable.setColor(getResources().getColor(R.color.colorBadgeFill));
        gradientDrawable.setStroke(3, getResources().getColor(R.color.colorBadgeStroke));
        textView.setBackgroundDrawable(gradientDrawable);
        textView.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(R.color.colorTitle7) : Color.parseColor("#000000"));
        textView.setMaxLines(3);
        textView.setPadding(15, 15, 15, 15);
        textView.setId(cardId);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        linearLayout3.addView(textView);
        RelativeLayout relativeLayout2 = new RelativeLayout(this);
        relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout3.addView(relativeLayout2);
        // Cards with an empty price get no quantity controls and no price tag.
        if (!price.equals("")) {
            LinearLayout linearLayout4 = new LinearLayout(this);
            linearLayout4.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            linearLayout4.setGravity(Gravity.RIGHT);
            linearLayout4.setLayoutParams(layoutParams2);
            relativeLayout.addView(linearLayout4);
            LinearLayout linearLayout5 = new LinearLayout(this);
            linearLayout5.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout5.setGravity(Gravity.RIGHT);
            linearLayout5.setLayoutParams(layoutParams3);
            linearLayout4.addView(linearLayout5);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView3 = new ImageView(this);
            imageView3.setLayoutParams(layoutParams4);
            imageView3.setPadding(15, 15, 15, 0);
            imageView3.setImageDrawable(getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_add_3) : getResources().getDrawable(R.drawable.card_plus_add));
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
                            linearLayout.getChildAt(1).setVisibility(View.INVISIBLE);
                            linearLayout.getChildAt(2).setVisibility(View.INVISIBLE);
                            ImageView imageView = (ImageView) view;
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_add_3) : getResources().getDrawable(R.drawable.card_plus_add);
                            imageView.setImageDrawable(drawable);
                        } else {
                            LinearLayout linearLayout = (LinearLayout) view.getParent();
                            linearLayout.getChildAt(1).setVisibility(View.VISIBLE);
                            linearLayout.getChildAt(2).setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) view;
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_in_cart_3) : getResources().getDrawable(R.drawable.card_plus_in_cart);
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
            int buttonResId = getResources().getString(R.string.theme).equals("3") ? R.drawable.card_plus_in_cart_3 : R.drawable.card_plus_in_cart;
            int buttonWidth = getResources().getDrawable(buttonResId).getIntrinsicWidth();
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
            layoutParams5.setMargins(0, 0, 15, 0);
            EditText editText = new EditText(this);
            editText.setText("0");
            editText.setGravity(Gravity.CENTER);
            editText.setPadding(0, 25, 0, 25);
            editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            // The field cannot be edited and TYPE_NULL input opens no keyboard, so the count changes
            // only through the buttons.
            editText.setEnabled(false);
            if (getResources().getString(R.string.theme).equals("7")) {
                editText.setTextColor(getResources().getColor(R.color.colorMain));
            } else {
                editText.setBackgroundColor(Color.parseColor("#146c8c"));
            }
            editText.setInputType(InputType.TYPE_NULL);
            // The starting count comes from the first cart item with this product id, and stays
            // "0" if there is none.
            for (int i = 0; i < cartItems.size(); i++) {
                CartItem cartItem = (CartItem) cartItems.get(i);
                if (cartItem.id == quantityId) {
                    editText.setText(Integer.toString(cartItem.quantity));
                    break;
                }
            }
            editText.setTextColor(!getResources().getString(R.string.theme).equals("7") ? Color.parseColor("#ffffff") : getResources().getColor(R.color.colorMain));
            editText.setLayoutParams(layoutParams5);
            // quantityIds and quantityFields are parallel lists, so they must always be appended
            // together to keep their indices paired.
            quantityIds.add(Integer.valueOf(quantityId));
            quantityFields.add(editText);
            linearLayout5.addView(editText);
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView4 = new ImageView(this);
            imageView4.setLayoutParams(layoutParams6);
            imageView4.setImageDrawable(getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_minus_3) : getResources().getDrawable(R.drawable.card_minus));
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
                            linearLayout.getChildAt(1).setVisibility(View.INVISIBLE);
                            linearLayout.getChildAt(2).setVisibility(View.INVISIBLE);
                            // Here the clicked view is the minus button, so the plus button is
                            // fetched as child 0 to swap its icon.
                            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_add_3) : getResources().getDrawable(R.drawable.card_plus_add);
                            imageView.setImageDrawable(drawable);
                        } else {
                            LinearLayout linearLayout = (LinearLayout) view.getParent();
                            linearLayout.getChildAt(1).setVisibility(View.VISIBLE);
                            linearLayout.getChildAt(2).setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                            Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_in_cart_3) : getResources().getDrawable(R.drawable.card_plus_in_cart);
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
                editText.setVisibility(View.INVISIBLE);
                imageView4.setVisibility(View.INVISIBLE);
                Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_add_3) : getResources().getDrawable(R.drawable.card_plus_add);
                imageView3.setImageDrawable(drawable);
            } else {
                editText.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getString(R.string.theme).equals("3") ? getResources().getDrawable(R.drawable.card_plus_in_cart_3) : getResources().getDrawable(R.drawable.card_plus_in_cart);
                imageView3.setImageDrawable(drawable);
            }
            // salePrice must parse as a float, because a non-numeric or empty value throws here. A
            // value of 0 means there is no sale.
            if (Float.parseFloat(salePrice) != 0.0f) {
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout6 = new LinearLayout(this);
            linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout6.setLayoutParams(layoutParams7);
            relativeLayout2.addView(linearLayout6);
            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView7 = new ImageView(this);
            imageView7.setLayoutParams(layoutParams8);
            imageView7.setImageDrawable(getResources().getDrawable(R.drawable.price_lf));
            imageView7.setPadding(15, 0, 0, 0);
            linearLayout6.addView(imageView7);
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout3 = new RelativeLayout(this);
            relativeLayout3.setLayoutParams(layoutParams9);
            linearLayout6.addView(relativeLayout3);
            LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView8 = new ImageView(this);
            imageView8.setLayoutParams(layoutParams10);
            imageView8.setImageDrawable(getResources().getDrawable(R.drawable.price_mr));
            relativeLayout3.addView(imageView8);
            int priceWidth = getResources().getDrawable(R.drawable.price_mr).getIntrinsicWidth();
            int priceHeight = getResources().getDrawable(R.drawable.price_mr).getIntrinsicHeight();
            // When on sale, the old price is struck through and pinned top-left. The
            // sale price below is pinned bottom-left in the same price box, so the two stack
            // instead of overlapping.
            if (Float.parseFloat(salePrice) != 0.0f) {
                TextView textView2 = new TextView(this);
                LinearLayout.LayoutParams oldPriceParams = new LinearLayout.LayoutParams(priceWidth, priceHeight);
                textView2.setGravity(Gravity.TOP | Gravity.LEFT);
                textView2.setLayoutParams(oldPriceParams);
                textView2.setTextSize(15.0f);
                textView2.setPadding(5, 0, 0, 0);
                textView2.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(R.color.colorPrice7) : Color.parseColor("#000000"));
                textView2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatPrice(Float.parseFloat(price)));
                // The span covers the whole formatted price.
                spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, formatPrice(Float.parseFloat(price)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
            textView3.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(R.color.colorPrice7) : Color.parseColor("#000000"));
            String shownPrice = Float.parseFloat(salePrice) != 0.0f ? salePrice : price;
            textView3.setText(formatPrice(Float.parseFloat(shownPrice)));
            textView3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
            // The field is overwritten by every card built, so it holds the shown price of the
            // last card that has a price.
            this.lastPrice = Float.parseFloat(shownPrice);
            relativeLayout3.addView(textView3);
            TextView textView4 = new TextView(this);
            LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(priceWidth, priceHeight);
            textView4.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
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
            textView4.setTextColor(getResources().getString(R.string.theme).equals("7") ? getResources().getColor(R.color.colorPrice7) : Color.parseColor("#000000"));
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
    private ImageView cartIcon2;
    private String mode;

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
                        float price = ((CartItem) cartItems.get(k)).price;
                        if (((CartItem) cartItems.get(k)).discountPrice != 0) price = ((CartItem) cartItems.get(k)).discountPrice;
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
                        float price = ((CartItem) cartItems.get(k)).price;
                        if (((CartItem) cartItems.get(k)).discountPrice != 0) price = ((CartItem) cartItems.get(k)).discountPrice;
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
    }

    private LinearLayout currentLayout;

    /**
     * Builds the contact form with a header bar (back link, title, send button), prefills name,
     * e-mail and phone from the last submission, and validates everything before sending.
     */
    private void showFeedbackForm() {
        contentContainer.removeAllViews();
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        showHeader(false);

        // Only supplies layout params to the inflated form; it is never added to the screen
        // itself.
        LinearLayout containerLayout = new LinearLayout(this);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View formView = getLayoutInflater().inflate(R.layout.feedback_form, containerLayout, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(lp);
        contentContainer.addView(headerLayout);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout relHeader = new RelativeLayout(this);
        relHeader.setGravity(Gravity.RIGHT);
        relHeader.setLayoutParams(headerParams);
        headerLayout.addView(relHeader);
        relHeader.setBackgroundColor(getResources().getColor(R.color.colorMain));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout relContent = new RelativeLayout(this);
        relContent.setLayoutParams(contentParams);
        headerLayout.addView(relContent);
        relContent.setBackgroundColor(Color.WHITE);
        relContent.addView(formView);

        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout backLayout = new LinearLayout(this);
        backLayout.setPadding(15, 15, 15, 15);
        backLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setLayoutParams(backLayoutParams);
        relHeader.addView(backLayout);
        // Back undoes this screen: clears the form, shows rootContainer again, resets step to 0
        // and hides the keyboard if a view still holds focus.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentContainer.removeAllViews();
                rootContainer.setVisibility(View.VISIBLE);
                step = 0;
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        LinearLayout.LayoutParams imageViewll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewll.setMargins(10, 10, 0, 0);
        ImageView backImage = new ImageView(this);
        backImage.setLayoutParams(imageViewll);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
        backLayout.addView(backImage);
        LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewlp.setMargins(10, 10, 0, 0);
        TextView backText = new TextView(this);
        backText.setLayoutParams(textViewlp);
        backText.setText("Назад");
        backText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        backLayout.addView(backText);
        LinearLayout.LayoutParams navContentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout navContent = new LinearLayout(this);
        navContent.setPadding(10, 10, 10, 10);
        navContent.setGravity(Gravity.CENTER);
        navContent.setOrientation(LinearLayout.VERTICAL);
        navContent.setLayoutParams(navContentParams);
        relHeader.addView(navContent);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView titleText = new TextView(this);
        textViewParams.setMargins(10, 0, 10, 0);
        titleText.setText("Свяжитесь с нами");
        titleText.setPadding(10, 10, 10, 10);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        titleText.setLayoutParams(textViewParams);
        navContent.addView(titleText);

        LinearLayout.LayoutParams contentColumnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout contentColumn = new LinearLayout(this);
        contentColumn.setPadding(10, 10, 10, 10);
        contentColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentColumn.setOrientation(LinearLayout.VERTICAL);
        contentColumn.setLayoutParams(contentColumnParams);
        relHeader.addView(contentColumn);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        orderButton = new TextView(this);
        buttonParams.setMargins(10, 0, 10, 0);
        orderButton.setText("Отправить");
        orderButton.setPadding(
                getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal),
                getResources().getDimensionPixelSize(R.dimen.button_padding_vertical),
                getResources().getDimensionPixelSize(R.dimen.button_padding_horizontal),
                getResources().getDimensionPixelSize(R.dimen.button_padding_vertical)
        );
        orderButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        orderButton.setLayoutParams(buttonParams);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(getResources().getColor(R.color.colorMain));
        // Eight values are four corner (x, y) pairs, so every corner gets the same 8 px radius.
        shape.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
        int strokeWidth = 3;
        int strokeColor = Color.parseColor("#FFFFFF");
        shape.setStroke(strokeWidth, strokeColor);
        orderButton.setBackgroundDrawable(shape);
        orderButton.setPadding(10,15,10,15);

        contentColumn.addView(orderButton);

        // The form must already be attached through relContent and contentContainer, or these
        // activity-level lookups cannot find its fields.
        commentBox = (EditText) findViewById(R.id.deliver_to);
        nameField = (EditText) findViewById(R.id.input_name);
        emailField = (EditText) findViewById(R.id.input_email);
        phoneField = (EditText) findViewById(R.id.input_phone);
        commentField = (EditText) findViewById(R.id.input_comment);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The profile0_* keys are the ones written by the send button, so the form reopens with
        // the last entered values.
        String savedName = prefs.getString("profile0_name", "");
        String savedEmail = prefs.getString("profile0_email", "");
        String savedPhone = prefs.getString("profile0_phone", "");
        clientId = prefs.getString("client_id", "");

        nameField.setText(savedName);
        emailField.setText(savedEmail);
        phoneField.setText(savedPhone);

        trimFeedbackFields();

        showHeader(false);
        buttonsLayout.removeAllViews();
        buttonsLayout.setVisibility(View.GONE);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                trimFeedbackFields();

                // Name, e-mail and phone are saved on every tap, before validation, so values that
                // are rejected below are still prefilled next time.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("profile0_name", nameField.getText().toString());
                editor.putString("profile0_email", emailField.getText().toString());
                editor.putString("profile0_phone", phoneField.getText().toString());
                editor.apply();

                // Accepted phone forms are +79XXXXXXXXX (12 chars), 89XXXXXXXXX (11) and
                // 9XXXXXXXXX (10); each becomes the same 10 digits starting with 9.
                char[] phoneChars = phoneField.getText().toString().toCharArray();

                // Guarantees at least 10 chars, so reading indices 1 and 2 in the prefix test
                // below cannot go out of bounds.
                if (phoneChars.length >= 10) {
                    int wrongFormatCount = 0;
                    boolean hasInvalidChar = false;
                    String cleanPhone = "";

                    if ((phoneChars[0] == '+' && phoneChars[1] == '7' && phoneChars[2] == '9') || (phoneChars[0] == '8' && phoneChars[1] == '9') || phoneChars[0] == '9') {
                        // Валидация формата номера
                        if (("" + phoneChars[0]).equals("+") && ("" + phoneChars[1]).equals("7")
                                && ("" + phoneChars[2]).equals("9") && phoneChars.length == 12) {
                            // Digits after the prefix must fall in 48..57, the ASCII codes of '0'
                            // to '9'.
                            for (int i = 3; i < 12; i++) {
                                wrongFormatCount++;
                                if (phoneChars[i] < 48 || phoneChars[i] > 57) hasInvalidChar = true;
                            }
                            // Starts at index 2 to keep the leading 9 and drop "+7";
                            // "+79161234567" becomes "9161234567".
                            for (int i = 2; i < 12; i++) {
                                cleanPhone += phoneChars[i];
                            }
                        }

                        if (("" + phoneChars[0]).equals("8") && ("" + phoneChars[1]).equals("9") && phoneChars.length == 11) {
                            for (int i = 2; i < 11; i++) {
                                wrongFormatCount++;
                                if (phoneChars[i] < 48 || phoneChars[i] > 57) hasInvalidChar = true;
                            }
                            // Drops only the leading 8; "89161234567" becomes "9161234567".
                            for (int i = 1; i < 11; i++) cleanPhone += phoneChars[i];
                        }

                        if (("" + phoneChars[0]).equals("9") && phoneChars.length == 10) {
                            for (int i = 1; i < 10; i++) {
                                wrongFormatCount++;
                                if (phoneChars[i] < 48 || phoneChars[i] > 57) hasInvalidChar = true;
                            }
                            for (int i = 0; i < 10; i++) cleanPhone += phoneChars[i];
                        }

                        // A count of 0 means the prefix matched but the length did not fit that
                        // form, for example "+79" with 11 chars, so no branch ran and cleanPhone
                        // is still empty.
                        if (wrongFormatCount == 0 || hasInvalidChar) {
                            // One shared toast is reused, so a new message replaces the one on
                            // screen.
                            toast.setText("Номер мобильного телефона неверен!");
                            toast.show();
                            phoneField.requestFocus();
                            return;
                        }

                        normalizedPhone = cleanPhone;
                        clientName = nameField.getText().toString();
                        customerEmail = emailField.getText().toString();
                        comment = commentField.getText().toString();
                        // The deliver_to field holds what the messages call the subject; it is
                        // checked after the name and before the comment.
                        addressText = commentBox.getText().toString();

                        if (clientName.equals("")) {
                            toast.setText("Имя не задано");
                            toast.show();
                            nameField.requestFocus();
                            return;
                        }
                        if (addressText.equals("")) {
                            toast.setText("Тема не указана");
                            toast.show();
                            commentBox.requestFocus();
                            return;
                        }
                        // Checks run in the order phone, name, subject, comment, network; only the
                        // first failure is reported and its field gets focus.
                        if (commentField.getText().toString().equals("")) {
                            toast.setText("Комментарий не указан");
                            toast.show();
                            commentField.requestFocus();
                        } else {
                            // sendFeedback runs only when all checks pass and a connection is
                            // available; normalizedPhone and the text fields are already set for
                            // it.
                            if (isNetworkAvailable()) {
                                sendFeedback();
                            } else {
                                toast.setText("Нет соединения с интернетом");
                                toast.show();
                            }

                        }
                    } else {
                        toast.setText("Номер мобильного телефона неверен!");
                        toast.show();
                        phoneField.requestFocus();
                    }
                } else {
                    toast.setText("Слишком короткий номер телефона!");
                    toast.show();
                    phoneField.requestFocus();
                }
            }
        });
    }

    private void resetLayout(LinearLayout refreshBtn) {}
    private TextView textView;
    private String savedValue;
    private String labelText;
    private String noteText;
    private String outletTitle;
    private int outletId;
    private String keyText;
    private String valueText;
    private String get2RequestAddress = "";

    /**
     * Rebuilds contentContainer as the details screen for the outlet whose id matches, taking the
     * outlets from the JSON text held in responseBody. Only rootLayout and contentContainer
     * stay visible.
     */
    private void showOutletDetails(int id){
        contentContainer.removeAllViews();
        rootContainer.setVisibility(View.GONE);
        cartLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);
        contentContainer.setBackgroundColor(Color.WHITE);

        LinearLayout mainlayout = new LinearLayout(this);
        mainlayout.setOrientation(LinearLayout.VERTICAL);
        mainlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentContainer.addView(mainlayout);

        LinearLayout.LayoutParams scParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scParam);
        mainlayout.addView(scrollView);

        LinearLayout scrollLayout = new LinearLayout(this);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(scrollLayout);

        LinearLayout OLayout = new LinearLayout(this);
        OLayout.setOrientation(LinearLayout.VERTICAL);
        OLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollLayout.addView(OLayout);


        String mResult = this.responseBody;
        JSONObject mainObject;
        boolean isError=false;
        try {
            String error = "";
            String picture = "";
            // An empty or non-JSON string throws JSONException here, which the handler at the end
            // catches and reports with a toast.
            mainObject = new JSONObject(""+mResult.toString());
            // Process error message if any
            Iterator<String> temp= mainObject.keys();
            // Any "error" key marks the reply as failed, whatever other keys it has. A non-integer
            // value throws JSONException before isError is set.
            while (temp.hasNext()) {
                String key = temp.next();

                if (key.equals("error")){
                    error = "error " + Integer.toString(mainObject.getInt("error"));
                    isError=true;
                }
            }
            // Process output
            if(!isError){
                // A missing "status" throws JSONException. Any value other than "success" goes to
                // the else branch.
                if(mainObject.getString("status").equals("success")){

                    // Get successful result fields
                    if (mainObject.isNull("data")) return;
                    JSONObject dataObject = mainObject.getJSONObject("data");
                    if (dataObject.isNull("fields")) return;
                    JSONObject fieldsObject = dataObject.getJSONObject("fields");
                    if (fieldsObject.isNull("outlets")) return;
                    JSONArray jsonarray = fieldsObject.getJSONArray("outlets");
                    JSONObject jsonobject;

                    String title   =	"";
                    String address =	"";
                    String working_hours =	"";


                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        jsonobject = jsonarray.getJSONObject(i);
                        // getString also returns a numeric id as text. A non-numeric id throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        int idOl = Integer.parseInt( jsonobject.getString("id") );

                        // Only the first matching outlet is used, because of the break below. If
                        // none matches, the text stays empty and the placeholder image is shown.
                        if( idOl == id ){
                            title      =	 jsonobject.getString("title");
                            jsonobject.getString("pickup");
                            jsonobject.getString("type");
                            // The text goes through Html.fromHtml, which ignores "\n", so each
                            // line ends with <BR> to break the line.
                            address     =  "Наименование: "+title+ "\n<BR>";
                            address    +=  "Адрес: "+jsonobject.getString("address")+ "\n<BR>";


                            // If "working_hours" is not an array of objects, the outer catch
                            // clears the hours and a plain value is then shown as it is. A bad
                            // entry inside the array keeps only the lines built before it.
                            try{
                                JSONArray array = jsonobject.getJSONArray("working_hours");
                                working_hours = "Режим работы:\n<BR>";
                                try {
                                    for (int i1 = 0; i1 < array.length(); i1++) {
                                        JSONObject json = array.getJSONObject(i1);
                                        Iterator<String> temp1= json.keys();
                                        while (temp1.hasNext()) {
                                            String key = temp1.next();
                                            working_hours += key + " " + json.getString(key) + "\n<BR>";
                                        }
                                    }
                                } catch (Exception e){
                                    // Keep the hours read so far
                                }
                            } catch (Exception e){
                                working_hours = "";
                            }
                            if( working_hours.equals("") && !jsonobject.isNull("working_hours") ) working_hours =  "Режим работы:\n<BR>" + jsonobject.getString("working_hours");
                            jsonobject.getString("now_working");
                            jsonobject.getString("taking_orders");

                            // A null or absent image leaves picture empty, which selects the
                            // placeholder below.
                            picture = jsonobject.isNull("image") ? "" : jsonobject.getString("image");

                            // The screen state and outlet fields are set only when an outlet
                            // matched.
                            screenState = 4;
                            attemptCount = id;
                            outletTitle = title;
                            showHeader(true);
                            break;
                        }
                    }

                    // The image view
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    String url2 = scheme+":"+picture;
                    if (url2.equals(scheme+":"))
                        url2="";

					
                    // The image is added before the header and text, so it sits at the top of the
                    // scroll content.
                    OLayout.addView(imageView);

                    if(!url2.equals("")){

                        Glide.with(this)
                                .load(url2)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(placeholderResId)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                                        // The callback can arrive after this method returns. It
                                        // does nothing while contentContainer is null, and every
                                        // path returns false.
                                        if (contentContainer == null){
                                            return false;
                                        }

                                        // The cast holds because the request is loaded into an
                                        // ImageView target.
                                        ImageView image = (ImageView)((ViewTarget)target).getView();
                                        if( image != null ){
                                            try{
                                                Bitmap bmp= BitmapFactory.decodeResource(getResources(), placeholderResId);
                                                image.setImageBitmap(bmp);

                                                int resId = placeholderResId;
                                                // Minimum height is screenWidth scaled by the
                                                // drawable's aspect ratio, plus 1 to offset the
                                                // truncation. E.g. width 1080 and a 540x300 drawable
                                                // give k = 2.0 and t = 601.
                                                int t = getResources().getDrawable(resId).getIntrinsicWidth();
                                                float k = (float)screenWidth/t;
                                                t = getResources().getDrawable(resId).getIntrinsicHeight();
                                                t = (int)(k*t+1);
                                                image.setMinimumHeight(t);


                                            } catch (Exception e2) {}
                                        }
                                        return false;
                                    }
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {

                                        if (contentContainer == null){
                                            return false;
                                        }

                                        ImageView image = (ImageView)((ViewTarget)target).getView();
                                        if( image != null ){
                                            try{
                                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                                // The same scaling uses the loaded bitmap's size,
                                                // e.g. 1080 wide and an 800x400 bitmap give k = 1.35
                                                // and t = 541.
                                                int t = resource.getWidth();
                                                float k = (float)screenWidth/t;
                                                t = resource.getHeight();
                                                t = (int)(k*t+1);
                                                image.setMinimumHeight(t);

                                            } catch (Exception e2) {}
                                        }
                                        return false;
                                    }
                                })
                                .into(imageView);
                    }
                    else{
                        Bitmap bmp= BitmapFactory.decodeResource(getResources(), placeholderResId);
                        imageView.setImageBitmap(bmp);

                        int resId = placeholderResId;
                        // The same aspect-ratio height as the failure callback, so there is no
                        // image URL and a failed load lay out alike.
                        int t = getResources().getDrawable(resId).getIntrinsicWidth();
                        float k = (float)screenWidth/t;
                        t = getResources().getDrawable(resId).getIntrinsicHeight();
                        t = (int)(k*t+1);
                        imageView.setMinimumHeight(t);


                    }


                    LinearLayout.LayoutParams typParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


                    TextView typeView = new TextView(this);
                    typeView.setLayoutParams(typParam);
                    typeView.setTextSize(15);
                    typeView.setText("Информация по адресу");
                    typeView.setTextColor(Color.WHITE);
                    typeView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    typeView.setBackgroundColor(getResources().getColor(R.color.GridViewButton));
                    typeView.setPadding(15, 15, 15, 15);
                    OLayout.addView(typeView);

                    // The outlet details
                    // Create params
                    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Create view
                    TextView aboutView = new TextView(this);
                    aboutView.setLayoutParams(titleParam);
                    aboutView.setTextSize(18);
                    aboutView.setText(Html.fromHtml(address+working_hours));
                    aboutView.setTextColor(getResources().getColor(R.color.DeliveryText));
                    aboutView.setBackgroundColor(Color.WHITE);
                    aboutView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
                    aboutView.setPadding(15, 15, 15, 15);
                    OLayout.addView(aboutView);

                    rootLayout.setVisibility(View.VISIBLE);

                }
                else{
                    // A non-success status makes error non-empty, so the parse-error toast below
                    // is shown alongside showEmptyHistory.
                    error = mainObject.getString("status");
                    showEmptyHistory();
                }

            }
            // error is non-empty for an "error" key as well, in which case this toast and the one
            // after the try are both shown.
            if (!error.equals(""))
                Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Исключительная ситуация!", Toast.LENGTH_LONG).show();
        }
        if (isError) Toast.makeText(this, "Ошибка получения данных!", Toast.LENGTH_LONG).show();
    }
    // Latitudes of the outlets shown on the map
    private ArrayList outletLatitudes;
    private String orderText;
    private String categoryName = "";

    /**
     * Opens the outlets screen as step 4. The view is built only on the first call. Later calls
     * skip the rebuild at the child-count check and only recentre the map on the coordinates
     * already collected.
     */
    private void showOutletsMap() {
        rootContainer.setVisibility(View.GONE);
        cartLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        detailsLayout.setBackgroundColor(Color.WHITE);
        step = 4;
        showHeader(true);
        // On the first call mapFragment is still null, so this recentring applies only on later
        // calls. It returns without moving the camera when no outlet had coordinates.
        if (mapFragment != null) mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (outletLongitudes.size() == 0) {
                    return;
                }
                // Camera target is the plain average of all outlet coordinates. For example,
                // longitudes 37.6 and 37.8 give x = 37.7.
                double x = 0;
                double y = 0;
                for (int counter = 0; counter < outletLongitudes.size(); ++counter) {
                    x += (double) outletLongitudes.get(counter);
                    y += (double) outletLatitudes.get(counter);
                }
                x = x / outletLongitudes.size();
                y = y / outletLatitudes.size();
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
        outletLongitudes = new ArrayList();
        outletLatitudes = new ArrayList();
        outletTitles = new ArrayList();
        LinearLayout.LayoutParams params;
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
        if (!checkPlayServices()) {
            RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView description = new TextView(this);
            params.setMargins(15, 15, 15, 15);
            description.setLayoutParams(params);
            description.setTextSize(15);
            description.setText("Google карты не доступны на вашем устройстве!");
            description.setTextColor(getResources().getColor(R.color.colorActiveLink));
            description.setBackgroundColor(Color.WHITE);
            description.setPadding(15, 15, 15, 15);
            mapLayout.addView(description);
        }
        mapFragment.getView().setLayoutParams(paramsl);
        // Kept invisible until the second getMapAsync callback below makes it visible. Any early
        // return before that callback is registered leaves the map hidden.
        mapFragment.getView().setVisibility(View.INVISIBLE);
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        detailsLayout.addView(rootView);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(params);
        rootView.addView(scrollView);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
                                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                TextView description = new TextView(this);
                                description.setLayoutParams(params);
                                description.setTextSize(15);
                                description.setText("Адреса точек/складов");
                                description.setTextColor(Color.WHITE);
                                description.setBackgroundColor(getResources().getColor(R.color.colorActiveLink));
                                description.setPadding(15, 15, 15, 15);
                                contentLayout.addView(description);
                                return;
                            } else {
                                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                TextView description = new TextView(this);
                                description.setLayoutParams(params);
                                description.setTextSize(15);
                                description.setText("Адреса точек/складов");
                                description.setTextColor(Color.WHITE);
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
                            outletLongitudes.add(tags.getDouble("longitude"));
                            outletLatitudes.add(tags.getDouble("latitude"));
                            outletTitles.add(title);
                        }

                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        linearLayout.setLayoutParams(params);
                        contentLayout.addView(linearLayout);
                        LinearLayout rowLayout = new LinearLayout(this);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.setMargins(15, 15, 0, 15);
                        rowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        rowLayout.setLayoutParams(params);
                        linearLayout.addView(rowLayout);
                        // Title and arrow share spare row width 50:2, so the arrow stays narrow at
                        // the right.
                        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50);
                        TextView description = new TextView(this);
                        description.setLayoutParams(params);
                        description.setTextSize(15);
                        description.setText(Html.fromHtml(title));
                        description.setTextColor(getResources().getColor(R.color.colorTextDefault));
                        description.setBackgroundColor(Color.WHITE);
                        description.setSingleLine();
                        rowLayout.addView(description);
                        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 2);
                        ImageView image = new ImageView(this);
                        image.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_white_18dp));
                        image.setLayoutParams(params);
                        image.setPadding(10, 10, 10, 10);
                        rowLayout.addView(image);
                        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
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
                            if (outletLongitudes.size() == 0) {
                                return;
                            }
                            double x = 0;
                            double y = 0;
                            for (int counter = 0; counter < outletLongitudes.size(); ++counter) {
                                x += (double) outletLongitudes.get(counter);
                                y += (double) outletLatitudes.get(counter);
                            }
                            x = x / outletLongitudes.size();
                            y = y / outletLatitudes.size();
                            LatLng outlet = new LatLng(y, x);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(outlet, 10));
                            for (int counter = 0; counter < outletLongitudes.size(); ++counter) {
                                BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker);
                                // Anchor (0, 1) pins the icon's bottom-left corner to the outlet
                                // position.
                                MarkerOptions item = new MarkerOptions()
                                        .icon(iconDescriptor)
                                        .anchor(0.0F, 1.0F)
                                        .position(new LatLng((double) outletLatitudes.get(counter), (double) outletLongitudes.get(counter)))
                                        .title((String) outletTitles.get(counter));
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
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ScrollView scrollView = new ScrollView(this);
        contentContainer.addView(scrollView);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
     * Shows a message only when the cart's discount names (phoneText, built by parseResponse)
     * differ from the last seen value. Null is treated as "", which shows the no-discount text. discountMessage must already be non-null.
     */
    private void updateDiscountMessage() {
        if (phoneText == null) {
            phoneText = "";
        }
        if (!discountMessage.equals(phoneText)) {
            // The new value is stored before the isMessageShowing check. A change that arrives
            // while a message is showing is recorded but not shown later.
            discountMessage = phoneText;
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
     * Parses newsJson and refreshes the badge. Null or empty input leaves the badge and
     * apiClient.badgeIds untouched.
     */
    public void updateNewsBadge() {
        if (newsJson == null || newsJson.equals("")) {
            return;
        }
        boolean error = false;
        String message = "";
        String pageContent = "" + newsJson.toString();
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
                            newsBadge.setText("");
                            newsBadge.setBackgroundDrawable(null);
                        } else {
                            if (count < 10) {
                                newsBadge.setText(Integer.toString(count));
                                GradientDrawable gd = new GradientDrawable();
                                gd.setShape(GradientDrawable.RECTANGLE);
                                // Eight values give x and y radii for each of the four corners,
                                // all from R.dimen.corner_radius.
                                gd.setCornerRadii(new float[]{getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius)});
                                gd.setColor(Color.parseColor("#FFFFFFFF"));
                                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.outline_thickness), getResources().getColor(R.color.colorActiveLink));
                                newsBadge.setBackgroundDrawable(gd);
                            } else {
                                newsBadge.setText(Integer.toString(count));
                                // Extra padding is applied only for two-digit counts. No other
                                // branch resets it, so it persists after the count drops below 10.
                                newsBadge.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_horizontal), getResources().getDimensionPixelSize(R.dimen.padding_vertical), getResources().getDimensionPixelSize(R.dimen.padding_horizontal), getResources().getDimensionPixelSize(R.dimen.padding_vertical));
                                GradientDrawable gd = new GradientDrawable();
                                gd.setShape(GradientDrawable.RECTANGLE);
                                gd.setCornerRadii(new float[]{getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius), getResources().getDimensionPixelSize(R.dimen.corner_radius)});
                                gd.setColor(Color.parseColor("#FFFFFFFF"));
                                gd.setStroke(getResources().getDimensionPixelSize(R.dimen.outline_thickness), getResources().getColor(R.color.colorActiveLink));
                                newsBadge.setBackgroundDrawable(gd);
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
     * Fetches the news list with a POST and passes the body to updateNewsBadge. Returns without a
     * request when no active network exists.
     */
    void requestNews() {
        if (!isNetworkAvailable()) {
            return;
        } else {
            String path = getResources().getString(R.string.ggetResourceByURLpath);
            Request<String> request = new StringRequest(Request.Method.POST, scheme + "://" + host + transformText(path), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    newsJson = response;
                    updateNewsBadge();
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
                    params.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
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
    private ImageView bannerImage;


    /**
     * Builds the five tabs in a fixed order, each from the same tab_icon layout. It keeps each
     * icon in a field so updateTabs can swap its drawable.
     */
    protected void setupTabs() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();

        LinearLayout tabContainer = new LinearLayout(this);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.tab_icon, tabContainer, true);

        catalogIcon = (ImageView) tabContainer.findViewById(R.id.icon);
        catalogIcon.setImageDrawable(getResources().getDrawable(R.drawable.catalog1));
        TextView label = (TextView) tabContainer.findViewById(R.id.icon_text);
        label.setTextSize(12);
        label.setText(getResources().getString(R.string.translate_menu).equals("7") ? "Каталог" : "Меню");
        label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        tabContainer.setPadding(0, 0, 0, 0);

        String spec1 = "tag1";
        TabHost.TabSpec tab1 = tabHost.newTabSpec(spec1);
        tab1.setContent(tabContentFactory);
        tab1.setIndicator(tabContainer);
        tabHost.addTab(tab1);

        LinearLayout cartTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, cartTabContainer, true);

        cartIcon2 = (ImageView) cartTabContainer.findViewById(R.id.icon);
        cartIcon2.setImageDrawable(getResources().getDrawable(R.drawable.product_cart));
        TextView cartLabel = (TextView) cartTabContainer.findViewById(R.id.icon_text);
        cartLabel.setText("Корзина");
        cartLabel.setTextSize(12);
        cartLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        cartTabContainer.setPadding(0, 0, 0, 0);

        // This is the same ImageView as cartIcon2, looked up again by the same id in the same
        // container.
        cartIcon = (ImageView) cartTabContainer.findViewById(R.id.icon);
        cartBadge = (TextView) cartTabContainer.findViewById(R.id.tv);
        cartBadge.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));

        getResources().getDimensionPixelSize(R.dimen.badge_padding);
        cartBadge.setText("");
        cartBadge.setPadding(
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1),
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1)
        );

        RelativeLayout badgeContainer = (RelativeLayout) cartTabContainer.findViewById(R.id.rel);
        // The badge container is as wide as the cart drawable's intrinsic width, and its height
        // wraps the content.
        badgeLayoutParams = new RelativeLayout.LayoutParams(
                getResources().getDrawable(R.drawable.product_cart).getIntrinsicWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        badgeContainer.setLayoutParams(badgeLayoutParams);
        // This must run after cartBadge is assigned above.
        updateCartBadge();

        String spec2 = "tag2";
        TabHost.TabSpec cartTab = tabHost.newTabSpec(spec2);
        cartTab.setContent(tabContentFactory);
        cartTab.setIndicator(cartTabContainer);
        tabHost.addTab(cartTab);

        LinearLayout newsTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, newsTabContainer, true);

        arrowImage = (ImageView) newsTabContainer.findViewById(R.id.icon);
        arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.question1));
        TextView newsLabel = (TextView) newsTabContainer.findViewById(R.id.icon_text);
        newsLabel.setTextSize(12);
        newsLabel.setText("Новости");
        newsTabContainer.setPadding(0, 0, 0, 0);

        newsBadge = (TextView) newsTabContainer.findViewById(R.id.tv);
        newsBadge.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));

        getResources().getDimensionPixelSize(R.dimen.badge_padding);
        newsBadge.setText("");
        newsBadge.setPadding(
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1),
                getResources().getDimensionPixelSize(R.dimen.cart_padding),
                getResources().getDimensionPixelSize(R.dimen.cart1)
        );

        RelativeLayout newsContainer = (RelativeLayout) newsTabContainer.findViewById(R.id.rel);
        newsContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                getResources().getDrawable(R.drawable.question1).getIntrinsicWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // The tag strings do not follow tab position. updateTabs keys on index, so the order of
        // the addTab calls fixes the mapping: 0 catalog, 1 cart, 2 news, 3 history, 4 about.
        String spec5 = "tag5";
        TabHost.TabSpec newsTab = tabHost.newTabSpec(spec5);
        newsTab.setContent(tabContentFactory);
        newsTab.setIndicator(newsTabContainer);
        tabHost.addTab(newsTab);

        LinearLayout historyTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, historyTabContainer, true);

        bannerImage = (ImageView) historyTabContainer.findViewById(R.id.icon);
        bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.clock1));
        TextView historyLabel = (TextView) historyTabContainer.findViewById(R.id.icon_text);
        historyLabel.setText("История");
        historyLabel.setTextSize(12);
        historyLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        historyTabContainer.setPadding(0, 0, 0, 0);

        String spec3 = "tag3";
        TabHost.TabSpec historyTab = tabHost.newTabSpec(spec3);
        historyTab.setContent(tabContentFactory);
        historyTab.setIndicator(historyTabContainer);
        tabHost.addTab(historyTab);

        LinearLayout aboutTabContainer = new LinearLayout(this);
        inflater.inflate(R.layout.tab_icon, aboutTabContainer, true);

        aboutIcon = (ImageView) aboutTabContainer.findViewById(R.id.icon);
        aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.about1));
        TextView aboutLabel = (TextView) aboutTabContainer.findViewById(R.id.icon_text);
        aboutLabel.setText("О нас");
        aboutLabel.setTextSize(12);
        aboutLabel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS55F.ttf"));
        aboutTabContainer.setPadding(0, 0, 0, 0);

        String spec4 = "tag4";
        TabHost.TabSpec aboutTab = tabHost.newTabSpec(spec4);
        aboutTab.setContent(tabContentFactory);
        aboutTab.setIndicator(aboutTabContainer);
        tabHost.addTab(aboutTab);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabs(tabHost, true);
            }
        });

        // Selecting tab 0 and then calling updateTabs with animate false sets the initial icon
        // state without loading any tab content.
        tabHost.setCurrentTab(0);
        updateTabs(tabHost, false);
    }


    /**
     * Swaps the tab icons for the current selection and refreshes the badge. When animate is true,
     * it also switches the mode and loads the chosen tab's content. Without a connection it
     * returns to lastTab.
     */
    protected void updateTabs(TabHost tabs, boolean animate) {
        int currentTabIndex = 0;
        // Each index selects the highlighted or plain drawable for one tab icon. Only the current
        // index gets the highlighted variant.
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            LinearLayout tabLayout = (LinearLayout) tabs.getTabWidget().getChildAt(i);
            currentTabIndex = tabs.getCurrentTab();
            if (i == currentTabIndex) {
                if (i == 0) {
                    catalogIcon.setImageDrawable(getResources().getDrawable(R.drawable.catalog));
                } else if (i == 1) {
                    cartIcon2.setImageDrawable(getResources().getDrawable(R.drawable.product_select));
                } else if (i == 2) {
                    arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.question));
                } else if (i == 3) {
                    bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.clock));
                } else if (i == 4) {
                    aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.about));
                }
            } else {
                MainActivity.this.mainLayout.getDrawingCacheBackgroundColor();
                if (i == 0) {
                    catalogIcon.setImageDrawable(getResources().getDrawable(R.drawable.catalog1));
                } else if (i == 1) {
                    cartIcon2.setImageDrawable(getResources().getDrawable(R.drawable.product_cart));
                } else if (i == 2) {
                    arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.question1));
                } else if (i == 3) {
                    bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.clock1));
                } else if (i == 4) {
                    aboutIcon.setImageDrawable(getResources().getDrawable(R.drawable.about1));
                }
            }
        }
        updateCartBadge();

        if (!cartLoaded) {
            // Mode switching and content loading run only for user-driven changes. With animate
            // false, only icons and the badge are refreshed.
            if (animate) {
                if (currentTabIndex == 0) {
                    // Returning to the catalog discards the item lists and zeroes the counters
                    // before showContent rebuilds the screen.
                    currentMode = 0;
                    resetScreen();
                    pendingItems = null;
                    itemList = null;
                    addressList = null;
                    pendingCount = 0;
                    screenState = 0;
                    showContent();
                    viewFlipper.setMinimumHeight(bannerHeight);
                } else if (currentTabIndex == 1) {
                    currentMode = 1;
                    resetScreen();
                    refreshCart();
                } else if (currentTabIndex == 3) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    // With no stored client_id, history is shown without a network check. With an
                    // id, the tab needs a connection before requestData.
                    if (prefs.getString("client_id", "").equals("")) {
                        currentMode = 3;
                        showHistory();
                    } else {
                        if (!isNetworkAvailable()) {
                            toast.setText("Нет соединения с интернетом");
                            toast.show();
                            // The flag must be set before setCurrentTab, because that call fires
                            // onTabChanged again. The flag makes that nested call skip all mode
                            // handling.
                            cartLoaded = true;
                            tabs.setCurrentTab(lastTab);
                            return;
                        }
                        currentMode = 3;
                        requestData();
                    }
                } else if (currentTabIndex == 2) {
                    // A non-empty cached newsJson opens the news panel without the network. Only
                    // an empty cache needs a connection and calls fetchMenu.
                    if (!newsJson.equals("")) {
                        currentMode = 2;
                        showNewsPanel();
                    } else {
                        if (!isNetworkAvailable()) {
                            toast.setText("Нет соединения с интернетом");
                            toast.show();
                            cartLoaded = true;
                            tabs.setCurrentTab(lastTab);
                            return;
                        }
                        currentMode = 2;
                        fetchMenu();
                    }
                } else if (currentTabIndex == 4) {
                    currentMode = 4;
                    resetScreen();
                    buildMenu();
                } else if (currentTabIndex == 5) {
                    if (!dataLoaded) {
                        confirmExit();
                    }
                    cartLoaded = true;
                    tabs.setCurrentTab(lastTab);
                    return;
                }
            }
        } else {
            // The tab change was made programmatically to switch back; skip it once
            cartLoaded = false;
        }
        // lastTab is updated only after a change is handled. The early returns skip this line, so
        // lastTab stays the tab to fall back to.
        lastTab = tabs.getCurrentTab();
    }


    @Override
    public void onBackPressed() {
        // The exit dialog appears only when translate_menu is "7", the mode is zero or below and
        // no pending items remain. Every other case goes to handleBackNavigation.
        if (getResources().getString(R.string.translate_menu).equals("7") && currentMode <= 0 && (pendingItems == null || pendingItems.size() <= 0)) {
            confirmExit();
        } else {
            handleBackNavigation();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "Альбомная ориентация!";
            Toast.makeText(getApplicationContext(), orientation, Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "Портретная ориентация!";
            Toast.makeText(getApplicationContext(), orientation, Toast.LENGTH_SHORT).show();
        }

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Both values are full display pixels. bannerHeight becomes the flipper's minimum height
        // when the catalog tab is reselected.
        screenWidth = metrics.widthPixels;
        bannerHeight = metrics.heightPixels;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getString(R.string.translate_menu).equals("7")) {
            Window window = getWindow();
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
            // required for setStatusBarColor to have any effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.GRAY);
        }

        timer = new Timer();
        // The first run is immediate and later runs follow every 1000 ms, so the session counter
        // is in seconds.
        timer.schedule(new SessionTimeoutTask(), 0L, 1000L);
        // The placeholder is noimage4 when translate_menu is "7" or "3", and noimage2 otherwise.
        placeholderResId = (!getResources().getString(R.string.translate_menu).equals("7") && !getResources().getString(R.string.translate_menu).equals("3")) ? R.drawable.noimage2 : R.drawable.noimage4;

        Intent intent = getIntent();
        // responseJson and host are set before buildRootLayout and initialize run.
        responseJson = SessionStore.instance.offlineData;
        host = intent.getStringExtra("domain");
        buildRootLayout();
        initialize();
    }


    @Override
    protected void onResume() {
        super.onResume();
        hasPendingSave = false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        hasPendingSave = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished activity's timer would still count it as stopped and end the process.
        timer.cancel();
    }


    // Counts seconds spent stopped and exits the app once the configured limit is reached
    class SessionTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // This runs once a second on the Timer thread. The counter grows only while the
            // activity is stopped, and any tick after onResume sets it back to zero, so only
            // uninterrupted time in the background counts.
            if (MainActivity.this.hasPendingSave) {
                MainActivity.this.tabIndex = MainActivity.this.tabIndex + 1;
            } else {
                MainActivity.this.tabIndex = 0;
            }
            // The limit comes from the translate_menu1 string resource, which must hold an integer
            // or parseInt throws on the timer thread. With a limit of 5, the fifth tick after
            // onStop ends the process.
            if (Integer.parseInt(MainActivity.this.getResources().getString(R.string.translate_menu1)) <= MainActivity.this.tabIndex) {
                MainActivity.this.finish();
                System.exit(0);
            }
        }
    }
}
