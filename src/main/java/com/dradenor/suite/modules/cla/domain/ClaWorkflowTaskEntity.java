/*
 * Maps the workflow task row whose workflow object is a classification, picked out in the shared
 * task table by its discriminator value. The getter override re-maps the inherited workflow object
 * as a many-to-one on PI_SUPPORTID, read through the getter.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Target;

@Entity
@DiscriminatorValue("com.dradenor.suite.modules.cla.domain.ClaClassification")
@RelatedEntity(name = "claTask", keyAttributeString = "[taskLabel]", XGOClass = ClaClassification.class)
public class ClaWorkflowTaskEntity extends XWEWorkflowTaskEntity<ClaClassification> {

    /**
     * The join column is neither inserted nor updated through this mapping, so changing the
     * workflow object here does not change PI_SUPPORTID on save.
     */
    @Override
    @Relation(relatedEntityClass = ClaClassification.class)
    @Target(ClaClassification.class)
    @ManyToOne
    @Access(AccessType.PROPERTY)
    @JoinColumn(name = "PI_SUPPORTID", insertable = false, updatable = false)
    public ClaClassification getWorkflowObject() {
        return super.getWorkflowObject();
    }
}
