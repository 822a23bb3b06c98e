package fenlevan.mobile.delivery;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.MapFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private boolean stateFlag;
    // Корзина с товарами.
    private ArrayList<CartItem> cartItems;
    private boolean cashPayment;                    // Получает значение с чекбокса «наличные» при оформлении
    private EditText nameInput;                     // Поле улицы
    private TextView orderButton;                   // Кнопка оформления заказа на форме
    private EditText houseInput;
    private int step;
    private EditText apartInput;
    private EditText nameInput2;                    // Поле имени клиента
    // Основная разметка приложения и в зависимости от выбора меняется её содержимое.
    private ViewFlipper viewFlipper;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText commentInput;
    private CheckBox cbNal;
    private CheckBox cbBezNal;
    private CheckBox cbSamovyvoz;
    private SharedPreferences prefs;
    private String infoText;
    private String statusText;
    private EditText dateButton;
    private boolean modeFlag;
    private Calendar calendar;                      // Выбранные пользователем дата+время доставки
    private Long deliveryMinutes;
    private String subtitle;                        // Адрес доставки; пустой при самовывозе
    private MapFragment mapFragment;
    private int mapZoom;
    private String clientName;
    private ArrayList itemList;
    private String titleText;
    private String phoneNumberFixed;
    private String customerEmail;
    private String comment;
    private String clientId;                        // Кешируется в SP "client_id"
    private Toast toast;
    private String resultText;
    private LinearLayout cartLayout;
    private LinearLayout rootContainer;
    private boolean hasDiscount;
    private String hintText = "Вам сообщение!";
    private String text = "";
    private int leadMinutes = 90;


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
        for (int qqq = 0; qqq < cartItems.size(); qqq++) {
            float cost = (cartItems.get(qqq).price == 0) ? cartItems.get(qqq).discountPrice
                    : cartItems.get(qqq).price;
            int qty = cartItems.get(qqq).quantity;
        }
        // These lookups find views from the inflated activity_sign_in layout. They only succeed
        // because that layout was attached to rootContainer first, through layoutHeader and
        // greyLinearLayout. Moving them above those addView calls would return null.
        Button testit = (Button) findViewById(R.id.btnTestOrder);
        nameInput = (EditText) findViewById(R.id.et_street);
        houseInput = (EditText) findViewById(R.id.et_house);
        apartInput = (EditText) findViewById(R.id.et_appartment);
        dateButton = (EditText) findViewById(R.id.btn_time);
        nameInput2 = (EditText) findViewById(R.id.et_name);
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
        nameInput2.setText(name);
        emailInput.setText(email);
        phoneInput.setText(phone);
        nameInput.setText(street);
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
                    CheckBox box = (CheckBox) findViewById(R.id.cb_bezcash);
                    cb.setChecked(true);
                } else {
                    CheckBox box = (CheckBox) findViewById(R.id.cb_bezcash);
                    cb.setChecked(false);
                }
            }
        });

        calendar = Calendar.getInstance();
        // The default delivery time sits 5 minutes past the minimum lead. At 12:00 with
        // leadMinutes 90 it becomes 13:35, so an untouched form gives deliveryMinutes of about 95.
        calendar.add(Calendar.MINUTE, leadMinutes + 5);
        updateDateField();

        mapZoom = 0;

        // Обработчик кнопки «Дата и время доставки» — открывает DatePickerDialog + TimePickerDialog.
        // Если время ещё не выбиралось (mapZoom == 0), calendar заново инициализируется
        // текущим моментом + leadMinutes + 5 мин. mapZoom — счётчик открытий.
        testit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mapZoom == 0) {
                            calendar = Calendar.getInstance();
                            calendar.add(Calendar.MINUTE, leadMinutes + 5);
                        }
                        // After the first opening, later openings keep the previously chosen time
                        // instead of resetting to now plus the lead.
                        mapZoom++;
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
                        editor.putString("profile0_name", nameInput2.getText().toString());
                        editor.putString("profile0_email", emailInput.getText().toString());
                        editor.putString("profile0_phone", phoneInput.getText().toString());
                        editor.putString("profile0_street", nameInput.getText().toString());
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
                                    phoneNumberFixed = validNumber;
                                    clientName = nameInput2.getText().toString();
                                    customerEmail = emailInput.getText().toString();
                                    comment = commentInput.getText().toString();
                                    if (cbSamovyvoz.isChecked()) {
                                        // For pickup the address line stays empty, and the street
                                        // and house inputs are ignored.
                                        subtitle = "";
                                    } else {
                                        // For example, "ул. Мира, дом 5, кв. 12"; the ", кв." part
                                        // is added only when the apartment field is not empty.
                                        subtitle = "ул. " + nameInput.getText().toString() + ", дом " + houseInput.getText().toString();
                                        if (!apartInput.getText().toString().equals(""))
                                            subtitle = subtitle + ", кв. " + apartInput.getText().toString();
                                    }
                                    // Checks run in the order name, street, house. Street and
                                    // house are required only when pickup is off. The first
                                    // failure shows a toast, focuses its field and stops.
                                    if (clientName.equals("")) {
                                        toast.setText("Имя не задано");
                                        toast.show();
                                        nameInput2.requestFocus();
                                    } else if (nameInput.getText().toString().equals("") && !cbSamovyvoz.isChecked()) {
                                        toast.setText("Улица не указана");
                                        toast.show();
                                        nameInput.requestFocus();
                                    } else if (houseInput.getText().toString().equals("") && !cbSamovyvoz.isChecked()) {
                                        toast.setText("Дом не указан");
                                        toast.show();
                                        houseInput.requestFocus();
                                    } else {
                                        String msg = "Нет соединения с интернетом";
                                        // With no client_id, the press only calls registerClient()
                                        // and returns. The cart-empty check and the order
                                        // submission are reached only once an id exists. Without a
                                        // network, either branch falls through to the default "Нет
                                        // соединения" message.
                                        if (clientId.equals("")) {
                                            if (isNetworkAvailable()) { registerClient(); return; }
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

}
