/*
 * Turns sourcing requests and synchronisation results into event data for the event machinery that
 * the base builder drives. One overload reads the account uuid and supplier id from a
 * request-sourcing data object and attaches the current session id, looked up through the Spring
 * session registry. The other takes a positional parameter array and builds a success or failure
 * result. Each overload recognises only specific event-type strings and returns null for any
 * other.
 */
package com.dradenor.suite.messaging.sourcing.conversion;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.sourcing.bean.RequestSourcingEvenData;
import com.dradenor.suite.messaging.sourcing.bean.SourcingFailureEventData;
import com.dradenor.suite.messaging.sourcing.bean.SourcingSuccessEventData;
import com.dradenor.suite.messaging.sourcing.dto.RequestSourcingDataObject;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.concurrent.SessionInformation;
import org.springframework.security.concurrent.SessionRegistry;

public class SourcingEventBuilder extends BaseAppEventBuilderImpl<RequestSourcingDataObject> {

    private Logger log = Log.getLogger(SourcingEventBuilder.class);

    @Autowired protected SessionRegistry sessionRegistry;

    @Override
    protected Class<RequestSourcingDataObject> getSupportedEntityClass() {
        return RequestSourcingDataObject.class;

    }

    @Override
    protected IEventData buildEventData(RequestSourcingDataObject entity, String eventType) {
        // Account and supplier are read before the event type is checked, so both must be non-null
        // even for event types that end up yielding null.
        String accountUuid = entity.getAccount().getUuid();
        String supplierVsmId = entity.getSupplier().getVsmId();
        log.debug("Try to build AppEvent:  sourcing for account.uuid='" + accountUuid + ", supplier.vsmId='" + supplierVsmId + "', eventType='"
            + eventType + "'");
        RequestSourcingEvenData eventData = null;
        // Only this event type produces data; for any other, eventData stays null and null is
        // returned.
        if ("SOURCING_REQUEST_SOURCINGDATA".equals(eventType)) {
            eventData = new RequestSourcingEvenData(accountUuid, supplierVsmId, getSessionId());
        }
        return eventData;
    }

    @Override
    protected IEventData buildEventData(String eventType, Object... params) {
        // params is positional: index 0 is read as the uuid and index 1 as the exception message,
        // so the array needs at least two elements, each a String or null.
        String sourcingUuid = (String) params[0];
        String exceptionMessage = (String) params[1];
        // A null or empty message is replaced; for example, a success reply built with {uuid,
        // null} ends up with "Exception message is empty", which the success branch then ignores.
        exceptionMessage = StringUtils.isEmpty(exceptionMessage) ? "Exception message is empty" : exceptionMessage;

        log.debug("Try to build AppEvent:  sourcing.uuid='" + sourcingUuid + "', eventType='" + eventType + "'");
        IEventData eventData = null;
        if ("SOURCING_SOURCINGDATA_SYNCHRONIZED_FAILURE".equals(eventType)) {
            eventData = new SourcingFailureEventData(sourcingUuid, exceptionMessage);
        } else if ("SOURCING_SOURCINGDATA_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            eventData = new SourcingSuccessEventData(sourcingUuid);
        }
        return eventData;
    }

    /**
     * Resolves the current user's session id through the registry and returns the id held by its
     * SessionInformation. It returns null, after an info log, when the user has no session id or
     * the registry has no entry for it.
     */
    private String getSessionId() {
        String currentSessionId = CurrentUser.getSessionId();
        if (currentSessionId != null) {
            SessionInformation session = this.sessionRegistry.getSessionInformation(currentSessionId);
            if (session != null) {
                return session.getSessionId();
            } else {
                log.info("SessionInformation not found for sessionId='" + currentSessionId + "'");
            }
        } else {
            log.info("SessionId not found");
        }
        return null;
    }

}
