/*
 * Handles an incoming organization update event by synchronizing an Organization and replying to
 * the sender. onMessageInternal calls synchroniseOrganization, which runs an
 * OrganizationSynchronizationCommand through runWithoutPermissions. A success or failure reply is
 * then sent to the original message's reply destination. Organizations are matched by UUID, so the
 * failure reply carries only the UUID and the exception message. The command reads this handler's
 * package-private persister, deleter, mapper and finder utility directly.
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
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.OrganizationVsmEventBuilder;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.OrganizationVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.Organization;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;

public class OrganizationExternallyUpdatedVsmEventHandler extends BaseVsmEventHandler {

    private Logger log = Log.getLogger(OrganizationExternallyUpdatedVsmEventHandler.class);

    @Autowired
    private OrganizationVsmEventBuilder organizationVsmEventBuilder;

    @Operator(Organization.class)
    Persister<Organization> organizationPersister;

    @Operator(Organization.class)
    private Updator<Organization> organizationUpdator;

    @Operator(Organization.class)
    Deleter<Organization> organizationDeleter;

    @Autowired
    IMapper mapper;

    @Autowired
    OrganizationVsmServiceUtil organizationVsmServiceUtil;

    @Override
    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {

        // Read before the try, so a mismatched event data type ends the call without a reply.
        VsmOrganizationExternallyUpdatedEventData eventData = (VsmOrganizationExternallyUpdatedEventData) appEvent
                .getEventData();
        AppEvent replyAppEvent = null;
        try {
            Organization organization = synchroniseOrganization(eventData);
            replyAppEvent = organizationVsmEventBuilder.build(organization,
                    "VSM_ORGANIZATION_SYNCHRONIZED_SUCCESS");
        } catch (Exception ex) {
            // Proxy exceptions are logged at warn level without a stack trace, others at error
            // level with one; either way a failure reply is built.
            if (ex instanceof VsmProxyException) {
                log.warn("VsmProxyException", ex.getMessage());
            } else {
                log.error(ex.toString(), ex);
            }
            replyAppEvent = organizationVsmEventBuilder.build("VSM_ORGANIZATION_SYNCHRONIZED_FAILURE",
                    new Object[] { eventData.getUuid(), ex.getMessage() });
        }
        jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
    }

    private Organization synchroniseOrganization(VsmOrganizationExternallyUpdatedEventData eventData) {
        // One-element holder filled by the command, because its execute method returns nothing.
        Organization[] domainObject = new Organization[1];
        runWithoutPermissions(new OrganizationSynchronizationCommand(this, eventData, domainObject));
        return domainObject[0];
    }
}
