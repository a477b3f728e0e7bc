/*
 * Checks the two history screens that ContactFeature opens from JSON handed over by the page.
 * showBillHistory and showCardHistory each start an activity carrying that JSON. The bill screen
 * lists one row for the whole bill, and the card screen lists one row per listed card entry. Each
 * row's share button builds a receipt text, and its close button finishes the activity. The second
 * test feeds missing, empty and malformed data to both screens directly.
 */
package ir.talbetix.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.talbetix.bam.nativeweb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule public Phone phone = new Phone();

    /**
     * Of the three card entries, the card list shows two, with R1 second, and the bill row takes
     * its card number and trace number from R1.
     */
    static final String BILL = "{\"billTranMsgsByCard\":["
            + "{\"appstatuscode\":2,\"refrenceno\":\"R0\",\"srccardno\":\"6037-0000\",\"traceno\":100},"
            + "{\"appstatuscode\":2,\"refrenceno\":\"R1\",\"srccardno\":\"6037-1111\",\"traceno\":111},"
            + "{\"appstatuscode\":1,\"refrenceno\":\"R2\",\"srccardno\":\"6037-2222\",\"traceno\":222}],"
            + "\"amount\":45000,\"billId\":\"9876\",\"paymentType\":\"card\",\"status\":\"done\",\"type\":\"Electricity\","
            + "\"paymentId\":\"5432\",\"billDate\":\"1396/05/10\",\"billTime\":\"09:30\"}";

    @Test
    public void billAndCardHistoriesFromThePage() throws Exception {
        MainActivity main = AppSteps.loggedIn();
        ContactFeature contact = (ContactFeature) AppSteps.bridge(main, "ContactFeature");

        contact.showBillHistory(BILL);
        EbillHistoryActivity bills = Robolectric.buildActivity(EbillHistoryActivity.class,
                AppSteps.started(main, EbillHistoryActivity.class)).setup().get();
        View bill = firstRow(bills.findViewById(R.id.rv_ebillHistory));
        // The type field is shown under a display name, not as the raw Electricity value.
        assertEquals("قبض برق", AppSteps.text(bill, R.id.tvBillType));
        assertEquals("6037-1111", AppSteps.text(bill, R.id.tvSrccardNoVal));
        bill.findViewById(R.id.btnEbillShare).performClick();
        // The receipt lines give bill id, payment id, amount in rials, trace number, date with
        // time and source card, then a blank line, a signature line and the portal host.
        assertEquals("رسید پرداخت قبض برق\nشناسه قبض : 9876\nشناسه پرداخت : 5432\nمبلغ : 45000 ریال\n"
                + "شماره پیگیری : 111\nتاریخ : 1396/05/10 09:30\nاز کارت : 6037-1111\n\nهمراه بام ملی\n"
                + "https://my.bank.example", AppSteps.shared(bills));
        bill.findViewById(R.id.btnEbillShareClose).performClick();
        // Closing from the share layout finishes the whole activity, not just the layout.
        assertTrue(bills.isFinishing());

        contact.showCardHistory(BILL);
        CardToCardHistoryActivity cards = Robolectric.buildActivity(CardToCardHistoryActivity.class,
                AppSteps.started(main, CardToCardHistoryActivity.class)).setup().get();
        RecyclerView list = AppSteps.laidOut(cards.findViewById(R.id.rv_cardHistory));
        assertEquals(2, list.getChildCount());
        View card = list.getChildAt(1);
        assertEquals("R1", AppSteps.text(card, R.id.tvPaymentIdVal));
        assertEquals("111", AppSteps.text(card, R.id.tvTraceNoVal));
        assertEquals("6037-1111", AppSteps.text(card, R.id.tvSrccardNoVal));
        card.findViewById(R.id.btnEbillShare).performClick();
        assertEquals("رسید کارت به کارت\nشناسه پرداخت : R1\nشماره پیگیری : 111\nاز کارت : 6037-1111\n\n"
                + "همراه بام ملی\nhttps://my.bank.example", AppSteps.shared(cards));
        card.findViewById(R.id.btnEbillShareClose).performClick();
        assertTrue(cards.isFinishing());
    }

    @Test
    public void missingOrBrokenHistoryDataListsNothing() {
        // The card list reads only the card entries, so a bill without its id still lists its two.
        String[] datas = {"undefined", "", "{\"billTranMsgsByCard\":[{\"appstatuscode\":\"x\"}]}", BILL.replace("\"billId\"", "\"billNo\"")};
        for (int i = 0; i < datas.length; i++) {
            // Neither screen may fail on the literal undefined, an empty string or a non-numeric
            // status; the bill screen also lists nothing once billId is missing.
            assertEquals(datas[i], 0, Robolectric.buildActivity(EbillHistoryActivity.class, withData(datas[i])).setup().get().adapter.getItemCount());
            // Only case 3, the BILL copy without billId, gives the card screen rows, the same two
            // as BILL.
            assertEquals(datas[i], i == 3 ? 2 : 0, Robolectric.buildActivity(CardToCardHistoryActivity.class, withData(datas[i])).setup().get().adapter.getItemCount());
        }
    }

    /**
     * Puts the JSON under the data extra, so a screen can be launched without going through the
     * page.
     */
    static Intent withData(String data) {
        return new Intent().putExtra("data", data);
    }

    /**
     * Asserts the list has exactly one row and returns that row.
     */
    static View firstRow(View view) {
        RecyclerView list = AppSteps.laidOut(view);
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }
}
