/*
 * Starts a fingerprint scan and routes the platform's callbacks to the hosting context. Accepted
 * and rejected fingers go to its FingerprintCallback methods, while hard errors only show a toast
 * and help messages are ignored. Each authenticate call replaces the stored CancellationSignal.
 */
package ir.talbetix.contact;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import ir.talbetix.bam.callbacks.FingerprintCallback;

/**
 * Passes fingerprint results to the hosting context, which must implement
 * FingerprintCallback or the constructor throws ClassCastException.
 */
@TargetApi(23)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    private Context context;
    private FingerprintCallback listener;

    public FingerprintHandler(Context c) {
        context = c;
        listener = (FingerprintCallback) c;
    }

    public void authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        // Without USE_FINGERPRINT permission the scan is silently not started and no callback
        // fires.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors are not forwarded to the listener, so the host gets no onAuthError call for them.
        Toast.makeText(context, "خطا در اسکن اثر انگشت", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationFailed() {
        // Fires for each rejected finger while scanning continues; the listener receives a fixed
        // message.
        listener.onAuthError("اثر انگشت معتبر نمی باشد.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listener.onAuthSuccess(result);
    }
}
