package ir.talbetix.bam.callbacks;

import android.hardware.fingerprint.FingerprintManager;

/**
 * This callback handles the authentication result
 */
public interface FingerprintCallback {
    /**
     * Called once the fingerprint is accepted, with the framework's result.
     */
    void onAuthSuccess(FingerprintManager.AuthenticationResult result);

    /**
     * Called on failure with descriptive text rather than an error code.
     */
    void onAuthError(String errorLog);
}
