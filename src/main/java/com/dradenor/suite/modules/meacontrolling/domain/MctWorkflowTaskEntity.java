/*
 * Workflow task entity specialised for measures. Rows whose discriminator equals the MctMeasure
 * class name load as this class. The generic workflow object is bound to an MctMeasure read
 * through the PI_SUPPORTID column.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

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

/**
 * The discriminator value must match what is stored for measure tasks in the shared task table, so
 * renaming or moving MctMeasure would stop existing rows from mapping here.
 */
@Entity
@DiscriminatorValue("com.dradenor.suite.modules.meacontrolling.domain.MctMeasure")
@RelatedEntity(name = "mctTask", keyAttributeString = "[taskLabel]", XGOClass = MctMeasure.class)
public class MctWorkflowTaskEntity extends XWEWorkflowTaskEntity<MctMeasure> {

    @Override
    @Relation(relatedEntityClass = MctMeasure.class)
    @Target(MctMeasure.class)
    @ManyToOne
    @Access(AccessType.PROPERTY)
    @JoinColumn(name = "PI_SUPPORTID", insertable = false, updatable = false)
    public MctMeasure getWorkflowObject() {
        return super.getWorkflowObject();
    }
}
