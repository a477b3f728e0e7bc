/*
 * Holds the views of one account transfer row: source account, counterparty account and name,
 * instructed amount, trace number and transfer date, each as a label and a value view. The
 * constructor looks them up, styles labels with AppConfig's regular font and values and the title
 * with its bold one, then wires the share button. Pressing it sends the row's adapter position to
 * the hosting context through onTransferShare; unlike the bill row there is no close button or
 * icon.
 */
package ir.talbetix.bam.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.talbetix.contact.AppConfig;
import ir.talbetix.bam.callbacks.ShareListener;
import ir.talbetix.bam.nativeweb.R;

public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Every label view is paired with a ...Val view holding the data shown beside it.
     */
    public TextView transferTitleView, accountIdView, accountIdValView, counterpartyAccountView, counterpartyAccountValView, counterpartyNameView, counterpartyNameValView, instructedAmountView, instructedAmountValView, traceNoView, traceNoValView, transferDateView, transferDateValView;
    public Button shareButton;
    Context context;
    /**
     * Same object as context, cast to ShareListener in the constructor.
     */
    private ShareListener listener;

    public TransferViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // A context not implementing ShareListener makes this cast throw ClassCastException; only
        // a null context leaves the listener null.
        listener = (ShareListener) this.context;
        transferTitleView = (TextView) itemView.findViewById(R.id.tvTransferTitle);
        accountIdView = (TextView) itemView.findViewById(R.id.tvAccountId);
        accountIdValView = (TextView) itemView.findViewById(R.id.tvAccountIdVal);
        counterpartyAccountView = (TextView) itemView.findViewById(R.id.tvCounterpartyAccount);
        counterpartyAccountValView = (TextView) itemView.findViewById(R.id.tvCounterpartyAccountVal);
        counterpartyNameView = (TextView) itemView.findViewById(R.id.tvcounterpartyName);
        counterpartyNameValView = (TextView) itemView.findViewById(R.id.tvcounterpartyNameVal);
        instructedAmountView = (TextView) itemView.findViewById(R.id.tvInstructedAmount);
        instructedAmountValView = (TextView) itemView.findViewById(R.id.tvInstructedAmountVal);
        traceNoView = (TextView) itemView.findViewById(R.id.tvTraceNo);
        traceNoValView = (TextView) itemView.findViewById(R.id.tvTraceNoVal);
        transferDateView = (TextView) itemView.findViewById(R.id.tvTransferDate);
        transferDateValView = (TextView) itemView.findViewById(R.id.tvTransferDateVal);
        shareButton = (Button) itemView.findViewById(R.id.btnTransferShare);
        // Title and value views bold, label views regular.
        AppConfig.setTextViewBoldFont(this.context, transferTitleView);
        AppConfig.setTextViewFont(this.context, accountIdView);
        AppConfig.setTextViewBoldFont(this.context, accountIdValView);
        AppConfig.setTextViewFont(this.context, counterpartyAccountView);
        AppConfig.setTextViewBoldFont(this.context, counterpartyAccountValView);
        AppConfig.setTextViewFont(this.context, counterpartyNameView);
        AppConfig.setTextViewBoldFont(this.context, counterpartyNameValView);
        AppConfig.setTextViewFont(this.context, instructedAmountView);
        AppConfig.setTextViewBoldFont(this.context, instructedAmountValView);
        AppConfig.setTextViewFont(this.context, traceNoView);
        AppConfig.setTextViewBoldFont(this.context, traceNoValView);
        AppConfig.setTextViewFont(this.context, transferDateView);
        AppConfig.setTextViewBoldFont(this.context, transferDateValView);
        AppConfig.setButtonFont(this.context, shareButton);
        // The holder itself handles the click; onClick filters by view id so only btnTransferShare
        // triggers a share.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTransferShare:
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row removed before
                // the next layout; the listener gets that value as is.
                if (listener != null)
                    listener.onTransferShare(getAdapterPosition());
                break;
        }
    }
}
