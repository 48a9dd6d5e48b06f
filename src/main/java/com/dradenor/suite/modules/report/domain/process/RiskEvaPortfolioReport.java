/*
 * Risk portfolio report persisted under RISK_EVA_PORTFOLIO. It keeps the Type from
 * RiskBasePortfolioReport and also carries a time period, which it exposes through the portfolio
 * time report interface.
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
@DiscriminatorValue("RISK_EVA_PORTFOLIO")
@XGOEntity(name = "riskEvaPortfolioReport", keyAttributeString = "[title]")
public class RiskEvaPortfolioReport extends RiskBasePortfolioReport
        implements IPortfolioTimeReport {

    /**
     * Embedded period whose duration and dimension are stored in the TIMEOUT_DURATION and
     * TIMEOUT_DIMENSION columns, with the dimension limited to 50 characters.
     */
    @Embedded @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "TIMEOUT_DURATION")),
            @AttributeOverride(name = "dimension", column = @Column(name = "TIMEOUT_DIMENSION", length = 50))
    }) @Fetch(FetchMode.SELECT)
    private TimePeriod timePeriod;

    public RiskEvaPortfolioReport() {
            // Defaults to twelve months until a caller sets another period.
            timePeriod = new TimePeriod(12, TimeScaleDimension.MONTH);
    }

    public TimePeriod getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(final TimePeriod time) {
        this.timePeriod = time;
    }

}
