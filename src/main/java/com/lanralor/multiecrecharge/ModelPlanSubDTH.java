/*
 * Holds eleven strings: four pairs, MonthN and MntNrs for N of 1, 3, 6 and 12, plus Desc, Planname
 * and Last_update, each with a plain getter and setter.
 */
package com.lanralor.multiecrecharge;

public class ModelPlanSubDTH {

	/**
	 * Each MonthN is set independently of its MntNrs, so nothing keeps a pair consistent. Every
	 * value stays text, and anything never set reads as null. Callers must parse values before
	 * computing with them, and must check for null when only some of the four pairs were filled.
	 */
	private String Month1,Mnt1rs,Month3,Mnt3rs,Month6,Mnt6rs,Month12,Mnt12rs,Desc,Planname,Last_update;

	public String getMonth1() {
		return Month1;
	}

	public void setMonth1(String month1) {
		Month1 = month1;
	}

	public String getMnt1rs() {
		return Mnt1rs;
	}

	public void setMnt1rs(String mnt1rs) {
		Mnt1rs = mnt1rs;
	}

	public String getMonth3() {
		return Month3;
	}

	public void setMonth3(String month3) {
		Month3 = month3;
	}

	public String getMnt3rs() {
		return Mnt3rs;
	}

	public void setMnt3rs(String mnt3rs) {
		Mnt3rs = mnt3rs;
	}

	public String getMonth6() {
		return Month6;
	}

	public void setMonth6(String month6) {
		Month6 = month6;
	}

	public String getMnt6rs() {
		return Mnt6rs;
	}

	public void setMnt6rs(String mnt6rs) {
		Mnt6rs = mnt6rs;
	}

	public String getMonth12() {
		return Month12;
	}

	public void setMonth12(String month12) {
		Month12 = month12;
	}

	public String getMnt12rs() {
		return Mnt12rs;
	}

	public void setMnt12rs(String mnt12rs) {
		Mnt12rs = mnt12rs;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getPlanname() {
		return Planname;
	}

	public void setPlanname(String planname) {
		Planname = planname;
	}

	public String getLast_update() {
		return Last_update;
	}

	public void setLast_update(String last_update) {
		Last_update = last_update;
	}

}
