/*
 * Orders scorecard roles by the natural ordering of their ids.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IEVAScorecardR;

import java.util.Comparator;

/**
 * @see Comparator
 */
public class EVAScorecardRoleComparator implements Comparator<IEVAScorecardR> {

	/**
	 * Construct.
	 */
	public EVAScorecardRoleComparator() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(IEVAScorecardR role1, IEVAScorecardR role2) {
		// role1's id must not be null.
		return role1.getId().compareTo(role2.getId());
	}
}
