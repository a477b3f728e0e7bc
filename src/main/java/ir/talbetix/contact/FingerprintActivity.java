/*
 * Runs a fingerprint prompt as an activity. onCreate reads a stored flag and the device's
 * permission, lock-screen and enrollment status, then picks one FingerprintState. setState fills
 * the dialog's text, buttons and icon for that state. Only the enabled state generates an AES key
 * in the Android keystore, wraps an encrypt-mode cipher in a CryptoObject and hands it to
 * FingerprintHandler to start a scan. The state field, written by setState, decides what the OK
 * and Cancel buttons do. Success ends the activity with result 1, the OK button with result 2, and
 * onAuthError only shows a toast.
 */
package ir.talbetix.contact;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.talbetix.bam.callbacks.FingerprintCallback;
import ir.talbetix.bam.nativeweb.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintActivity extends Activity implements FingerprintCallback {

    /**
     * Each value selects the message and button labels that setState shows, and what the OK and
     * Cancel listeners do once it is stored in the state field.
     */
    enum FingerprintState {FINGERPRINT_IS_ENABLED, PERMISSION_GRANTED, ENROLLED_FINGERPRINTS, KEYGUARD_SECTURE, EMPTY_USER}

    /**
     * Read once in onCreate from preferences. When true, the scan path is taken directly, without
     * the permission, keyguard or enrollment checks of the other branch.
     */
    boolean fingerprintEnabled;
    ImageView fingerprintIcon;
    TextView titleText, statusText;
    Button okButton,cancelButton;
    LinearLayout container;
    AnimationDrawable animation;
    int attempts = 0;
    FingerprintState state;
    PrefsStore prefs;

    private KeyStore keyStore;
    private Cipher cipher;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyGenerator keyGenerator;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fingerprint);
        // With this off, tapping outside the window does not close it, so only a button or a
        // successful scan ends the activity.
        setFinishOnTouchOutside(false);

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager =
                (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // A default value only, since every branch of the chain below calls setState, which
        // overwrites it.
        state = FingerprintState.EMPTY_USER;
        prefs = new PrefsStore(this, PrefsStore.prefsName);
        fingerprintEnabled = prefs.getBoolean(PrefsStore.keyFingerprintEnabled);

        fingerprintIcon = (ImageView) findViewById(R.id.fingerprint_icon);
        titleText = (TextView) findViewById(R.id.fingerprint_title);
        AppConfig.setTextViewBoldFont(this, titleText);

        statusText = (TextView) findViewById(R.id.fingerprint_status);
        AppConfig.setTextViewFont(this, statusText);

        okButton = (Button) findViewById(R.id.btn_dialog_ok);
        AppConfig.setButtonFont(this,okButton);

        cancelButton = (Button) findViewById(R.id.btn_dialog_cacell);
        AppConfig.setButtonFont(this,cancelButton);

        container = (LinearLayout) findViewById(R.id.ll_fingerprint_container);

        // setState reads statusText, okButton, fingerprintIcon and container, so all of them must
        // be looked up above before the first setState call.
        StringBuilder stringBuilder = new StringBuilder();

        // check for fingerprint info
        if (fingerprintEnabled) {
            setState(FingerprintState.FINGERPRINT_IS_ENABLED);
        }else {
            // check for permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // Reached when USE_FINGERPRINT is not granted; the keyguard and enrollment checks
                // are skipped, and OK sends the user to this app's settings page.
                setState(FingerprintState.PERMISSION_GRANTED);

            // check for keyguard
            } else if (!keyguardManager.isKeyguardSecure()) {
                stringBuilder.append("ورود با اثر انگشت فعال نمی باشد.");
                stringBuilder.append("\n");
                setState(FingerprintState.KEYGUARD_SECTURE);
            }else {
                // check for fingerprint
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                        setState(FingerprintState.ENROLLED_FINGERPRINTS);
                }else {
                    setState(FingerprintState.EMPTY_USER);
                }
            }
        }


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before any finish() below, which hands it to the caller.
                setResult(2);
                // EMPTY_USER has no case here, so in that state the click reaches only the
                // finish() after the switch. Settings are opened before finish() so the settings
                // screen is launched as this activity closes.
                switch (state){
                    case FINGERPRINT_IS_ENABLED:
                        finish();
                        break;
                    case PERMISSION_GRANTED:
                        openAppSettings();
                        finish();
                        break;
                    case KEYGUARD_SECTURE:
                        openSecuritySettings();
                        finish();
                        break;
                    case ENROLLED_FINGERPRINTS:
                        openSecuritySettings();
                        finish();
                        break;
                }
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only ENROLLED_FINGERPRINTS closes the activity from Cancel, and setState makes
               // the button visible in that state. In every other state this tap does nothing.
               switch (state){
                   case ENROLLED_FINGERPRINTS:
                       finish();
                       break;

               }

            }
        });

        // Without the permission, the fingerprint calls below would throw.
        if (state == FingerprintState.PERMISSION_GRANTED) {
            return;
        }

        if (!DeviceUtils.isFingerprintReady(this)) {
        }

        // Reached for every state except PERMISSION_GRANTED, so the permission needed by this call
        // is held here.
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            stringBuilder.append("دستگاه شما فاقد حسگر اثر انگشت می باشد.")
                    .append("\n");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setState(FingerprintState state){
        switch (state){
            case FINGERPRINT_IS_ENABLED:
                statusText.setText(getString(R.string.dialog_fingerprint_des));
                okButton.setText("انصراف");
                // Setting a background animation on the icon and starting it gives a visual cue
                // while the sensor waits for a finger.
                fingerprintIcon = (ImageView) findViewById(R.id.fingerprint_icon);
                fingerprintIcon.setBackgroundResource(R.drawable.finferprint_animation);
                animation = (AnimationDrawable) fingerprintIcon.getBackground();
                animation.start();
                this.state = FingerprintState.FINGERPRINT_IS_ENABLED;
                container.setBackgroundColor(Color.BLACK);

                // Order matters here: the key must exist before initCipher looks it up by alias.
                // If initCipher returns false, no scan is started and the dialog stays open
                // showing the animation.
                createKey();
                if (initCipher()) {
                    cryptoObject = new FingerprintManager.CryptoObject(cipher);
                    // This activity is passed to the handler; as a FingerprintCallback it provides
                    // onAuthSuccess and onAuthError.
                    FingerprintHandler helper = new FingerprintHandler(this);
                    helper.authenticate(fingerprintManager, cryptoObject);
                }
                break;
            case PERMISSION_GRANTED:
                statusText.setText("دسترسی به حسگر اثر انگشت غیر فعال است. لطفا به صفحه تنظیمات برنامه رفته و حسگر اثر انگشت را فعال نمایید.");
                okButton.setText("تنظیمات برنامه");
                this.state = FingerprintState.PERMISSION_GRANTED;
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_black_24dp);
                break;
            case ENROLLED_FINGERPRINTS:
                statusText.setText("هیچ اثر انگشتی یافت نشد. لطفا به صفحه تنظیمات دستگاه خود رفته و اثر انگشت خود را اضافه نمایید.");
                okButton.setText("تنظیمات");
                cancelButton.setText("انصراف");
                cancelButton.setVisibility(View.VISIBLE);
                this.state = FingerprintState.ENROLLED_FINGERPRINTS;
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_black_24dp);
                break;
            case KEYGUARD_SECTURE:
                statusText.setText("باز کردن قفل گوشی با اثر انگشت فعال نمی باشد.");
                okButton.setText("تنظیمات");
                this.state = FingerprintState.KEYGUARD_SECTURE;
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_black_24dp);
                break;
            case EMPTY_USER:
                statusText.setText("کاربر گرامی، ورود به همراه بام از طریق اثر انگشت برای شما فعال نمی باشد. لطفا پس از ورود با نام کاربری و رمز عبور، از منو، گزینه تنظیمات ورود با اثر انگشت را انتخاب نمایید.");
                okButton.setText("بستن");
                this.state = FingerprintState.EMPTY_USER;
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_black_24dp);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {

        try {
            // The "AndroidKeyStore" provider keeps keys in system storage, and this app never sees
            // the raw key material.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException(
                    "Failed to get KeyGenerator instance", e);
        }

        try {
            // An AndroidKeyStore instance must be loaded, with a null parameter, before it can be
            // used. This is repeated in initCipher because that method uses the same field
            // independently.
            keyStore.load(null);
            // Every call generates a new key under the alias "example_key", which initCipher reads
            // back. Because user authentication is required, the key can only be used for a cipher
            // that a fingerprint scan authorizes through the CryptoObject.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("example_key",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);


        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // The key is fetched by the same alias createKey used. A null password is passed
            // because keystore-backed keys carry none.
            SecretKey key = (SecretKey) keyStore.getKey("example_key",
                    null);
            // Encrypt mode needs no IV, since the cipher generates one, so the cipher can be
            // initialised before authentication. Its use is then unlocked by the scan.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Any other keystore or cipher failure becomes an unchecked exception, which ends the
            // activity with a crash rather than a result.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @Override
    public void onAuthError(String errString) {
        // The activity stays open after an error, so the message is shown and the dialog keeps
        // waiting.
        Toast.makeText(this, errString, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onAuthSuccess(FingerprintManager.AuthenticationResult result) {
        // Result 1 marks a successful scan, distinct from the 2 set by the OK button, so the
        // caller can tell the two apart in its activity result.
        setResult(1);
        finish();
    }

    void openAppSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI naming this app opens its own details page, where the user can grant
        // the fingerprint permission.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    void openSecuritySettings(){
        // Opens the system security screen, which hosts the lock-screen and fingerprint enrollment
        // settings needed by the KEYGUARD_SECTURE and ENROLLED_FINGERPRINTS states.
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        startActivity(intent);
    }
}
