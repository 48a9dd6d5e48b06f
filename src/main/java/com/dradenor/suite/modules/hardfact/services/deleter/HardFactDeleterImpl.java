/*
 * Deletes and restores hard facts through the inherited entity deleter. After either change, it
 * schedules a subscription background task for the fact's scope and type, but only when the fact's
 * values lie within its type's bounds. The bounds check runs before the inherited call, so it sees
 * the fact as it was before deletion or restoration.
 */
package com.dradenor.suite.modules.hardfact.services.deleter;

import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.services.job.HardFactSubscriptionBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.hardfact.utils.HardFactUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class HardFactDeleterImpl extends BasicEntityDeleterImpl<HardFact> {

    @Autowired
    @Qualifier("hardFactSubscriptionBackgroundSchedulerService")
    private HardFactSubscriptionBackgroundSchedulerServiceImpl hardFactSubscriptionBackgroundSchedulerService;

    public HardFactDeleterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    public void delete(HardFact domainObject) {
        // This is evaluated before super.delete so the decision rests on the fact's state before
        // deletion. The job is only scheduled after the deletion call returns without throwing.
        boolean isNeedToNotifySubscribers = HardFactUtils.isHardFactValuesInsideTypeBounds(domainObject);
        super.delete(domainObject);
        if(isNeedToNotifySubscribers){
            runHardfactSubscriptionJob(domainObject);
        }
    }

    @Override
    public void markUnDeleted(HardFact domainObject) {
        // Same order as delete: check the bounds first, restore, then schedule.
        boolean isNeedToNotifySubscribers = HardFactUtils.isHardFactValuesInsideTypeBounds(domainObject);
        super.markUnDeleted(domainObject);
        if(isNeedToNotifySubscribers){
            runHardfactSubscriptionJob(domainObject);
        }
    }

    /**
     * Only the scope and hard fact type reach the scheduler, not the fact itself.
     */
    private void runHardfactSubscriptionJob(HardFact domainObject){
        hardFactSubscriptionBackgroundSchedulerService.runHardfactSubscriptionBackgroundScheduledTask(domainObject.getScope(), domainObject.getHardFactType());
    }

}
