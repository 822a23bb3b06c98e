package fenlevan.mobile.delivery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import api.ApiClient;

import m0.j_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
	private LinearLayout headerLayout;
	private int placeholderResId;
	private ArrayList pendingItems;
	private ViewFlipper viewFlipper;
	private TextView cartBadge2;
	private String host;
	private String lang;
	private LinearLayout headerLayout2;
	private String phoneText;
	private int screenWidth;
	private LinearLayout buttonLayout;
	private LinearLayout checkoutLayout;
	private Calendar cal;
	private String categoryName;
	private ArrayList pendingItems2;
	private String responseText;
	private String discountMessage;
	private String normalizedPhone;
	private String agreementText;
	private ApiClient apiClient;
	private Toast toast;
	private String subtitle;
	private LinearLayout cartLayout;
	private String deliveryFormatText;
	private LinearLayout rootContainer;
	private String minOrderAmount;
	private String currentSection;

	// Переменные данных
	private String response = "";
	/**
	 * Raw JSON response text read by loadNews; an empty string means nothing is loaded.
	 */
	private String cart = "";
	private String error = "";
	/**
	 * Prepended to scheme-relative cover addresses.
	 */
	public String scheme = "https";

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

		// With an empty cart nothing is parsed and no empty-news message is shown.
		if(! cart.equals(""))
		{	
			loadNews();
		}
	}

	/**
	 * Функция получения публичного идентификатора устройства
	 */
	private String getDeviceId()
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

  		updateCartBadge2();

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
        	JSONObject object2 = new JSONObject(""+cart.toString());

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
							M.g_2.u(this).v(new_image_path).F().
								y(placeholderResId).A(new k0.d_2(){
								@Override
								public boolean a(Exception whatIsThis, Object pictureUrl,
									j_2 image, boolean manatee){
									return onLoadFailed(whatIsThis, (String)pictureUrl, image, manatee);}

								@Override
								public boolean b(Object data, Object pictureUrl, j_2 image, boolean edipt,
									boolean manatee){
									return onBitmapReady((Bitmap)data, (String)pictureUrl, image, edipt, manatee);}

								// On failure the placeholder is shown and sized as in the no-cover
								// case.
								public boolean onLoadFailed(Exception whatIsThis, String pictureUrl,
									j_2 image, boolean manatee){
									if(buttonLayout == null)return false; // выходим, если на форме нет контейнера с элементами
									ImageView imageView = (ImageView)((m0.e_2)image).m();
									imageView.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), placeholderResId));
									int width = getResources()
										.getDrawable(placeholderResId).getIntrinsicWidth();
									imageView.setMinimumHeight((int)((((float)screenWidth)/width)
										*getResources().getDrawable(placeholderResId).
										getIntrinsicHeight()+1.0f));
									return false;}

								public boolean onBitmapReady(Bitmap data, String pictureUrl, j_2 image, boolean edipt,
									boolean manatee) {
									if(buttonLayout == null)return false; // выходим, если на форме нет контейнера с элементами
									ImageView imageView = (ImageView)((m0.e_2)image).m();
									// A loaded bitmap is center-cropped to the full row width.
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									int width = data.getWidth();
									// The minimum height follows the loaded bitmap's ratio. An
									// 800x600 bitmap on a 1080 px screen gives 1080/800*600+1 =
									// 811.
									imageView.setMinimumHeight((int)((((float)screenWidth)/width)
									*data.getHeight()+1.0f));
									return false;}
									}).k(new_image);

						}

						// Tapping records the selection, refreshes the badge and opens the detail,
						// all keyed by the row's view id.
						entryContainer.setOnClickListener(new View.OnClickListener()
   						{
        					@Override
       						public void onClick(View v)
								{
									apiClient.selectNews(v.getId());
	
	  								updateCartBadge2();
	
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
}
