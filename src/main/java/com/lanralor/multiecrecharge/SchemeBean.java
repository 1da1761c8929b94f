/*
 * Holds one scheme's name, amount and offer as raw strings; SchemeAdapter shows the name.
 */
package com.lanralor.multiecrecharge;

public class SchemeBean {

	private String Sname,Samount,Soffer;

	public String getSname() {
		return Sname;
	}

	public void setSname(String sname) {
		Sname = sname;
	}

	public String getSamount() {
		return Samount;
	}

	public void setSamount(String samount) {
		Samount = samount;
	}

	public String getSoffer() {
		return Soffer;
	}

	public void setSoffer(String soffer) {
		Soffer = soffer;
	}

}
