package fenlevan.mobile.delivery;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import m0.e_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public String scheme = "https";

    // Основной слоевой контейнер
    private ViewFlipper contentFlipper;

    // Корневой шаблон для страниц
    private LinearLayout rootContainer;
    private LinearLayout headerLayout;
    private LinearLayout contentLayout;
    private LinearLayout checkoutLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout headerLayout2;
    private LinearLayout detailsLayout;
    private LinearLayout footerLayout;
    private LinearLayout sideLayout;
    private LinearLayout bottomLayout;
    private LinearLayout container;

    private LinearLayout contentContainer;

    // Элементы макета ошибки
    private LinearLayout errorLayout;
    // Элементы загрузки
    private RelativeLayout loadingOverlay2;
    private ImageView arrowImage;
    private TextView titleTextView;
    private TextView infoTextView;
    private Toast toast;

    private int currentMode = 0;
    // текущий шаг
    private int step;
    private int currentScreen;
    private int currentIndex;

    private String host;

    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    private LinearLayout mainLayout,rootLayout;
    private String clientId;
    private String agreementText;
    private int screenWidth;
    private String responseText;
    private String subtitle;
    private int placeholderResId;

    private List quantityFields;
    private List quantityIds;
    private int attemptCount;
    private boolean isBusy;
    private boolean hasError;
    private boolean cartDirty;
    private boolean isLoading;

    private ArrayList cartItems;
    private ArrayList pendingItems;
    private ArrayList itemList;
    private ArrayList addressList;
    private ArrayList extraItems;

    private String cartJson = "";
    private String apiKey = "";
    private String responseJson = "";

    private boolean dataLoaded;
    private boolean dataReady;

    private String normalizedPhone;
    private String discountMessage;
    private String selectedName;
    private String selectedValue;
    private String lastMessage;
    private String pendingText;
    private boolean clicksDisabled;
    private int cartCount;
    private int currentLoadId;

    ///////////////////////////////////////////////////
    // Открыть новость
    ///////////////////////////////////////////////////
    private void showNewsDetail(int newsId) {
        // Hide the list and checkout screens and show the content area before the news page is
        // built into it.
        rootContainer.setVisibility(View.GONE);
        checkoutLayout.setVisibility(View.GONE);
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
            // cartJson must hold the whole news-list response. An empty or malformed string throws
            // JSONException, which is caught below and shown as a toast.
            JSONObject json = new JSONObject(""+cartJson.toString());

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
                            .F()
                            .y(placeholderResId)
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
                                       final ImageView imageView = (ImageView) ((e_2) target).m();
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
                                       final ImageView view = (ImageView) ((e_2) target).m();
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
                                final Intent shareIntent = new Intent("android.intent.action.VIEW", Uri.parse(apiKey));
                                startActivity(shareIntent);
                                // A duration of 1 is Toast.LENGTH_LONG.
                                Toast.makeText(MainActivity.this, "Переход на сайт", 1).show();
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
                    // because formatDate takes milliseconds, e.g. 1000 becomes 1000000.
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

        } catch (JSONException exc) {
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
                                    isLoading = false;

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
                            currentScreen = 4;

                            isLoading = false;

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
                    String authStringEnc = Base64.encodeToString(authString.getBytes(), Base64.DEFAULT); // кодируем ее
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
            isLoading = true;
            // Задаем настройки повторения запроса:
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(getResources().getString(R.string.request_delay)), 0, 1f));

            stringRequest.I(false);
            // Показываем индикатор загрузки
            progressDialog.show();

            // Добавляем запрос в очередь запросов
            requestQueue.add(stringRequest);
        } else {

            // Переключаем на экран ошибки
            setContentView(errorLayout);
            currentScreen = 4;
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
        this.contentFlipper.setMinimumHeight(0);

        // 8 is View.GONE.
        this.headerLayout.setVisibility(8);
        this.headerLayout.removeAllViews();

        this.detailsLayout.setVisibility(8);
        this.contentContainer.removeAllViews();
        this.contentContainer.setVisibility(8);
        this.rootLayout.setVisibility(8);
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
            // A promoPrice of exactly 0.0f means there is no promotion, so the regular price is
            // used.
            if (((CartItem) this.cartItems.get(k)).promoPrice == 0.0f) {
                itemPrice = ((CartItem) this.cartItems.get(k)).price;
            }
            else {
                itemPrice = ((CartItem) this.cartItems.get(k)).promoPrice;
            }
            int itemQuantity = ((CartItem) this.cartItems.get(k)).quantity;
        }

        // Both animations are set before the flipper is refilled, so later page changes slide from
        // right to left.
        Animation slideIn = AnimationUtils.loadAnimation((Context)this, R.anim.screen_appear_right_left);
        Animation slideOut = AnimationUtils.loadAnimation((Context)this, R.anim.screen_disappear_right_left);

        this.contentFlipper.setInAnimation(slideIn);
        this.contentFlipper.setOutAnimation(slideOut);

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
        while (this.contentFlipper.getChildCount() > 0) {
            this.clearGroup((ViewGroup)this.contentFlipper);
            this.contentFlipper.removeViewAt(0);
        }
        checkoutLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        contentFlipper.setVisibility(View.VISIBLE);
        checkoutLayout.removeAllViews();
        this.hasError = false;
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
        // The subtitle is rendered as HTML on one centered line.
        mTitleView.setText(Html.fromHtml(subtitle));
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
                if (!(currentMode == 0 && (getResources().getString(R.string.ifneedcheckoutoff)).equals("7") && pendingItems.size() <= 0)) {
                    handleBackNavigation();
                }
            }
        });
    }


}
