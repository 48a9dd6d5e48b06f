/*
 * Questionnaire detail report that treats the inherited inquiry set as holding at most one inquiry
 * and adds a display flag. The single-inquiry accessors read and rewrite that set in place.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "questionnaireDetailReport", keyAttributeString = "[title]")
@DiscriminatorValue("QUESTIONNAIRE_DETAIL")
public class QuestionnaireDetailReport extends QLFReport {

    /**
     * Stored in a non-null column. New reports default to true.
     */
    @Column(name = "RS_GS_REPORT", nullable = false)
    private boolean showOnlySelectedOptions = true;

    public boolean isShowOnlySelectedOptions() {
        return showOnlySelectedOptions;
    }

    public void setShowOnlySelectedOptions(boolean showOnlySelectedOptions) {
        this.showOnlySelectedOptions = showOnlySelectedOptions;
    }

    /**
     * With more than one inquiry, the HashSet's order decides which one is returned. The validator
     * rejects that case.
     */
    public IInquiry getConsideredInquiry() {
        if (getConsideredInquiries().iterator().hasNext()) {
            return getConsideredInquiries().iterator().next();
        }
        return null;
    }

    /**
     * Clearing the existing set, rather than replacing it, keeps the set reference held by the
     * entity. A null argument leaves the set empty, which the validator reports as no evaluations
     * selected.
     */
    public void setConsideredInquiry(IInquiry consideredInquiry) {
        getConsideredInquiries().clear();
        if (consideredInquiry != null) {
            getConsideredInquiries().add(consideredInquiry);
        }
    }
}
