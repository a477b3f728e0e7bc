/*
 * Wraps one SharedPreferences file with string and boolean accessors; prefsName and the key fields
 * name the file and the entries that callers use.
 */
package ir.talbetix.contact;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static String prefsName = "bam";

    public static String keyFingerprintEnabled = "isEnableFingerprint";
    public static String keyUsername = "username";
    public static String keyPassword = "password";
    public static String keyFingerprintDialogDisplayed = "isFingerprintDialogDisplayed";

    private Context context;
    SharedPreferences preferences;

    public PrefsStore(Context context, String preferencesName) {
        this.context = context;
        // MODE_PRIVATE restricts the file to this app, and any instance opened with the same name
        // reaches the same stored values.
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void putBoolean(String key, boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // A missing key yields null here and false from getBoolean.
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
