/*
 * Rating report stored under discriminator EVALUATION_DETAIL that adds a persisted analyzing level
 * to the inherited considered ratings.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVALUATION_DETAIL")
@XGOEntity(name = "evaluationDetailReport", keyAttributeString = "[title]")
public class EvaluationDetailReport extends RatingReport {

	/**
	 * Starts at 1 here, while EvaluationSummaryReport maps the same column with a start value of
	 * 2; the setter accepts any int.
	 */
	@Column(name = "RS_ANALYZING_LEVEL")
	private int analyzingLevel = 1;

	public int getAnalyzingLevel() {
		return analyzingLevel;
	}

	public void setAnalyzingLevel(int analyzingLevel) {
		this.analyzingLevel = analyzingLevel;
	}

}
