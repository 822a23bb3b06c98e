package fenlevan.mobile.delivery;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private ArrayList itemList;
    private ArrayList addressList;
    private ArrayList pendingItems;
    private int pendingCount;
    private LinearLayout contentLayout;
    private boolean isBusy;
    private boolean hasError;
    private TextView linearButtonInner2Text;
    private int screenState;
    private ViewFlipper contentFlipper;
    private LinearLayout container;
    private int bannerHeight;        // Высота банера (пикс)
    private LinearLayout headerLayout2;
    private int screenWidth;         // Ширина экрана (пикс)
    private LinearLayout panelLayout;
    private EditText dateField;
    private String productName;
    private Calendar calendar;
    private ArrayList entryList;
    private ArrayList optionList;
    private String extraText;
    private ArrayList groupList;
    private int selectedIndex;
    private LinearLayout bodyContainer;
    private Toast toast;
    private LinearLayout buttonsLayout;
    private int currentMode = 0;      // Текущая страница

    /**
     * Parses productName as JSON and returns data.client_id, or "" on any failure after showing a
     * toast. A top-level "error" key wins over "status", even when "status" is also present.
     */
    private String parseClientId() {
        boolean nofind = false;
        String sStatus = "";
        JSONObject rootObj = null;
        try {
            String sValue = "" + productName.toString();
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
        dateField.setText(curDate);
    }

    // Добавление меню
    private void buildMenuScreen() {
        TextView text;
        buttonsLayout.setVisibility(View.GONE);
        LinearLayout backContainer = new LinearLayout(this);
        backContainer.setOrientation(LinearLayout.VERTICAL);
        backContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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
                isBusy = false; hasError = false;
                currentMode = 0;
                resetScreen();
                if (itemList != null) itemList = null;
                if (addressList != null) addressList = null;
                if (pendingItems != null) pendingItems = null;
                pendingCount = 0; screenState = 0;  // Меню
                showContent();
                // The flipper keeps at least the banner height while bodyContainer is hidden.
                contentFlipper.setMinimumHeight(bannerHeight);
                bodyContainer.setVisibility(View.GONE);
                contentFlipper.setVisibility(View.VISIBLE);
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
            isBusy = false; hasError = false;
            currentMode = 0;
            resetScreen();
            if (itemList != null) itemList = null;
            if (addressList != null) addressList = null;
            if (pendingItems != null) pendingItems = null;
            pendingCount = 0; screenState = 0;  // Меню
            showContent();
            contentFlipper.setMinimumHeight(bannerHeight);
            bodyContainer.setVisibility(View.GONE);
            contentFlipper.setVisibility(View.VISIBLE);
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

}
