/*
 * Answers a sourcing request message. It pulls the account's sourcing records through the client
 * chosen by the factory, builds an update event from them, and sends it to the reply-to
 * destination of the original message. On any failure the reply still goes out, carrying the
 * account id and the exception message instead of records.
 */
package com.dradenor.suite.adapter.sourcing.messaging.handler.impl;

import com.dradenor.suite.adapter.sourcing.dto.SourcingAccountDTO;
import com.dradenor.suite.adapter.sourcing.messaging.conversion.impl.SourcingEventBuilder;
import com.dradenor.suite.adapter.sourcing.module.client.SourcingPullServletClientFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.sourcing.bean.RequestSourcingEvenData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;

public class SourcingRequestEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(SourcingRequestEventHandler.class);

    private SourcingPullServletClientFactory sourcingPullServletClientFactory;

    @Autowired
    private IEventPropagator jmsEventPropagator;

    @Autowired
    SourcingEventBuilder sourcingEventBuilder;

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        log.debug("Trying to pull sourcing");
        // Assumes the incoming event always carries RequestSourcingEvenData; any other payload
        // fails this cast.
        RequestSourcingEvenData eventData = (RequestSourcingEvenData) appEvent.getEventData();

        try {
            SourcingAccountDTO sourcingAccountDTO = sourcingPullServletClientFactory.getSourcingPullServletClient().pullSourcing(
                    eventData.getAccountUuid(), eventData.getSupplierVsmId(), eventData.getSessionId()
            );

            // A null pull result becomes an empty DTO, so the builder still gets an object; its
            // account id then stays null.
            sourcingAccountDTO = sourcingAccountDTO == null ? new SourcingAccountDTO() : sourcingAccountDTO;

            appEvent = sourcingEventBuilder.build(sourcingAccountDTO, "SOURCING_SOURCINGDATA_EXTERNALLY_UPDATED");
        } catch (Exception e) {
            log.error("Unknown error while communicating with Sourcing", e);
            String exceptionMessage = e.getMessage();
            SourcingAccountDTO sourcingAccountDTO = new SourcingAccountDTO();
            sourcingAccountDTO.setAccountUuid(eventData.getAccountUuid());
            sourcingAccountDTO.setExceptionMessage(exceptionMessage);
            appEvent = sourcingEventBuilder.build(sourcingAccountDTO, "SOURCING_SOURCINGDATA_EXTERNALLY_UPDATED");
        }

        // Runs on both paths and replaces the incoming event with the built one.
        jmsEventPropagator.sendToReplyTo(appEvent, originalMessage);
    }

    public SourcingPullServletClientFactory getSourcingPullServletClientFactory() {
        return sourcingPullServletClientFactory;
    }

    public void setSourcingPullServletClientFactory(SourcingPullServletClientFactory sourcingPullServletClientFactory) {
        this.sourcingPullServletClientFactory = sourcingPullServletClientFactory;
    }
}
