/*
 * Holds nine strings, from Amount to CreditDebitUserName, each behind a plain getter and setter
 * with no checks or conversion.
 */
package com.lanralor.multiecrecharge;

public class ModelClassCrDr {

	/**
	 * Amount, CurrentAmount and CreatedDate stay text and nothing here parses them, so a caller
	 * must parse them before computing or sorting. Any field never set reads as null. UserName and
	 * CreditDebitUserName are separate values that are set and read independently.
	 */
	private String Amount,CurrentAmount,Remark,UserName,RechargeId,CreditTypeName,PaymentTypeName,CreatedDate,CreditDebitUserName;

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCurrentAmount() {
		return CurrentAmount;
	}

	public void setCurrentAmount(String currentAmount) {
		CurrentAmount = currentAmount;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getRechargeId() {
		return RechargeId;
	}

	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}

	public String getCreditTypeName() {
		return CreditTypeName;
	}

	public void setCreditTypeName(String creditTypeName) {
		CreditTypeName = creditTypeName;
	}

	public String getPaymentTypeName() {
		return PaymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getCreditDebitUserName() {
		return CreditDebitUserName;
	}

	public void setCreditDebitUserName(String creditDebitUserName) {
		CreditDebitUserName = creditDebitUserName;
	}

}
