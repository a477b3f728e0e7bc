/*
 * Shows a list of paid-bill receipts in a RecyclerView, one ebill_list_row per EbillData entry,
 * with a payee-specific icon and label. onCreateViewHolder inflates a row and the inner holder
 * looks up its views, sets fonts and wires the buttons once. onBindViewHolder then fills the views
 * from the bill at each position. The share button builds a text receipt from the same bill fields
 * and hands it to DeviceUtils.shareText. The close button finishes the hosting screen.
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
import ir.talbetix.bam.model.EbillData;
import ir.talbetix.bam.nativeweb.R;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.BillViewHolder> {
    /**
     * Package-private so the inner holder can use it for fonts, sharing and finishing; the close
     * button casts it to Activity, so it must be an Activity context.
     */
    Context context;
    /**
     * Kept as the caller's own list reference, not a copy, so positions here and in the holder
     * index straight into the caller's data.
     */
    private List<EbillData> bills;

    public BillAdapter(Context context, List<EbillData> bills) {
        this.bills = bills;
        this.context = context;
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // still passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ebill_list_row, parent, false);
        return new BillViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        EbillData bill = bills.get(position);

        // Views are filled by position in the layout, not by field name: the payment-id view gets
        // the trace number, the source-card view gets getDestination() and the date view gets the
        // card number joined to the date.
        holder.paymentIdView.setText(bill.getTraceNo());
        holder.amountView.setText(bill.getAmount() + " ریال");
        holder.billIdView.setText(bill.getBillId());
        // The status is concatenated with "" so setText receives a String; passing an int would
        // make TextView treat it as a string resource id.
        holder.traceNoView.setText(bill.getStatus() + "");
        holder.srcCardNoView.setText(bill.getDestination());
        holder.dateView.setText(bill.getCardNo() + " " + bill.getDate());
        // getPayee() must be non-null here and in the switch below, since toLowerCase is called on
        // it.
        holder.billTypeView.setText("قبض " + DeviceUtils.getServiceLabel(bill.getPayee().toLowerCase()) );
        // Matching is case-insensitive because the payee is lowercased first; for example "Water"
        // becomes "water" and picks ebill_type_1. No case uses ebill_type_7, and "fine" and any
        // unlisted payee both fall back to ebill_type_9.
        switch (bill.getPayee().toLowerCase()) {
            case "publicservicebill":
                holder.typeImage.setImageResource(R.drawable.ebill_type_0);
                break;
            case "water":
                holder.typeImage.setImageResource(R.drawable.ebill_type_1);
                break;
            case "electricity":
                holder.typeImage.setImageResource(R.drawable.ebill_type_2);
                break;
            case "gas":
                holder.typeImage.setImageResource(R.drawable.ebill_type_3);
                break;
            case "telephone":
                holder.typeImage.setImageResource(R.drawable.ebill_type_4);
                break;
            case "mobile":
                holder.typeImage.setImageResource(R.drawable.ebill_type_5);
                break;
            case "municipality":
                holder.typeImage.setImageResource(R.drawable.ebill_type_6);
                break;
            case "tax":
                holder.typeImage.setImageResource(R.drawable.ebill_type_8);
                break;
            case "fine":
                holder.typeImage.setImageResource(R.drawable.ebill_type_9);
                break;
            default:
                holder.typeImage.setImageResource(R.drawable.ebill_type_9);
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the stored list's size at each call.
        return bills.size();
    }

    /**
     * A non-static inner class, so each holder reads the adapter's context and bills list directly
     * instead of getting them passed in.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView billTypeView;
        public TextView billIdView;
        public TextView traceNoView;
        public TextView amountView;
        public TextView srcCardNoView;
        public TextView paymentIdView;
        public TextView dateView;
        public TextView billIdLabelView;
        public TextView traceNoLabelView;
        public TextView amountLabelView;
        public TextView paymentIdLabelView;
        public TextView srcCardNoLabelView;
        public TextView dateLabelView;

        public ImageView typeImage;

        public Button shareButton;
        public Button closeButton;

        public BillViewHolder(View v) {
            super(v);

            // All lookups run once per holder at creation, so binding only sets text and images on
            // views already found.
            billTypeView = (TextView) v.findViewById(R.id.tvBillType);
            billIdView = (TextView) v.findViewById(R.id.tvBillIdVal);
            traceNoView = (TextView) v.findViewById(R.id.tvTraceNoVal);
            amountView = (TextView) v.findViewById(R.id.tvAmountVal);
            srcCardNoView = (TextView) v.findViewById(R.id.tvSrccardNoVal);

            billIdLabelView = (TextView) v.findViewById(R.id.tvBillId);
            paymentIdLabelView = (TextView) v.findViewById(R.id.tvPaymentId);
            amountLabelView = (TextView) v.findViewById(R.id.tvAmount);
            traceNoLabelView = (TextView) v.findViewById(R.id.tvTraceNo);
            srcCardNoLabelView = (TextView) v.findViewById(R.id.tvSrccardNo);

            paymentIdView = (TextView) v.findViewById(R.id.tvPaymentIdVal);
            dateLabelView = (TextView) v.findViewById(R.id.tvDate);
            dateView = (TextView) v.findViewById(R.id.tvDateVal);
            typeImage = (ImageView) v.findViewById(R.id.imgEbillType);

            shareButton = (Button) v.findViewById(R.id.btnEbillShare);
            closeButton = (Button) v.findViewById(R.id.btnEbillShareClose);

            // Fonts are applied here rather than in onBindViewHolder, so the cost is paid once per
            // created row and not on every recycle.
            AppConfig.setTextViewFont(context, billTypeView);
            AppConfig.setTextViewFont(context, billIdView);
            AppConfig.setTextViewFont(context, traceNoView);
            AppConfig.setTextViewFont(context, amountView);
            AppConfig.setTextViewFont(context, srcCardNoView);

            AppConfig.setTextViewFont(context, paymentIdView);
            AppConfig.setTextViewFont(context, billIdLabelView);
            AppConfig.setTextViewFont(context, paymentIdLabelView);
            AppConfig.setTextViewFont(context, amountLabelView);
            AppConfig.setTextViewFont(context, traceNoLabelView);
            AppConfig.setTextViewFont(context, srcCardNoLabelView);
            AppConfig.setTextViewFont(context, dateLabelView);
            AppConfig.setTextViewFont(context, dateView);

            AppConfig.setButtonFont(context, shareButton);
            AppConfig.setButtonFont(context, closeButton);

            // Only the share button routes to this holder's onClick; the close button gets its own
            // listener below.
            shareButton.setOnClickListener(this);
            // The cast fails with ClassCastException if the adapter was built with a context that
            // is not an Activity.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }

        @Override
        public void onClick(View view) {

            // Only the share button's id is handled, so clicks from any other view registered with
            // this listener do nothing.
            switch (view.getId()) {
                case R.id.btnEbillShare:
                    // getAdapterPosition gives the holder's current index in the adapter, so the
                    // shared bill matches the row the user tapped even after rows have moved.
                    EbillData bill = bills.get(getAdapterPosition());
                    String title = DeviceUtils.getServiceLabel(bill.getPayee());
                    String billId = bill.getBillId();
                    String traceNo = bill.getTraceNo();
                    String amount  = bill.getAmount() + " ریال";
                    int status = bill.getStatus();
                    String date = bill.getCardNo() + " " + bill.getDate();
                    String fromCard = bill.getDestination();
                    String chooserTitle = "انتخاب کنید";
                    String subject = "جزئیات تراکنش";


                    // The receipt lines repeat the row's mapping: the payment-id line carries the
                    // trace number, the tracking-number line carries the status and the from-card
                    // line carries getDestination().
                    DeviceUtils.shareText(context, chooserTitle, subject, "رسید پرداخت قبض " + title + "\n"
                            + "شناسه قبض : " + billId + "\n"
                            + "شناسه پرداخت : " + traceNo + "\n"
                            + "مبلغ : " + amount + "\n"
                            + "شماره پیگیری : " + status + "\n"
                            + "تاریخ : " + date + "\n"
                            + "از کارت : " + fromCard + "\n\n"
                            + "همراه بام ملی" + "\n"
                            + "https://my.bank.example");
                    break;
            }
        }
    }
}
