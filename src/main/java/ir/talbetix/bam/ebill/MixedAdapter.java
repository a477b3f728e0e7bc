/*
 * Shows bills, card-to-card transfers and account transfers in one RecyclerView from a single List
 * of Object. getItemViewType picks a view-type constant from each element's class,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back and hands it to the matching bind method. The same class test drives the choice of
 * layout, holder and bind method, which is what makes the casts hold. Each bind method reads its
 * element at the given position and formats fields into the holder's views.
 */
package ir.talbetix.bam.ebill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.talbetix.contact.DeviceUtils;
import ir.talbetix.bam.holders.BillViewHolder;
import ir.talbetix.bam.holders.CardViewHolder;
import ir.talbetix.bam.holders.TransferViewHolder;
import ir.talbetix.bam.model.CardHistoryItem;
import ir.talbetix.bam.model.EbillData;
import ir.talbetix.bam.model.Transfer;
import ir.talbetix.bam.nativeweb.R;

import java.util.List;

public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are instance fields, but each is final with a constant initializer, so Java still
     * accepts them as case labels in the switches below.
     */
    private final int VIEW_TYPE_BILL = 0;
    private final int VIEW_TYPE_CARD = 1;
    private final int VIEW_TYPE_TRANSFER = 2;
    /**
     * Each element must be an EbillData, CardHistoryItem or Transfer; its class alone decides
     * which row type it gets.
     */
    private List<Object> items;
    private Context context;

    public MixedAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the three constants, which is what
        // getItemViewType returns for any other element class.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case VIEW_TYPE_BILL:
                v = inflater.inflate(R.layout.ebill_list_row, parent, false);
                // These holders come from ir.talbetix.bam.holders and take the context as a parameter,
                // not from an enclosing adapter.
                holder = new BillViewHolder(context, v);
                break;
            case VIEW_TYPE_CARD:
                v = inflater.inflate(R.layout.card_list_row, parent, false);
                holder = new CardViewHolder(context, v);
                break;
            case VIEW_TYPE_TRANSFER:
                v = inflater.inflate(R.layout.transfer_list_row, parent, false);
                holder = new TransferViewHolder(context, v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType on the holder returns the type it was created for, so each cast below
        // matches the holder class made in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_BILL:
                bindBillHolder((BillViewHolder) holder, position);
                break;
            case VIEW_TYPE_CARD:
                bindCardHolder((CardViewHolder) holder, position);
                break;
            case VIEW_TYPE_TRANSFER:
                bindTransferHolder((TransferViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element fails every instanceof test and yields -1, the same as an unsupported
        // class.
        if (items.get(position) instanceof EbillData){
            return VIEW_TYPE_BILL;
        } else if (items.get(position) instanceof CardHistoryItem){
            return VIEW_TYPE_CARD;
        } else if (items.get(position) instanceof Transfer){
            return VIEW_TYPE_TRANSFER;
        } else
            return -1;
    }



    private void bindBillHolder(BillViewHolder holder, int pos) {
        // The cast holds because this method is reached only when getItemViewType found an
        // EbillData at this position.
        EbillData bill = (EbillData) items.get(pos);
        if (bill != null) {
            // Same field-to-view mapping as BillAdapter: the payment-id view gets the trace number
            // and the source-card view gets getDestination().
            holder.paymentIdValView.setText(bill.getTraceNo());
            holder.amountValView.setText(bill.getAmount() + " ریال");
            holder.billIdValView.setText(bill.getBillId());
            // Concatenating "" turns the int status into text, keeping setText from reading it as
            // a resource id.
            holder.traceNoValView.setText(bill.getStatus() + "");
            holder.srcCardNoValView.setText(bill.getDestination());
            holder.dateValView.setText(bill.getCardNo() + " " + bill.getDate());
            holder.billTypeView.setText("قبض " + DeviceUtils.getServiceLabel(bill.getPayee().toLowerCase()) );
            // Lowercasing makes "Gas" and "gas" both pick ebill_type_3; unknown payees share the
            // "fine" icon, ebill_type_9, and getPayee() must be non-null.
            switch (bill.getPayee().toLowerCase()) {
                case "publicservicebill":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_0);
                    break;
                case "water":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_1);
                    break;
                case "electricity":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_2);
                    break;
                case "gas":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_3);
                    break;
                case "telephone":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_4);
                    break;
                case "mobile":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_5);
                    break;
                case "municipality":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_6);
                    break;
                case "tax":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_8);
                    break;
                case "fine":
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_9);
                    break;
                default:
                    holder.typeIcon.setImageResource(R.drawable.ebill_type_9);
                    break;

            }
        }
    }

    public void bindCardHolder(CardViewHolder holder, int pos) {
        CardHistoryItem card = (CardHistoryItem) items.get(pos);
        if (card != null) {
            // The amount must be a plain integer string or parseLong throws NumberFormatException.
            // "%,d" adds the default locale's grouping, so in an English locale "1500000" shows as
            // "1,500,000" followed by the rial suffix.
            holder.amountValView.setText(String.format("%,d", Long.parseLong(card.getAmount())) + " ریال");
            holder.destCustomerNameValView.setText(card.getDestCustomerName());
            // Hyphens are stripped so a card number stored as "1234-5678" shows as "12345678"; the
            // destination card below gets the same treatment.
            holder.srcCardNoValView.setText(card.getSrcCardNo().replace("-", ""));
            holder.destCardNumberValView.setText(card.getDestCardNumber().replace("-", ""));
            holder.traceNoValView.setText(card.getTraceNo());
            // Date and time are joined with one space into a single view.
            holder.transferDateValView.setText(card.getDate() + " " + card.getTime());

        }
    }

    public void bindTransferHolder(TransferViewHolder holder, int pos) {
        Transfer transfer = (Transfer) items.get(pos);
        if (transfer != null) {
            // The counterparty view shows the destination owner, the account view shows the source
            // account and the counterparty-account view shows the destination account.
            holder.counterpartyNameValView.setText(transfer.getDestinationOwner());
            holder.accountIdValView.setText(transfer.getSourceAccount());
            holder.counterpartyAccountValView.setText(transfer.getDestinationAccount());
            // Unlike the other two row types, the rial suffix here is appended with no space
            // before it.
            holder.instructedAmountValView.setText(transfer.getAmount() + "ریال");
            holder.traceNoValView.setText(transfer.getTrackingCode());
            holder.transferDateValView.setText(transfer.getDate());

        }
    }

}
