/*
 * Groups the collect and payment values by payment method, with one CollectPayment each for bank,
 * cash, coupon, credit card, bond and check. Gson leaves a field null when its key is absent.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class CollectPaymentSummary {

    @SerializedName("bank")
    public CollectPayment bank;

    @SerializedName("cash")
    public CollectPayment cash;

    @SerializedName("coupon")
    public CollectPayment coupon;

    @SerializedName("credit_card")
    public CollectPayment creditCard;

    @SerializedName("bond")
    public CollectPayment bond;

    @SerializedName("check")
    public CollectPayment check;

}
