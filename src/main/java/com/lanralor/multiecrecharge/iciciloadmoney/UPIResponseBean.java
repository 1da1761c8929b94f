/*
 * Carries one load-money reply as nine string fields: amount, balance, bankrrn, date, icicirefno,
 * payername, payerva, status and txnid. Nothing is parsed or checked here, so callers must convert
 * amounts and dates themselves.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

public class UPIResponseBean {

	/**
	 * Every field starts as null and keeps whatever its setter was given, empty strings included.
	 */
	private String amount,balance,bankrrn,date,icicirefno,payername,payerva,status,txnid;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBankrrn() {
		return bankrrn;
	}

	public void setBankrrn(String bankrrn) {
		this.bankrrn = bankrrn;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIcicirefno() {
		return icicirefno;
	}

	public void setIcicirefno(String icicirefno) {
		this.icicirefno = icicirefno;
	}

	public String getPayername() {
		return payername;
	}

	public void setPayername(String payername) {
		this.payername = payername;
	}

	public String getPayerva() {
		return payerva;
	}

	public void setPayerva(String payerva) {
		this.payerva = payerva;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTxnid() {
		return txnid;
	}

	public void setTxnid(String txnid) {
		this.txnid = txnid;
	}

}
