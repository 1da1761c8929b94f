/*
 * Holds five strings, RechargeType, ServiceName, CommissionType, Commission and SurCharge, each
 * behind a plain getter and setter.
 */
package com.lanralor.multiecrecharge;

public class ModelClassCommsimple {

	/**
	 * Every value is a String, so Commission and SurCharge must be parsed before any arithmetic,
	 * and a field never set reads as null.
	 */
	private String RechargeType,ServiceName,CommissionType,Commission,SurCharge;

	public String getRechargeType() {
		return RechargeType;
	}

	public void setRechargeType(String rechargeType) {
		RechargeType = rechargeType;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public String getCommissionType() {
		return CommissionType;
	}

	public void setCommissionType(String commissionType) {
		CommissionType = commissionType;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public String getSurCharge() {
		return SurCharge;
	}

	public void setSurCharge(String surCharge) {
		SurCharge = surCharge;
	}

}
