/*
 * Binds a workflow task entity to a StrategicImportance as its workflow object. The discriminator
 * value selects this subclass for task rows, and the overridden getter gives the inherited
 * workflow object its own many-to-one mapping on PI_SUPPORTID.
 */
package com.dradenor.suite.modules.sti.domain.workflow;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Target;

/**
 * Entity for handling Strategic importance workflow task.
 * 
 */
@SuppressWarnings("serial")
@Entity
@DiscriminatorValue(value = "com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance")
@RelatedEntity(name = "stiwti", keyAttributeString = "[taskLabel]", XGOClass = StrategicImportance.class)
public class StiWorkflowTaskEntity extends XWEWorkflowTaskEntity<StrategicImportance> {

    /**
     * With insertable and updatable false, Hibernate reads PI_SUPPORTID through this relation but
     * never inserts or updates it from here; property access puts the mapping on this getter.
     */
    @Override
    @Relation(relatedEntityClass = StrategicImportance.class)
    @Target(StrategicImportance.class)
    @ManyToOne
    @Access(AccessType.PROPERTY)
    @JoinColumn(name = "PI_SUPPORTID", insertable = false, updatable = false)
    public StrategicImportance getWorkflowObject() {
        // Returns the inherited value unchanged, since the override only carries the mapping
        // annotations.
        return super.getWorkflowObject();
    }
}
