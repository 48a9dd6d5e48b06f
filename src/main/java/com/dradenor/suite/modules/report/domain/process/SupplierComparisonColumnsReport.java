/*
 * Rating report stored under discriminator SUPPLIER_COMPARISON_WITH_COLUMNS that adds an analyzing
 * level and a grouping flag to the inherited considered ratings.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SUPPLIER_COMPARISON_WITH_COLUMNS")
@XGOEntity(name = "supplierComparisonColumnsReport", keyAttributeString = "[title]")
public class SupplierComparisonColumnsReport extends RatingReport {

	/**
	 * Starts at 1, like EvaluationDetailReport, and shares the RS_ANALYZING_LEVEL column name; the
	 * setter accepts any int.
	 */
	@Column(name = "RS_ANALYZING_LEVEL")
	private int analyzingLevel = 1;

	/**
	 * Non-nullable column; new instances group by supplier unless this is set to false.
	 */
	@Column(name = "RS_GROUP_BY_SUPPLIER", nullable = false)
	private boolean groupBySupplier = true;

	public int getAnalyzingLevel() {
		return analyzingLevel;
	}

	public void setAnalyzingLevel(int analyzingLevel) {
		this.analyzingLevel = analyzingLevel;
	}

	public boolean isGroupBySupplier() {
		return groupBySupplier;
	}

	public void setGroupBySupplier(boolean groupBySupplier) {
		this.groupBySupplier = groupBySupplier;
	}

}
