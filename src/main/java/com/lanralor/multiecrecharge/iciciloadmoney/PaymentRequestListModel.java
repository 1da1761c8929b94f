/*
 * Plain holder for one payment request row, with every value kept as a String behind getter and
 * setter pairs; PaymentRequestListAdapter reads these to fill a list row. ApproveAmount,
 * Outstanding and CreatedBy are public fields as well as having accessors, while the rest are
 * private. Nothing is checked or converted here, so values such as CreatedDate keep whatever
 * format the setter received.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

public class PaymentRequestListModel {


    public String getApproveAmount() {
        return ApproveAmount;
    }

    public void setApproveAmount(String approveAmount) {
        ApproveAmount = approveAmount;
    }

    public String getOutstanding() {
        return Outstanding;
    }

    public void setOutstanding(String outstanding) {
        Outstanding = outstanding;
    }

    /**
     * Public, so callers can set them directly as well as through the setters. The adapter reads
     * both through getters and calls toString() on them, so they must be set before a row is
     * bound.
     */
    public String ApproveAmount;
    public String Outstanding;
    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String CreatedBy;
    private String I;
    private String Id;
    private String parentBankDetails;

    public String getPaymetStatus() {
        return PaymetStatus;
    }

    public void setPaymetStatus(String paymetStatus) {
        PaymetStatus = paymetStatus;
    }
    /**
     * Status code that the adapter compares as a string to choose the row icon.
     */
    private String PaymetStatus;


    public String getI() {
        return I;
    }

    public void setI(String i) {
        I = i;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentBankDetails() {
        return parentBankDetails;
    }

    public void setParentBankDetails(String parentBankDetails) {
        this.parentBankDetails = parentBankDetails;
    }

    public String getChildBankName() {
        return ChildBankName;
    }

    public void setChildBankName(String childBankName) {
        ChildBankName = childBankName;
    }

    public String getChildAccountNo() {
        return ChildAccountNo;
    }

    public void setChildAccountNo(String childAccountNo) {
        ChildAccountNo = childAccountNo;
    }

    public String getTransferId() {
        return TransferId;
    }

    public void setTransferId(String transferId) {
        TransferId = transferId;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    private String ChildBankName;
    private String ChildAccountNo;
    private String TransferId;
    private String PaymentType;
    private String Amount;

    private String Remark;
    /**
     * Stored raw. The adapter expects at least 19 characters, with a millisecond count at
     * positions 6 to 18.
     */
    private String CreatedDate;




}
