package fenlevan.mobile.delivery;

import K.DefaultRetryPolicy;
import K.Request;
import K.RequestQueue;
import K.Response;
import K.VolleyError;

import L.StringRequest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import api.ApiClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen of the delivery app. It builds the menu, loads remote content, and switches between
 * content, menu and error layouts.
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity {
    private RequestQueue requestQueue;
    private LinearLayout errorLayout, contentLayout;
    private ViewFlipper vf;
    private ProgressDialog progressDialog;
    private int step, screenState, pendingCount;
    private boolean loading;
    private LinearLayout rootLayout;
    private LinearLayout headerLayout1;
    private LinearLayout rootContainer, cartLayout;
    private int cartCount;
    private ArrayList itemList;
    private TextView orderButton;
    private Toast toast;
    private int attemptCount;
    private String responseBody = "";
    private String host;
    private String cityName, cachedLabel, cachedText, deliveryTermsText, agreementText, addressText, clientId;
    public String responseJson;
    public String scheme = "https";
    private ApiClient apiClient;
    private String categoryName;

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
        vf.setVisibility(View.VISIBLE);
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
        infoTitle.setText(getResources().getString(2131558478));
        infoTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        infoTitle.setGravity(Gravity.RIGHT);
        titleWrapper.addView(infoTitle);

        // When the subtitle resource is empty, no subtitle view is added and the title is centered
        // with extra padding instead.
        if (getResources().getString(2131558479).equals("")) {
            infoTitle.setPadding(5, 25, 25, 25);
            infoTitle.setGravity(Gravity.CENTER);
        } else {
            TextView headerSubtitle = new TextView(this);
            infoTitle.setPadding(0, 1, 15, 0);
            LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerSubtitle.setLayoutParams(subtitleLp);
            headerSubtitle.setText(getResources().getString(2131558479));
            headerSubtitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
            headerSubtitle.setPadding(0, 0, 15, getResources().getDimensionPixelSize(2131099788));
            headerSubtitle.setGravity(Gravity.RIGHT);
            titleWrapper.addView(headerSubtitle);
        }

        ImageView closeImg = new ImageView(this);
        LinearLayout.LayoutParams closeImgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeImg.setLayoutParams(closeImgLp);
        closeImg.setImageDrawable(getResources().getDrawable(2131165352));
        closeImg.setPadding(0, 0, 15, 0);
        headerContentWrapper.addView(closeImg);
        LinearLayout detailsWrapper = new LinearLayout(this);
        detailsWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams detailsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        detailsWrapper.setLayoutParams(detailsLp);
        // The view is inflated with attachToRoot false so it can be added explicitly on the next
        // lines after the white background is set.
        View headerView = getLayoutInflater().inflate(2131427356, detailsWrapper, false);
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
        LinearLayout btn1 = (LinearLayout) findViewById(2131230892);
        LinearLayout btn2 = (LinearLayout) findViewById(2131230895);
        LinearLayout btn3 = (LinearLayout) findViewById(2131230896);
        LinearLayout btn4 = (LinearLayout) findViewById(2131230897);
        LinearLayout btn5 = (LinearLayout) findViewById(2131230898);
        LinearLayout btn6 = (LinearLayout) findViewById(2131230899);
        LinearLayout btn7 = (LinearLayout) findViewById(2131230900);
        btn7.setVisibility(View.GONE);
        LinearLayout btn8 = (LinearLayout) findViewById(2131230901);
        LinearLayout btn9 = (LinearLayout) findViewById(2131230902);
        LinearLayout btn10 = (LinearLayout) findViewById(2131230893);
        final LinearLayout btn11 = (LinearLayout) findViewById(2131230894);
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
                            "Письмо из приложения " + getResources().getString(2131558429) + ".");
                    send.putExtra(Intent.EXTRA_TEXT, "Привет, хочу рассказать тебе о приложении " +
                            getResources().getString(2131558429) + ". Еда вкусная, доставка мгновенная.");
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
        vf.addView(contentLayout);
        loadCatalog();
        loading = false;
        progressDialog.cancel();
        showHeader(true);
    }

    /**
     * Each field is rewritten with its trimmed text, so input of only spaces becomes empty.
     */
    private void trimInputFields2() {
        EditText etCoupon = (EditText) findViewById(2131230914);
        EditText etComment = (EditText) findViewById(2131230834);
        EditText etName = (EditText) findViewById(2131230930);
        EditText etPin = (EditText) findViewById(2131231010);
        EditText etPhone = (EditText) findViewById(2131230812);

        etPin.setText(etPin.getText().toString().trim());
        etPhone.setText(etPhone.getText().toString().trim());
        etCoupon.setText(etCoupon.getText().toString().trim());
        etComment.setText(etComment.getText().toString().trim());
        etName.setText(etName.getText().toString().trim());
    }

    private void parseResponse2() {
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
    private void requestData2() {
        if (isNetworkAvailable()) {
            String url = scheme + "://" + host + transformText(getResources().getString(2131558485));
            // method 1 is POST
            Request jsonObjectRequest = new StringRequest(1, url,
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
                            vf.addView(contentLayout);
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
                public Map m() {
                    Map params = new HashMap();
                    // Credentials are "name:secret" from two string resources, with only the
                    // second run through transformText. The pair is then Base64-encoded behind
                    // "Basic ".
                    String creds = String.format("%s:%s", getResources().getString(2131558488),
                            transformText(getResources().getString(2131558470)));
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT);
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
                    Integer.parseInt(getResources().getString(2131558489)),
                    0,
                    1f));
            jsonObjectRequest.I(false);
            // add it to the RequestQueue
            requestQueue.add(jsonObjectRequest);
        } else { // no internet connection
            setContentView(errorLayout);
            screenState = 1;
        }
    }
}
