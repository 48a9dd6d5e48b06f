/*
 * Evaluation subtype of the SI portfolio report that adds a time period, meeting
 * IPortfolioTimeReport through its getter and setter. The period is embedded in the report's own
 * row, with its columns renamed, and a new report starts at 12 months.
 */
package com.dradenor.suite.modules.report.domain;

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
@DiscriminatorValue("SI_EVA_PORTFOLIO")
@XGOEntity(name = "siEvaPortfolioReport", keyAttributeString = "[title]")
public class SIEvaluationPortfolioReport extends BaseSIPortfolioReport implements IPortfolioTimeReport {

    /**
     * The overrides store TimePeriod's duration and dimension in TIMEOUT_DURATION and
     * TIMEOUT_DIMENSION, the latter at most 50 characters long, instead of the embeddable's
     * default column names.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "TIMEOUT_DURATION")),
            @AttributeOverride(name = "dimension", column = @Column(name = "TIMEOUT_DIMENSION",
                    length = 50))
    })
    @Fetch(FetchMode.SELECT)
    private TimePeriod timePeriod = new TimePeriod(12, TimeScaleDimension.MONTH);

    public TimePeriod getTimePeriod() {
        return timePeriod;
    }

    /**
     * Stores the given value as is, replacing the 12-month default.
     */
    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    }
}
