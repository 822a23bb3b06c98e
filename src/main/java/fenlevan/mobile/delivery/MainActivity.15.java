package fenlevan.mobile.delivery;

import K.d_2;
import K.k_2;
import K.l_2;
import K.m_2;
import K.r_2;

import L.h_2;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.MapFragment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private int screenState;
    private boolean loading;
    private l_2 requestQueue;
    private ProgressDialog progressDialog;
    private int lastCategoryIndex;

    private String clientName;
    private String normalizedPhone;
    private String customerEmail;
    private String comment;

    private CheckBox cashCheckBox;
    private CheckBox cashlessCheckBox;
    private CheckBox pickupCheckBox;

    private EditText nameInput;
    private EditText houseField;
    private EditText apartInput;

    private ArrayList itemList;
    private ArrayList cartItems;

    private EditText nameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText commentField;

    private boolean hasDiscount;
    private String subtitle;
    private Toast toast;

    private String categoryName;

    private boolean cashSelected;

    private LinearLayout mainLayout;
    private LinearLayout errorLayout;
    private LinearLayout contentContainer;
    private LinearLayout rootContainer;
    private Calendar calendar;

    private TextView orderButton;

    private String address;
    private String addressText;

    private String commentText;

    private String host;
    private String clientId;
    public String scheme = "https";

    private MapFragment mapFragment;

    private String currentSection;
    private String cachedText;

    private int step;

    private boolean dataLoaded;

    private String hintText = "Вам сообщение!";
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
        View view = layoutInflater.inflate(2131427395, l, false);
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
        buforLayout.setBackgroundColor(getResources().getColor(2131034163));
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
        Drawable myImage =  getResources().getDrawable(2131165273);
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
        buttonlp.setMargins(getResources().getDimensionPixelSize(2131099803), 0, getResources().getDimensionPixelSize(2131099803), 0);
        orderButton.setText("Дальше");
        orderButton.setPadding(getResources().getDimensionPixelSize(2131099803), getResources().getDimensionPixelSize(2131099804), getResources().getDimensionPixelSize(2131099803), getResources().getDimensionPixelSize(2131099804));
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
        gd.setColor(getResources().getColor(2131034163));
        orderButton.setBackgroundDrawable(gd);
        buttonOk.addView(orderButton);

        int orderPrice = 0;
        int orderDeliveryprice = 0;
        for (int i=0; i<cartItems.size(); i++) {
            if(((CartItem) cartItems.get(i)).promoPrice==0){
                orderPrice=(int)(orderPrice+((CartItem) cartItems.get(i)).price*((CartItem) cartItems.get(i)).quantity);
            }else{
                orderPrice=(int)(orderPrice+((CartItem) cartItems.get(i)).promoPrice*((CartItem) cartItems.get(i)).quantity);
            }
            orderDeliveryprice=orderDeliveryprice+((CartItem) cartItems.get(i)).quantity;
        }
        // These lookups come after the inflated form was attached through buforLayout2 and wrapper
        // into contentContainer. Run before that, they would return null.
        this.nameInput = (EditText) this.findViewById(R.id.nameInput);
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
        nameInput.setText(addressText);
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
                ed.putString("profile"+0+"_street", nameInput.getText().toString());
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
                                s = "ул. "+nameInput.getText().toString()+", дом "+houseField.getText().toString();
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
                            } else if (nameInput.getText().toString().equals("") && !pickupCheckBox.isChecked()) {
                                toast.setText("Улица не указана");
                                toast.show();
                                nameInput.requestFocus();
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
    private void submitOrder2() {
        if (isNetworkAvailable()) {
            // The URL is made from scheme, host and a transformed path resource. host must be set
            // before this runs.
            String stringurl = scheme + "://" + host + transformText(getResources().getString(2131558487));

            k_2 request = new h_2(1, stringurl,
                    new m_2.b_2() {
                        @Override
                        public void a(Object response) {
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
                    }, new m_2.a_2() {
                // A failed request lands on the same error screen and state 7 as the offline
                // branch below. It also clears loading and closes the dialog that was opened
                // before sending.
                @Override
                public void a(r_2 error) {
                    setContentView(errorLayout);
                    screenState = 7;
                    loading = false;
                    progressDialog.cancel();
                }

            }) {
                @Override
                public Map m() {
                    Map headers = new HashMap();
                    String authServer = getResources().getString(2131558488);
                    String authSecret = transformText(getResources().getString(2131558470));
                    // The header value is "Basic " followed by the Base64 of "<name>:<secret>".
                    String auth = "Basic "
                            + Base64.encodeToString(
                            String.format("%s:%s", authServer, authSecret).getBytes(),
                            Base64.DEFAULT);
                    headers.put("Authorization", auth);
                    return headers;
                }

                @Override
                protected Map o() {
                    Map params = new HashMap();
                    params.put("username", clientName);
                    params.put("phone", normalizedPhone);
                    params.put("email", customerEmail);
                    params.put("city", "!!!");
                    params.put("title", categoryName);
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
            request.G(new d_2(Integer.parseInt(getResources().getString(2131558489)), 0, 1.0f));
            request.I(false);
            requestQueue.a(request);
        }else{
            // The offline path shows the error screen without opening the progress dialog. It
            // leaves loading as it was.
            setContentView(errorLayout);
            screenState = 7;
        }
    }

}
