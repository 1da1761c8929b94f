/*
 * Pairs a Category name with a list of ModelPlanSubDTH entries; the list is stored by reference,
 * so later changes to it show here.
 */
package com.lanralor.multiecrecharge;

import java.util.List;

public class ModelPlanMainDTH {

	private String Category;
	private List<ModelPlanSubDTH> Plandetails;

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public List<ModelPlanSubDTH> getPlandetails() {
		return Plandetails;
	}

	public void setPlandetails(List<ModelPlanSubDTH> plandetails) {
		Plandetails = plandetails;
	}

}
