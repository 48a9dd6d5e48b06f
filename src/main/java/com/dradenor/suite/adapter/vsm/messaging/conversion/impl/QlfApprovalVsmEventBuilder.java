/*
 * Builds supplier approval-synchronization events from an event type and positional arguments
 * instead of from a Supplier entity, whose typed overload throws NotImplementedException. The
 * first argument is the supplier uuid, and the failure type also reads a message from the second.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.qlf.bean.QlfApprovalSynchronizedFailureEventData;
import com.dradenor.suite.messaging.qlf.bean.QlfApprovalSynchronizedSuccessEventData;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class QlfApprovalVsmEventBuilder extends BaseAppEventBuilderImpl<Supplier> {

	private static Logger log = Log.getLogger(QlfApprovalVsmEventBuilder.class);

	protected Class<Supplier> getSupportedEntityClass() {
		return Supplier.class;
	}

	@Override
	protected IEventData buildEventData(Supplier sup, String eventType) {
		throw new NotImplementedException();
	}

	/**
	 * Event types other than the success and failure ones return null.
	 */
	protected IEventData buildEventData(String eventType, Object... args) {
		String uuid = (String) args[0];
		log.debug("Try to build AppEvent:  sup.uuid='" + uuid + "', eventType='" + eventType + "'");
		IEventData eventData = null;
		if ("QLF_APPROVAL_SYNCHRONIZED_SUCCESS".equals(eventType)) {
			eventData = new QlfApprovalSynchronizedSuccessEventData(uuid);
		} else if ("QLF_APPROVAL_SYNCHRONIZED_FAILURE".equals(eventType)) {
			String msg = (String) args[1];
			// A null or empty message is replaced by a fixed text, so the failure event always
			// carries a message.
			msg = StringUtils.isEmpty(msg) ? "Exception message is empty" : msg;
			eventData = new QlfApprovalSynchronizedFailureEventData(uuid, msg);
		}
		return eventData;
	}
}
