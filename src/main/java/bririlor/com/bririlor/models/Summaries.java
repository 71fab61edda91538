/*
 * Holds one summary entry of a receipt as Gson parses it from JSON, with each field bound to its
 * snake_case key through @SerializedName. Amounts, values and rates arrive as strings, so any
 * arithmetic has to parse them first. The getters return the public fields unchanged and add no
 * checks.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class Summaries
{
    @SerializedName("id")
    public String   id;
    @SerializedName("summary_id")
    public String   summaryId;
    @SerializedName("receipt_id")
    public String   receiptId;
    @SerializedName("name")
    public String   name;
    @SerializedName("order_no")
    public String   orderNo;
    /**
     * Kept as text exactly as received, so callers must parse it before using it as a number.
     */
    @SerializedName("amount")
    public String   amount;
    @SerializedName("value")
    public String   value;
    /**
     * The four flags are primitive booleans, so a missing or null key leaves them false rather
     * than null.
     */
    @SerializedName("is_rate")
    public boolean  isRate;
    @SerializedName("is_value")
    public boolean  isValue;
    @SerializedName("is_basis")
    public boolean  isBasis;
    @SerializedName("is_tax")
    public boolean  isTax;
    @SerializedName("rate")
    public String   rate;
    @SerializedName("rate_type")
    public String   rateType;
    @SerializedName("effect")
    public String   effect;
    @SerializedName("curr_abbr")
    public String   currAbbr;
    @SerializedName("apply")
    public String   apply;


    public String getOrderNo()
    {
        return orderNo;
    }

    public String getId()
    {
        return id;
    }

    public String getReceiptId()
    {
        return receiptId;
    }

    public String getSummaryId()
    {
        return summaryId;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public String getAmount()
    {
        return amount;
    }

    public boolean isRate()
    {
        return isRate;
    }

    public boolean isValue()
    {
        return isValue;
    }

    public boolean isBasis()
    {
        return isBasis;
    }

    public boolean isTax()
    {
        return isTax;
    }

    public String getRate()
    {
        return rate;
    }

    public String getRateType()
    {
        return rateType;
    }

    public String getEffect()
    {
        return effect;
    }

    public String getCurrAbbr()
    {
        return currAbbr;
    }

    public String getApply()
    {
        return apply;
    }
}
