/*
 * Rating report stored under discriminator EVALUATION_SUMMARY that adds a persisted analyzing
 * level to the inherited considered ratings.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVALUATION_SUMMARY")
@XGOEntity(name = "evaluationSummaryReport", keyAttributeString = "[title]")
public class EvaluationSummaryReport extends RatingReport {

	/**
	 * Starts at 2, while the detail and supplier comparison reports start the same column at 1;
	 * the setter accepts any int.
	 */
	@Column(name = "RS_ANALYZING_LEVEL")
	private int analyzingLevel = 2;

	public int getAnalyzingLevel() {
		return analyzingLevel;
	}

	public void setAnalyzingLevel(int analyzingLevel) {
		this.analyzingLevel = analyzingLevel;
	}

}
