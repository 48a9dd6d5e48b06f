/*
 * Persists a report together with the set of inquiries it considers, stored through a join table
 * and audited with its own audit join table. Validators read this set through
 * getConsideredInquiries, and subclasses such as the questionnaire detail report change it in
 * place. copy and setBusinessObjects are the other ways the set is filled: one copies the set, the
 * other stores the given set as it is.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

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
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Abstract base class for QLF specific reports
 * 
 */
@Audited
@Entity
@XGOEntity(name = "qlfReport", keyAttributeString = "[title]")
public abstract class QLFReport extends Report implements IQLFReport {

    /**
     * Returns the live set, not a copy, so changes made by callers change the persisted
     * association.
     */
    public Set<IInquiry> getConsideredInquiries() {
        return consideredInquiries;
    }

    /**
     * Replaces the set reference. Later reads and in-place edits then act on the new set.
     */
    public void setConsideredInquiries(Set<IInquiry> consideredInquiries) {
        this.consideredInquiries = consideredInquiries;
    }

    /**
     * Inquiries which shall be considered in this report
     */

    @OneToMany(targetEntity = AbstractInquiry.class)
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "QLF_REPORT_NEW", joinColumns = @JoinColumn(name = "FKREPORT_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKINQUIRY_ID"))
    @AuditJoinTable(name = "AUDIT_QLF_REPORT")
    @Relation(relatedEntityClass = AbstractInquiry.class)
    @ExistsInDB(groups = Flush.class)
    private Set<IInquiry> consideredInquiries = new HashSet<IInquiry>();

    /**
     * The superclass copy is cast back to this type, and then the inquiry set is given its own new
     * set.
     */
    @Override
    public QLFReport copy() {
        QLFReport copy = (QLFReport) super.copy();
        // A fresh HashSet means adding or removing inquiries on the copy leaves the original's
        // membership unchanged. The inquiry objects themselves are shared.
        copy.setConsideredInquiries(new HashSet<IInquiry>(getConsideredInquiries()));
        return copy;
    }

    /**
     * The cast checks no elements because of erasure. A set holding other domain objects is stored
     * unchanged and fails only when an element is read as IInquiry. The given set itself is kept,
     * not copied.
     */
    @SuppressWarnings("unchecked")
    public void setBusinessObjects(Set<? extends IDomainObject> businessObjects) {
        setConsideredInquiries((Set<IInquiry>) businessObjects);
    }
}
