/*
 * Handles an approval-updated event for one supplier, named by the uuid in the event data. Under
 * the configured user it loads the supplier and recalculates its approval flag. Only when the
 * effective value differs from the stored one does it set the new value on the supplier and send
 * the supplier to VSM by a create or update web-service call. Whatever that work does, a reply
 * event is then built and sent to the reply destination of the incoming JMS message. The reply
 * reports success with the uuid, or failure with the uuid and the exception message.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.dradenor.suite.adapter.vsm.messaging.conversion.impl.QlfApprovalVsmEventBuilder;
import com.dradenor.suite.adapter.vsm.messaging.service.ApprovalFlagCalculator;
import com.dradenor.suite.adapter.vsm.ws.client.VsmSupplierWebServiceClient;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.bean.SupplierEventData;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.qlf.bean.QlfApprovalUpdatedEventData;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.loaders.SupplierCollectionsLoader;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

public class ApprovalUpdatedEventHandler extends BaseEventHandler {

    private static Logger log = Log.getLogger(ApprovalUpdatedEventHandler.class);

    @Autowired
    private AuthenticationRunner authenticationRunner;

    @Autowired
    private QlfApprovalVsmEventBuilder eventBuilder;

    @Autowired
    @Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;

    @Autowired
    private ApprovalFlagCalculator approvalFlagCalculator;

    @Autowired
    private IMapper mapper;

    @Autowired
    @Qualifier("vsmSupplierWebServiceClient")
    private VsmSupplierWebServiceClient vsmWSClient;

    @Autowired
    private SupplierServiceUtil supplierServiceUtil;

    @Operator(Supplier.class)
    private Updator<Supplier> supplierUpdator;

    /**
     * Created here rather than injected; it only initializes the supplier's phone and address
     * collections before conversion.
     */
    private SupplierCollectionsLoader supplierCollectionsLoader = new SupplierCollectionsLoader();

    /**
     * Identity passed to runAs for the supplier lookup, flag calculation and VSM call, read from
     * the adapter.vsm.approval.user property.
     */
    @Value("${adapter.vsm.approval.user}")
    private String userPrincipal;

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        final QlfApprovalUpdatedEventData eventData = (QlfApprovalUpdatedEventData) appEvent.getEventData();
        final String uuid = eventData.getUuid();
        AppEvent replyAppEvent;

        try {
            // Any exception reaching this point turns the reply into a failure, so the sender
            // still gets an answer.
            doSynchronizeApprovalFlag (uuid);

            // build reply message
            replyAppEvent = eventBuilder.build("QLF_APPROVAL_SYNCHRONIZED_SUCCESS", new Object[] { uuid });
        } catch (final Exception ex) {
            log.error("Exception while synchronizing of supplier approval at DSF server side", ex);
            // The second payload element is ex.getMessage(), which can be null for exceptions
            // built without a message.
            replyAppEvent = eventBuilder.build("QLF_APPROVAL_SYNCHRONIZED_FAILURE", new Object[] { uuid, ex.getMessage() });
        }

        // Placed after the try/catch so both outcomes send their reply to the original message.
        jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
    }

    private void doSynchronizeApprovalFlag(final String supplierUuid) {
        // A one-element array, because the anonymous command can only capture effectively final
        // locals yet must switch the log text to 'not changed'.
        final String[] approvalFlagMsg = { "changed" };

        authenticationRunner.runAs(new ICommand() {
            @Override
            public void execute() {
                Supplier supplier = supplierServiceUtil.findByUUID(supplierUuid);
                Boolean newApprovalFlag = calculateApprovalFlag(supplier);

                // Example: a stored null and a calculated false both count as false, so nothing
                // changes. A stored true and a calculated null differ, so the supplier is set to
                // false and sent to VSM.
                if(isApprovalFlagChanged(supplier, newApprovalFlag)) {
                    // a missing flag is stored as 'not approved'
                    newApprovalFlag = newApprovalFlag == null ? false : newApprovalFlag;
                    supplier.setApproval(newApprovalFlag);
                    synchronizeSupplierWithVsm(supplier);
                }else{
                    approvalFlagMsg[0] = "not changed";
                }

                // When nothing changed, the logged flag is the raw calculated value, which may be
                // null.
                log.info(String.format("Approval flag is %s for supplier.uuid '%s', supplier.approvalFlag: '%s'", approvalFlagMsg[0], supplier.getUuid(), newApprovalFlag));
            }
        }, userPrincipal);
    }

    private void synchronizeSupplierWithVsm(Supplier supplier) {
        supplierCollectionsLoader.initializeSupplierPhonesCollection(supplier);
        supplierCollectionsLoader.initializeSupplierAddressCollection(supplier);
        SupplierOrganizationDTO vsmSupplierDto = convertToVsmSuppliertDto(supplier);

        log.info("Trying to synchronize SupplierOrganizationDTO.approval flag with VSM");

        // The supplier's isNew state decides whether VSM receives a create or an update call.
        if(supplier.isNew()) {
            vsmWSClient.create(vsmSupplierDto);
        } else {
            vsmWSClient.update(vsmSupplierDto);
        }
    }

    @Transactional
    private Supplier updateApprovalFlag(final Supplier supplier, final Boolean newApprovalFlag) {
        supplier.setApproval(newApprovalFlag);
        supplierUpdator.update(supplier);

        return supplier;
    }

    /**
     * Null on either side counts as false, and the XOR is true only when the two effective values
     * differ: false/true gives true, while true/true or null/false gives false.
     */
    private boolean isApprovalFlagChanged(final Supplier supplier, final Boolean newApprovalFlag) {
        log.info("Supplier.approvalFlag='" + (supplier != null ? supplier.getApproval() : null ) + "', newApprovalFlag='" + newApprovalFlag + "'");

      boolean oldApprovalFlag = supplier.getApproval() != null ? supplier.getApproval().booleanValue() : false;
      boolean newAprovalFlagPrimitive = newApprovalFlag != null ? newApprovalFlag.booleanValue() : false;

      return oldApprovalFlag ^ newAprovalFlagPrimitive;
    }

    /**
     * Delegates to the calculator; the result may be null, which the caller treats as false.
     */
    private Boolean calculateApprovalFlag(Supplier supplier) {
        return approvalFlagCalculator.calculateApprovalFlag(supplier);
    }

    /**
     * Convert domain dto to VSM dto
     */
    private SupplierOrganizationDTO convertToVsmSuppliertDto(final Supplier supplier) {
        // Converts in two steps: the supplier is first mapped to SupplierEventData, and that event
        // data is then mapped to the VSM DTO.
        final SupplierEventData supplierEventData = mapper.map(supplier, SupplierEventData.class);

        return mapper.map(supplierEventData, SupplierOrganizationDTO.class);
    }
}
