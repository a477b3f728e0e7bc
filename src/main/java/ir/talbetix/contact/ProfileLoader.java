/*
 * Fetches the logged-in user's name and photo from the portal's REST profile endpoints into static
 * fields. Both methods read the session from AppConfig, send the session cookie value and the XSRF
 * token as headers, and parse the JSON body at resultSet.innerResponse. They return early without
 * a request when no token is set. Once the connection is open, network and parse errors are
 * reported rather than thrown.
 */
package ir.talbetix.contact;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONObject;

public class ProfileLoader {

    public static String emptyString = "";
    /**
     * Null until a successful fetchProfile; a call made while logged out clears them.
     */
    public static String firstName = null;
    public static String lastName = null;
    public static String profilePhoto = null;

    public void fetchProfile() throws IOException {
        // A null token means there is no session, so stale names are cleared and no request is
        // made.
        if (AppConfig.xsrfToken == null) {
            firstName = null;
            lastName = null;
            return;
        }
        Random rand = new Random();
        // The random qi value, 0 to 999999, changes the URL on each call so no cached response
        // matches; setUseCaches(false) below also disables caching.
        URL url = new URL(AppConfig.baseUrl + "/services/rest/profile?qi=" + rand.nextInt(1000000));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        // Only the cookie's value is sent as the Cookie header, and sessionCookie must be non-null
        // whenever xsrfToken is.
        conn.setRequestProperty("Cookie", AppConfig.sessionCookie.getValue());
        conn.setRequestProperty("X-XSRF-TOKEN", AppConfig.xsrfToken);
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        try {
            conn.connect();
            int status = conn.getResponseCode();
            // On any other status, or on an exception, firstName and lastName keep their previous
            // values.
            if (status == HttpURLConnection.HTTP_OK) {
                conn.getResponseMessage();
                StringBuilder sb = new StringBuilder();
                conn.getHeaderFields().keySet();

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                String line;
                // Lines are joined without separators, which still parses as JSON.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                JSONObject jo = new JSONObject(sb.toString());
                jo = jo.getJSONObject("resultSet");
                jo = jo.getJSONObject("innerResponse");

                firstName = jo.getString("firstName");
                lastName = jo.getString("lastName");
            }
        } catch (Exception e1) {
            BmiApplication.getInstance().trackException(e1, "getProfile");
        } finally {
            conn.disconnect();
        }
    }

    public void fetchProfilePhoto() throws  IOException {
        if (AppConfig.xsrfToken == null) {
            profilePhoto = null;
            return;
        }
        Random rand = new Random();
        URL url = new URL(AppConfig.baseUrl + "/services/rest/profile/photo?qi=" + rand.nextInt(1000000));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Cookie", AppConfig.sessionCookie.getValue());
        conn.setRequestProperty("X-XSRF-TOKEN", AppConfig.xsrfToken);
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        try {
            conn.connect();
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                conn.getResponseMessage();
                StringBuilder sb = new StringBuilder();
                conn.getHeaderFields().keySet();

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                JSONObject jo = new JSONObject(sb.toString());
                jo = jo.getJSONObject("resultSet");
                jo = jo.getJSONObject("innerResponse");

                profilePhoto = jo.getString("photo");
            }
        } catch (Exception e1) {
            // Unlike fetchProfile, a failure here clears the stale photo.
            profilePhoto = null;
            BmiApplication.getInstance().trackException(e1, "getProfileImage");
        } finally {
            conn.disconnect();
        }
    }
}
