/*
 * Hands hard-fact change notices, each a scope and hard-fact type pair, to the shared
 * HardFactSubscriberRegister, from which HardFactSubscriptionJob later takes them. When a Spring
 * transaction is active, the notice is held by a synchronization and queued only after commit;
 * otherwise it is queued at once. The register must be injected through its setter before either
 * run method is called.
 */
package com.dradenor.suite.modules.hardfact.services.job;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactSubscriberRegister;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionScheduledTask;
import com.dradenor.suite.modules.scheduler.services.impl.AbstractBackgroundActionSchedulerService;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class HardFactSubscriptionBackgroundSchedulerServiceImpl extends AbstractBackgroundActionSchedulerService {

    private static Logger logger = Log.getLogger(HardFactSubscriptionBackgroundSchedulerServiceImpl.class);

    private HardFactSubscriberRegister hardFactSubscriberRegister;

    /**
     * Variant with no scope; the parameter carries a null Scope.
     */
    public BackgroundActionScheduledTask runHardfactSubscriptionBackgroundScheduledTask(HardFactType hardFactType) {
        return runHardfactSubscriptionBackgroundScheduledTask(null, hardFactType);
    }

    public BackgroundActionScheduledTask runHardfactSubscriptionBackgroundScheduledTask(Scope scope, HardFactType hardFactType) {
        logger.debug("begin runBackgroundActionScheduledTask() method");
        HardFactSubscriptionParameter hardFactSubscriptionParameter = new HardFactSubscriptionParameter(scope, hardFactType);

        // Within a transaction the notification is deferred until the transaction has committed
        if (TransactionSynchronizationManager.isActualTransactionActive())
            TransactionSynchronizationManager.registerSynchronization(new HFTransactionSynchronizationAdapter(hardFactSubscriptionParameter));
        else
            hardFactSubscriberRegister.addHardFactInfo(hardFactSubscriptionParameter);

        // Always returns null, so callers receive no task object; the work is only queued.
        return null;
    }

    public void setHardFactSubscriberRegister(HardFactSubscriberRegister hardFactSubscriberRegister) {
        this.hardFactSubscriberRegister = hardFactSubscriberRegister;
    }

    /**
     * Per-notice synchronization registered with the current transaction; it holds the parameter
     * until Spring reports how the transaction ended.
     */
    private class HFTransactionSynchronizationAdapter extends TransactionSynchronizationAdapter {
        private HardFactSubscriptionParameter hardFactSubscriptionParameter;

        private HFTransactionSynchronizationAdapter(HardFactSubscriptionParameter hardFactSubscriptionParameter) {
            this.hardFactSubscriptionParameter = hardFactSubscriptionParameter;
        }

        /**
         * @see org.springframework.transaction.support.TransactionSynchronization#afterCompletion(int)
         */
        @Override
        public void afterCompletion(int status) {
            // A null type or scope is logged as the text null rather than dereferenced.
            logger.debug("After transaction completion, status = " + status +
                         " HardFactType=" + (hardFactSubscriptionParameter.getHardFactType() == null ? "null" :
                                             hardFactSubscriptionParameter.getHardFactType().getCode()) +
                         " Scope=" + (hardFactSubscriptionParameter.getScope() == null ? "null" :
                                      hardFactSubscriptionParameter.getScope().getId()));
            // Only a committed transaction queues the notice; on rollback or unknown status it is
            // dropped, so nothing is queued for changes that were rolled back.
            if (status == STATUS_COMMITTED)
                hardFactSubscriberRegister.addHardFactInfo(hardFactSubscriptionParameter);
        }
    }
}
