/*
 * Holds the app's process-wide configuration and login session as mutable static fields, plus
 * helpers for the version code and custom fonts. ProfileLoader reads baseUrl, xsrfToken and
 * sessionCookie to authenticate its requests, and UpdateChecker reads productId. clearSession
 * resets the session fields to their logged-out values.
 */
package ir.talbetix.contact;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import java.net.HttpCookie;

public class AppConfig {
    public static String modelConfigPath = "backbase/static/conf/modelBeforeLogin.json";
    public static String baseUrl = "https://my.bank.example/portalserver";
    /**
     * Stays null until a session is established; ProfileLoader skips its network calls while it is
     * null.
     */
    public static String xsrfToken = null;
    public static HttpCookie sessionCookie = null;
    public static String releaseDate = "1396/05/27";
    public static int productId = 2;

    /**
     * '0' is the logged-out value that clearSession restores.
     */
    public static char loginState = '0';
    public static String userId = null;

    /**
     * get version code of app
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException instead of returning a default, so callers such as
        // UpdateChecker must handle it.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static void clearSession() {
        loginState = '0';
        userId = null;
        xsrfToken = null;
        sessionCookie = null;
    }

    /**
     * Loads the typeface from assets on every call; any failure is reported through trackException
     * and leaves the view's current font in place.
     */
    public static void setTextViewFont(Context context, TextView tv) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
            tv.setTypeface(font);
        } catch (Exception e) {
            BmiApplication.getInstance().trackException(e, "setFontTV");
        }
    }

    public static void setTextViewBoldFont(Context context, TextView tv) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Bold.ttf");
            tv.setTypeface(font);
        } catch (Exception e) {
            BmiApplication.getInstance().trackException(e, "setFontTV");
        }
    }

    public static void setButtonFont(Context context, Button btn) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf");
            btn.setTypeface(font);
        } catch (Exception e) {
            BmiApplication.getInstance().trackException(e, "setFontBtn");
        }
    }
}
