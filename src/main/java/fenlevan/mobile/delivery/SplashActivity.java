/*
 * A splash screen that waits a fixed time, resolves a server address and downloads content before
 * handing off to MainActivity. onCreate restores the saved domain and content from the default
 * shared preferences and builds the splash, offline and retry layouts. It then starts StartupTask,
 * whose completion calls requestDomain. A successful domain lookup goes through
 * parseDomainResponse and then chains into fetchOfflineContent, which ends in openMainActivity,
 * while failures fall back to cached values or show one of the two layouts. The connecting and
 * showProgress flags are shared between the button handlers and the Volley callbacks, and each
 * successful response is saved to preferences so a later launch can fall back to it.
 */
package fenlevan.mobile.delivery;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;

import codec.TextTransformer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Tag used only by the Log.i calls in StartupTask.
     */
    private String logTag = "TAG";

    private RequestQueue requestQueue;
    public ProgressDialog progressDialog;
    private Toast statusToast;
    /**
     * Starts false, so the automatic first pass shows no spinner; only the offline layout's
     * connect button turns it on.
     */
    private boolean showProgress;
    /**
     * Set true by the connect buttons and cleared by every Volley callback and no-network branch;
     * the offline layout's connect button refuses a new attempt while it is true.
     */
    private boolean connecting;
    /**
     * Prefix of the content URL built in fetchOfflineContent.
     */
    public String scheme = "https";
    /**
     * Server host, restored from preferences in onCreate and replaced only when
     * parseDomainResponse finds an address; an empty value sends requestDomain's failure paths to
     * retryLayout instead of fetchOfflineContent.
     */
    private String domain;
    /**
     * Screen size in pixels, ordered so that shortSide is never larger than longSide; shortSide is
     * sent as the x-screen-width header.
     */
    private int shortSide, longSide;
    /**
     * Raw body of the last domain response, read by parseDomainResponse.
     */
    private String configResponse;
    /**
     * Content from the last successful fetch or from preferences; when it is non-empty, fetch
     * failures can still open MainActivity and the offline button is enabled.
     */
    private String offlineContent;
    private LinearLayout splashLayout;
    private LinearLayout offlineLayout;
    private LinearLayout retryLayout;


    // Shows the splash for a while, then starts resolving the domain
    private class StartupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.i(logTag, "onPreExecute");
        }
        @Override
        protected Void doInBackground(Void... params) {
            Log.i(logTag, "doInBackground");
            // doInBackground runs off the UI thread, so the spin in delay does not freeze the
            // splash.
            delay();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(logTag, "onPostExecute");
            // onPostExecute runs on the UI thread, which requestDomain needs because it shows
            // toasts and changes the content view.
            requestDomain();
        }
    }

    /**
     * Counts any non-null active network info as available, without checking whether it is
     * connected; a missing route still ends in the requests' error listeners.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return (activeNetworkInfo != null);
    }

    /**
     * Asks the configuration endpoint for the server address. With a network it queues a POST
     * whose success path parses and saves the domain and then calls fetchOfflineContent. Its
     * failure path calls fetchOfflineContent only if a domain is already known and otherwise shows
     * retryLayout. Without a network it tries the same fallback, then always shows the no-internet
     * toast and retryLayout.
     */
    private void requestDomain() {

        if (isNetworkAvailable()) {

            String domainUrl, cfId;
            domainUrl = decryptResource(getResources().getString(R.string.dp));

            cfId = getResources().getString(R.string.CompanyId);
            // The CompanyId string is appended with no separator.
            domainUrl += cfId;
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    domainUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Cleared before chaining, so a button press during the content fetch
                            // is not blocked by this request.
                            connecting = false;
                            configResponse = response;
                            parseDomainResponse();
                            // Saved even when parsing failed; domain then keeps its previous
                            // value, so a bad response does not erase the stored host.
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(SplashActivity.this);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("domain", domain);
                            editor.apply();
                            // Runs whatever the parse outcome, using whatever domain now holds.
                            fetchOfflineContent();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A stored or earlier-parsed domain lets the flow skip the lookup and
                            // go straight to fetching content.
                            if (!domain.equals("")) {
                                fetchOfflineContent();
                            }
                            else {
                                setContentView(retryLayout);
                            }
                            connecting = false;
                        }
                    }) {
                // Both maps are empty, so the POST carries no form parameters and no extra
                // headers.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<String, String>();
                    return data;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            // The contimeout resource is the initial timeout in milliseconds; a non-numeric value
            // throws NumberFormatException here. Volley's default of one retry with backoff
            // multiplier 1 means a 10000 ms value gives a first try of 10 s and a retry of 10000 +
            // 10000 × 1 = 20 s.
            int timeout = Integer.parseInt(getResources().getString(R.string.contimeout));
            DefaultRetryPolicy time = new DefaultRetryPolicy(timeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(time);
            // Caching is off so each attempt reaches the server.
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
            // False on the automatic first pass, so the spinner appears only after the offline
            // layout's connect button has set showProgress.
            if (showProgress) {
                progressDialog.show();
            }
        }
        else {
            if (!domain.equals("")) {
                fetchOfflineContent();
            }
            connecting = false;
            statusToast.setText("Нет доступа к интернету! Проверьте Wi-Fi или мобильный интернет");
            statusToast.show();
            // Shown even after the cached-domain fallback above has run.
            setContentView(retryLayout);
        }
    }

    /**
     * Hands off to MainActivity: the content travels through the static SessionStore.instance and
     * the domain as an intent extra. The layouts are emptied and the activity is finished, so this
     * splash is not left behind in the back stack.
     */
    private void openMainActivity() {
        Intent intent;
        setContentView(splashLayout);
        progressDialog.dismiss();
        offlineLayout.removeAllViews();
        retryLayout.removeAllViews();
        intent = new Intent();
        SessionStore.instance.offlineData = offlineContent;
        intent.putExtra("domain", domain);
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Expects either {"error": n} or {"status": "success", "data": {"active": bool, "address":
     * string}}. Only a success with active true and a non-null address changes domain. Every other
     * outcome sets resCode or returns, leaving domain unchanged. For example,
     * {"status":"success","data":{"active":false}} sets resCode to the inactive message and
     * produces the parse-error toast.
     */
    private void parseDomainResponse() {
        if (configResponse != null && !configResponse.equals("")) {
            JSONObject jsonResponse;
            String resCode = "";
            boolean hasError = false;
            // set when the response carries an "error" code
            boolean dataError = false;
            try {
                String rc;
                JSONObject dt;
                // A body that is not a JSON object throws JSONException, which the catch below
                // reports with a toast.
                jsonResponse = new JSONObject("" + configResponse.toString());
                // Scanning the keys sets hasError whenever an "error" key is present, whatever its
                // value.
                Iterator<String> keys = jsonResponse.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("error")) {
                        hasError = true;
                    }
                }

                if (hasError) {
                    // getInt throws JSONException if the error value is not numeric, which jumps
                    // to the catch.
                    rc=Integer.toString(jsonResponse.getInt("error"));
                    resCode="error "+rc;
                    dataError = true;
                }
                else
                {
                    // A missing status key throws JSONException here.
                    if (jsonResponse.getString("status").equals("success")) {
                        if (!jsonResponse.isNull("data")) {
                            dt = jsonResponse.getJSONObject("data");
                            boolean active = dt.getBoolean("active");
                            if (!active) {
                                resCode = "Не активна нода";
                            }
                            else {
                                if (dt.isNull("address"))
                                {
                                    resCode = "domain не задан";
                                }
                                else {
                                    domain = dt.getString("address");
                                }
                            }
                        }
                        else
                        {
                            // A success with null data returns silently: no toast, and domain is
                            // unchanged.
                            return;
                        }
                    }
                    else {
                        // Any status other than success becomes the code.
                        resCode = jsonResponse.getString("status");
                    }
                }

                // The text of resCode is never shown; any non-empty code produces the same generic
                // toast.
                if (!resCode.equals("")) {
                    Toast.makeText(getApplicationContext(), "Ошибка разбора", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Исключительная ситуация!",
                        Toast.LENGTH_LONG).show();
            }

            // For an error response this toast comes after the parse-error toast, so two toasts
            // are shown.
            if (dataError) {
                Toast.makeText(this, "Ошибка получения данных!",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads content from the resolved domain. On success it stores the content in
     * offlineContent and the "offline" preference, then opens MainActivity. On failure or with no
     * network it opens MainActivity if cached content exists, and in every case it ends by showing
     * offlineLayout with its connect, offline and exit buttons.
     */
    public void fetchOfflineContent() {

        if (isNetworkAvailable()) {
            String offlineUrl;
            offlineUrl = scheme + "://" + domain + decryptResource(getResources().getString(R.string.dpr));

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    offlineUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Cleared first, so the offline layout's connect button accepts a new
                            // press afterwards.
                            connecting = false;
                            offlineContent = response;
                            SharedPreferences sharedPreferences = PreferenceManager
                                    .getDefaultSharedPreferences(SplashActivity.this);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Saved so a later launch without a network can still pass this
                            // content on.
                            editor.putString("offline", response);
                            editor.apply();
                            openMainActivity();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Cached content from an earlier run lets the user continue despite
                            // the error.
                            if (!offlineContent.equals("")) {
                                openMainActivity();
                            }
                            setContentView(offlineLayout);
                            progressDialog.cancel();
                            connecting = false;
                        }
                    }) {
                // Sends the short screen side and HTTP Basic credentials. The credentials are the
                // co resource, a colon and the decoded ck resource, encoded as Base64 without line
                // wraps. For example, "u" and "p" give "u:p" and the header "Basic dTpw".
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Using the shorter side gives the portrait width whatever the current
                    // rotation.
                    params.put("x-screen-width", Integer.toString(shortSide));
                    String auth;
                    auth = getResources().getString(R.string.co) + ":" + decryptResource(getResources().getString(R.string.ck));
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    byte[] data1 = auth.getBytes();
                    String auth64 = Base64.encodeToString(data1, Base64.NO_WRAP);
                    params.put("Authorization", "Basic " + auth64);
                    return params;
                }
            };
            // Same timeout and retry settings as in requestDomain.
            int timeout = Integer.parseInt(getResources().getString(R.string.contimeout));
            DefaultRetryPolicy time = new DefaultRetryPolicy(timeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(time);
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
            if (showProgress) {
                progressDialog.show();
            }
        }
        else {
            // Cached content lets the flow open MainActivity even with no network.
            if (!offlineContent.equals("")) {
                openMainActivity();
            }
            connecting = false;
            statusToast.setText("Нет доступа к интернету! Проверьте Wi-Fi или мобильный интернет");
            statusToast.show();
            setContentView(offlineLayout);
        }
    }

    /**
     * Order matters here. Stored values and views are set up before StartupTask starts, so
     * requestDomain finds requestQueue, statusToast and both fallback layouts ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Display display;
        super.onCreate(savedInstanceState);
        int wd, ht;
        LinearLayout.LayoutParams lp;
        GradientDrawable gradientDrawable=null;

        // Placeholders that are replaced from preferences further down.
        domain = "";
        configResponse = "";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Загружаю. Подождите...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        wd = outMetrics.widthPixels;
        ht= outMetrics.heightPixels;
        shortSide = wd;
        longSide = ht;
        // Sorts the dimensions. For example, a landscape reading of 2400×1080 gives shortSide 1080
        // and longSide 2400.
        if (shortSide > longSide) {
            shortSide = ht;
            longSide = wd;
        }

        // One toast reused for all status messages by changing its text before each show.
        statusToast = Toast.makeText(SplashActivity.this,"",Toast.LENGTH_SHORT);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Values from the last successful run; "" when missing, which decides the fallbacks in
        // requestDomain and fetchOfflineContent.
        offlineContent = sharedPreferences.getString("offline","");
        domain = sharedPreferences.getString("domain","");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showProgress = false;
        connecting = false;
        // One queue holds both the domain request and the content request.
        requestQueue = Volley.newRequestQueue(SplashActivity.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Загружаю. Подождите...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        splashLayout = new LinearLayout(this);
        splashLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        splashLayout.setLayoutParams(lp);
        View child = getLayoutInflater().inflate(R.layout.activity_splash, splashLayout, false);
        splashLayout.addView(child);
        // Must come before the findViewById calls below, which search the current content view.
        setContentView(splashLayout);
        // CompanyId 3 gets both gradient stops in the same color, so there is no visible gradient;
        // other ids use the two gradientColor resources.
        if (getResources().getString(R.string.CompanyId).equals("3")) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#ff9300"), Color.parseColor("#ff9300")});
        }
        else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.gradientColor1),
                            getResources().getColor(R.color.gradientColor2)});

        }
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // All eight radii are zero, giving square corners; the stroke width is also zero.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gradientDrawable.setStroke(0, Color.parseColor("#FFFFFF"));
        splashLayout.setBackgroundDrawable(gradientDrawable);
        // CompanyId 3 and 7 replace the splash image with splashpm, filling the parent. Other ids
        // show labelName and set the lc1 and lc2 captions in an asset font.
        if (getResources().getString(R.string.CompanyId).equals("3")) {
            RelativeLayout splashLayout = (RelativeLayout)findViewById(R.id.splashLayout);
            ImageView imageView = (ImageView)findViewById(R.id.splashBackground);
            imageView.setBackgroundResource(0);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.splashpm));
            RelativeLayout.LayoutParams lp1;
            lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (getResources().getString(R.string.CompanyId).equals("7")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView.setLayoutParams(lp1);
        }
        else if (getResources().getString(R.string.CompanyId).equals("7")) {
            RelativeLayout splashLayout = (RelativeLayout)findViewById(R.id.splashLayout);
            ImageView imageView = (ImageView)findViewById(R.id.splashBackground);
            imageView.setBackgroundResource(0);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.splashpm));
            RelativeLayout.LayoutParams lp1;
            lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(lp1);
        }
        else {
            TextView labelName = (TextView) findViewById(R.id.labelName);
            labelName.setVisibility(View.VISIBLE);
            TextView labelCapt1 = (TextView) findViewById(R.id.labelCapt1);
            labelCapt1.setText(getResources().getString(R.string.lc1));
            labelCapt1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            TextView labelCapt2 = (TextView) findViewById(R.id.labelCapt2);
            labelCapt2.setText(getResources().getString(R.string.lc2));
            labelCapt2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        }
        // Built once here and reused by every failure path.
        buildOfflineLayout();
        buildRetryLayout();

        new StartupTask().execute();
    }

    // Busy-waits for about three seconds
    public void delay() {
        long start;
        start = System.currentTimeMillis();
        while (true) {
            if (System.currentTimeMillis() - start > 3000) {
                return;
            }
        }
    }

    /**
     * Builds the screen shown when content could not be fetched: a scrollable column holding a
     * connect button, an offline-mode button, the splash image and an exit button.
     */
    public void buildOfflineLayout() {
        LinearLayout.LayoutParams lp;
        ImageView imageView;
        ScrollView scrollView;
        LinearLayout mainLayout;
        LinearLayout workLayout;
        Button offlineButton;
        Button connectButton;
        Button cancelButton;
        offlineLayout = new LinearLayout(this);
        offlineLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        offlineLayout.setLayoutParams(lp);
        workLayout = new LinearLayout(this);
        workLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        workLayout.setLayoutParams(lp);
        offlineLayout.addView(workLayout);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(lp);
        workLayout.addView(scrollView);
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(lp);
        scrollView.addView(mainLayout);
        connectButton = new Button(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        connectButton.setLayoutParams(lp);
        String c;
        c = "Установка соединения с интернетом";
        connectButton.setText(c);
        mainLayout.addView(connectButton);
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops a second request being queued while one is still pending.
                if (connecting) {
                    Toast toast;
                    toast = Toast.makeText(getApplicationContext(), "Дождитесь установки соединения с интернетом", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else {
                    // From now on this and later requests show the spinner.
                    showProgress = true;
                    connecting = true;
                    fetchOfflineContent();
                    statusToast.setText("Установка соединения с интернетом");
                    statusToast.show();
                }
            }
        });
        offlineButton = new Button(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        offlineButton.setLayoutParams(lp);
        c = "Работа в режиме offline";
        offlineButton.setText(c);
        mainLayout.addView(offlineButton);
        // Read again from preferences, so the offline button's enabled state reflects the stored
        // content at build time.
        offlineContent = PreferenceManager
                .getDefaultSharedPreferences(this).getString("offline","");
        offlineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                statusToast.setText("Работа в режиме offline");
                statusToast.show();
                // Repeats the hand-off in openMainActivity using only the cached content and the
                // current domain, with no network call.
                setContentView(splashLayout);
                offlineLayout.removeAllViews();
                splashLayout.removeAllViews();
                Intent intent = new Intent();
                SessionStore.instance.offlineData = offlineContent;
                intent.putExtra("domain", domain);
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Without cached content the offline choice cannot be made.
        if (offlineContent.equals("")) {
            offlineButton.setEnabled(false);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        // Glide loads the image asynchronously into the view.
        Glide.with(this).load(R.drawable.splash).into(imageView);
        mainLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cancelButton = new Button(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelButton.setLayoutParams(lp);
        c = "Выйти из приложения";
        cancelButton.setText(c);
        mainLayout.addView(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                offlineLayout.removeAllViews();
                splashLayout.removeAllViews();
                finish();
                Toast toast;
                toast = Toast.makeText(getApplicationContext(), "Выход из приложения", Toast.LENGTH_SHORT);
                toast.show();
                // finish alone would leave the process running; System.exit ends it.
                System.exit(0);
            }
        });
    }

    /**
     * Builds the screen shown when no domain could be obtained: a connect button, the splash image
     * and an exit button. Its connect button restarts from requestDomain, while the offline
     * layout's connect button only fetches the content again.
     */
    public void buildRetryLayout() {
        LinearLayout.LayoutParams lp;
        ImageView imageView;
        ScrollView scrollView;
        LinearLayout mainLayout;
        LinearLayout workLayout;
        Button connectButton;
        Button cancelButton;
        retryLayout = new LinearLayout(this);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        retryLayout.setLayoutParams(lp);
        workLayout = new LinearLayout(this);
        workLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        workLayout.setLayoutParams(lp);
        retryLayout.addView(workLayout);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(lp);
        workLayout.addView(scrollView);
        mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(lp);
        scrollView.addView(mainLayout);
        connectButton = new Button(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        connectButton.setLayoutParams(lp);
        String c;
        c = "Установка соединения с интернетом";
        connectButton.setText(c);
        mainLayout.addView(connectButton);
        imageView = new ImageView(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        Glide.with(this).load(R.drawable.splash).into(imageView);
        mainLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the offline layout's handler, this one neither checks connecting nor sets
                // showProgress.
                connecting = true;
                requestDomain();
                statusToast.setText("Установка соединения с интернетом");
                statusToast.show();
            }
        });
        cancelButton = new Button(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelButton.setLayoutParams(lp);
        c = "Выйти из приложения";
        cancelButton.setText(c);
        mainLayout.addView(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                retryLayout.removeAllViews();
                splashLayout.removeAllViews();
                finish();
                Toast toast;
                toast = Toast.makeText(getApplicationContext(), "Выход из приложения", Toast.LENGTH_SHORT);
                toast.show();
                System.exit(0);
            }
        });
    }

    /**
     * Replaces the default back behaviour, which finishes the activity, by ending the whole
     * process.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    /**
     * Passes a string resource through TextTransformer. Its result goes straight into the request
     * URLs and the Authorization header.
     */
    private String decryptResource(String encryptedKey) {
        String result="";
        try {
            result = new TextTransformer().transform(encryptedKey);
        } catch (Exception e) {
            // an empty string is returned when decoding fails
        }
        return result;
    }

}
