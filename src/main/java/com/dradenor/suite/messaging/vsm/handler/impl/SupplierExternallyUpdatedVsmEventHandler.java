/*
 * Handles an incoming supplier-update event. onMessageInternal unpacks the event data, and
 * synchroniseSupplier runs a SupplierSynchronisationCommand without permission checks to find,
 * create, update or delete the local Supplier. A success or failure reply event is then built and
 * sent to the reply-to destination of the original message. The command reads several
 * package-private fields of this handler directly, so their visibility is part of that contract.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.vsm.bean.VsmSupplierExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.SupplierVsmEventBuilder;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.SupplierVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;
import com.dradenor.suite.modules.messaging.services.SupplierCodeGenerator;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SupplierExternallyUpdatedVsmEventHandler extends
		BaseVsmEventHandler {

	/**
	 * Package-private so SupplierSynchronisationCommand can log through it while it runs.
	 */
	Logger log = Log.getLogger(SupplierExternallyUpdatedVsmEventHandler.class);
	
	private final static int MAX_ITERATIONS_COUNT = 10;
	
	private final static int ITERATION_TIMEOUT = 2000;
	
	@Autowired
	SupplierCodeGenerator supplierCodeGenerator;

	@Autowired
	private SupplierVsmEventBuilder supplierVsmEventBuilder;
	
	@Operator(Supplier.class)
	Persister<Supplier> supplierPersister;
	
	@Operator(Supplier.class)
	private Updator<Supplier> supplierUpdator;
	
	@Operator(Supplier.class)
	Deleter<Supplier> supplierDeleter;
	
	@Autowired
	@Qualifier("supplierServiceUtil")
	private SupplierServiceUtil supplierServiceUtil;
	
	@Autowired
	IMapper mapper;
	
	@Autowired
	SupplierVsmServiceUtil supplierVsmServiceUtil;

	public SupplierExternallyUpdatedVsmEventHandler() {
		super();
	}

	@Override
	public void setUserPrincipal(String userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	@Override
	protected void onMessageInternal(final AppEvent appEvent,
			final Message originalMessage) {

		// The cast sits outside the try, so event data of any other type fails here and no reply
		// is sent.
		final VsmSupplierExternallyUpdatedEventData eventData = (VsmSupplierExternallyUpdatedEventData) appEvent
				.getEventData();

		AppEvent replyAppEvent = null;
		try {
			Supplier supplier = synchroniseSupplier(eventData);
			replyAppEvent = supplierVsmEventBuilder.build(supplier,
					"VSM_SUPPLIER_SYNCHRONIZED_SUCCESS");
			
		} catch (Exception ex) {
			// Proxy exceptions are logged as a warning with just the message, and anything else as
			// an error with its stack trace; both paths still go on to build a failure reply.
			if (ex instanceof VsmProxyException) {
				log.warn("VsmProxyException", ex.getMessage());
			} else {
				log.error(ex.toString(), ex);
			}
			// The failure reply carries the event id, vsm id, callback id and exception message,
			// in that order.
			replyAppEvent = supplierVsmEventBuilder.build(
					"VSM_SUPPLIER_SYNCHRONIZED_FAILURE",
					new Object[] { eventData.getId(), eventData.getVsmId(),
					eventData.getVsmCallbackId(), ex.getMessage() });
		}
		// Reached from both the success and the failure path, so the sender gets a reply either
		// way unless building the reply itself throws.
		jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
		
	}

	protected Supplier synchroniseSupplier(
			final VsmSupplierExternallyUpdatedEventData eventData) {

		// A one-element array serves as an out-parameter: the command writes the supplier into
		// slot 0, and it is read back once runWithoutPermissions returns.
		final Supplier[] domainObject = new Supplier[1];
		
		runWithoutPermissions(new SupplierSynchronisationCommand(this, eventData, domainObject));
		return domainObject[0];
	}
}
