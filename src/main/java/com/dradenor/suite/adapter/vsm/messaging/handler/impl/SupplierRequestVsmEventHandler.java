/*
 * Answers a supplier request event. It pulls a supplier organization through the client that the
 * factory returns, builds a new event from it and sends that event to the reply destination of the
 * original JMS message. The class is marked @Configurable, so Spring can fill its autowired
 * propagator and builder even in instances it does not create itself. A missing callback id or an
 * empty pull result leads only to a warning, with no reply.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.adapter.vsm.messaging.conversion.impl.SupplierVsmEventBuilder;
import com.dradenor.suite.adapter.vsm.module.supplier.client.SupplierPullServletClientFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestSupplierEventData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SupplierRequestVsmEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(SupplierRequestVsmEventHandler.class);
    /**
     * This field is not autowired. It has to be set through the setter before a request with a
     * callback id is handled, because the pull dereferences it.
     */
    private SupplierPullServletClientFactory supplierPullServletClientFactory;

    @Autowired
    private IEventPropagator jmsEventPropagator;

    @Autowired
    SupplierVsmEventBuilder supplierVsmEventBuilder;

    @Override
    protected void onMessageInternal(final AppEvent appEvent, final Message originalMessage) {

        log.debug("Trying to pull supplier from VSM");
        final VsmRequestSupplierEventData eventData = (VsmRequestSupplierEventData) appEvent.getEventData();

        AppEvent event = null;
        SupplierOrganizationDTO supplierOrganizationDTO = null;
        if (eventData.getVsmCallbackId() != null) {
	        // The id is turned into text by appending an empty string, so an id of 7 is sent as
	        // "7".
	        supplierOrganizationDTO = supplierPullServletClientFactory.getSupplierPullServletClient().pullSupplier(eventData.getVsmCallbackId()+"");
        }

        if (supplierOrganizationDTO != null) {
            event = supplierVsmEventBuilder.build(supplierOrganizationDTO, "VSM_SUPPLIER_EXTERNALLY_UPDATED");
            jmsEventPropagator.sendToReplyTo(event, originalMessage);
        } else {
            log.warn("No supplier was pulled from DSF server with vsmCallbackId = " + eventData.getVsmCallbackId());
        }

    }

    public SupplierPullServletClientFactory getSupplierPullServletClientFactory() {
		return supplierPullServletClientFactory;
	}

	public void setSupplierPullServletClientFactory(SupplierPullServletClientFactory supplierPullServletClientFactory) {
		this.supplierPullServletClientFactory = supplierPullServletClientFactory;
	}

}
