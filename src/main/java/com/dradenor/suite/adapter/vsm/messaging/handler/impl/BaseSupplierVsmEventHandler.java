/*
 * Base for handlers that push a changed supplier to VSM. The supplier part of the event data is
 * mapped to a VSM DTO and sent by a create call when it is flagged as SLM-initiated creation, and
 * by an update call otherwise. Failures are only logged: nothing is rethrown and no reply is sent.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.adapter.vsm.ws.client.VsmSupplierWebServiceClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.vsm.bean.SupplierVsmChanchedEvendData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class BaseSupplierVsmEventHandler extends BaseEventHandler {
    private Logger log = Log.getLogger(BaseSupplierVsmEventHandler.class);

    @Autowired
    private IMapper mapper;

    @Autowired
    @Qualifier("vsmSupplierWebServiceClient")
    private VsmSupplierWebServiceClient vsmWSClient;


    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessageWithReplyTo) {
        final SupplierVsmChanchedEvendData supplierVsmChanchedEvendData = (SupplierVsmChanchedEvendData) appEvent.getEventData();

        try {
            // A created-supplier event with a null callback id, and every other event type, goes
            // on to the VSM call.
            if("MD_SUPPLIER_CREATED".equals(appEvent.getEventType()) && supplierVsmChanchedEvendData.getSupplierEventData().getVsmCallbackId() != null){
                // Created suppliers that already carry a VSM callback id are not sent
                return;
            }
            
            // Mapped before the create/update choice, so the same DTO serves both calls.
            final SupplierOrganizationDTO supplier = mapper.map(supplierVsmChanchedEvendData.getSupplierEventData(), SupplierOrganizationDTO.class);

            if(supplierVsmChanchedEvendData.getSupplierEventData() != null && supplierVsmChanchedEvendData.getSupplierEventData().getSlmInitiateSupplierCreation()) {
                vsmWSClient.create(supplier);
            } else {
                vsmWSClient.update(supplier);
            }
        } catch(final Exception e) {
            log.error("Exception while synchronizing of supplier at DSF server side", e);
        }
    }
}
