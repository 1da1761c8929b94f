/*
 * Pairs a Category name with its list of ModelPlanSub entries; the setter keeps the caller's list
 * object itself, not a copy.
 */
package com.lanralor.multiecrecharge;

import java.util.List;

public class ModelPlanMain {

	private String Category;
	private List<ModelPlanSub> Plandetails;

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public List<ModelPlanSub> getPlandetails() {
		return Plandetails;
	}

	public void setPlandetails(List<ModelPlanSub> plandetails) {
		Plandetails = plandetails;
	}

}
