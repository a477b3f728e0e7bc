/*
 * Lists the receipts in the static PendingItems.items in a RecyclerView through MixedAdapter, and
 * acts as that adapter's ShareListener. Each share callback casts the item at the given position
 * to the expected model type, builds a receipt text and passes it to DeviceUtils.shareText. The
 * intent's "data" and "type" extras are copied into fields. Positions index PendingItems.items
 * directly, so the adapter and the callbacks must work from that same list.
 */
package ir.talbetix.contact;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetix.bam.callbacks.ShareListener;
import ir.talbetix.bam.ebill.MixedAdapter;
import ir.talbetix.bam.model.CardHistoryItem;
import ir.talbetix.bam.model.EbillData;
import ir.talbetix.bam.model.Transfer;
import ir.talbetix.bam.nativeweb.R;

public class ReceiptsActivity extends AppCompatActivity implements ShareListener {


    private RecyclerView recyclerView;
    MixedAdapter adapter;

    String receiptType;
    String receiptData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getExtras() returns null for an intent without extras. The resulting
        // NullPointerException is swallowed by the empty catch, leaving both fields null. Each key
        // is read only when present.
        try {
            if (getIntent().getExtras().containsKey("data"))
                receiptData = getIntent().getExtras().getString("data");
            if (getIntent().getExtras().containsKey("type"))
                receiptType = getIntent().getExtras().getString("type");
        } catch (Exception ex) {

        }


        recyclerView = (RecyclerView) findViewById(R.id.rv_receipts);

        // The adapter is built over PendingItems.items, the same list that the share callbacks
        // index by position.
        adapter = new MixedAdapter(this, PendingItems.items);

        RecyclerView.LayoutManager flm = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(flm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The toolbar's menu image acts as a back button and simply finishes this activity.
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_menu);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("رسید ها");
        AppConfig.setTextViewFont(this, toolbarTitle);
    }

    @Override
    public void onEbillShare(int position) {
        // The item at the given position must be an EbillData, or this cast throws
        // ClassCastException.
        EbillData item = (EbillData) PendingItems.items.get(position);
        String biller = DeviceUtils.getServiceLabel(item.getPayee());
        String billNo = item.getBillId();
        String traceNo = item.getTraceNo();
        String amount = item.getAmount() + " ریال";
        int status = item.getStatus();
        String date = item.getCardNo() + " " + item.getDate();

        // Lines are joined with "\n" in a fixed order. A null getter result is printed as "null"
        // by string concatenation.
        String shareBody = "رسید پرداخت قبض " + biller + "\n" +
                "شناسه قبض : " + billNo + "\n" +
                "شناسه پرداخت : " + traceNo + "\n" +
                "مبلغ : " + amount + "\n" +
                "شماره پیگیری : " + status + "\n" +
                "تاریخ : " + date + "\n" +
                "از کارت : " + item.getDestination() ;


        DeviceUtils.shareText(this, "انتخاب کنید", "جزئیات تراکنش", shareBody + "\n\nهمراه بانک" + "\nhttps://portal.bank.example");
    }

    @Override
    public void onCardShare(int position) {
        CardHistoryItem item = (CardHistoryItem) PendingItems.items.get(position);

        // For example, amount "1500000" becomes "1,500,000" with a grouping locale. Long.parseLong
        // throws NumberFormatException on a value such as "1,500" or "". The source card's dashes
        // are removed, so "1234-5678" becomes "12345678".
        String shareBody = "رسید کارت به کارت" + "\n\n" +
                "مبلغ : " + String.format("%,d", Long.parseLong(item.getAmount())) + " ریال" + "\n" +
                "از کارت : " + item.getSrcCardNo().replace("-", "") + "\n" +
                "به کارت : " + item.getDestCardNumber() + "\n" +
                "متعلق به : " + item.getDestCustomerName() + "\n" +
                "با شماره پیگیری : " + item.getTraceNo() + "\n" +
                "در تاریخ : " + item.getDate() + "\n" +
                "با موفقیت واریز گردید.";

        DeviceUtils.shareText(this, "انتخاب کنید", "رسید کارت به کارت", shareBody + "\n\nهمراه بانک" + "\nhttps://portal.bank.example");
    }

    @Override
    public void onTransferShare(int position) {
        Transfer item = (Transfer) PendingItems.items.get(position);

        // Unlike the card receipt, the amount is used as given, with no number parsing or
        // grouping.
        String shareBody = "رسید انتقال پول از حساب" + "\n\n" +
                "مبلغ " + item.getAmount() + " ریال" + "\n " +
                "از حساب " + item.getSourceAccount() + " متعلق به " + item.getSourceOwner() + "\n" +
                "به حساب " + item.getDestinationAccount() + " متعلق به " + item.getDestinationOwner() + "\n" +
                "با کد رهگیری " + item.getTrackingCode() + "\n" +
                "در تاریخ " + item.getDate() + "\n" +
                "با موفقیت انتقال یافت";


        // All three share methods pass the same chooser title and append the same two-line footer
        // after a blank line.
        DeviceUtils.shareText(this, "انتخاب کنید", "رسید انتقال پول از حساب", shareBody + "\n\nهمراه بانک" + "\nhttps://portal.bank.example");
    }
}
