/*
 * Stateless helpers for sharing text, mapping service names to display labels and probing
 * fingerprint availability. isFingerprintSupported performs the API-level guard and the hardware
 * check, while isFingerprintReady assumes API 23 and checks enrolment, permission and a secure
 * lock screen.
 */
package ir.talbetix.contact;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class DeviceUtils {

    public static void shareText(Context context, String shareDialogTitle, String emailSubject, String emailText) {
        // Wraps an ACTION_SEND plain-text intent in a chooser titled shareDialogTitle, so the user
        // picks the target app each time.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
        context.startActivity(Intent.createChooser(intent, shareDialogTitle));
    }

    public static String getServiceLabel(String name) {
        String label;
        // Matching is case-insensitive: "Water" lowercases to "water" and gets the first label; a
        // null name throws NullPointerException here.
        switch (name.toLowerCase()) {
            case "water":
                label = "آب";
                break;
            case "electricity":
                label = "برق";
                break;
            case "gas":
                label = "گاز";
                break;
            case "telephone":
                label = "تلفن";
                break;
            case "mobile":
                label = "تلفن همراه";
                break;
            // These four names share the label that the default branch also returns for any
            // unlisted name.
            case "municipality":
            case "tax":
            case "fine":
            case "publicservicebill":
                label = "نامشخص";
                break;
            default:
                label = "نامشخص";
                break;
        }
        return label;
    }

    @TargetApi(23)
    public static boolean isFingerprintReady(Context context) {
        FingerprintManager fmgr = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager kmgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // check if any fingerprint is enrolled
        if (!fmgr.hasEnrolledFingerprints())
            return false;
        // check for permission
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            return false;
        if (!kmgr.isKeyguardSecure())
            return false;
        return true;
    }

    public static boolean isFingerprintSupported(Context context) {
        // Below API 23 the method returns false without touching FingerprintManager, which those
        // releases lack.
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fmgr = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            // check if device has fingerprint hardware
            if (fmgr.isHardwareDetected())
                return true;
        }

        return false;
    }
}
