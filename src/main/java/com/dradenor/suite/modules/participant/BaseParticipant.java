/*
 * Deprecated base for versionable participant entities that each carry one role. Business equality
 * compares the concrete class and the role only.
 */
package com.dradenor.suite.modules.participant;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * Base for participants holding one role; the role is transient here, so each subclass maps it
 * through the accessors.
 */
@Audited
@MappedSuperclass
@Deprecated
public abstract class BaseParticipant<ROLE extends IParticipantRole> extends DomainObjectVersionable implements IParticipant<ROLE> {

  /**
   * Not persisted or audited here, so a subclass must map the role itself or it is lost between
   * loads.
   */
  @TransientField
  @Transient
  private ROLE role;

  protected BaseParticipant() {
  }

  protected BaseParticipant(Long id) {
    super(id);
  }

  /**
   * Sets only the role and leaves the id unset, as for a participant not yet saved.
   */
  protected BaseParticipant(final ROLE role) {
    this.role = role;
  }

  @Override
  public ROLE getRole() {
    return role;
  }

  @Override
  public void setRole(final ROLE role) {
    this.role = role;
  }

  /**
   * Checks the business equality of two participants
   *
   * @param o the object with which to compare
   * @return true iff the objects are of the same class and have the same role
   */
  @Override
  public boolean businessEquals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final BaseParticipant<?> that = (BaseParticipant<?>) o;
    // Ids and versions are ignored. Two participants of the same class are equal when both roles
    // are equal or both are null, so two unsaved participants with the same role match.
    return role != null ? role.equals(that.role) : that.role == null;
  }
}
