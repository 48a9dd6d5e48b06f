/*
 * Turns an approval into a QLF_APPROVAL_UPDATED event that carries the supplier's uuid. Every
 * other event type yields null.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.qlf.bean.QlfApprovalUpdatedEventData;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

public class ApprovalUpdatedEventBuilder extends BaseAppEventBuilderImpl<Approval> {
	private static Logger log = Log.getLogger(ApprovalUpdatedEventBuilder.class);

	@Override
	protected Class<Approval> getSupportedEntityClass() {
		return Approval.class;
	}

	@Override
	protected IEventData buildEventData(Approval approval, String eventType) {
		// The approval must have a supplier. It is dereferenced for the log line before the event
		// type is checked, so a null supplier throws for any type.
		Supplier supplier = approval.getSupplier();
		Long id = supplier.getId();
		log.debug("Try to build AppEvent: " +
				" supplier.id='" + id + "'" +
				", eventType='" + eventType + "'");
		QlfApprovalUpdatedEventData eventData = null;
		if ("QLF_APPROVAL_UPDATED".equals(eventType)){
			// Only the supplier uuid goes into the event. The id read above is used only for
			// logging.
			eventData = new QlfApprovalUpdatedEventData(supplier.getUuid());
		}
		return eventData;

	}

}
