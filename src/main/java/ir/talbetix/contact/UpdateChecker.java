/*
 * Asks the portal whether this build is current, sending productId and the installed version code
 * in the URL path, and returns the server's JSON reply. A non-200 status yields a local object
 * with code -2 and empty message and link fields, while any exception during the request yields
 * null after being reported.
 */
package ir.talbetix.contact;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class UpdateChecker {
    public JSONObject checkVersion(Context ctx) throws PackageManager.NameNotFoundException, IOException {
        // For example, productId 2 with version code 15 requests version/check/2/15.
        URL url = new URL("https://my.bank.example/portalserver/services/rest/version/check/" + AppConfig.productId + "/" + AppConfig.getVersionCode(ctx));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        // Only connecting is limited to 30 seconds; no read timeout is set.
        conn.setConnectTimeout(30000);
        JSONObject jo = null;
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
                return new JSONObject(sb.toString());
            }
            else {
                jo = new JSONObject();
                jo.put("code", -2);
                jo.put("correctMsg", "");
                jo.put("corruptMsg", "");
                jo.put("downloadLink", "");
            }
        }
        catch (SocketTimeoutException e) {
            BmiApplication.getInstance().trackException(e, "getUpdate");
        }
        catch (Exception e) {
            BmiApplication.getInstance().trackException(e, "getUpdate");
        }
        finally {
            conn.disconnect();
        }
        // Reached only on a non-200 status, which returns the fallback, or after an exception,
        // which returns null.
        return jo;
    }
}
