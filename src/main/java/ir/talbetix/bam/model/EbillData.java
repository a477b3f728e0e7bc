/*
 * Mutable record of one electronic bill payment: bill and tracking ids, amount, payee, reference,
 * description, destination, trace number, status code, card number and date, set and read through
 * plain accessors.
 */
package ir.talbetix.bam.model;

public class EbillData {
    private String billId;
    private String trackingNo;
    /**
     * Held as an int, so amounts are limited to Integer.MAX_VALUE.
     */
    private int amount;
    private String payee;
    private String reference;
    private String description;
    private String destination;
    private String traceNo;
    /**
     * Stays 0 until setStatus is called, as Java defaults int fields to zero; the same holds for
     * amount.
     */
    private int status;
    private String cardNo;
    /**
     * Kept as a String in whatever format the caller supplies; nothing here parses it.
     */
    private String date;
    /**
     * Initialised to "ebill" for every instance, and no accessor here changes it.
     */
    private String kind = "ebill";

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
