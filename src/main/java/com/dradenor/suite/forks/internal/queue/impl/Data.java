/*
 * Plain mutable holder that pairs a queue item with the identity of a step to ask about; it has no
 * behaviour beyond its getters and setters.
 */
package com.dradenor.suite.forks.internal.queue.impl;

import com.dradenor.suite.forks.api.obj.Identity;

class Data {

    private QueueItem queueItem;

    private Identity stepToAsk;

    public QueueItem getQueueItem() {
        return queueItem;
    }

    public void setQueueItem(QueueItem queueItem) {
        this.queueItem = queueItem;
    }

    public Identity getStepToAsk() {
        return stepToAsk;
    }

    public void setStepToAsk(Identity stepToAsk) {
        this.stepToAsk = stepToAsk;
    }
}
