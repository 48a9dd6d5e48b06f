/*
 * Persists Substitute objects along two paths. The inherited persist calls validateBeforePersist,
 * which runs the overlap-checking validator before the base checks. persistWithoutExtraValidation
 * skips the overlap lookup and does its own date stamping, saving and event publishing in one
 * transaction.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectCreateEvent;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.modules.account.domain.Substitute;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

/**
 * Service class, implements CRUD operations for {@link Substitute} domain object.
 */
@Deprecated
public class SubstitutePersisterImpl extends DOPersisterImpl<Substitute> {

  /**
   * Built with the database helper, so validation also queries for an overlapping period with the
   * same principal and substitute account.
   */
  private Validator<Substitute> validatorExtra = new SubstituteValidatorImpl(new SubstituteDomainObjectValidatorHelper());
  /**
   * Has no helper, so only the field and account rules run.
   */
  private Validator<Substitute> validatorSimple = new SubstituteValidatorImpl();
  /**
   * Constructor.
   */
  public SubstitutePersisterImpl() {
    super(Substitute.class);
  }

  @Transactional
  public void persistWithoutExtraValidation(Substitute domainObject) {
    validatorSimple.validate(domainObject);

    domainObject.setChangeDate(new Date());

    this.getDAO().persist(domainObject);

    domainObject.fillPreviousVersionsOfFields();

    ICrossApplicationsEventBus eventBus = this.getEventBus();

    // When no bus is configured, no event is published, but the save still stands.
    if (eventBus != null) {
      eventBus.publishEvent(new DomainObjectCreateEvent(domainObject.toIdClassPair()));
    }

  }


  @Override
  public void persist(Substitute domainObject) {
    super.persist(domainObject);
    domainObject.fillPreviousVersionsOfFields();
  }

  @Override
  protected void validateBeforePersist(Substitute domainObject) {
    validatorExtra.validate(domainObject);
    super.validateBeforePersist(domainObject);
  }


}
