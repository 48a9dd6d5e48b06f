package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;

import java.math.BigDecimal;

/**
 * Interface for builder of bulk parallel evaluation control.
 */
public interface BulkParallelEvaluationControlBuilder
{
	/**
	 * Get CMEVACriterion element (parallel version).
	 *
	 * @return CMEVACriterion.
	 */
	CMEVACriterion getCmevaCriterion();

	/**
	 * Build criterion name.
	 */
	void buildName();

	/**
	 * Build description.
	 */
	void buildDescription();

	/**
	 * Build instruction.
	 */
	void buildInstruction();

	/**
	 * Build weight.
	 *
	 * @param weight
	 *            weight of reference.
	 */
	void buildWeight(final BigDecimal weight);
}
