/*
 * Saves a changed hard fact type through the permission-aware base updater, then starts the
 * background subscription task for that type only if its new min or max changes which hard facts
 * lie inside its bounds. The bounds check runs before the save and the scheduling after it.
 * updateWithoutNotify offers the plain save without any scheduling.
 */
package com.dradenor.suite.modules.hardfact.services.updater;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.services.job.HardFactSubscriptionBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactLoaderImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class HardFactTypeUpdaterImpl extends PermissionableDOUpdatorImpl<HardFactType> {

	@Autowired
    @Qualifier("hardFactTypeSubscriptionBackgroundSchedulerService")
	private HardFactSubscriptionBackgroundSchedulerServiceImpl hftSubscriptionService;

	/**
	 * Cast to HardFactLoaderImpl in update, so the injected loader must be that class or the cast
	 * throws ClassCastException.
	 */
	@Operator(HardFact.class)
	private Loader<HardFact> hardFactLoader;


	public HardFactTypeUpdaterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * The flag is computed from the new min and max before updateWithoutNotify persists them, and
	 * the task starts only after the save succeeds.
	 */
	@Override
	@Transactional
	public void update(HardFactType domainObject) {
		
		// Check HardFact's bounds to ensure notification only happens when need
	    boolean isNeedToNotifySubscribers = 
	    		((HardFactLoaderImpl)hardFactLoader).isHardfactsInsideTypeBoundsChanged(domainObject, domainObject.getMinValue(), domainObject.getMaxValue());

        updateWithoutNotify(domainObject);

        // Run scheduled task to notify all subscribers about min or max changes
        if (isNeedToNotifySubscribers) {
            hftSubscriptionService.runHardfactSubscriptionBackgroundScheduledTask(domainObject);
        }
        
	}
	
	/**
	 * Also called by update, so both paths share the same inherited save.
	 */
	@Transactional
	public void updateWithoutNotify(HardFactType domainObject) {
		super.update(domainObject);
	}
}
