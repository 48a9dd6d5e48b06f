/*
 * Handles a clearing request. The request is validated, its person and account parts become an
 * optional VSM user, and its supplier part becomes a VSM organization DTO; both go to a VSM create
 * or update call. Person data is mapped before account data, so an account with a user name turns
 * the user into type 'User' and its fields are mapped last. A CLEARING_SYNCHRO_RESPONCE event is
 * then sent to the reply destination of the incoming message. It carries the success flag and, on
 * failure, the exception class name, plus a message for SOAP faults.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.fault.SsmReason;
import com.dradenor.suite.adapter.vsm.ws.client.VsmSupplierWebServiceClient;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.ClearingRequestEventData;
import com.dradenor.suite.messaging.bean.ClearingResponceEventData;
import com.dradenor.suite.messaging.bean.PersonEventData;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.publisher.IEventPropagator;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.ws.soap.client.SoapFaultClientException;

/**
 * Event handler to process ClearingRequestEventData event type.
 *
 */
public class ClearingEventHandler extends BaseEventHandler {
    private static Logger log = Log.getLogger(ClearingEventHandler.class);

    @Autowired
    private IEventPropagator eventPropagator;

    @Autowired
    private IMapper mapper;

    @Autowired
    @Qualifier("vsmSupplierWebServiceClient")
    private VsmSupplierWebServiceClient ssoClientNew;

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // Created outside the try so both catch branches fill the same response that is sent at
        // the end.
        ClearingResponceEventData clearingResponceEventData = new ClearingResponceEventData();

        try {
            // Preconditions failures (NullPointerException or IllegalArgumentException) fall into
            // the generic catch and yield a failure response with no message.
            validateInputData(appEvent);

            ClearingRequestEventData clearingRequestEventData = (ClearingRequestEventData) appEvent.getEventData();
            Optional<UserDTO> externalUser = Optional.absent();

            // Example: a first name and a user name both set give a 'Contact' that the account
            // step changes to 'User'. Only a first name gives 'Contact', and neither gives no user
            // at all.
            externalUser = mapPersonDataFromTo(Optional.fromNullable(clearingRequestEventData.getPersonEventData()), externalUser);
            externalUser = mapAccountDataFromTo(Optional.fromNullable(clearingRequestEventData.getAccountEventData()), externalUser);

            Optional<SupplierEventData> supplierEventData = Optional.of(clearingRequestEventData.getSupplierEventData());
            final SupplierOrganizationDTO supplierOrganizationDTO = mapper.map(supplierEventData.get(), SupplierOrganizationDTO.class);

            // A null creation flag is treated like false and leads to an update.
            if(Boolean.TRUE.equals(supplierEventData.get().getSlmInitiateSupplierCreation())) {
                // orNull() passes null when neither the person nor the account data qualified.
                ssoClientNew.create(supplierOrganizationDTO, externalUser.orNull());
            } else {
                ssoClientNew.update(supplierOrganizationDTO, externalUser.orNull());
            }

            clearingResponceEventData.setSuccess(true);
        } catch (SoapFaultClientException e) {
            // The message of the most nested SSM reason is preferred; the plain fault string is
            // the fallback when none is found.
            SsmReason ssmReason = ssoClientNew.getMostNestedFaultReason(e);

            if(ssmReason != null){
                clearingResponceEventData.setExceptionMessage(ssmReason.getMessage());
            } else {
                clearingResponceEventData.setExceptionMessage(e.getFaultStringOrReason());
            }

            clearingResponceEventData.setSuccess(false);
            // The code names SoapFaultClientException itself, not the runtime class of the caught
            // fault.
            clearingResponceEventData.setExceptionCode(SoapFaultClientException.class.getName());

            log.error(e.getMessage(), e);
        } catch (Exception e) {
            clearingResponceEventData.setSuccess(false);
            clearingResponceEventData.setExceptionCode(e.getClass().getName());

            log.error(e.getMessage(), e);
        }

        AppEvent synchroTestEvent = new AppEvent();
        synchroTestEvent.setEventData(clearingResponceEventData);
        synchroTestEvent.setEventType("CLEARING_SYNCHRO_RESPONCE");

        eventPropagator.sendToReplyTo(synchroTestEvent, originalMessage);
    }

    /**
     * Checks run in order, so a missing event fails before the type check, and the supplier part
     * must be present.
     */
    private void validateInputData(AppEvent appEvent) {
        Preconditions.checkNotNull(appEvent);
        Preconditions.checkNotNull(appEvent.getEventData());
        Preconditions.checkArgument(appEvent.getEventData() instanceof ClearingRequestEventData);
        Preconditions.checkNotNull(((ClearingRequestEventData) appEvent.getEventData()).getSupplierEventData());
    }

    /**
     * Acts only when account data with a non-empty user name is present. It creates the user if
     * needed, forces type 'User' and maps the account onto it. It sets the user active only when
     * SLM initiated account creation, leaving the flag as mapped otherwise.
     */
    private Optional<UserDTO> mapAccountDataFromTo(Optional<AccountEventData> accountEventData, Optional<UserDTO> externalUser) {
        if(accountEventData.isPresent() && !Strings.isNullOrEmpty(accountEventData.get().getUserName())) {
            if (!externalUser.isPresent()) {
                externalUser = Optional.of(new UserDTO());
            }

            externalUser.get().setType("User");
            mapper.map(accountEventData.get(), externalUser.get());

            if(Boolean.TRUE.equals(accountEventData.get().getSlmInitiateAccountCreation())) {
                externalUser.get().setUserActive(true);
            }
        }
        return externalUser;
    }

    /**
     * Acts only when a first name is present. A user already typed 'User' keeps that type, and any
     * other becomes 'Contact' before the person fields are mapped onto it.
     */
    private Optional<UserDTO> mapPersonDataFromTo(Optional<PersonEventData> personEventData, Optional<UserDTO> externalUser) {
        if(personEventData.isPresent() && !Strings.isNullOrEmpty(personEventData.get().getFirstName())) {
            if (!externalUser.isPresent()) {
                externalUser = Optional.of(new UserDTO());
            }

            if(!"User".equals(externalUser.get().getType())) {
                externalUser.get().setType("Contact");
            }

            mapper.map(personEventData.get(), externalUser.get());
        }
        return externalUser;
    }

}
