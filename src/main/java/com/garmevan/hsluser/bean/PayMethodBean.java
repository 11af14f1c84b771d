/*
 * Holds one payment option for display: a text label, an int icon reference and an int selection
 * flag, each stored and returned unchanged with no validation.
 */
package com.garmevan.hsluser.bean;

public class PayMethodBean {
    private String payMethod;
    private int payMethodIcon;
    /**
     * A plain int with no range check; it reads as 0 until setSelectStatus is called.
     */
    private int selectStatus;

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayMethodIcon() {
        return payMethodIcon;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodIcon(int payMethodIcon) {
        this.payMethodIcon = payMethodIcon;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }
}
