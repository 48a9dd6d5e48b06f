/*
 * Handles an incoming region update event. onMessageInternal runs a RegionSynchronizationCommand
 * through runWithoutPermissions via synchroniseRegion. It then replies to the original message
 * with a success event built from the region, or with a failure event. The failure event carries
 * the event's id, VSM id, callback id and exception message. Mapping goes through the
 * SlmDtoToNgConversionUtil field rather than a general mapper. The command uses that field
 * together with the package-private finder, persister and deleter.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.RegionVsmEventBuilder;
import com.dradenor.suite.messaging.vsm.conversion.SlmDtoToNgConversionUtil;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.RegionVsmServiceUtil;
import com.dradenor.suite.modules.md.domain.Region;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;

public class RegionExternallyUpdatedVsmEventHandler extends BaseVsmEventHandler {

    private Logger log = Log.getLogger(RegionExternallyUpdatedVsmEventHandler.class);

    /**
     * Package-private so RegionSynchronizationCommand can fill a Region from the event data.
     */
    @Autowired
    SlmDtoToNgConversionUtil vsmToNgConversionUtil;

    @Autowired
    private RegionVsmEventBuilder regionVsmEventBuilder;

    @Operator(Region.class)
    Persister<Region> regionPersister;

    @Operator(Region.class)
    private Updator<Region> regionUpdator;

    @Operator(Region.class)
    Deleter<Region> regionDeleter;

    @Autowired
    RegionVsmServiceUtil regionVsmServiceUtil;

    @Override
    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        // Outside the try block, so a wrong event data type leaves without a reply.
        VsmRegionExternallyUpdatedEventData eventData = (VsmRegionExternallyUpdatedEventData) appEvent
                .getEventData();
        AppEvent replyAppEvent = null;
        try {
            Region region = synchroniseRegion(eventData);
            replyAppEvent = regionVsmEventBuilder.build(region, "VSM_REGION_SYNCHRONIZED_SUCCESS");
        } catch (Exception ex) {
            // Every exception is turned into a failure reply; only the log level and the presence
            // of a stack trace differ between proxy and other exceptions.
            if (ex instanceof VsmProxyException) {
                log.warn("VsmProxyException", ex.getMessage());
            } else {
                log.error(ex.toString(), ex);
            }
            replyAppEvent = regionVsmEventBuilder.build("VSM_REGION_SYNCHRONIZED_FAILURE", new Object[] {
                    eventData.getId(), eventData.getVsmId(), eventData.getVsmCallbackId(), ex.getMessage() });
        }
        jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
    }

    protected Region synchroniseRegion(VsmRegionExternallyUpdatedEventData eventData) {
        // After a normal return the holder is never null, since the command replaces a missing
        // region with a new one.
        Region[] domainObject = new Region[1];
        runWithoutPermissions(new RegionSynchronizationCommand(this, eventData, domainObject));
        return domainObject[0];
    }
}
