/*
 * Adds payment fields to BookInfo and derives charging and readability flags from pay mode, paid
 * flag and discount type. clone and copy both produce a field-for-field duplicate through
 * Object.clone.
 */
package com.melnetro.android.bookinfo;

/**
 * 付费类书籍详细信息
 */
public class PayBookInfo extends BookInfo implements Cloneable {
    /**
     * The -1 defaults mean that an unset pay mode, paid flag or discount type matches none of the
     * values 0, 1, 2 or 11 that the checks below test.
     */
    private int payMode = -1;
    private float price = -1F;
    private int paid = -1;
    private int disType = -1;
    private int autoBuy = -1;
    private String pubDecryptKey = "";

    /**
     * Delegates to copy. Because this class implements Cloneable, the super.clone call there
     * succeeds and the declared exception is not thrown from here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Example: payMode 2 with disType 5 gives true; payMode 2 with disType 11 gives false; payMode
     * 0 gives false.
     */
    public boolean isChargedPerChapter() {
        return getPayMode() == 2 && getDisType() != 11;
    }

    /**
     * True for payMode 0 or 2, whatever disType is; the default -1 gives false.
     */
    public boolean isChargedPerBook() {
        return getPayMode() == 2
                || getPayMode() == 0;
    }

    /**
     * Three cases grant reading: payMode 0; payMode 2 with paid 1; or payMode 2 with paid 0 and
     * disType 11. With all defaults at -1, none match and the result is false.
     */
    public boolean isReadable() {
        if (0 == getPayMode()) {
            return true;
        }

        if (2 == getPayMode() && 1 == getPaid()) {
            return true;
        }

        if (2 == getPayMode() && 0 == getPaid()
                && 11 == getDisType()) {
            return true;
        }

        return false;
    }

    /**
     * Only an explicit paid value of 1 counts; the default -1 and 0 both give false.
     */
    public boolean isPaid() {
        return getPaid() == 1;
    }


    @Override
    public String toString() {
        return "PayBookInfo{" +
                "payMode=" + getPayMode() +
                ", price=" + getPrice() +
                ", paid=" + getPaid() +
                ", disType=" + getDisType() +
                ", autoBuy=" + getAutoBuy() +
                ", pubDecryptKey=" + getPubDecryptKey() +
                "} " + super.toString();
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getDisType() {
        return disType;
    }

    public void setDisType(int disType) {
        this.disType = disType;
    }

    public int getAutoBuy() {
        return autoBuy;
    }

    public void setAutoBuy(int autoBuy) {
        this.autoBuy = autoBuy;
    }

    public String getPubDecryptKey() {
        return pubDecryptKey;
    }

    public void setPubDecryptKey(String pubDecryptKey) {
        this.pubDecryptKey = pubDecryptKey;
    }

    /**
     * Shallow copy, but the fields are primitives and immutable Strings, so changing the copy's
     * fields does not affect the original.
     */
    public PayBookInfo copy() {
        PayBookInfo retPBI;
        try {
            retPBI = (PayBookInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            retPBI = null;
        }

        return retPBI;
    }
}
