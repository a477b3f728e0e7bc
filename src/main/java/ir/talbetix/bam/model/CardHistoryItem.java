package ir.talbetix.bam.model;

/**
 * Data holder for a card-to-card transfer receipt. The fields are filled from the page's JSON by
 * their names; the amount is text holding decimal digits only.
 */
public class CardHistoryItem {
    private String amount;
    private String srcCardNo;
    private String destCardNumber;
    private String destCustomerName;
    private String traceNo;
    private String date;
    private String time;

    public String getAmount() {
        return amount;
    }

    public String getSrcCardNo() {
        return srcCardNo;
    }

    public String getDestCardNumber() {
        return destCardNumber;
    }

    public String getDestCustomerName() {
        return destCustomerName;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
