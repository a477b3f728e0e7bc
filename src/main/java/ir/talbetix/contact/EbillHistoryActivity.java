/*
 * Shows bill payments in a RecyclerView, built from one JSON string passed as the intent extra
 * "data". parseBills turns that string into at most one EbillData record and appends it to bills.
 * This happens before the BillAdapter is created over the same list.
 */
package ir.talbetix.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import ir.talbetix.bam.ebill.BillAdapter;
import ir.talbetix.bam.model.EbillData;
import ir.talbetix.bam.nativeweb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EbillHistoryActivity extends Activity {

    String data;
    private List<EbillData> bills;
    private RecyclerView recyclerView;
    BillAdapter adapter;

    {
        // The list is created in an instance initializer, so the adapter receives a list even when
        // no data arrives and parsing is skipped.
        bills = new ArrayList<EbillData>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_ebill_history);
        setFinishOnTouchOutside(false);


        if (getIntent().getExtras().getString("data") != null) {
            data = getIntent().getExtras().getString("data");
            // Parsing runs before the adapter exists, so the added record needs no change
            // notification.
            parseBills(data);
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_ebillHistory);
        adapter = new BillAdapter(this, bills);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    public void parseBills(String data)
    {
        // An empty string or the literal text "undefined" yields an empty list. A JSONException at
        // any key is printed and nothing is added, because the record is appended only at the end.
        if (!data.isEmpty() && !data.equals("undefined")) {
            JSONObject dataObject = null;
            try {
                dataObject = new JSONObject(data);
                JSONArray jsonArray = dataObject.getJSONArray("billTranMsgsByCard");

                String cardReference = null;
                String cardNo = null;
                int traceNo = 0;
                // the last card transaction with status code 2 supplies the card details
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // For entries with appstatuscode 2, 1, 2, the third entry supplies the values.
                    // With no such entry, the reference and card number stay null and the trace
                    // number stays 0.
                    if (object.getInt("appstatuscode") == 2) {
                        cardReference = object.getString("refrenceno");
                        cardNo = object.getString("srccardno");
                        traceNo = object.getInt("traceno");
                    }
                }


                // Each setter gets the value read on its own line, so the pairing follows the JSON
                // keys, not the setter names. For example, setStatus receives the trace number
                // found in the loop above.
                EbillData ebillData = new EbillData();
                ebillData.setAmount(dataObject.getInt("amount"));
                ebillData.setBillId(dataObject.getString("billId"));
                ebillData.setReference(dataObject.getString("paymentType"));
                ebillData.setDescription(cardReference);
                ebillData.setTrackingNo(dataObject.getString("status"));
                ebillData.setPayee(dataObject.getString("type"));
                ebillData.setDestination(cardNo);
                ebillData.setTraceNo(dataObject.getString("paymentId"));
                ebillData.setStatus(traceNo);
                ebillData.setCardNo(dataObject.getString("billDate"));
                ebillData.setDate(dataObject.getString("billTime"));

                bills.add(ebillData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
