/*
 * Carries one complaint record: its id, the recharge it concerns, its status, and the date and
 * remark of both the complaint and its resolution. Every field is a string stored exactly as set,
 * so dates keep whatever format they arrive in. Fields that were never set read back as null.
 */
package com.lanralor.multiecrecharge;

public class ComplaintListModel {

	private String Id,RechargeId,Status,ComplainDate,ComplainRemark,ResolveRemark,ResolveDate;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getRechargeId() {
		return RechargeId;
	}

	public void setRechargeId(String rechargeId) {
		RechargeId = rechargeId;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getComplainDate() {
		return ComplainDate;
	}

	public void setComplainDate(String complainDate) {
		ComplainDate = complainDate;
	}

	public String getComplainRemark() {
		return ComplainRemark;
	}

	public void setComplainRemark(String complainRemark) {
		ComplainRemark = complainRemark;
	}

	public String getResolveRemark() {
		return ResolveRemark;
	}

	public void setResolveRemark(String resolveRemark) {
		ResolveRemark = resolveRemark;
	}

	public String getResolveDate() {
		return ResolveDate;
	}

	public void setResolveDate(String resolveDate) {
		ResolveDate = resolveDate;
	}

}
