/*
 * Lets the current user turn fingerprint login on or off, keeping the choice in PrefsStore along
 * with the credentials held in LoginFeature's static userName and password. onCreate reads the
 * stored flag and username and drops the flag when the stored user is someone else, then labels
 * the button. Each press flips the flag and writes or clears the stored values. It then refreshes
 * the explanatory text and shows a coloured snackbar. The field enabled mirrors the stored flag
 * for the current user and selects every label and message.
 */
package ir.talbetix.contact;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talbetix.bam.nativeweb.R;

public class FingerPrintSettingActivity extends AppCompatActivity {

    boolean enabled = false;
    String savedUser = null;
    PrefsStore prefs;
    Button toggleButton;
    TextView messageView;
    RelativeLayout containerLayout;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print_setting);

        ImageView backButton = (ImageView) findViewById(R.id.toolbar_menu);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("تنظیمات ورود با اثر انگشت");
        AppConfig.setTextViewFont(this,toolbarTitle);

        messageView = (TextView) findViewById(R.id.tv_msg);
        AppConfig.setTextViewFont(this,messageView);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_fingerprint_setting);

        toggleButton = (Button) findViewById(R.id.btn_change_fingerprint_status);
        AppConfig.setButtonFont(this,toggleButton);

        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);

        // The listener uses prefs, which is assigned further down in onCreate; this works because
        // clicks are only delivered after onCreate returns.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enabled) {
                    // Disabling clears the stored password but keeps the stored username.
                    prefs.putBoolean(PrefsStore.keyFingerprintEnabled, false);
                    prefs.putString(PrefsStore.keyPassword, null);
                    enabled = false;
                    toggleButton.setText("فعالسازی");
                    updateStatusMessage();
                    showSnackbar("غیر فعالسازی ورود با اثر انگشت با موفقیت انجام شد.", R.color.success);
                }

                else if (LoginFeature.password == null || LoginFeature.userName==null) {
                    // Enabling needs both credentials in memory. When either is null, nothing is
                    // stored and only the red error snackbar appears.
                    showSnackbar("خطا در فعالسازی ورود با اثر انگشت. لطفا از اپلیکیشن نمونه خارج شده و دوباره سعی نمایید.",R.color.colorRed);

                } else {
                    prefs.putBoolean(PrefsStore.keyFingerprintEnabled, true);
                    enabled = true;
                    toggleButton.setText("غیر فعالسازی");
                    // The current credentials overwrite any saved for another user, so the
                    // username check in onCreate matches on the next visit.
                    prefs.putString(PrefsStore.keyUsername, LoginFeature.userName);

                    prefs.putString(PrefsStore.keyPassword, LoginFeature.password);
                    updateStatusMessage();
                    showSnackbar("فعالسازی ورود با اثر انگشت با موفقیت انجام شد.",R.color.success);
                }
            }
        });

        prefs = new PrefsStore(this, PrefsStore.prefsName);
        savedUser = prefs.getString(PrefsStore.keyUsername);
        enabled = prefs.getBoolean(PrefsStore.keyFingerprintEnabled);
        // a fingerprint login saved for another user does not count for the current one
        if (savedUser != null && LoginFeature.userName != null) {
            // Both names are lowercased, so a saved UserA and a current usera count as the same
            // user. If either name is null, the stored flag is kept as read.
            if (!savedUser.toLowerCase().equals(LoginFeature.userName.toLowerCase())) {
                enabled = false;

            }
        }

        if (enabled)
            toggleButton.setText("غیر فعالسازی");

        else
            toggleButton.setText("فعالسازی");

        updateStatusMessage();
    }

    /**
     * Builds an HTML snippet and renders it with Html.fromHtml. It shows the username and status
     * in bold, then an instruction naming the action and button label that match enabled. Only
     * while disabled, it adds a red warning that every fingerprint enrolled on the device could
     * log in. StringBuilder appends a null userName as the text null.
     */
    void updateStatusMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append("<div style=\"text-align: justify\">");
        builder.append("نام کاربری : ");
        builder.append("<b>");
        builder.append(LoginFeature.userName);
        builder.append("</b>");
        builder.append("<br/>");
        builder.append("ورود با اثر انگشت : ");

        if (enabled) {
            builder.append("<b>");
            builder.append("فعال");
            builder.append("</b>");
        } else {
            builder.append("<b>");
            builder.append("غیر فعال");
            builder.append("</b>");
        }

        builder.append("<br/>");
        builder.append("در صورتی که مایل به ");
        if (!enabled) {
            builder.append("<b>");
            builder.append("فعالسازی ");
            builder.append("</b>");
        } else {
            builder.append("<b>");
            builder.append("غیر فعالسازی ");
            builder.append("</b>");
        }
        builder.append("ورود با اثر انگشت هستید دکمه ");

        if (!enabled) {
            builder.append("<b>");
            builder.append("فعالسازی ");
            builder.append("</b>");
        } else {
            builder.append("<b>");
            builder.append("غیر فعالسازی ");
            builder.append("</b>");
        }
        builder.append("را فشار دهید.");

        if (!enabled) {
            builder.append("<br/>");
            builder.append("<span style=\"color:#FF5544\" >");
            builder.append("<b>");
            builder.append("توجه: ");
            builder.append("</b>");
            builder.append("</span>");
            builder.append("<b>");
            builder.append("با فعالسازی قابلیت ورود با اثر انگشت، تمامی اثر انگشت های ثبت شده در دستگاه شما، مجوز ورود به اپلیکیشن نمونه را خواهند داشت.");
            builder.append("</b>");
        }

        builder.append("</div>");

        messageView.setText(Html.fromHtml(builder.toString()), TextView.BufferType.SPANNABLE);
    }

    /**
     * The color argument is a color resource id, resolved through ContextCompat.getColor and
     * painted on the snackbar's view. The message view is found by the design library's
     * snackbar_text id, shrunk to 12sp and given the app font.
     */
    void showSnackbar(String message, int color)
    {
        Snackbar s = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

        ViewGroup contentLay = (ViewGroup) s.getView();
        contentLay.setBackgroundColor(ContextCompat.getColor(FingerPrintSettingActivity.this, color));

        s.setActionTextColor(Color.WHITE);
        TextView tv = (TextView) s.getView().findViewById(R.id.snackbar_text);
        tv.setTextSize(12);
        AppConfig.setTextViewFont(this,tv);
        s.show();
    }
}
