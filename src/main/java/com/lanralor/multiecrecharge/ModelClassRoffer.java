/*
 * Holds two strings, Rs and Desc, each with a plain getter and setter.
 */
package com.lanralor.multiecrecharge;

public class ModelClassRoffer {

	private String Rs,Desc;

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

}
