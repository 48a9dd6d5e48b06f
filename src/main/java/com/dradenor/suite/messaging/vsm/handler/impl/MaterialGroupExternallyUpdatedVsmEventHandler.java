/*
 * Handles an incoming material-group update event by synchronizing a MaterialGroup and replying to
 * the sender. onMessageInternal casts the event data and hands it to synchronizeMaterialGroup.
 * That method runs a MaterialGroupSynchronizationCommand through the inherited
 * runWithoutPermissions. A success or failure reply is then built and sent to the original
 * message's reply destination. The command reads this handler's package-visible collaborators
 * (finder utility, mapper, persister, deleter and the inherited template) directly, so those
 * fields must stay reachable from the same package.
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
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.MaterialGroupVsmEventBuilder;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.CategoryVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class MaterialGroupExternallyUpdatedVsmEventHandler extends BaseVsmEventHandler {

    private Logger log = Log.getLogger(MaterialGroupExternallyUpdatedVsmEventHandler.class);

    @Autowired
    private MaterialGroupVsmEventBuilder materialGroupVsmEventBuilder;

    @Operator(MaterialGroup.class)
    Persister<MaterialGroup> materialGroupPersister;

    @Operator(MaterialGroup.class)
    private Updator<MaterialGroup> materialGroupUpdator;

    @Operator(MaterialGroup.class)
    Deleter<MaterialGroup> materialGroupDeleter;

    @Autowired
    @Qualifier("categoryServiceUtil")
    private CategoryServiceUtil categoryServiceUtil;

    @Autowired
    IMapper mapper;

    @Autowired
    CategoryVsmServiceUtil categoryVsmServiceUtil;

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // The cast and data read sit outside the try block, so an event carrying another data type
        // fails before any reply is built.
        VsmMaterialGroupExternallyUpdatedEventData eventData = (VsmMaterialGroupExternallyUpdatedEventData) appEvent
                .getEventData();
        AppEvent replyAppEvent = null;
        try {
            MaterialGroup materialGroup = synchronizeMaterialGroup(eventData);
            replyAppEvent = materialGroupVsmEventBuilder.build(materialGroup,
                    "VSM_MATERIAL_GROUP_SYNCHRONIZED_SUCCESS");
        } catch (Exception ex) {
            // Any exception from synchronization becomes a failure reply instead of propagating;
            // proxy exceptions are logged at warn level without a stack trace, all others at error
            // level with one.
            if (ex instanceof VsmProxyException) {
                log.warn("VsmProxyException", ex.getMessage());
            } else {
                log.error(ex.toString(), ex);
            }
            // The failure reply echoes the event's id, VSM id and callback id plus the exception
            // message, so the sender can match it to its request.
            replyAppEvent = materialGroupVsmEventBuilder.build("VSM_MATERIAL_GROUP_SYNCHRONIZED_FAILURE",
                    new Object[] { eventData.getId(), eventData.getVsmId(), eventData.getVsmCallbackId(),
                            ex.getMessage() });
        }
        // Reached on both outcomes, since replyAppEvent is assigned on either path.
        jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
    }

    protected MaterialGroup synchronizeMaterialGroup(VsmMaterialGroupExternallyUpdatedEventData eventData) {
        // single-element holder through which the command hands back the synchronized object
        MaterialGroup[] domainObject = new MaterialGroup[1];
        runWithoutPermissions(new MaterialGroupSynchronizationCommand(this, eventData, domainObject));
        return domainObject[0];
    }

    @Override
    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

}
