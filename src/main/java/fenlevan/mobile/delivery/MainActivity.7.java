package fenlevan.mobile.delivery;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity renders the order history and keeps the price, cart and response state used while
 * building it.
 */
public class MainActivity extends AppCompatActivity {
    private TextView checkoutLabel;
    private ImageView cartIcon;
    private ArrayList pendingItems2;
    private TextView cartBadge2;
    private LinearLayout rootLayout;
    private LinearLayout headerLayout2;
    private float lastPrice;
    private String responseText;
    private Toast toast;
    private String host;
    private String agreementText;
    public String scheme = "https";
    private Calendar calendar;

    // Строит список истории заказов из ответа сервера (responseText)
    private void renderOrders() {
        // This builds one block per order under headerLayout2 from responseText. Each block has a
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
                            headerLayout2.addView(nw4); //Добавляем в список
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
}
