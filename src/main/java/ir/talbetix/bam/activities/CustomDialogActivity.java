/*
 * Shows a two-button dialog whose text, icon and button actions depend on a DialogType passed in
 * the launching intent under "type". onCreate binds and styles the views, reads that type and
 * hands off to initContent to fill them, and onClick routes each button press by the same type.
 * For FINGERPRINT_FIRST_VIEW, showing the dialog records a flag in PrefsStore, the positive button
 * opens FingerPrintSettingActivity and the negative one only closes the dialog.
 */
package ir.talbetix.bam.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetix.contact.AppConfig;
import ir.talbetix.contact.FingerPrintSettingActivity;
import ir.talbetix.contact.PrefsStore;
import ir.talbetix.bam.nativeweb.R;

public class CustomDialogActivity extends Activity implements View.OnClickListener {

    TextView titleView, contentView;
    ImageView iconView;
    Button positiveButton, negativeButton;
    PrefsStore fingerPrintPrefs;
    /**
     * Read once in onCreate and switched on by both initContent and onClick; a launching intent
     * without a "type" extra leaves it null, and switching on a null enum throws
     * NullPointerException.
     */
    DialogType dialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_1);
        // Taps outside the window do not close it, so the buttons or the back key are the ways
        // out.
        setFinishOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        AppConfig.setTextViewBoldFont(this, titleView);
        AppConfig.setTextViewFont(this, contentView);
        iconView = (ImageView) findViewById(R.id.img_dialog_icon);
        positiveButton = (Button) findViewById(R.id.btn_dialog_one);
        negativeButton = (Button) findViewById(R.id.btn_dialog_two);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        AppConfig.setButtonFont(this, positiveButton);
        AppConfig.setButtonFont(this, negativeButton);
        fingerPrintPrefs = new PrefsStore(this, PrefsStore.prefsName);
        dialogType = (DialogType) getIntent().getSerializableExtra("type");
        initContent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_one:
                switch (dialogType) {
                    case FINGERPRINT_FIRST_VIEW:
                        // Opening settings and then finishing keeps this dialog off the back
                        // stack, so returning from settings does not show it again.
                        Intent settingsIntent = new Intent(CustomDialogActivity.this, FingerPrintSettingActivity.class);
                        startActivity(settingsIntent);
                        finish();
                        break;
                }
                break;
            case R.id.btn_dialog_two:
                switch (dialogType) {
                    case FINGERPRINT_FIRST_VIEW:
                        finish();
                        break;
                }
                break;
        }
    }

    void initContent() {
        switch (dialogType) {
            case FINGERPRINT_FIRST_VIEW:
                titleView.setText("فعالسازی ورود با اثر انگشت");
                contentView.setText("دستگاه شما قابلیت ورود با اثر انگشت را دارد. آیا مایل هستید این قابلیت را فعال نمایید؟");
                positiveButton.setText("فعالسازی");
                negativeButton.setText("انصراف");
                negativeButton.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_fingerprint_black_24dp);
                // Stored as soon as the content is shown, whichever button is pressed later, so
                // the flag is set even if the user leaves with back.
                fingerPrintPrefs.putBoolean(PrefsStore.keyFingerprintDialogDisplayed, true);
                break;
        }
    }

    public enum DialogType {
        FINGERPRINT_FIRST_VIEW(0);
        private final int code;

        DialogType(int code) {
            this.code = code;
        }
    }
}
