package ir.talbetix.bam.model;

/**
 * Data holder for an account-to-account transfer receipt. The fields are filled from the page's
 * JSON by their names.
 */
public class Transfer {
    private String amount;
    private String sourceAccount;
    private String sourceOwner;
    private String destinationAccount;
    private String destinationOwner;
    private String trackingCode;
    private String date;

    public String getAmount() {
        return amount;
    }

    public String getSourceAccount() {
        return sourceAccount;
    }

    public String getSourceOwner() {
        return sourceOwner;
    }

    public String getDestinationAccount() {
        return destinationAccount;
    }

    public String getDestinationOwner() {
        return destinationOwner;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getDate() {
        return date;
    }
}
