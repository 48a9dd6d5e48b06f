package com.dradenor.suite.modules.participant;

import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

/**
 * Base for audited participants tied to one account; the account is transient, so it is never
 * persisted through this mapping.
 */
@Audited
@MappedSuperclass
@Deprecated
public abstract class BaseAccountParticipant<A extends Account, ROLE extends IParticipantRole> extends BaseParticipant<ROLE> implements IAccountParticipant<A, ROLE> {

  @Relation
  @Transient
  private A account;

  protected BaseAccountParticipant() {
  }

  protected BaseAccountParticipant(Long id) {
    super(id);
  }

  protected BaseAccountParticipant(final A account, final ROLE role) {
    super(role);
    this.account = account;
  }

  @Override
  public A getAccount() {
    return account;
  }

  @Override
  public void setAccount(final A account) {
    this.account = account;
  }

  /**
   * Checks the business equality of two participants
   *
   * @param o the object with which to compare
   * @return true iff the objects are of the same class and have the same account and the same role
   */
  @Override
  public boolean businessEquals(final Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match keeps the check symmetric; a subclass instance never equals its parent.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final BaseAccountParticipant<?, ?> that = (BaseAccountParticipant<?, ?>) o;

    // Role and other shared content are compared by the parent first; the account is compared
    // here, and two null accounts count as equal.
    if (!super.businessEquals(o)) {
      return false;
    }
    if (account != null ? !account.equals(that.account) : that.account != null) {
      return false;
    }

    return true;
  }

}
