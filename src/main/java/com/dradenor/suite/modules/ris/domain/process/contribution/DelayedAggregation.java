/*
 * A persisted record linking an aggregation to an assessment and an indicator pointer, stamped
 * with a last-updated time. The three-argument constructor fills the links, and lastUpdated holds
 * the creation time until a caller changes it. Unlike the contribution and answer entities, it is
 * not audited.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorPointer;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name="RIS_DELAYED_AGGREGATION")
public class DelayedAggregation extends DomainObject {

    @Column(name="LAST_UPDATED")
    private Date lastUpdated = new Date();
    /**
     * Uses the JPA default fetch for a many-to-one, so the aggregation loads together with this
     * row, unlike the two lazy links below.
     */
    @ManyToOne
    @JoinColumn(name="AGGREGATION_ID")
    private Aggregation aggregation;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="ASSESSMENT_ID")
    private Assessment assessment;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="INDICATOR_POINTER_ID")
    private IndicatorPointer indicatorPointer;

    /**
     * Needed by JPA to create loaded rows; it leaves all three links null.
     */
    public DelayedAggregation() {
    }

    /**
     * Does not touch lastUpdated, which keeps its creation-time default.
     */
    public DelayedAggregation(Assessment assessment, IndicatorPointer indicatorPointer, Aggregation aggregation) {
        this.assessment = assessment;
        this.indicatorPointer = indicatorPointer;
        this.aggregation = aggregation;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(Aggregation aggregation) {
        this.aggregation = aggregation;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public void setAssessment(Assessment assessment) {
        this.assessment = assessment;
    }

    public IndicatorPointer getIndicatorPointer() {
        return indicatorPointer;
    }

    public void setIndicatorPointer(IndicatorPointer indicatorPointer) {
        this.indicatorPointer = indicatorPointer;
    }
}
