/*
 * Workflow task entity whose subject is an Assessment; its discriminator value identifies its rows
 * in the shared task table. It overrides getWorkflowObject only to attach the mapping: an
 * Assessment-typed many-to-one read through PI_SUPPORTID.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Target;

@Entity
@DiscriminatorValue("com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment")
@RelatedEntity(
    name = "qlfAssessmentTask",
    keyAttributeString = "[taskLabel]",
    XGOClass = Assessment.class)
public class QLFAssessmentWorkflowTaskEntity extends QLFWorkflowTaskEntity<Assessment> {

  /**
   * Because insertable and updatable are false, Hibernate reads the assessment through this getter
   * but never writes PI_SUPPORTID from it.
   */
  @Override
  @Relation(relatedEntityClass = Assessment.class)
  @Target(Assessment.class)
  @ManyToOne
  @Access(AccessType.PROPERTY)
  @JoinColumn(name = "PI_SUPPORTID", insertable = false, updatable = false)
  public Assessment getWorkflowObject() {
    return super.getWorkflowObject();
  }
}
