/*
 * Portfolio report variant that adds a time period to the inherited requirement link. The period
 * is stored as an embedded value in two columns of the report row and is exposed through the
 * time-report accessors.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioTimeReport;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "qlfEvaPortfolioReport", keyAttributeString = "[title]")
@DiscriminatorValue("QLF_EVA_PORTFOLIO")
public class QlfEvaPortfolioReport extends QlfBasePortfolioReport implements IPortfolioTimeReport {

	/**
	 * The duration and dimension attributes of the embedded period map to TIMEOUT_DURATION and
	 * TIMEOUT_DIMENSION, the latter up to 50 characters. A new instance starts at 12 months.
	 */
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name = "duration", column = @Column(name = "TIMEOUT_DURATION")),
		@AttributeOverride(name = "dimension", column = @Column(name = "TIMEOUT_DIMENSION", length = 50))
	})
	@Fetch(FetchMode.SELECT)
	private TimePeriod timePeriod = new TimePeriod(12, TimeScaleDimension.MONTH);


	public TimePeriod getTimePeriod()  {
		return timePeriod;
	}

	/**
	 * Replaces the whole embedded period rather than editing its fields.
	 */
	public void setTimePeriod(TimePeriod timePeriod) {
		this.timePeriod = timePeriod;
	}
}
