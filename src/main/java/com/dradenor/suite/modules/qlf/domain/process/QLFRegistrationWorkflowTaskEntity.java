/*
 * Maps workflow tasks whose discriminator names Registration to a JPA subtype, exposing the
 * inherited workflow object as a Registration read through PI_SUPPORTID.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Target;

/**
 * The discriminator must equal Registration's fully qualified class name for stored rows to load
 * as this subtype.
 */
@Entity
@DiscriminatorValue("com.dradenor.suite.modules.qlf.domain.process.registration.Registration")
@RelatedEntity(
    name = "qlfRegistrationTask",
    keyAttributeString = "[taskLabel]",
    XGOClass = Registration.class)
public class QLFRegistrationWorkflowTaskEntity extends QLFWorkflowTaskEntity<Registration> {

  /**
   * The join column is read-only here, so this mapping never writes PI_SUPPORTID.
   */
  @Override
  @Relation(relatedEntityClass = Registration.class)
  @Target(Registration.class)
  @ManyToOne
  @Access(AccessType.PROPERTY)
  @JoinColumn(name = "PI_SUPPORTID", insertable = false, updatable = false)
  public Registration getWorkflowObject() {
    // Property access makes Hibernate go through this accessor rather than a field.
    return super.getWorkflowObject();
  }
}
