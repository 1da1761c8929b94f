/*
 * Holds seventeen string fields, from RechargeId to Custinfo, each behind a plain getter and
 * setter that store and return the value unchanged.
 */
package com.lanralor.multiecrecharge;

public class ModelClassLastTransaction {

	/**
	 * Amount, Surcharge, Incentive, Commission, OpeningBal and ClosingBal are strings, so sums or
	 * comparisons need parsing first. Compared as text, "100" sorts before "20". MDS, Dist and
	 * Dealer are plain strings like the rest. A field never set reads as null, and no setter
	 * checks or trims its input.
	 */
	private String RechargeId,ServiceName,MobileNo,Amount,Status,CreatedDate,OperatorId,RechargeType,Surcharge,Incentive,OpeningBal,ClosingBal,Commission,MDS,Dist,Dealer,Custinfo;

	public String getRechargeId() {
		return RechargeId;
	}

	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getOperatorId() {
		return OperatorId;
	}

	public void setOperatorId(String operatorId) {
		OperatorId = operatorId;
	}

	public String getRechargeType() {
		return RechargeType;
	}

	public void setRechargeType(String rechargeType) {
		RechargeType = rechargeType;
	}

	public String getSurcharge() {
		return Surcharge;
	}

	public void setSurcharge(String surcharge) {
		Surcharge = surcharge;
	}

	public String getIncentive() {
		return Incentive;
	}

	public void setIncentive(String incentive) {
		Incentive = incentive;
	}

	public String getOpeningBal() {
		return OpeningBal;
	}

	public void setOpeningBal(String openingBal) {
		OpeningBal = openingBal;
	}

	public String getClosingBal() {
		return ClosingBal;
	}

	public void setClosingBal(String closingBal) {
		ClosingBal = closingBal;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public String getMDS() {
		return MDS;
	}

	/**
	 * The parameter is named mDS and the field MDS; they differ only in case, so the plain
	 * assignment reaches the field.
	 */
	public void setMDS(String mDS) {
		MDS = mDS;
	}

	public String getDist() {
		return Dist;
	}

	public void setDist(String dist) {
		Dist = dist;
	}

	public String getDealer() {
		return Dealer;
	}

	public void setDealer(String dealer) {
		Dealer = dealer;
	}

	public String getCustinfo() {
		return Custinfo;
	}

	public void setCustinfo(String custinfo) {
		Custinfo = custinfo;
	}

}
