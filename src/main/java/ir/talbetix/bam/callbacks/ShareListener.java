/*
 * Receives share requests from list rows, each with the row's adapter position.
 */
package ir.talbetix.bam.callbacks;

public interface ShareListener {
    void onEbillShare(int position);

    void onCardShare(int position);

    void onTransferShare(int position);
}
