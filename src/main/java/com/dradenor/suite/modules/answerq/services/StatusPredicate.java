/*
 * Guava predicate that matches an AQItem when its status equals the one given at construction.
 */
package com.dradenor.suite.modules.answerq.services;

import com.google.common.base.Predicate;
import com.dradenor.suite.modules.answerq.domain.AQItem;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;

import javax.annotation.Nullable;

class StatusPredicate implements Predicate<AQItem> {
    private final AnswerQueueItemStatus status;

    StatusPredicate(AnswerQueueItemStatus status) {
        this.status = status;
    }

    @Override
    public boolean apply(@Nullable AQItem input) {
        // The comparison runs equals on the item's status, not on the stored one.
        return input.getStatus().equals(status);
    }
}
