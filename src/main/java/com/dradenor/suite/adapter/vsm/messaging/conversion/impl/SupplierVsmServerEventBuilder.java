/*
 * Builds outgoing event data from a domain supplier for two event types, a creation event and an
 * update event. Each maps the supplier into a fresh supplier payload through the inherited mapper
 * and wraps that payload in the matching event object. The creation event also sets the
 * slm-initiated-creation flag on its payload.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.SupplierVsmCreatedEventData;
import com.dradenor.suite.messaging.vsm.bean.SupplierVsmUpdatedEventData;
import com.dradenor.suite.modules.md.domain.Supplier;

public class SupplierVsmServerEventBuilder extends BaseAppEventBuilderImpl<Supplier> {

	private Logger log =  Log.getLogger(SupplierVsmServerEventBuilder.class);

	protected Class<Supplier> getSupportedEntityClass() {
		return Supplier.class;
	}

	@Override
	protected IEventData buildEventData(Supplier supplier, String eventType) {
		Long id = supplier.getId();
		log.debug("Try to build AppEvent:  supplier.id='"+id+"', eventType='"+eventType+"'");
        IEventData eventData = null;
        
		// Constant-first equals lets a null event type fall through to the null result instead of
		// throwing, and any unknown type also returns null.
		if("MD_SUPPLIER_CREATED".equals(eventType)) {
			eventData = new SupplierVsmCreatedEventData(mapper.map(supplier, SupplierEventData.class));

			// The payload is read back from the event to set the flag, and update events never get
			// this flag set here.
			SupplierEventData dto  = ((SupplierVsmCreatedEventData)eventData).getSupplierEventData();
	        dto.setSlmInitiateSupplierCreation(true);

        } else if("MD_SUPPLIER_UPDATED".equals(eventType)) {
			eventData = new SupplierVsmUpdatedEventData(mapper.map(supplier, SupplierEventData.class));
        }
        
    	return eventData;
	}
}
