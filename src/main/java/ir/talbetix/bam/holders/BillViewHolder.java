/*
 * Holds the views of one bill row in a RecyclerView list, applying the app's regular or bold fonts
 * from AppConfig as it looks them up. A tap on the share button is passed, with the row's current
 * adapter position, to the ShareListener that the hosting context must implement. A second, close
 * button finishes the hosting activity but starts hidden, so it acts only if other code makes it
 * visible.
 */
package ir.talbetix.bam.holders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talbetix.contact.AppConfig;
import ir.talbetix.bam.callbacks.ShareListener;
import ir.talbetix.bam.nativeweb.R;

public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView billTypeView, billIdValView, paymentIdValView, amountValView, traceNoValView, srcCardNoValView;
    public TextView billIdView, paymentIdView, amountView, traceNoView, srcCardNoView, dateView, dateValView;
    public ImageView typeIcon;
    public Button shareButton, shareCloseButton;
    private ShareListener listener;
    /**
     * Used for the font calls, for the ShareListener cast and, in the close button, as the
     * Activity to finish.
     */
    Context context;

    public BillViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // The context must implement ShareListener, or this cast throws ClassCastException; the
        // null check in onClick only covers a null context.
        listener = (ShareListener) this.context;
        billTypeView = (TextView) itemView.findViewById(R.id.tvBillType);
        billIdValView = (TextView) itemView.findViewById(R.id.tvBillIdVal);
        traceNoValView = (TextView) itemView.findViewById(R.id.tvTraceNoVal);
        amountValView = (TextView) itemView.findViewById(R.id.tvAmountVal);
        srcCardNoValView = (TextView) itemView.findViewById(R.id.tvSrccardNoVal);
        billIdView = (TextView) itemView.findViewById(R.id.tvBillId);
        paymentIdView = (TextView) itemView.findViewById(R.id.tvPaymentId);
        amountView = (TextView) itemView.findViewById(R.id.tvAmount);
        traceNoView = (TextView) itemView.findViewById(R.id.tvTraceNo);
        srcCardNoView = (TextView) itemView.findViewById(R.id.tvSrccardNo);
        paymentIdValView = (TextView) itemView.findViewById(R.id.tvPaymentIdVal);
        dateView = (TextView) itemView.findViewById(R.id.tvDate);
        dateValView = (TextView) itemView.findViewById(R.id.tvDateVal);
        typeIcon = (ImageView) itemView.findViewById(R.id.imgEbillType);
        shareButton = (Button) itemView.findViewById(R.id.btnEbillShare);
        shareCloseButton = (Button) itemView.findViewById(R.id.btnEbillShareClose);
        // Value views and the bill type get the bold font, their label views the regular one.
        AppConfig.setTextViewBoldFont(this.context, billTypeView);
        AppConfig.setTextViewBoldFont(this.context, billIdValView);
        AppConfig.setTextViewBoldFont(this.context, traceNoValView);
        AppConfig.setTextViewBoldFont(this.context, amountValView);
        AppConfig.setTextViewBoldFont(this.context, srcCardNoValView);
        AppConfig.setTextViewBoldFont(this.context, paymentIdValView);
        AppConfig.setTextViewFont(this.context, billIdView);
        AppConfig.setTextViewFont(this.context, paymentIdView);
        AppConfig.setTextViewFont(this.context, amountView);
        AppConfig.setTextViewFont(this.context, traceNoView);
        AppConfig.setTextViewFont(this.context, srcCardNoView);
        AppConfig.setTextViewFont(this.context, dateView);
        AppConfig.setTextViewBoldFont(this.context, dateValView);
        AppConfig.setButtonFont(this.context, shareButton);
        AppConfig.setButtonFont(this.context, shareCloseButton);
        shareButton.setOnClickListener(this);
        shareCloseButton.setOnClickListener(new View.OnClickListener() {
            // Casts the same context to Activity, so this button needs an Activity host to work.
            @Override
            public void onClick(View view) {
                ((Activity) (BillViewHolder.this.context)).finish();//kill activity
            }
        });
        // Hidden from the start; nothing in this holder shows it again.
        shareCloseButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEbillShare:
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has been
                // removed but layout is still pending, and that value is passed on as is.
                if (listener != null)
                    listener.onEbillShare(getAdapterPosition());
                break;
        }
    }
}
