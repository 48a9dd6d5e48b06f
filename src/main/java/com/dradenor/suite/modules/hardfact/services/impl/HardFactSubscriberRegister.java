/*
 * Passes hard fact subscription parameters from producers to a consumer through a blocking queue.
 * Adding waits for space if the queue is full, and taking waits up to TIME seconds for an entry.
 */
package com.dradenor.suite.modules.hardfact.services.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.hardfact.services.job.HardFactSubscriptionParameter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HardFactSubscriberRegister {

    private static Logger log = Log.getLogger(HardFactSubscriberRegister.class);

    /**
     * Created without a capacity, so the limit is Integer.MAX_VALUE and put in practice does not
     * wait for space.
     */
    private LinkedBlockingQueue<HardFactSubscriptionParameter> queue = new LinkedBlockingQueue<HardFactSubscriptionParameter>();

    private final static Long TIME = 10L;

    /**
     * If the put is interrupted, the error is logged and the parameter is not queued.
     */
    public void addHardFactInfo(HardFactSubscriptionParameter parameter) {
        try {
            queue.put(parameter);
        } catch (InterruptedException e) {
            log.error("hardFactSubscriberRegister.addHardFactInfo error", e);
        }
    }

    /**
     * Returns null when nothing arrives within ten seconds or the wait is interrupted, so callers
     * must handle null.
     */
    public HardFactSubscriptionParameter getHardFactInfo() {
        HardFactSubscriptionParameter value = null;
        try {
            value = queue.poll(TIME, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            log.error("hardFactSubscriberRegister.getHardFactInfo error", e);
        }
        return value;
    }

}
