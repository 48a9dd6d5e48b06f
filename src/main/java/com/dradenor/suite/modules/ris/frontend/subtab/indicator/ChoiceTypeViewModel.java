/*
 * Supports the choice editor with a ChoiceType that must be set through setType before any other
 * call. It turns the type's sorted possible answers into grid wrappers, clears thresholds that
 * refer to a removed answer, and lists the calculation methods allowed by the data type of the
 * type's hard-fact type.
 */
package com.dradenor.suite.modules.ris.frontend.subtab.indicator;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.modules.hardfact.domain.DataTypeCalculationMethod;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class ChoiceTypeViewModel {

	private ChoiceType type;

	void setType(ChoiceType type) {
		this.type = type;
	}

	/**
	 * Follows the type's sorted order and flags the default answer by equals; for example, answers
	 * A, B, C with default B become (A,false), (B,true), (C,false).
	 */
	List<PossibleAnswerWrapper> createWrappers() {
		List<PossibleAnswerWrapper> wrappers = Lists.newArrayList();
		for (PossibleAnswer answer : type.getSortedPossibleAnswers()) {
			boolean defaultValue = answer.equals(type.getDefaultValue());
			wrappers.add(new PossibleAnswerWrapper(answer, defaultValue));
		}
		return wrappers;
	}

	/**
	 * Each threshold is checked on its own; the null checks avoid calling equals on an unset
	 * threshold.
	 */
	void removeAnswerFromThreshold(PossibleAnswer answer) {
		if (type.getMinTolerance() != null && type.getMinTolerance().equals(answer)) {
			type.setMinTolerance(null);
		}
		if (type.getMaxTolerance() != null && type.getMaxTolerance().equals(answer)) {
			type.setMaxTolerance(null);
		}
		if (type.getMinTarget() != null && type.getMinTarget().equals(answer)) {
			type.setMinTarget(null);
		}
		if (type.getMaxTarget() != null && type.getMaxTarget().equals(answer)) {
			type.setMaxTarget(null);
		}
	}

	/**
	 * Collections2.transform gives a lazy view, so it is copied into a list before sorting by the
	 * natural order of CalculationMethod. Two data-type entries with the same method both stay in
	 * the result.
	 */
	public List<CalculationMethod> getAvailableCalculationMethods() {
		Set<DataTypeCalculationMethod> dataTypeCalculationMethods = type.getHardFactType().getDataType().getCalculationMethods();
		Collection<CalculationMethod> calculationMethods = Collections2.transform(dataTypeCalculationMethods, getDataTypeCmToCmFunction());
		List<CalculationMethod> sortedCalculationMethods = Lists.newArrayList(calculationMethods);
		Collections.sort(sortedCalculationMethods);
		return sortedCalculationMethods;
	}

	private Function<DataTypeCalculationMethod, CalculationMethod> getDataTypeCmToCmFunction() {
		return new Function<DataTypeCalculationMethod, CalculationMethod>() {

			@Override
			public CalculationMethod apply(DataTypeCalculationMethod input) {
				return input.getMethod();
			}

		};
	}

}
