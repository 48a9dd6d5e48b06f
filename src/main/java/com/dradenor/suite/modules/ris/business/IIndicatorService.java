package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

import java.util.List;
import java.util.Set;

public interface IIndicatorService {
	
	/**
	 * Returns the slice of the pointed object whose status is last released, or null when the
	 * pointer is null or no such slice exists.
	 */
	Indicator findLastReleasedSlice(IHistorizableObjectPointer pointer);
	
	List<Scorecard> findDependentScorecards(Indicator indicator);
	
	/**
	 * Matches codes ignoring case and returns only last released slices.
	 */
	List<Indicator> findIndicatorsByCodes(Set<String> codes);
	
	/**
	 * Reloads given indicator and tells whether it is marked as "deleted".
	 * 
	 * @param indicator reference to {@link Indicator} entity.
	 * @return it's value of {@link Indicator#isDeleteFlag()} after the refresh.
	 */
	boolean isIndicatorDeleted(Indicator indicator);
}
