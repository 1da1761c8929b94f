package com.lanralor.multiecrecharge;

/**
 * Holds a bank's short code and name as plain strings; both stay null until set.
 */
public class BankBean {

	private String ShortCode,BankName;

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public String getShortCode() {
		return ShortCode;
	}

	public void setShortCode(String shortCode) {
		ShortCode = shortCode;
	}
	
}
