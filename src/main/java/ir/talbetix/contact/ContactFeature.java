package ir.talbetix.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.galdalor.cxpandroid.features.Feature;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.talbetix.bam.model.CardHistoryItem;
import ir.talbetix.bam.model.EbillData;
import ir.talbetix.bam.model.Transfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After-login bridge exposed to the web page: opens the receipt and history screens with the
 * page's JSON and scans QR codes. The context is the hosting activity, MainActivity or
 * AfterLoginActivity.
 */
public class ContactFeature extends Feature {

    Context context;

    public ContactFeature(Context context) {
        this.context = context;
    }

    /**
     * Adds a receipt of type "ebill", "card" or "transfer", parsed from its JSON by field names,
     * to PendingItems.items and opens ReceiptsActivity. Any other type or malformed JSON is
     * reported with onError and nothing is added.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void showReceipt(String type, String data) throws JSONException {
        Object item = null;
        try {
            if ("ebill".equals(type))
                item = new Gson().fromJson(data, EbillData.class);
            else if ("card".equals(type))
                item = new Gson().fromJson(data, CardHistoryItem.class);
            else if ("transfer".equals(type))
                item = new Gson().fromJson(data, Transfer.class);
        } catch (JsonSyntaxException e) {
            // item stays null, so malformed JSON is reported like an unknown type
        }
        if (item == null) {
            JSONObject object = new JSONObject();
            object.put("error", "Receipt Is Not Valid");
            onError(context, object);
            return;
        }
        PendingItems.items.add(item);
        Intent intent = screen(ReceiptsActivity.class, data);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void showBillHistory(String data) {
        context.startActivity(screen(EbillHistoryActivity.class, data));
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void showCardHistory(String data) {
        context.startActivity(screen(CardToCardHistoryActivity.class, data));
    }

    private Intent screen(Class<?> activity, String data) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("data", data);
        return intent;
    }

    /**
     * Starts the scanner; the scanned text comes back through onActivityResult.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void scanQrCode() {
        IntentIntegrator integrator = new IntentIntegrator((Activity) context);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /**
     * Sends the scanned text to the page as {"text"}, or {"error": "Scan Cancelled"} when the
     * scanner returned nothing. Results of other requests are left to others.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult == null)
            return false;
        try {
            JSONObject object = new JSONObject();
            if (scanResult.getContents() == null) {
                object.put("error", "Scan Cancelled");
                onError(context, object);
            } else {
                object.put("text", scanResult.getContents());
                onSuccess(context, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}
