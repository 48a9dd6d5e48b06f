/*
 * Answers a contract pull request. It asks the client chosen by the factory for the account's
 * contracts, builds an externally-updated event from the result, and sends it back against the
 * incoming JMS message. Any exception from pulling or building is turned into an event that
 * carries only the account uuid and an error message, so the requester gets a reply unless the
 * fallback build or the send itself throws.
 */
package com.dradenor.suite.adapter.ecm.messaging.handler.impl;

import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;
import com.dradenor.suite.adapter.ecm.messaging.conversion.impl.EcmEventBuilder;
import com.dradenor.suite.adapter.ecm.module.client.EcmClientsFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.ecm.bean.ECMRequestContractEventData;
import com.dradenor.suite.messaging.publisher.IEventPropagator;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.soap.client.SoapFaultClientException;

/**
 * Perform pull ecm
 * */
public class EcmRequestEventHandler extends BaseEventHandler {


    private Logger log = Log.getLogger(EcmRequestEventHandler.class);

    /**
     * This field is not autowired and must be supplied through setEcmPullServletClientFactory
     * before messages arrive. Otherwise the pull call throws and the catch block replies with an
     * error event.
     */
    private EcmClientsFactory ecmClientsFactory;

    @Autowired
    private IEventPropagator jmsEventPropagator;

    @Autowired
    EcmEventBuilder ecmEventBuilder;

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        log.debug("Trying to pull ecm");
        String exceptionMessage = null;
        ECMRequestContractEventData eventData = (ECMRequestContractEventData) appEvent.getEventData();
        try {
            ECMAccountDTO ecmDTO = ecmClientsFactory.getEcmPullServletClient().pullECM(eventData.getAccountUuid(), eventData.getSupplierVsmId());
            // A null result is swapped for an empty DTO. For example, a client returning null
            // yields an event with a null account uuid and an empty contract list, not null event
            // data.
            ecmDTO = ecmDTO == null ? new ECMAccountDTO() : ecmDTO;
            appEvent = ecmEventBuilder.build(ecmDTO, "ECM_ECMDATA_EXTERNALLY_UPDATED");


        } catch (Exception e) {
            log.error("Unknown error while communicating with ECM", e);
            // A SOAP fault's fault string or reason is used when it is present. Any other
            // exception, or a fault without one, falls back to getMessage(), which may be null.
            if (e instanceof SoapFaultClientException && ((SoapFaultClientException) e).getFaultStringOrReason() != null) {
                exceptionMessage = ((SoapFaultClientException) e).getFaultStringOrReason();
            } else {
                exceptionMessage = e.getMessage();
            }
            ECMAccountDTO ecmDTO = new ECMAccountDTO();
            ecmDTO.setAccountUuid(eventData.getAccountUuid());
            ecmDTO.setExceptionMessage(exceptionMessage);
            appEvent = ecmEventBuilder.build(ecmDTO, "ECM_ECMDATA_EXTERNALLY_UPDATED");
        }

        jmsEventPropagator.sendToReplyTo(appEvent, originalMessage);
    }

    public EcmClientsFactory getEcmPullServletClientFactory() {
        return ecmClientsFactory;
    }

    public void setEcmPullServletClientFactory(EcmClientsFactory ecmClientsFactory) {
        this.ecmClientsFactory = ecmClientsFactory;
    }
}
