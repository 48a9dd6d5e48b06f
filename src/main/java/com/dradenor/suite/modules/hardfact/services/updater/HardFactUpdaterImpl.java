/*
 * Saves a changed hard fact after its own validator and the inherited checks pass, then schedules
 * the subscription task for the fact's scope and type. The task is scheduled when the stored value
 * was inside the type bounds or the incoming value is inside them, so subscribers hear of facts
 * entering, staying in or leaving the range. The old state is read from storage by id, so it must
 * be read before the save overwrites it.
 */
package com.dradenor.suite.modules.hardfact.services.updater;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.services.job.HardFactSubscriptionBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactLoaderImpl;
import com.dradenor.suite.modules.hardfact.services.validator.HardFactValidatorImpl;
import com.dradenor.suite.modules.hardfact.utils.HardFactUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class HardFactUpdaterImpl extends PermissionableDOUpdatorImpl<HardFact> {

	@Operator(HardFact.class)
	private Loader<HardFact> hardFactLoader;

	@Autowired
    @Qualifier("hardFactSubscriptionBackgroundSchedulerService")
	private HardFactSubscriptionBackgroundSchedulerServiceImpl hardFactSubscriptionBackgroundSchedulerService;

	/**
	 * Built directly in the constructor rather than injected, one instance per updater.
	 */
	HardFactValidatorImpl validator;

	public HardFactUpdaterImpl(Class domainObjectClass) {
		super(domainObjectClass);
		validator = new HardFactValidatorImpl();
	}

	@Override
	@Transactional
	public void update(HardFact domainObject) {
	
		// Must run before updateWithoutNotify, or it would read the already-saved new value and
		// lose the old state.
		boolean isOldHardfactValueInBounds = ((HardFactLoaderImpl)hardFactLoader).isSavedHardfactInsideTypeBounds(domainObject.getId());
		boolean isNewHardfactValueInBounds = HardFactUtils.isHardFactValuesInsideTypeBounds(domainObject);

        updateWithoutNotify(domainObject);

        // If the hardfact value was or becomes inside its type bounds,
        // then schedule notification task of required HardFactType subscribers
        if (isNewHardfactValueInBounds || isOldHardfactValueInBounds) {
            // Example: old value inside and new value outside gives true or false, so the task
            // still runs; both outside skips it.
            hardFactSubscriptionBackgroundSchedulerService.runHardfactSubscriptionBackgroundScheduledTask(domainObject.getScope(), domainObject.getHardFactType());    
        }
	}
	
	
	@Transactional
	public void updateWithoutNotify(HardFact domainObject) {
		super.update(domainObject);
	}
	
	/**
	 * Runs the hard-fact-specific validator first, then the inherited validation, so either can
	 * reject the object by throwing.
	 */
	@Override
	protected void validateBeforeUpdate(HardFact domainObject) {
	    validator.validate(domainObject);
	    super.validateBeforeUpdate(domainObject);
	}
}
