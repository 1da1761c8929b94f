/*
 * Pairs an id with the name that DthPayAdapter shows, both kept as strings.
 */
package com.lanralor.multiecrecharge;

public class DthPayBean {

	private String Dpid,Dpname;

	public String getDpid() {
		return Dpid;
	}

	public void setDpid(String dpid) {
		Dpid = dpid;
	}

	public String getDpname() {
		return Dpname;
	}

	public void setDpname(String dpname) {
		Dpname = dpname;
	}

}
