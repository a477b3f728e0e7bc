/*
 * Checks the receipts screen in two ways. The first test pushes receipts from the page through the
 * contact feature's showReceipt bridge, opens ReceiptsActivity from the intent the main activity
 * started, and reads the rows and share texts of a bill, a card payment and a transfer. The second
 * test builds the adapters directly with one bill per payee. It checks that BillAdapter and
 * MixedAdapter both map each payee to the same label and icon.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;

import ir.talbetix.bam.ebill.BillAdapter;
import ir.talbetix.bam.ebill.MixedAdapter;
import ir.talbetix.bam.holders.BillViewHolder;
import ir.talbetix.bam.model.EbillData;
import ir.talbetix.bam.nativeweb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {
    @Rule public Phone phone = new Phone();

    @Test
    public void receiptsFromThePageAreListedAndShared() throws Exception {
        // The pending list is static, so clearing it keeps the expected row count of 3 independent
        // of receipts added earlier.
        PendingItems.items.clear();
        MainActivity main = AppSteps.loggedIn();
        WebView home = AppSteps.webView(main);
        ContactFeature contact = (ContactFeature) AppSteps.bridge(main, "ContactFeature");

        // Malformed JSON must be answered with an onError callback on the page and must not start
        // ReceiptsActivity.
        contact.showReceipt("ebill", "{\"payee\": broken");
        AppSteps.waitFor(() -> AppSteps.page(home).contains("cxpFeatures.ContactFeature.onError"));
        assertTrue(AppSteps.page(home).contains("Receipt Is Not Valid"));
        assertNull(AppSteps.started(main, ReceiptsActivity.class));

        // The share text asserted below takes these fields in this way: status 77 follows the
        // tracking-number label, cardNo gives the date placed before the time 10:20, and
        // destination follows the from-card label.
        contact.showReceipt("ebill", "{\"payee\":\"water\",\"billId\":\"1234\",\"traceNo\":\"5566\",\"amount\":20000,"
                + "\"status\":77,\"cardNo\":\"1396/05/01\",\"date\":\"10:20\",\"destination\":\"6037991100\"}");
        // The amount string 1500000 is expected as 1,500,000 in both the row and the share text.
        // The destination card loses its dash in the row but keeps it as 6219-8610 in the share
        // text, and the source card loses its dash.
        contact.showReceipt("card", "{\"amount\":\"1500000\",\"srcCardNo\":\"6037-9911\",\"destCardNumber\":\"6219-8610\","
                + "\"destCustomerName\":\"سارا احمدی\",\"traceNo\":\"889\",\"date\":\"1396/05/02\",\"time\":\"11:00\"}");
        // Unlike the card receipt, the transfer amount is expected unformatted and with no space
        // before the currency word.
        contact.showReceipt("transfer", "{\"amount\":\"300000\",\"sourceAccount\":\"0101\",\"sourceOwner\":\"علی رضایی\","
                + "\"destinationAccount\":\"0202\",\"destinationOwner\":\"رضا کریمی\",\"trackingCode\":\"4455\",\"date\":\"1396/05/03\"}");
        // The screen is built from the intent recorded as started by main for ReceiptsActivity,
        // which ties it to the bridge calls above.
        ReceiptsActivity screen = Robolectric.buildActivity(ReceiptsActivity.class,
                AppSteps.started(main, ReceiptsActivity.class)).setup().get();
        // A RecyclerView has no child views until it has been measured and laid out, so the child
        // count is read only after this step.
        RecyclerView list = AppSteps.laidOut(screen.findViewById(R.id.rv_receipts));
        // One row for each valid showReceipt call, in call order; the broken call adds none.
        assertEquals(3, list.getChildCount());

        View bill = list.getChildAt(0);
        assertEquals("قبض آب", AppSteps.text(bill, R.id.tvBillType));
        bill.findViewById(R.id.btnEbillShare).performClick();
        assertTrue(AppSteps.shared(screen).startsWith("رسید پرداخت قبض آب\nشناسه قبض : 1234\nشناسه پرداخت : 5566\n"
                + "مبلغ : 20000 ریال\nشماره پیگیری : 77\nتاریخ : 1396/05/01 10:20\nاز کارت : 6037991100"));

        View card = list.getChildAt(1);
        assertEquals("1,500,000 ریال", AppSteps.text(card, R.id.tvCardAmountVal));
        assertEquals("62198610", AppSteps.text(card, R.id.tvDestinationCardNumberVal));
        card.findViewById(R.id.btnCardShare).performClick();
        assertTrue(AppSteps.shared(screen).contains("مبلغ : 1,500,000 ریال\nاز کارت : 60379911\n"
                + "به کارت : 6219-8610\nمتعلق به : سارا احمدی\nبا شماره پیگیری : 889\nدر تاریخ : 1396/05/02\n"));

        View transfer = list.getChildAt(2);
        assertEquals("300000ریال", AppSteps.text(transfer, R.id.tvInstructedAmountVal));
        assertEquals("1396/05/03", AppSteps.text(transfer, R.id.tvTransferDateVal));
        transfer.findViewById(R.id.btnTransferShare).performClick();
        assertTrue(AppSteps.shared(screen).contains("از حساب 0101 متعلق به علی رضایی\nبه حساب 0202 متعلق به رضا کریمی\n"
                + "با کد رهگیری 4455\nدر تاریخ 1396/05/03\n"));
    }

    @Test
    public void billTypesPickTheirLabelAndIconInBothLists() {
        ReceiptsActivity screen = Robolectric.setupActivity(ReceiptsActivity.class);
        RecyclerView parent = (RecyclerView) screen.findViewById(R.id.rv_receipts);
        // Each row holds a payee, the expected label after the bill prefix, and the expected
        // drawable. Water shows that matching ignores case. Several payees share the fallback
        // label, fine and parking share ebill_type_9, and no payee here expects ebill_type_7.
        Object[][] types = {
                {"publicservicebill", "نامشخص", R.drawable.ebill_type_0}, {"Water", "آب", R.drawable.ebill_type_1},
                {"electricity", "برق", R.drawable.ebill_type_2}, {"gas", "گاز", R.drawable.ebill_type_3},
                {"telephone", "تلفن", R.drawable.ebill_type_4}, {"mobile", "تلفن همراه", R.drawable.ebill_type_5},
                {"municipality", "نامشخص", R.drawable.ebill_type_6}, {"tax", "نامشخص", R.drawable.ebill_type_8},
                {"fine", "نامشخص", R.drawable.ebill_type_9}, {"parking", "نامشخص", R.drawable.ebill_type_9}};
        for (Object[] type : types) {
            EbillData bill = new EbillData();
            bill.setPayee((String) type[0]);
            List<EbillData> bills = Arrays.asList(bill);

            BillAdapter history = new BillAdapter(screen, bills);
            // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points,
            // so the adapter's create and bind code runs without a layout pass.
            BillAdapter.BillViewHolder row = history.createViewHolder(parent, 0);
            history.bindViewHolder(row, 0);
            assertEquals("قبض " + type[1], row.billTypeView.getText().toString());
            // The payee is used as the assertion message so that a failing row names itself.
            assertEquals((String) type[0], type[2], icon(row.typeImage));

            MixedAdapter receipts = new MixedAdapter(screen, new ArrayList<Object>(bills));
            // The view type is asked of MixedAdapter rather than assumed, and the holder is cast
            // to the shared BillViewHolder class.
            BillViewHolder receipt = (BillViewHolder) receipts.createViewHolder(parent, receipts.getItemViewType(0));
            receipts.bindViewHolder(receipt, 0);
            assertEquals("قبض " + type[1], receipt.billTypeView.getText().toString());
            assertEquals((String) type[0], type[2], icon(receipt.typeIcon));
        }
    }

    /**
     * Robolectric's ShadowDrawable records the resource id a drawable was created from, which lets
     * icons be compared by id.
     */
    static int icon(ImageView view) {
        return ((ShadowDrawable) Shadow.extract(view.getDrawable())).getCreatedFromResId();
    }
}
