/*
 * Narrows the generic workflow task entity to tasks whose workflow object is a Rating, and adds
 * the JPA mapping that loads that Rating.
 */
package com.dradenor.suite.modules.rating.domain.workflow;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.xwe.domain.XWEWorkflowTaskEntity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Target;

/**
 * The discriminator value is the Rating class name, which marks rows of this subtype among the
 * superclass's task rows.
 */
@Entity
@DiscriminatorValue("com.dradenor.suite.modules.rating.domain.process.rating.Rating")
@RelatedEntity(
        name = "rwti", 
        keyAttributeString = "[taskLabel]", 
        XGOClass = Rating.class
)
public class EVAWorkflowTaskEntity extends XWEWorkflowTaskEntity<Rating> {

    /**
     * JPA needs this no-argument constructor to instantiate the entity.
     */
    public EVAWorkflowTaskEntity()
    {
    }
    
    @Override
    @Relation(relatedEntityClass = Rating.class)
    @Target(Rating.class)
    @ManyToOne
    @Access(AccessType.PROPERTY)
    @JoinColumn(name = "PI_SUPPORTID", insertable = false, updatable = false)
    public Rating getWorkflowObject() {
        return super.getWorkflowObject();
    }
}
