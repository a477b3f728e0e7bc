/*
 * Connects a web page's login screen, through JavaScript-interface methods, to a native login
 * flow. loginWithUsernamePassword validates the input and starts LoginTask. On a worker thread,
 * LoginTask posts the credentials (postLogin) and, on a plain 200 with no second factor, fetches
 * an XSRF token (fetchSessionCookie). onPostExecute then turns the shared fields statusCode,
 * otpEnabled and errorMessage into a JSON reply sent through onSuccess or onError. The session
 * cookie and token are stored in static AppConfig fields, while the login mode and credentials are
 * static fields of this class.
 */
package ir.talbetix.contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galdalor.cxpandroid.Cxp;
import com.galdalor.cxpandroid.core.security.certificates.CxpCertificateManager;
import com.galdalor.cxpandroid.features.Feature;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFeature extends Feature {

    /**
     * Set by postLogin from the negation of the response's "success" flag, so true means the
     * server did not accept the login outright. performLogin resets it before each attempt.
     */
    private boolean otpEnabled = false;
    /**
     * Static, so it is shared by every LoginFeature instance. Once it is FINGERPRINT,
     * loginWithUsernamePassword does not change it back.
     */
    public static LoginMode loginMode = LoginMode.NONE;

    /**
     * Holds either a list's toString of Set-Cookie values or an "X-Auth-Token=..." pair. postLogin
     * cuts it down to the name=value pair it stores in AppConfig.sessionCookie.
     */
    public static String sessionCookie = "";

    Context context;
    /**
     * Written by loginWithUsernamePassword before any validation, so rejected input is stored here
     * as well.
     */
    public static String userName = null;
    public static String password = null;

    /**
     * HTTP status of the latest request in the current attempt. It holds postLogin's status, then
     * fetchSessionCookie's if that request runs; 0 means no response was read.
     */
    int statusCode = 0;
    /**
     * Server's "errorMessage" from a JSON error body, or null. ensureErrorMessage replaces null or
     * empty with CAN_NOT_CONNECT_TO_SERVER before handleResult matches it.
     */
    String errorMessage = null;


    enum LoginMode {
        USERNAME_AND_PASSWORD,
        FINGERPRINT,
        NONE
    }


    /**
     * The context must be a MainActivity, because loginWithFingerprint and handleResult cast it to
     * one.
     */
    public LoginFeature(Context context) {
        this.context = context;

    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void loadModelAfterLogin() {

    }


    /**
     * Replies to the page with {"isSupportFingerprint": true|false} through onSuccess.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void isFingerprintEnable() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("isSupportFingerprint", DeviceUtils.isFingerprintSupported(context));
        onSuccess(context, object);
    }

    /**
     * Sends the given credentials to the page as {"userName": ..., "pass": ...} through onSuccess,
     * then switches the static mode to FINGERPRINT.
     */
    public void notifyCredentials(String userName, String password) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userName", userName);
        object.put("pass", password);
        onSuccess(context, object);
        loginMode = LoginMode.FINGERPRINT;
    }


    /**
     * Starts FingerprintActivity with MainActivity.FINGERPRINT_REQUEST_CODE; Android delivers its
     * result to the activity's onActivityResult, not to this method. A context that is not a
     * MainActivity throws ClassCastException at the cast.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void loginWithFingerprint() {
        MainActivity activity = (MainActivity) context;
        Intent fingerprintIntent = new Intent(activity, FingerprintActivity.class);

        activity.startActivityForResult(fingerprintIntent, MainActivity.FINGERPRINT_REQUEST_CODE);
        loginMode = LoginMode.FINGERPRINT;
    }

    /**
     * The checks run in this order: network, empty user name after trimming, a space inside the
     * trimmed user name, empty password. The first one that fails shows a toast and sends
     * {"error": ...} through onError. Only when all pass does LoginTask run, with params[0..2] =
     * userName, password, type. For example, " ali " passes because trim gives "ali", while "a b"
     * fails the space check. The password is not trimmed, so "  " passes. Both strings must be
     * non-null, or trim/length throws.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void loginWithUsernamePassword(String userName, String password, String type) throws JSONException {

        LoginFeature.userName = userName;
        LoginFeature.password = password;

        // Keeps FINGERPRINT if it was already set, so a credential login that follows the
        // fingerprint flow is still reported in that mode.
        if (loginMode != LoginMode.FINGERPRINT) {
            loginMode = LoginMode.USERNAME_AND_PASSWORD;
        }

        if (!NetworkUtil.isOnline(context)) {

            Toast.makeText(context.getApplicationContext(), "ارتباط شما با اینترنت برقرار نمی باشد.", Toast.LENGTH_LONG).show();
            JSONObject object = new JSONObject();
            object.put("error", "NoNetworkAccess");
            onError(context, object);

        } else if (userName.trim().length() == 0) {

            Toast.makeText(context.getApplicationContext(), "نام کاربری را وارد نمایید", Toast.LENGTH_SHORT).show();
            JSONObject object = new JSONObject();
            object.put("error", "UserName Is Required");
            onError(context, object);

        } else if (userName.trim().contains(" ")) {

            Toast.makeText(context.getApplicationContext(), "نام کاربری نمی تواند شامل کاراکتر فاصله باشد.", Toast.LENGTH_SHORT).show();
            JSONObject object = new JSONObject();
            object.put("error", "UserName Is Not Valid");
            onError(context, object);

        } else if (password.length() == 0) {

            Toast.makeText(context.getApplicationContext(), "رمز عبور را وارد نمایید.", Toast.LENGTH_SHORT).show();
            JSONObject object = new JSONObject();
            object.put("error", "Password Is Required");
            onError(context, object);

        } else {
            // execute runs doInBackground on AsyncTask's default executor, and onPostExecute back
            // on the main thread.
            new LoginTask().execute(userName, password, type);
        }

    }


    /**
     * Inner, non-static class, so it reads and writes the outer fields statusCode, otpEnabled and
     * errorMessage. doInBackground passes its outcome to onPostExecute through those fields,
     * because the String result is always null.
     */
    public class LoginTask extends AsyncTask<String, Integer, String> {
        public LoginCallback callback = null;


        @Override
        protected String doInBackground(String... params) {
            return performLogin(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Outcomes: a 200 with otpEnabled gives onSuccess {"isEnableOTP": true}. A 200 without OTP
         * and with a token longer than 5 characters gives onSuccess with xsrf, cookie and
         * isEnableOTP:false, then MainActivity.onLoginResult. Every other case gives onError with
         * "999" for the two multi-factor messages, or "401" otherwise.
         */
        protected void handleResult(String result) {
            JSONObject object = new JSONObject();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (otpEnabled) {
                    try {
                        object.put("isEnableOTP", otpEnabled);
                        onSuccess(context, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // A null token, or one of 5 characters or fewer, is treated as a failed token
                    // fetch.
                    if (AppConfig.xsrfToken != null && AppConfig.xsrfToken.length() > 5) {
                        try {
                            Credentials credentials = new Credentials();
                            credentials.username = AppConfig.sessionCookie.getValue();
                            credentials.password = AppConfig.xsrfToken;
                            // The token holds the whole first Set-Cookie value. For example,
                            // "XSRF-TOKEN=abc; Path=/" becomes "abc; Path=/": replace removes only
                            // the prefix, and trim only strips the ends.
                            object.put("xsrf", AppConfig.xsrfToken.replace("XSRF-TOKEN=", "").trim());
                            object.put("cookie", AppConfig.sessionCookie.getValue());
                            object.put("isEnableOTP", otpEnabled);
                            onSuccess(context, object);
                            ((MainActivity) context).onLoginResult(statusCode, errorMessage);

                        } catch (JSONException e) {
                            BmiApplication.getInstance().trackEvent("loginFeatures", "Set XSRF-TOKEN", e.getMessage());
                        }
                    } else {
                        try {
                            // On this 200 path errorMessage is usually empty, because postLogin
                            // sets it only on non-200 or failure. It then becomes
                            // CAN_NOT_CONNECT_TO_SERVER.
                            ensureErrorMessage("csrf");
                            // 0: retry count exceeded, 1: invalid one-time password
                            int error = -1;
                            // toUpperCase makes the match ignore case. errorMessage cannot be null
                            // here, because ensureErrorMessage ran just before.
                            switch (errorMessage.toUpperCase()) {

                                case "MULTI_FACTOR__RETRY_COUNT_IS_EXCEEDED":
                                    error = 0;
                                    break;
                                case "COULD_NOT_FIND_VALID_MULTI_FACTOR_ENTRY":
                                    error = 1;
                                    break;
                                default:
                                    break;
                            }

                            // Both multi-factor messages map to "999". Everything else, including
                            // CAN_NOT_CONNECT_TO_SERVER, maps to "401".
                            switch (error) {
                                case 0:
                                    object.put("error", "999");
                                    break;
                                case 1:
                                    object.put("error", "999");
                                    break;
                                default:
                                    object.put("error", "401");
                            }

                            onError(context, object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                try {
                    // Also reached when postLogin failed before getting a response and statusCode
                    // is still 0.
                    ensureErrorMessage("error");
                    int error = -1;
                    // Same message-to-code mapping as in the 200 branch. For example,
                    // "could_not_find_valid_multi_factor_entry" uppercases to a match and yields
                    // "999".
                    switch (errorMessage.toUpperCase()) {

                        case "MULTI_FACTOR__RETRY_COUNT_IS_EXCEEDED":
                            error = 0;
                            break;
                        case "COULD_NOT_FIND_VALID_MULTI_FACTOR_ENTRY":
                            error = 1;
                            break;
                        default:
                            break;
                    }

                    switch (error) {
                        case 0:
                            object.put("error", "999");
                            break;
                        case 1:
                            object.put("error", "999");
                            break;
                        default:
                            object.put("error", "401");
                    }

                    // Unlike the 200 error path, this one also calls MainActivity.onLoginResult,
                    // passing the status (0 if no response was read) and the message.
                    onError(context, object);
                    ((MainActivity) context).onLoginResult(statusCode, errorMessage);
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }
        }

        /**
         * Runs on the worker thread with params userName, password, type. postLogin handles most
         * failures itself. IOExceptions raised while opening either connection, before their try
         * blocks, reach this catch and are only tracked. The method always returns null, so
         * handleResult works from the fields instead.
         */
        protected String performLogin(String... params) {
            // A failure before any response must not report an earlier attempt's outcome.
            statusCode = 0;
            otpEnabled = false;
            errorMessage = null;
            try {
                postLogin(params[0], params[1], params[2]);

                // The token is fetched only after a plain 200 without OTP, because only that path
                // sets AppConfig.sessionCookie, which fetchSessionCookie sends as its Cookie
                // header. With OTP, handleResult just reports isEnableOTP.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (!otpEnabled) {
                        fetchSessionCookie();
                    }
                }
            } catch (IOException ex) {
                BmiApplication.getInstance().trackException(ex, "LoginAnsyc");
            }

            return null;
        }

    }


    /**
     * GETs baseUrl + "/mobile" with the session cookie. The first Set-Cookie value is stored as
     * the XSRF token. If this throws before getResponseCode, statusCode keeps the login's 200 and
     * the token stays null, so the login is reported as failed.
     */
    void fetchSessionCookie() throws IOException {
        // Cleared first, so a failed fetch leaves null and handleResult reports failure rather
        // than reusing the previous attempt's token.
        AppConfig.xsrfToken = null;
        String connectToURL = AppConfig.baseUrl + "/mobile";

        URL url = new URL(connectToURL);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        try {

            connection.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
            connection.setRequestProperty("Accept", "text/html");
            // getValue is the bare pair postLogin stored, such as "JSESSIONID=abc" or
            // "X-Auth-Token=...", so it can be sent as a Cookie header directly.
            connection.setRequestProperty("Cookie", AppConfig.sessionCookie.getValue());

            connection.setRequestProperty("x-csrf-token", "fetch");

            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.connect();
            // Overwrites the login's status, so handleResult judges the attempt by this response's
            // code once this line is reached.
            statusCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            StringBuilder result = new StringBuilder();
            Map<String, List<String>> map = connection.getHeaderFields();
            Set<String> set = map.keySet();
            // getHeaderFields may include a null key for the status line.
            // "Set-Cookie".equalsIgnoreCase(null) is false, so that key is skipped. Of several
            // Set-Cookie values, only the first in the list becomes the token.
            for (String key : set) {
                if ("Set-Cookie".equalsIgnoreCase(key)) {
                    List<String> values = map.get(key);
                    AppConfig.xsrfToken = values.get(0);
                }
            }

        } catch (Exception ex) {
            BmiApplication.getInstance().trackException(ex, "connectToBmi");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Replaces a null or empty errorMessage with CAN_NOT_CONNECT_TO_SERVER, so the toUpperCase
     * switches in handleResult always get a non-null string. Only eventName "csrf" also logs an
     * analytics event. A non-empty message is left unchanged.
     */
    void ensureErrorMessage(String eventName) {
        if (errorMessage == null || errorMessage == "" || errorMessage.length() == 0) {
            errorMessage = "CAN_NOT_CONNECT_TO_SERVER";
            switch (eventName) {
                case "csrf":
                    BmiApplication.getInstance().trackEvent("loginFeatures", "csrf", "XSRF-TOKEN is Null");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts form-encoded credentials over HTTPS to a fixed login endpoint and sets statusCode. On
     * 200, the JSON body's "success" flag decides otpEnabled; if no second factor is needed, the
     * session cookie is extracted from the response headers. On any other status, errorMessage is
     * read from the error body's JSON.
     */
    void postLogin(String userName, String password, String type) throws IOException {

        String connectToURL = "https://portal.bank.example/portalserver/j_spring_security_check";

        URL url = new URL(connectToURL);

        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        BufferedReader reader;
        StringBuilder response = new StringBuilder();

        try {


            CxpCertificateManager certificateManager = new CxpCertificateManager(context);
            // The socket factory has to be set before the connection is opened, which happens when
            // getOutputStream is called further down.
            connection.setSSLSocketFactory(certificateManager.getSSLSocketFactory());

            connection.setDoOutput(true);
            connection.setDoInput(true);
            // With redirects off, a 3xx reply is seen as its own status, for example 302, and
            // takes the non-200 branch.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Req-X-Auth-Token", "JWT_COOKIE");

            // Example: userName " ali ", password "p@ss" and type "x" give
            // "j_username=ali&j_password=p%40ss&security_answer=x". String.valueOf turns a null
            // type into "null".
            String urlParameters = "j_username=" + URLEncoder.encode(userName.trim(), "UTF-8") +
                    "&j_password=" + URLEncoder.encode(password, "UTF-8") +
                    "&security_answer=" + URLEncoder.encode(String.valueOf(type), "UTF-8");

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);

            // getOutputStream opens the connection and sends the request line and headers, so the
            // method and headers must be set before it. The later connect() call then has no
            // further effect.
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            connection.connect();

            // If reading the status throws an IOException, statusCode keeps the 0 set by
            // performLogin and the IOException catch takes over.
            statusCode = connection.getResponseCode();

            String responseMessage = connection.getResponseMessage();

            Map<String, List<String>> map = connection.getHeaderFields();
            Set<String> set = map.keySet();

            if (statusCode == HttpURLConnection.HTTP_OK) {

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                JSONObject jsonObject = new JSONObject(response.toString());
                // For example, {"success":true} gives otpEnabled false and {"success":false} gives
                // true. A body without "success" throws JSONException, which the generic catch
                // handles.
                otpEnabled = !jsonObject.getBoolean("success");

                if (!otpEnabled) {

                    // For each Set-Cookie key, sessionCookie starts as the list's toString, for
                    // example "[a=1; Path=/, JSESSIONID=abc; Path=/]". It is replaced by the first
                    // value containing X-Auth-Token, cut at its first ';'.
                    for (String key : set) {
                        if ("Set-Cookie".equalsIgnoreCase(key)) {
                            List<String> values = map.get(key);
                            sessionCookie = values.toString();
                            for (String value : values) {
                                if (value.contains("X-Auth-Token")) {
                                    sessionCookie = value.split(";")[0];
                                    break;
                                }
                            }
                        }
                    }

                    // An X-Auth-Token pair is kept as it is. Otherwise "JSESSIONID" must be
                    // followed by a ';': "[a=1; Path=/, JSESSIONID=abc; Path=/]" gives
                    // "JSESSIONID=abc". Without one, substring throws and the generic catch sets
                    // errorMessage to null.
                    int start = sessionCookie.indexOf("JSESSIONID");
                    String sub = sessionCookie.startsWith("X-Auth-Token") ? sessionCookie : sessionCookie.substring(start, sessionCookie.indexOf(';', start));

                    // The cookie is named "Set-Cookie" and its value is the name=value pair, so
                    // getValue() returns, for example, "JSESSIONID=abc", which fetchSessionCookie
                    // sends as-is.
                    HttpCookie cookie = new HttpCookie("Set-Cookie", sub);

                    cookie.setDomain("https://portal.bank.example");
                    // Stored where fetchSessionCookie and handleResult read it, and also handed to
                    // Cxp's session through addSessionCookie.
                    AppConfig.sessionCookie = cookie;
                    Cxp.getInstance().addSessionCookie(AppConfig.sessionCookie);
                }
            } else {
                // If the error body is missing or is not JSON with "errorMessage", the read or
                // parse throws and the generic catch leaves errorMessage null.
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                JSONObject jsonObject = new JSONObject(response.toString());
                errorMessage = jsonObject.getString("errorMessage");
            }
        }

        catch (IOException ex) {
            // The repeated getResponseCode result is not stored, so statusCode stays 0 when the
            // first call threw. handleResult then takes its non-200 branch with whatever
            // errorMessage is read here, or null if this also fails.
            try {
                connection.getResponseCode();
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                JSONObject jsonObject = new JSONObject(response.toString());
                errorMessage = jsonObject.getString("errorMessage");
            } catch (Exception e) {
                errorMessage = null;
            }

        } catch (Exception ex) {
            errorMessage = null;
            BmiApplication.getInstance().trackException(ex, "connectToServerForLogin");
        } finally {
            // Runs on every path, including after the catches.
            connection.disconnect();
        }
    }


    /**
     * Replies to the page through super.onSuccess with {"version": versionName, "publishDate":
     * AppConfig.releaseDate}.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void aboutPage() {
        JSONObject object = new JSONObject();
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pinfo.versionName;
        int versionNumber = pinfo.versionCode;
        try {
            object.put("version", versionName);
            object.put("publishDate", AppConfig.releaseDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onSuccess(context, object);
    }

}
