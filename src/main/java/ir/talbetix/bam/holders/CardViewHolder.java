/*
 * Holds the views of one card transfer row: source and destination card numbers, recipient name,
 * amount, date and trace number, each as a label plus a value view. The constructor finds them,
 * gives labels the regular font and values the bold one through AppConfig, and wires the share
 * button. A tap reports the row's adapter position through onCardShare to the context, which must
 * implement ShareListener.
 */
package ir.talbetix.bam.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetix.contact.AppConfig;
import ir.talbetix.bam.callbacks.ShareListener;
import ir.talbetix.bam.nativeweb.R;

public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView, srcCardNoView, srcCardNoValView;
    public TextView destCardNumberView, destCardNumberValView;
    public TextView destCustomerNameView, destCustomerNameValView;
    public TextView amountView, amountValView;
    public TextView transferDateView, transferDateValView;
    public TextView traceNoView, traceNoValView;
    public ImageView typeIcon;
    public Button shareButton;
    private ShareListener listener;
    /**
     * Kept for the font calls and as the source of the listener.
     */
    Context context;

    public CardViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Throws ClassCastException if the context does not implement ShareListener; a null
        // context yields a null listener, which onClick then skips.
        listener = (ShareListener) this.context;
        titleView = (TextView) itemView.findViewById(R.id.tvCardTitle);
        srcCardNoView = (TextView) itemView.findViewById(R.id.tvCardSrccardNo);
        srcCardNoValView = (TextView) itemView.findViewById(R.id.tvCardSrccardNoVal);
        destCardNumberView = (TextView) itemView.findViewById(R.id.tvDestinationCardNumber);
        destCardNumberValView = (TextView) itemView.findViewById(R.id.tvDestinationCardNumberVal);
        destCustomerNameView = (TextView) itemView.findViewById(R.id.tvdestinationCustomerName);
        destCustomerNameValView = (TextView) itemView.findViewById(R.id.tvdestinationCustomerNameVal);
        amountView = (TextView) itemView.findViewById(R.id.tvCardAmount);
        amountValView = (TextView) itemView.findViewById(R.id.tvCardAmountVal);
        transferDateView = (TextView) itemView.findViewById(R.id.tvCardTransferDate);
        transferDateValView = (TextView) itemView.findViewById(R.id.tvCardTransferDateVal);
        traceNoView = (TextView) itemView.findViewById(R.id.tvCardTraceNo);
        traceNoValView = (TextView) itemView.findViewById(R.id.tvCardTraceNoVal);
        // Looks up the same view id the bill row uses for its type icon, so the card row layout
        // must define imgEbillType or this field stays null.
        typeIcon = (ImageView) itemView.findViewById(R.id.imgEbillType);
        shareButton = (Button) itemView.findViewById(R.id.btnCardShare);
        // The title is bold like the values; the label and value pairs follow, with the date label
        // set last.
        AppConfig.setTextViewBoldFont(this.context, titleView);
        AppConfig.setTextViewFont(this.context, srcCardNoView);
        AppConfig.setTextViewBoldFont(this.context, srcCardNoValView);
        AppConfig.setTextViewFont(this.context, destCardNumberView);
        AppConfig.setTextViewBoldFont(this.context, destCardNumberValView);
        AppConfig.setTextViewFont(this.context, destCustomerNameView);
        AppConfig.setTextViewBoldFont(this.context, destCustomerNameValView);
        AppConfig.setTextViewFont(this.context, amountView);
        AppConfig.setTextViewBoldFont(this.context, amountValView);
        AppConfig.setTextViewBoldFont(this.context, transferDateValView);
        AppConfig.setTextViewFont(this.context, traceNoView);
        AppConfig.setTextViewBoldFont(this.context, traceNoValView);
        AppConfig.setTextViewFont(this.context, transferDateView);
        AppConfig.setButtonFont(this.context, shareButton);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCardShare:
                // The position may be RecyclerView.NO_POSITION (-1) if the row was removed before
                // layout, and is forwarded unchanged.
                if (listener != null)
                    listener.onCardShare(getAdapterPosition());
                break;
        }
    }
}
