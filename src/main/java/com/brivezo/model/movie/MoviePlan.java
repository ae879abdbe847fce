/*
 * Wrapper holding a list of Plan entries in planInfo; the list stays null until set.
 */
package com.brivezo.model.movie;

import java.util.List;

/**
 * 某影院某影片某天的排期
 */
public class MoviePlan {

	private List<Plan> planInfo;

	public List<Plan> getPlanInfo() {
		return planInfo;
	}

	public void setPlanInfo(List<Plan> planInfo) {
		this.planInfo = planInfo;
	}
}
