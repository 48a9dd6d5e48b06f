/*
 * Answers a region request event. It pulls the region through the client that the factory returns,
 * builds a new event from it and sends that event to the reply destination of the original JMS
 * message. If the request has no callback id, or the pull returns nothing, it only logs a warning
 * and sends no reply.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.RegionDTO;
import com.dradenor.suite.adapter.vsm.messaging.conversion.impl.RegionVsmEventBuilder;
import com.dradenor.suite.adapter.vsm.module.region.client.RegionPullServletClientFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestRegionEventData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;

public class RegionRequestEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(RegionRequestEventHandler.class);
    /**
     * This field is filled through the setter, not autowired. It must be set before a message with
     * a callback id arrives, because the pull dereferences it.
     */
    private RegionPullServletClientFactory regionPullServletClientFactory;

    @Autowired
    private IEventPropagator jmsEventPropagator;

    @Autowired
    RegionVsmEventBuilder regionVsmEventBuilder;

    @Override
    protected void onMessageInternal(final AppEvent appEvent, final Message originalMessage) {

        log.debug("Trying to pull region from VSM");
        final VsmRequestRegionEventData eventData = (VsmRequestRegionEventData) appEvent.getEventData();

        AppEvent event = null;
        RegionDTO regionDTO = null;
        // Without a callback id the pull is skipped, so regionDTO stays null and the warning
        // branch runs.
        if (eventData.getVsmCallbackId() != null) {
        	// Appending an empty string turns the id into its text form, so an id of 42 is passed
        	// as "42".
        	regionDTO = regionPullServletClientFactory.getRegionPullServletClient().pullRegion(eventData.getVsmCallbackId() + "");
        }
        if (regionDTO != null) {
        	event = regionVsmEventBuilder.build(regionDTO, "VSM_REGION_EXTERNALLY_UPDATED");
            jmsEventPropagator.sendToReplyTo(event, originalMessage);
        } else {
            log.warn("No region was pulled from DSF server with vsmCallbackId = " + eventData.getVsmCallbackId());
        }

    }

    public RegionPullServletClientFactory getRegionPullServletClientFactory() {
		return regionPullServletClientFactory;
	}

	public void setRegionPullServletClientFactory(RegionPullServletClientFactory regionPullServletClientFactory) {
		this.regionPullServletClientFactory = regionPullServletClientFactory;
	}

}
