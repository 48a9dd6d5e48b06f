/*
 * Assessment-based report persisted under RISK_SUMMARY. It works on a single assessment, kept as
 * the only element of the inherited set, and adds an analyzing level that defaults to 2.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("RISK_SUMMARY")
@XGOEntity(name = "riskSummaryReport", keyAttributeString = "[title]")
public class RiskSummaryReport extends RISReport {

    @Column(name = "RS_ANALYZING_LEVEL")
    private int analyzingLevel;

    public RiskSummaryReport() {
        analyzingLevel = 2;
    }

    public int getAnalyzingLevel() {
        return analyzingLevel;
    }

    public void setAnalyzingLevel(final int level) {
        this.analyzingLevel = level;
    }

    public Assessment getConsideredInquiry(){
        // The set has no defined order, so when it holds several assessments the one returned is
        // whichever the iterator yields first; an empty set gives null.
        if (this.getConsideredInquiries().iterator().hasNext()){
            return this.getConsideredInquiries().iterator().next();
        }
        return null;
    }

    public void setConsideredInquiry(Assessment consideredInquiry){
        // Clearing first keeps at most one assessment; passing null leaves the set empty.
        this.getConsideredInquiries().clear();
        if (consideredInquiry!=null){
            this.getConsideredInquiries().add(consideredInquiry);
        }
    }

}
