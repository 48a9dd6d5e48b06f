/*
 * Maps workflow task rows for assessments to a task type whose workflow object is typed as
 * Assessment and joined through the PI_SUPPORTID column.
 */
package com.dradenor.suite.modules.ris.domain.process.assessment;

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
 * Rows in the inherited task table load as this subclass only when their discriminator holds
 * exactly this class-name string.
 */
@Entity
@DiscriminatorValue("com.dradenor.suite.modules.ris.domain.process.assessment.Assessment")
@RelatedEntity(name = "risTask", keyAttributeString = "[taskLabel]", XGOClass = Assessment.class)
public class AssessmentWorkflowTaskEntity
		extends XWEWorkflowTaskEntity<Assessment> {
	/**
	 * Property access maps through this getter; insertable and updatable false stop this
	 * association from writing PI_SUPPORTID, so that column must be set by another mapping.
	 */
	@Override
	@Relation
	@Target(Assessment.class)
	@ManyToOne
    @Access(AccessType.PROPERTY) @JoinColumn(name = "PI_SUPPORTID", insertable=false, updatable=false)
	public Assessment getWorkflowObject() {
		return super.getWorkflowObject();
	}
}
