/*
 * Carries a child user's id, user name, first and last names, mobile number and balance. All are
 * kept as strings exactly as set, with no parsing or checks. The balance is text, not a number, so
 * any arithmetic needs a conversion first.
 */
package com.lanralor.multiecrecharge;

public class ChildBean {

	private String UserId,UserName,FirstName,LastName,MobileNo,Balance;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

}
