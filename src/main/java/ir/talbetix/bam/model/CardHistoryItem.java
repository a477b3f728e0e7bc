package ir.talbetix.bam.model;

/**
 * Data holder for a card-to-card transfer receipt. The fields are filled from the page's JSON by
 * their names; the amount is text holding decimal digits only. Card-to-card history rows set only
 * the source card, trace and reference numbers.
 */
public class CardHistoryItem {
    private String amount;
    private String srcCardNo;
    private String destCardNumber;
    private String destCustomerName;
    private String traceNo;
    private String date;
    private String time;
    private String referenceNo;

    public String getAmount() {
        return amount;
    }

    public String getSrcCardNo() {
        return srcCardNo;
    }

    public void setSrcCardNo(String srcCardNo) {
        this.srcCardNo = srcCardNo;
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

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }
}
