/*
 * Persists one directed link between two inquiries, holding a target and a source inquiry in the
 * FKLSAINQUIRYTARGET_ID and FKLSAINQUIRYSOURCE_ID columns. Both sides are lazy many-to-one
 * references that are fetched by a separate select only when first read. Both carry a relation
 * annotation that marks deletion of the referenced inquiry as forbidden. The template dependency
 * service walks an inquiry's target dependency records and collects each record's target.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation.DeletionMode;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiryDependencyRecord;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity(name = "LSA_INQUIRYDEPENDENCYRECORD")
@RelatedEntity(name = "qlfInquiryDependencyRecord", XGOClass = AbstractInquiry.class)
public class QLFInquiryDependencyRecord extends DomainObjectVersionable implements IInquiryDependencyRecord {

    /**
     * Typed by the interface but mapped to AbstractInquiry, so Hibernate expects any value it
     * persists here to be an AbstractInquiry.
     */
    @ManyToOne(targetEntity = AbstractInquiry.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "FKLSAINQUIRYTARGET_ID")
    @Fetch(FetchMode.SELECT)
    @Relation(relatedEntityClass = AbstractInquiry.class, forbiddenDeletion = DeletionMode.FORBIDDEN_DELETION)
    IAbstractInquiry target;

    @ManyToOne(targetEntity = AbstractInquiry.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "FKLSAINQUIRYSOURCE_ID")
    @Fetch(FetchMode.SELECT)
    @Relation(relatedEntityClass = AbstractInquiry.class, forbiddenDeletion = DeletionMode.FORBIDDEN_DELETION)
    IAbstractInquiry source;

    public QLFInquiryDependencyRecord() {
    }

    /**
     * Target comes first, then source; swapping the arguments reverses the direction of the link.
     */
    public QLFInquiryDependencyRecord(IAbstractInquiry target, IAbstractInquiry source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public IAbstractInquiry getTarget() {
        return target;
    }

    @Override
    public void setTarget(IAbstractInquiry target) {
        this.target = target;
    }

    @Override
    public IAbstractInquiry getSource() {
        return source;
    }

    @Override
    public void setSource(IAbstractInquiry source) {
        this.source = source;
    }

}
