/*
 * Turns a spend-data request object into event data for an app event, attaching the id of the
 * caller's registered session. buildEventData reads the account UUID and supplier VSM id and
 * creates the payload only for the event type SPEND_REQUEST_SPENDDATA. getSessionId resolves the
 * session through the injected SessionRegistry.
 */
package com.dradenor.suite.messaging.spend.conversion;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.spend.bean.SpendRequestSpendDataEventData;
import com.dradenor.suite.messaging.spend.dto.RequestSpendDataObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;

public class RequestSpendEventBuilder extends BaseAppEventBuilderImpl<RequestSpendDataObject> {

    private Logger log = Log.getLogger(RequestSpendDataObject.class);

    @Autowired
    protected SessionRegistry sessionRegistry;

    protected Class<RequestSpendDataObject> getSupportedEntityClass() {

	return RequestSpendDataObject.class;
    }

    @Override
    protected IEventData buildEventData(RequestSpendDataObject requestSpendObject, String eventType) {

	// The request must carry both an account and a supplier, or a NullPointerException ends the
	// build before anything is logged.
	String accountUuid = requestSpendObject.getAccount().getUuid();
	String supplierVsmId = requestSpendObject.getSupplier().getVsmId();

	log.debug("Try to build AppEvent: "//
		+ " account.accountUuid='" + accountUuid//
		+ "', supplierVsmId='" + supplierVsmId //
		+ "', eventType='" + eventType + "'");

	SpendRequestSpendDataEventData data = null;

	// Any other event type leaves data null, so the method returns null.
	if ("SPEND_REQUEST_SPENDDATA".equals(eventType)) {
	    data = new SpendRequestSpendDataEventData(accountUuid, supplierVsmId, getSessionId());
	}
	return (IEventData) (Object) data;
    }

    private String getSessionId() {

	// The id is returned only when the current user has a session id and the registry knows that
	// session. Either miss is logged at info level and yields null, which then goes into the event
	// data.
	String sessionId = CurrentUser.getSessionId();
	if (sessionId != null) {
	    SessionInformation sessionInformation = sessionRegistry.getSessionInformation(sessionId);
	    if (sessionInformation != null) {
		return sessionInformation.getSessionId();
	    } else {
		log.info("SessionInformation not found for sessionId='" + sessionId + "'");
	    }
	} else {
	    log.info("SessionId not found");
	}
	return null;
    }

}
