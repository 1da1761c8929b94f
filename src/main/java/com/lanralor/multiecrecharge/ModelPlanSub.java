/*
 * Holds four strings, Rs, Desc, Validity and Last_update, each with a plain getter and setter;
 * values are stored as given, and unset ones read as null.
 */
package com.lanralor.multiecrecharge;

public class ModelPlanSub {

	private String Rs,Desc,Validity,Last_update;

	public String getRs() {
		return Rs;
	}

	public void setRs(String rs) {
		Rs = rs;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getValidity() {
		return Validity;
	}

	public void setValidity(String validity) {
		Validity = validity;
	}

	public String getLast_update() {
		return Last_update;
	}

	public void setLast_update(String last_update) {
		Last_update = last_update;
	}

}
