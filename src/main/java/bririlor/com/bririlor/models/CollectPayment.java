/*
 * Holds the collect and payment values, both as strings, for one payment method in
 * CollectPaymentSummary.
 */
package bririlor.com.bririlor.models;

public class CollectPayment {

    public String collect;
    public String payment;

}
