/*
 * Updates Substitute objects, mirroring the persister. The inherited update runs
 * validateBeforeUpdate with the overlap-checking validator first. updateWithoutExtraValidation
 * applies only the simple rules, stamps the change date, updates under an upgrade lock, runs the
 * after-update validation and then publishes an update event.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.hibernate.event.DomainObjectUpdateEvent;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOUpdatorImpl;
import com.dradenor.suite.modules.account.domain.Substitute;

import java.util.Date;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
public class SubstituteUpdatorImpl extends DOUpdatorImpl<Substitute> {

  private Validator<Substitute> validatorExtra = new SubstituteValidatorImpl(new SubstituteDomainObjectValidatorHelper());
  private Validator<Substitute> validatorSimple = new SubstituteValidatorImpl();

  public SubstituteUpdatorImpl() {
    super(Substitute.class);
  }

  @Transactional
  public void updateWithoutExtraValidation(Substitute domainObject) {
    validatorSimple.validate(domainObject);

    domainObject.setChangeDate(new Date());

    // LockMode.UPGRADE asks Hibernate for a pessimistic write lock on the row, so other
    // transactions that try to lock it wait until this one ends.
    this.getDAO().update(domainObject, LockMode.UPGRADE);

    domainObject.fillPreviousVersionsOfFields();

    validateAfterUpdate(domainObject);

    this.getEventBus().publishEvent(new DomainObjectUpdateEvent(domainObject.toIdClassPair()));
  }

  @Override
  public void update(Substitute domainObject) {
    super.update(domainObject);
    domainObject.fillPreviousVersionsOfFields();
  }

  @Override
  protected void validateBeforeUpdate(Substitute domainObject) {
    validatorExtra.validate(domainObject);
    super.validateBeforeUpdate(domainObject);
  }

}
