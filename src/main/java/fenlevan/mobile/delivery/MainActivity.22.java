package fenlevan.mobile.delivery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Calendar;

/**
 * Activity that swaps screens inside contentContainer; the feedback form is built in code around
 * an inflated layout and replaces whatever contentContainer showed before.
 */
public class MainActivity extends AppCompatActivity {

    private String normalizedPhone;

    private Calendar calendar;

    private int step;

    private LinearLayout contentContainer;

    private LinearLayout rootContainer;

    private LinearLayout currentLayout;

    private LinearLayout buttonsLayout;

    private TextView orderButton;
    private boolean dataLoaded;

    private String categoryName;

    private EditText commentField;

    private String clientName, phoneText, customerEmail, addressText,
            deliveryTo, comment, clientId, cachedText;

    private SharedPreferences prefs;
    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText commentBox;


    private Toast toast;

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

        View formView = getLayoutInflater().inflate(2131427378, containerLayout, false);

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
        relHeader.setBackgroundColor(getResources().getColor(2131034163));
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
        backImage.setImageDrawable(getResources().getDrawable(2131165273));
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
                getResources().getDimensionPixelSize(2131099803),
                getResources().getDimensionPixelSize(2131099804),
                getResources().getDimensionPixelSize(2131099803),
                getResources().getDimensionPixelSize(2131099804)
        );
        orderButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PTS75F.ttf"));
        orderButton.setLayoutParams(buttonParams);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(getResources().getColor(2131034163));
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

        trimInputFields2();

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

                trimInputFields2();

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
                            // submitOrder2 runs only when all checks pass and a connection is
                            // available; normalizedPhone and the text fields are already set for
                            // it.
                            if (isNetworkAvailable()) {
                                submitOrder2();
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
}
