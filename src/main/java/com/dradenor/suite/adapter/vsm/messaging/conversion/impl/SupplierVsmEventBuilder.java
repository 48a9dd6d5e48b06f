/*
 * Turns a supplier organization DTO into event data for the single event type it handles,
 * VSM_SUPPLIER_EXTERNALLY_UPDATED, by copying the DTO's fields through the inherited mapper into
 * the supplier payload of a new event object.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierExternallyUpdatedEventData;

public class SupplierVsmEventBuilder extends BaseAppEventBuilderImpl<SupplierOrganizationDTO> {

	private Logger log =  Log.getLogger(SupplierVsmEventBuilder.class);

	protected Class getSupportedEntityClass() {
		return SupplierOrganizationDTO.class;
	}

	@Override
	protected IEventData buildEventData(SupplierOrganizationDTO supplierDsfDto, String eventType) {
		// The DTO must be non-null because its id is read before any check, and the id only feeds
		// the debug line.
		Long id = supplierDsfDto.getId();
		log.debug("Try to build AppEvent:  supplierDsfDto.id='"+id+"', eventType='"+eventType+"'");
		VsmSupplierExternallyUpdatedEventData data = null;

		// Constant-first equals means any other event type, including null, leaves data null and
		// the method returns null.
		if("VSM_SUPPLIER_EXTERNALLY_UPDATED".equals(eventType)) {
			 data = new VsmSupplierExternallyUpdatedEventData();
			 // The mapper copies into the object returned by getSupplierEventData instead of
			 // creating a new payload.
			 mapper.map(supplierDsfDto, data.getSupplierEventData());
        }
        
        return data;
	}
}
