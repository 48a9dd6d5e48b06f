/*
 * Persisted, audited base for reports built from a set of assessments, which is linked through a
 * join table from report to inquiry. The set starts empty. copy gives the copy its own set, so
 * adding to or removing from one report's set leaves the other unchanged. setBusinessObjects lets
 * generic callers hand in domain objects as the considered inquiries.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "risReport", keyAttributeString = "[title]")
public abstract class RISReport extends Report implements IRISReport {

    /**
     * Loaded eagerly with a separate select, and marked for the ExistsInDB constraint in the Flush
     * validation group.
     */
    @OneToMany @LazyCollection(LazyCollectionOption.FALSE) @Fetch(FetchMode.SELECT) @JoinTable(name = "RIS_REPORT", joinColumns = @JoinColumn(name = "FKREPORT_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKINQUIRY_ID")) @ExistsInDB(groups = Flush.class)
    private Set<Assessment> consideredInquiries;

    public RISReport() {
        this.consideredInquiries = new HashSet<>();
    }

    public Set<Assessment> getConsideredInquiries() {
        return consideredInquiries;
    }

    public void setConsideredInquiries(Set<Assessment> consideredInquiries) {
        this.consideredInquiries = consideredInquiries;
    }

    @Override public RISReport copy() {
        RISReport report = (RISReport)super.copy();
        // A new HashSet holding the same assessments, so the copy and the original share the
        // assessments but not the set itself.
        report.setConsideredInquiries(new HashSet<Assessment>(getConsideredInquiries()));
        return report;
    }

    public void setBusinessObjects(final Set<? extends IDomainObject> businessObjects) {
        // Stores the given set itself as the considered inquiries, without copying it.
        setConsideredInquiries((Set<Assessment>) businessObjects);
    }

}
