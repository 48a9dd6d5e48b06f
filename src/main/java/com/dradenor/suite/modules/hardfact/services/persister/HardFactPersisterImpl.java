/*
 * Persists hard facts and, for facts whose values fall inside their type's bounds, starts a
 * background subscription task after saving. `persist` runs the bounds check, calls
 * `persistWithoutNotify` to do the inherited save, and only then schedules the task. Validation
 * before saving runs the module validator first and the inherited checks second. `@Configurable`
 * lets Spring inject the scheduler service even into instances created with `new`.
 */
package com.dradenor.suite.modules.hardfact.services.persister;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.services.job.HardFactSubscriptionBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.hardfact.services.validator.HardFactValidatorImpl;
import com.dradenor.suite.modules.hardfact.utils.HardFactUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class HardFactPersisterImpl extends PermissionableDOPersisterImpl<HardFact> {

    /**
     * Built directly by each persister, not injected by Spring.
     */
    HardFactValidatorImpl validator = new HardFactValidatorImpl();

    @Autowired
    @Qualifier("hardFactSubscriptionBackgroundSchedulerService")
    private HardFactSubscriptionBackgroundSchedulerServiceImpl hardFactSubscriptionBackgroundSchedulerService;

    public HardFactPersisterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void persist(HardFact domainObject) {
        // Checked before persisting, subscribers are notified afterwards
        boolean isNeedToNotifySubscribers = HardFactUtils.isHardFactValuesInsideTypeBounds(domainObject);
        // Callers that must save without notifying subscribers can call `persistWithoutNotify`
        // themselves.
        persistWithoutNotify(domainObject);
        if (isNeedToNotifySubscribers) {
            // The task receives the fact's scope and hard fact type, not the fact itself.
            hardFactSubscriptionBackgroundSchedulerService.runHardfactSubscriptionBackgroundScheduledTask(domainObject.getScope(), domainObject.getHardFactType());
        }
    }

    @Transactional
    public void persistWithoutNotify(HardFact domainObject) {
        super.persist(domainObject);
    }

    @Override
    protected void validateBeforePersist(HardFact domainObject) {
        // The module validator runs first, so if it throws, the inherited validation is never
        // reached.
        validator.validate(domainObject);
        super.validateBeforePersist(domainObject);
    }
}
