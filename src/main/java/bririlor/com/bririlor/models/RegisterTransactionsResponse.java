/*
 * Gson target for one transaction line of a register, bound field by field from the JSON keys in
 * the annotations; the accessors only read and write the fields. Fields and accessors are
 * interleaved, but Gson binds through the annotations, so their position does not matter.
 */
package bririlor.com.bririlor.models;

import com.google.gson.annotations.SerializedName;

public class RegisterTransactionsResponse {
    /**
     * Declared as int, so Gson needs a JSON number or numeric string here; anything else makes
     * parsing throw, and an absent key leaves 0.
     */
    @SerializedName("receipt_no")
    private int receiptNo;

    public String getReceipType() {
        return receipType;
    }

    public void setReceipType(String receipType) {
        this.receipType = receipType;
    }

    @SerializedName("tran_type")
    private int tranType;

    @SerializedName("user_name")
    private String userName;

    /**
     * Gson matches the key receip_type literally, so the annotation must equal the incoming
     * spelling exactly; a mismatch leaves the field null.
     */
    @SerializedName("receip_type")
    private String receipType;

    @SerializedName("bill_type")
    private String billType;

    public String getTakenBy() {
        return takenBy;
    }

    public void setTakenBy(String takenBy) {
        this.takenBy = takenBy;
    }

    @SerializedName("taken_by")
    private String takenBy;
    @SerializedName("create_date_time")
    private String createDateTime;

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public int getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(int receiptNo) {
        this.receiptNo = receiptNo;
    }

    public int getTranType() {
        return tranType;
    }

    public void setTranType(int tranType) {
        this.tranType = tranType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
    /**
     * credit and debt are primitive doubles, so a missing or null JSON value leaves 0.0 and the
     * getters can't tell it from a real zero.
     */
    @SerializedName("credit")
    private double credit;

    @SerializedName("given_by")
    private String givenBy;

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getGivenBy() {
        return givenBy;
    }

    public void setGivenBy(String givenBy) {
        this.givenBy = givenBy;
    }

    public double getDebt() {
        return debt;
    }

    public void setDebt(double debt) {
        this.debt = debt;
    }

    @SerializedName("debt")
    private double debt;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @SerializedName("remarks")
    private String remarks;
}
