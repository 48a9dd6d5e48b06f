/*
 * Audited JPA subtype of ClaPortfolioReport, stored under its own discriminator value, that adds a
 * reporting time window to the inherited type selection. The window is an embedded TimePeriod
 * whose duration and dimension are written to the TIMEOUT_DURATION and TIMEOUT_DIMENSION columns,
 * and it is read through the IPortfolioTimeReport getter.
 */
package com.dradenor.suite.modules.cla.report.domain;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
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

/**
 * 供应商评估报表
 */
@Audited
@Entity
@DiscriminatorValue("CLA_EVALUATION_PORTFOLEO")
@XGOEntity(name = "claEvaluationPortfoleoReport", keyAttributeString = "[title]")
public class ClaEvaluationPortfolioReport extends ClaPortfolioReport implements IPortfolioReport, IPortfolioTimeReport {

    /**
     * Starts as 12 units of MONTH, so a new report covers twelve months until setTimePeriod
     * replaces it.
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "duration", column = @Column(name = "TIMEOUT_DURATION")),
            @AttributeOverride(name = "dimension", column = @Column(name = "TIMEOUT_DIMENSION", length = 50))})
    @Fetch(FetchMode.SELECT)
    private TimePeriod timePeriod = new TimePeriod(12, TimeScaleDimension.MONTH);

	@Override
	public TimePeriod getTimePeriod() {
		return timePeriod;
	}

	/**
	 * Stores the given instance as it is, with no check, and replaces the default window.
	 */
	public void setTimePeriod(TimePeriod timePeriod) {
		this.timePeriod = timePeriod;
	}
    

}
