/*
 * Models a cheque with its bank, branch, cheque and account numbers, account owner, signed and due
 * dates, and amount, kept in private fields behind accessors. It has no Gson annotations and moves
 * between components as a Parcel. The Bank is nested with writeParcelable, and each date is a
 * single long in which Long.MIN_VALUE marks a missing date, so the layout has no presence bytes.
 */
package bririlor.com.bririlor.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Check implements Parcelable {

    /**
     * Nested Parcelable bank, which may be null.
     */
    private Bank mBank;
    private String mBankBranch;
    private String mCheckNo;
    private String mAccountNo;
    private String mAccountOwner;
    private Date mSignedDate;
    private Date mDueDate;
    private double mAmount;

    public Check() {
    }

    /**
     * Reads the Bank with Bank's class loader so that its CREATOR can be found. A null bank
     * written by writeParcelable comes back as null.
     */
    public Check(Parcel in) {
        mBank = in.readParcelable(Bank.class.getClassLoader());
        mBankBranch = in.readString();
        mCheckNo = in.readString();
        mAccountNo = in.readString();
        mAccountOwner = in.readString();
        // Both dates come back from epoch milliseconds in the same order they were written: signed
        // date first, then due date.
        // An unset date is written as Long.MIN_VALUE and comes back as null.
        long signedDate = in.readLong();
        mSignedDate = signedDate == Long.MIN_VALUE ? null : new Date(signedDate);
        long dueDate = in.readLong();
        mDueDate = dueDate == Long.MIN_VALUE ? null : new Date(dueDate);
        mAmount = in.readDouble();
    }

    public Bank getBank() {
        return mBank;
    }

    public void setBank(Bank bank) {
        mBank = bank;
    }

    public String getBankBranch() {
        return mBankBranch;
    }

    public void setBankBranch(String bankBranch) {
        mBankBranch = bankBranch;
    }

    public String getCheckNo() {
        return mCheckNo;
    }

    public void setCheckNo(String checkNo) {
        mCheckNo = checkNo;
    }

    public String getAccountNo() {
        return mAccountNo;
    }

    public void setAccountNo(String accountNo) {
        mAccountNo = accountNo;
    }

    public String getAccountOwner() {
        return mAccountOwner;
    }

    public void setAccountOwner(String accountOwner) {
        mAccountOwner = accountOwner;
    }

    public Date getSignedDate() {
        return mSignedDate;
    }

    public void setSignedDate(Date signedDate) {
        mSignedDate = signedDate;
    }

    public Date getDueDate() {
        return mDueDate;
    }

    public void setDueDate(Date dueDate) {
        mDueDate = dueDate;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the same flags on to the nested Bank, so it is written under the same conditions
        // as this Check.
        dest.writeParcelable(this.mBank, flags);
        dest.writeString(this.mBankBranch);
        dest.writeString(this.mCheckNo);
        dest.writeString(this.mAccountNo);
        dest.writeString(this.mAccountOwner);
        // Every date slot is always one long, so unlike Bond the reader never branches on a flag
        // before reading a date.
        dest.writeLong(this.mSignedDate != null ? this.mSignedDate.getTime() : Long.MIN_VALUE);
        dest.writeLong(this.mDueDate != null ? this.mDueDate.getTime() : Long.MIN_VALUE);
        dest.writeDouble(this.mAmount);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Check createFromParcel(Parcel in) {
            return new Check(in);
        }
        public Check[] newArray(int size) {
            return new Check[size];
        }
    };
}
