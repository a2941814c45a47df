/*
 * Holds the product ID that a payment request refers to.
 */
package slsk.dbtp.nbni.domain;

public class PayData {
    public String productId;
}
