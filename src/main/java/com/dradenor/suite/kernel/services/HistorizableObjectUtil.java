/*
 * Declares operations for time-sliced IHistorizable objects under Hibernate filters. These include
 * enabling views of the slice valid on a date, the last released slice or the last slice, and
 * turning filters off and back on. Others query slices, their counts and attribute paths, or run
 * commands and evaluators under a given filter or date.
 */
package com.dradenor.suite.kernel.services;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;
import com.dradenor.suite.metadata.model.AttributePath;

import java.util.Date;
import java.util.List;

import org.hibernate.Filter;
import org.springframework.transaction.annotation.Transactional;

public interface HistorizableObjectUtil {
	void enableViewSliceOnDate(final Date date);
	void enableViewLastReleasedSlice();
	void enableViewLastSlice();

	/**
	 * Returns a list of Hibernate Filter objects, the same type that enableFilters accepts back.
	 */
	List<Filter> disableFilters();

	void enableFilters(List<Filter> filters);

	boolean isRelationThroughHistorizablePointer(AttributePath path);

	<H extends IHistorizable> H getFilteredObjectSlice(H historizableObject, HistorizableObjectFilter filter);

	Long getObjectLastSliceId(Class cimClass, Long cimId);

	<H extends IHistorizable> H getFilteredObjectSliceOnDate(H historizable, Date dateOnSlice);

	@Transactional(readOnly = true)
	boolean isLastSlice(final IHistorizable slice);

	@Transactional(readOnly = true)
	int findNumberOfSlices(IHistorizable slice);

	boolean isRelationHistorizable(AttributePath attributePath);

	void executeWithFilter(ICommand commandImplementor, HistorizableObjectFilter filter);

	void executeWithOnDateFilter(ICommand commandImplementor, Date onDate);

	<T,S> T executeWithFilter(IEvaluator<S, T> evaluator, S s, HistorizableObjectFilter filter);

	<T,S> T executeWithOnDateFilter(IEvaluator<S, T> evaluator, S s, Date onDate);
}
