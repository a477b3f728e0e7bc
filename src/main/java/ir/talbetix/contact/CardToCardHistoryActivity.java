/*
 * Shows card transfer history passed in the "data" extra as JSON. onCreate parses the extra into
 * items, keeping only entries whose appstatuscode is 2, then hands that same list to an
 * EbillShareAdapter in a vertical RecyclerView. Parsing finishes before the adapter is created, so
 * no change notification is needed.
 */
package ir.talbetix.contact;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import ir.talbetix.bam.ebill.EbillShareAdapter;
import ir.talbetix.bam.model.CardHistoryItem;
import ir.talbetix.bam.nativeweb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardToCardHistoryActivity extends Activity {
    private RecyclerView historyList;
    EbillShareAdapter adapter;
    String payload;
    private List<CardHistoryItem> items = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.content_card_history);

        // Touches outside the window do not close the screen.
        this.setFinishOnTouchOutside(false);

        // Without a "data" string the list stays empty.
        if(getIntent().getExtras().getString("data")!=null){
            payload = getIntent().getExtras().getString("data");
            parseHistory(payload);
        }

        historyList = (RecyclerView) findViewById(R.id.rv_cardHistory);
        adapter = new EbillShareAdapter(this, items);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        historyList.setLayoutManager(mLayoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setAdapter(adapter);

    }

    /**
     * Appends to items and never clears it, so calling this twice duplicates entries.
     */
    public void parseHistory(String data){
        // An empty string or the literal "undefined" is skipped without parsing.
        if(!data.isEmpty() && !data.equals("undefined")){
            JSONObject dataObject = null;
            try {
                dataObject = new JSONObject(data);
                // Records sit in the "billTranMsgsByCard" array; a missing key or wrong type
                // throws JSONException.
                JSONArray jsonArray = dataObject.getJSONArray("billTranMsgsByCard");
                for(int position=0; position < jsonArray.length(); position++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(position);
                    // Only records with status code 2 become list rows.
                    if (jsonObject.getInt("appstatuscode") == 2) {
                        String reference = jsonObject.getString("refrenceno");
                        String srcCard = jsonObject.getString("srccardno");
                        int trace = jsonObject.getInt("traceno");
                        CardHistoryItem item = new CardHistoryItem();
                        item.setReferenceNo(reference);
                        item.setSrcCardNo(srcCard);
                        // The trace number is read as an int and stored as text, so 42 becomes
                        // "42".
                        item.setTraceNo(String.valueOf(trace));
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops parsing, but rows added before it stay in the list.
                e.printStackTrace();
            }
        }
    }
}
