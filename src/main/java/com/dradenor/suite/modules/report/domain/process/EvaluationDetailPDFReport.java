/*
 * Rating report stored under discriminator EVALUATION_DETAIL_PDF that adds one persisted flag to
 * the considered ratings inherited from RatingReport.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVALUATION_DETAIL_PDF")
@XGOEntity(name = "evaluationDetailPDFReport", keyAttributeString = "[title]")
public class EvaluationDetailPDFReport extends RatingReport {

	/**
	 * Starts as true for new instances; because the column is non-nullable, the primitive boolean
	 * always has a value to write.
	 */
	@Column(name = "RS_SHOW_ONLY_SELECTED_OPTIONS", nullable = false)
	private boolean showOnlySelectedOptions = true;

	public boolean isShowOnlySelectedOptions() {
		return showOnlySelectedOptions;
	}

	public void setShowOnlySelectedOptions(boolean showOnlySelectedOptions) {
		this.showOnlySelectedOptions = showOnlySelectedOptions;
	}

}
