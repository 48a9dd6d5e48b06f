/*
 * Long-running system job that drains the HardFactSubscriberRegister and forwards each scope and
 * type pair to HardFactSubscriberService.notify. It keeps polling until destroy() is called from
 * another thread; both collaborators must be set before executeInternal starts.
 */
package com.dradenor.suite.modules.hardfact.services.job;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.services.HardFactSubscriberService;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactSubscriberRegister;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

public class HardFactSubscriptionJob extends SystemJob {

    private static Logger logger = Log.getLogger(HardFactSubscriptionJob.class);

    private HardFactSubscriberService hardFactSubscriberService;
    private HardFactSubscriberRegister hardFactSubscriberRegister;
    /**
     * Volatile so that the flag set by destroy() on another thread is seen by the loop.
     */
    volatile boolean destroyed = false;

    @Override
    public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
        while (!destroyed) {
            try {
                final HardFactSubscriptionParameter hardFactSubscriptionParameter = hardFactSubscriberRegister.getHardFactInfo();
                // A null result is skipped and the loop asks again.
                if (hardFactSubscriptionParameter != null)
                    hardFactSubscriberService.notify(hardFactSubscriptionParameter.getScope(), hardFactSubscriptionParameter.getHardFactType());
            }
            catch (Exception ex) {
                // Errors are logged and swallowed so that one failed notification does not end the
                // loop.
                logger.error("HardFactSubscriptionJob error", ex);
            }
        }
    }

    public void setHardFactSubscriberService(HardFactSubscriberService hardFactSubscriberService) {
        this.hardFactSubscriberService = hardFactSubscriberService;
    }

    public void setHardFactSubscriberRegister(HardFactSubscriberRegister hardFactSubscriberRegister) {
        this.hardFactSubscriberRegister = hardFactSubscriberRegister;
    }

    public void destroy() {
        destroyed = true;
    }
}
