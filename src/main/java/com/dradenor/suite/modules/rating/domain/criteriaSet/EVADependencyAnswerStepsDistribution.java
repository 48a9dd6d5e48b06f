/*
 * Holds one left and right decimal bound pair for a dependency rule, read through the
 * ISelectedStepsDistribution getters. EVADependencyRule writes this row's FK_EVADEPRULE_ID column
 * through its one-to-many join column and loads the rows ordered by right bound descending. copy()
 * returns copyTyped's result.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

@Entity(name = "EVA_DEPAWSTEPSDISTR")
@Audited
@RelatedEntity(name = "evaDependencyAnswerStepsDistribution", XGOClass = ScorecardTemplate.class)
public class EVADependencyAnswerStepsDistribution extends DomainObjectVersionable implements ISelectedStepsDistribution {

	/**
	 * Read-only back reference: insertable and updatable are false, so changing it never moves the
	 * row to another rule in the database.
	 */
	@ManyToOne
	@JoinColumn(name = "FK_EVADEPRULE_ID", insertable = false, updatable = false)
	private EVADependencyRule evaDependencyRule;
	/**
	 * Bean Validation allows at most 22 integer and 12 fraction digits, so 0.1234567890123 fails
	 * on its thirteenth fraction digit; the right bound has the same limit.
	 */
	@Column(name = "AW_LEFTBOUND")
	@Digits(integer = 22, fraction = 12)
	private BigDecimal leftBound;
	@Column(name = "AW_RIGHTBOUND")
	@Digits(integer = 22, fraction = 12)
	private BigDecimal rightBound;

	public EVADependencyRule getEvaDependencyRule() {
		return evaDependencyRule;
	}

	public void setEvaDependencyRule(EVADependencyRule evaDependencyRule) {
		this.evaDependencyRule = evaDependencyRule;
	}

	@Override
	public BigDecimal getLeftBound() {
		return leftBound;
	}

	public void setLeftBound(BigDecimal leftBound) {
		this.leftBound = leftBound;
	}

	@Override
	public BigDecimal getRightBound() {
		return rightBound;
	}

	public void setRightBound(BigDecimal rightBound) {
		this.rightBound = rightBound;
	}

	public EVADependencyAnswerStepsDistribution copyTyped() {
		return (EVADependencyAnswerStepsDistribution) super.copy();
	}

	@Override
	public IDomainObjectVersionable copy() {
		return copyTyped();
	}

}
