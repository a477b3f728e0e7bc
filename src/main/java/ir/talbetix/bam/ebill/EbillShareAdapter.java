/*
 * Shows card-to-card transfer receipts from CardHistoryItem entries, reusing the bill row layout.
 * Each holder finds its views, sets fonts and wires a share button and a close button once at
 * creation, and binding then fills in three text fields per item. Sharing builds a short text
 * receipt from the tapped item and passes it to DeviceUtils.shareText. Closing finishes the
 * hosting Activity.
 */
package ir.talbetix.bam.ebill;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetix.contact.AppConfig;
import ir.talbetix.contact.DeviceUtils;
import ir.talbetix.bam.model.CardHistoryItem;
import ir.talbetix.bam.nativeweb.R;

import java.util.List;

/**
 * Adapter over CardHistoryItem rows that reuses the ebill_list_row layout. The reference number
 * shows under the payment-id label, the trace number under the tracking-number label and the source
 * card under the from-card label; the share text uses the same labels.
 */
public class EbillShareAdapter extends RecyclerView.Adapter<EbillShareAdapter.ShareViewHolder> {
    /**
     * Package-private for the inner holder, which uses it for fonts and sharing and casts it to
     * Activity to close.
     */
    Context context;
    /**
     * The caller's list is stored without copying, so it is the single source for both binding and
     * sharing.
     */
    private List<CardHistoryItem> items;

    public EbillShareAdapter(Context context,List<CardHistoryItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same ebill_list_row used for bills; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebill_list_row, parent, false);
        return new ShareViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        CardHistoryItem item = items.get(position);
        // Only these three views are set per bind; the row's other views keep whatever the layout
        // defines.
        holder.referenceView.setText(item.getReferenceNo());
        holder.traceNoView.setText(item.getTraceNo());
        holder.srcCardNoView.setText(item.getSrcCardNo());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView referenceView;
        public TextView traceNoView;
        public TextView srcCardNoView;
        public ImageView typeImage;
        public Button shareButton;
        public Button closeButton;

        public ShareViewHolder(View v) {
            super(v);

            // titleView gets a font below but no text from this adapter.
            titleView = (TextView) v.findViewById(R.id.tvCardTitle);
            referenceView = (TextView) v.findViewById(R.id.tvPaymentIdVal);
            traceNoView = (TextView) v.findViewById(R.id.tvTraceNoVal);
            srcCardNoView = (TextView) v.findViewById(R.id.tvSrccardNoVal);
            typeImage = (ImageView) v.findViewById(R.id.imgEbillType);
            shareButton = (Button) v.findViewById(R.id.btnEbillShare);
            closeButton = (Button) v.findViewById(R.id.btnEbillShareClose);

            // Fonts are set once per created holder, not on each bind.
            AppConfig.setTextViewFont(context, titleView);
            AppConfig.setTextViewFont(context, referenceView);
            AppConfig.setTextViewFont(context, traceNoView);
            AppConfig.setTextViewFont(context, srcCardNoView);
            AppConfig.setButtonFont(context,shareButton);
            AppConfig.setButtonFont(context,closeButton);

            shareButton.setOnClickListener(this);
            // Requires an Activity context; any other Context type makes the cast throw.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)context).finish();
                }
            });
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.btnEbillShare:
                    // getAdapterPosition picks the item for the row whose share button was tapped,
                    // at its current place in the list.
                    CardHistoryItem item = items.get(getAdapterPosition());
                    DeviceUtils.shareText(context, "انتخاب کنید", "رسید کارت به کارت", "رسید کارت به کارت" + "\n"
                            + "شناسه پرداخت : " + item.getReferenceNo() + "\n"
                            + "شماره پیگیری : " + item.getTraceNo() + "\n"
                            + "از کارت : " + item.getSrcCardNo() + "\n\n"
                            + "همراه بام ملی" + "\n"
                            + "https://my.bank.example");
                    break;
            }
        }
    }
}
