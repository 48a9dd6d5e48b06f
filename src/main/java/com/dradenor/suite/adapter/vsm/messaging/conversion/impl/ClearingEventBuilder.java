/*
 * Builds clearing events from a ClearingObjects holder. For a synchro request, it wraps account,
 * person and supplier data in one request payload. A synchro response yields an empty response
 * payload. Any other event type returns null.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.ClearingRequestEventData;
import com.dradenor.suite.messaging.bean.ClearingResponceEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.PersonEventData;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.modules.messaging.dto.ClearingObjects;

public class ClearingEventBuilder extends BaseAppEventBuilderImpl<ClearingObjects> {
	private Logger log = Log.getLogger(ClearingEventBuilder.class);

	
	@Override
	protected IEventData buildEventData(ClearingObjects obj, String eventType) {
		log.debug("Try to build AppEvent: synchro test " +
				" ', eventType='" + eventType + "'");
		
		IEventData eventData = null;
		if ("CLEARING_SYNCHRO_REQUEST".equals(eventType)){
			
			// Each of the three data objects is created even when its source is absent. A missing
			// account, person or supplier therefore gives an empty object, never null. The mapper
			// fills each one in place only when its source is present.
			AccountEventData accountEventData = new AccountEventData();
				if (obj.getAccount() != null) {
				mapper.map(obj.getAccount(), accountEventData);
			}
				
		    PersonEventData personEventData = new PersonEventData();
			if (obj.getPerson() != null) {
		    	mapper.map(obj.getPerson(), personEventData);
			}
			
			SupplierEventData supplierEventData = new SupplierEventData();
			if (obj.getSupplier() != null) {
				mapper.map(obj.getSupplier(), supplierEventData);
			}
		
			// create own - ClearingRequestEventData
			ClearingRequestEventData clearingRequestEventData = new ClearingRequestEventData();
			clearingRequestEventData.setAccountEventData(accountEventData);
			clearingRequestEventData.setSupplierEventData(supplierEventData);
			clearingRequestEventData.setPersonEventData(personEventData);
			            
			eventData = clearingRequestEventData;
		}
		
		else  if ("CLEARING_SYNCHRO_RESPONCE".equals(eventType)){
			// The response payload carries nothing from obj, so only its type matters.
			eventData = new ClearingResponceEventData();
		}

		return eventData;

	}

	@Override
	protected Class<ClearingObjects> getSupportedEntityClass() {
		return ClearingObjects.class;
	}


}
