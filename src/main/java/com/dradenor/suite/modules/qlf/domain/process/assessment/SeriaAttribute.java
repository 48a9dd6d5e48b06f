/*
 * Persists series data for one inquiry: links to the inquiry and to its periodic assessment
 * template, the lastRelease and isInternalRenewal flags, and an embedded renewal trigger and date.
 * The embedded RenewalInfo columns are renamed to TRIGGER_NAME and RENEWAL_DATE, and the two
 * many-to-one links are stored in LSA_ASSESSMENT_ID and LSA_TEMPLATE_ID.
 */
package com.dradenor.suite.modules.qlf.domain.process.assessment;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity(name = "LSA_SERIAATTRIBUTE")
@RelatedEntity(name = "seriaAttribute", XGOClass = AbstractInquiry.class)
public class SeriaAttribute extends DomainObject {

    @Column(name = "IS_LAST_RELEASE")
    boolean lastRelease = false;

    @Column(name = "IS_INTERNAL_RENEWAL")
    boolean isInternalRenewal = false;

    /**
     * Starts as an empty RenewalInfo rather than null, so trigger and date can be set without a
     * null check; setRenewalInfo can still replace it with null.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "trigger", column = @Column(name = "TRIGGER_NAME")),
            @AttributeOverride(name = "dateValue", column = @Column(name = "RENEWAL_DATE"))
    })
    @Fetch(FetchMode.SELECT)
    RenewalInfo renewalInfo = new RenewalInfo();

    /**
     * Typed as AbstractInquiry but mapped with targetEntity BaseInquiry, so a persisted inquiry
     * must be a BaseInquiry entity.
     */
    @ManyToOne(targetEntity = BaseInquiry.class)
    @JoinColumn(name="LSA_ASSESSMENT_ID")
    @Relation
    AbstractInquiry inquiry;

    @ManyToOne
    @JoinColumn(name="LSA_TEMPLATE_ID")
    @Relation
    PeriodicAssessmentTemplate template;


    public SeriaAttribute() {
    }

    /**
     * Sets only the two links; both flags stay false and the renewal info stays empty.
     */
    public SeriaAttribute(AbstractInquiry inquiry, PeriodicAssessmentTemplate template) {
        this.inquiry = inquiry;
        this.template = template;
    }

    public AbstractInquiry getInquiry() {
        return inquiry;
    }

    public void setInquiry(AbstractInquiry inquiry) {
        this.inquiry = inquiry;
    }

    public boolean isInternalRenewal() {
        return isInternalRenewal;
    }

    public void setInternalRenewal(boolean internalRenewal) {
        isInternalRenewal = internalRenewal;
    }

    public PeriodicAssessmentTemplate getTemplate() {
        return template;
    }

    public void setTemplate(PeriodicAssessmentTemplate template) {
        this.template = template;
    }

    public boolean isLastRelease() {
        return lastRelease;
    }

    public void setLastRelease(boolean lastRelease) {
        this.lastRelease = lastRelease;
    }

    public RenewalInfo getRenewalInfo() {
        return renewalInfo;
    }

    public void setRenewalInfo(RenewalInfo renewalInfo) {
        this.renewalInfo = renewalInfo;
    }
}
