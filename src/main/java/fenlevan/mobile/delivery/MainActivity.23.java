package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import imagerequest.ImageRequestListener;
import imagetarget.ImageTarget;
import imagetarget.ViewImageTarget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import imageloader.ImageRequestManager;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    // Drawable shown while no outlet image is available
    private int placeholderResId;
    private ArrayList itemList;
    private int screenState;
    private TextView textView;
    private LinearLayout extraLayout;
    private String pendingText;
    private int screenWidth;
    private Calendar calendar;
    private String savedValue;
    private ArrayList entryList;
    private String labelText;
    private String noteText;
    private String outletTitle;
    private String extraText;
    private int outletId;
    private Toast toast;
    private String keyText;
    private LinearLayout cartLayout;
    private LinearLayout rootContainer;
    private LinearLayout contentContainer;
    private LinearLayout detailsLayout;
    private LinearLayout rootLayout;
    private String valueText;
    private String get2RequestAddress = "";
    public String scheme = "https";

    /**
     * Rebuilds contentContainer as the details screen for the outlet whose id matches, taking the
     * outlets from the JSON text held in get2RequestAddress. Only rootLayout and contentContainer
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


        String mResult = this.get2RequestAddress;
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
                            // clears the hours. A bad entry inside the array keeps only the lines
                            // built before it.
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
                            if( jsonobject.getString("working_hours").equals(null) ) working_hours =  "Режим работы:\n<BR>" + jsonobject.getString("working_hours");
                            jsonobject.getString("now_working");
                            jsonobject.getString("taking_orders");

                            // A null or absent image leaves picture empty, which selects the
                            // placeholder below.
                            picture = jsonobject.isNull("image") ? "" : jsonobject.getString("image");

                            // The screen state and outlet fields are set only when an outlet
                            // matched.
                            screenState = 4;
                            outletId = id;
                            outletTitle = title;
                            refreshScreen(true);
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

                        ImageRequestManager.with(this)
                                .load(url2)
                                .centerCrop()
                                .placeholder(placeholderResId)
                                .listener(new ImageRequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, ImageTarget<Bitmap> target, boolean isFirstResource) {

                                        // The callback can arrive after this method returns. It
                                        // does nothing while contentContainer is null, and every
                                        // path returns false.
                                        if (contentContainer == null){
                                            return false;
                                        }

                                        // The cast holds because the request is loaded into an
                                        // ImageView target.
                                        ImageView image = (ImageView)((ViewImageTarget)target).getView();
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
                                    public boolean onResourceReady(Bitmap resource, String model, ImageTarget<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {

                                        if (contentContainer == null){
                                            return false;
                                        }

                                        ImageView image = (ImageView)((ViewImageTarget)target).getView();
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

}
