/*
 * Decides whether a broadcast message is still within its deadline.
 */
package com.dradenor.suite.modules.administration.services.impl;

import com.google.common.base.Predicate;
import com.dradenor.suite.modules.administration.StringTimeUtils;
import com.dradenor.suite.modules.administration.object.BroadcastMessage;

import java.util.Date;

class ValidMessagePredicate implements Predicate<BroadcastMessage> {

	@Override
	public boolean apply(BroadcastMessage input) {
		if (input.getDeadlineTime() != null) {
			return !StringTimeUtils.isDateInPast(input.getDeadlineTime());
		} else if (input.getDeadlinePeriod() != null) {
			// The period is in seconds: a message sent at time t with period 60 stays valid until
			// t plus 60000 ms; with neither deadline set, the message counts as expired.
			return !StringTimeUtils.isDateInPast(new Date(input.getSentTime().getTime() + (input.getDeadlinePeriod().longValue() * 1000L)));
		}

		return false;
	}

}
