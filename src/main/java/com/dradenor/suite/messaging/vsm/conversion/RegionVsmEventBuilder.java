/*
 * Builds event payloads for region synchronization messages. The entity-based builder handles the
 * request and success event types, filling the region's ids and its parent's ids. The varargs
 * builder handles only the failure type, taking id, VSM id, callback id and error message by
 * position. Any other event type makes either builder return null.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.EntityEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionSynchronizedFailureEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionSynchronizedSuccessEventData;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestRegionEventData;
import com.dradenor.suite.modules.md.domain.Region;

import org.apache.commons.lang.StringUtils;

public class RegionVsmEventBuilder extends BaseAppEventBuilderImpl<Region> {

    private Logger log = Log.getLogger(RegionVsmEventBuilder.class);

    protected Class<Region> getSupportedEntityClass() {
        return Region.class;
    }

    @Override
    protected IEventData buildEventData(Region region, String eventType) {
    	
        // The id is read only for the debug message; fillEventdata reads it again from the region.
        Long id = region.getId();

        log.debug(new StringBuilder("Try to build AppEvent: ")
                .append(" region.id='").append(id).append("', eventType='")
                .append(eventType).append("'").toString());

        EntityEventData eventData = null;

        // Only these two event type strings produce data; any other type returns null.
        if ("VSM_REQUEST_REGION".equals(eventType)) {
            eventData = new VsmRequestRegionEventData();
            fillEventdata(eventData, region);

        } else if ("VSM_REGION_SYNCHRONIZED_SUCCESS".equals(eventType)) {
            eventData = new VsmRegionSynchronizedSuccessEventData();
            fillEventdata(eventData, region);
        }

        return eventData;
    }

    /**
     * Expects objs in the order Long id, String VSM id, Long callback id and String error message;
     * fewer than four elements or other types raise an exception.
     */
    protected IEventData buildEventData(String eventType, Object... objs) {
        Long id = (Long) objs[0];
        String vsmId = (String) objs[1];
        Long callbackId = (Long) objs[2];
        String errorMessage = (String) objs[3];

        log.debug(new StringBuilder("Try to build AppEvent: ")
                .append(" region.id='").append(id).append("', eventType='")
                .append(eventType).append("'").toString());

        // A null or empty error message is replaced with a translated default text, so the failure
        // event always carries a message.
        errorMessage = StringUtils.isEmpty(errorMessage) ? new TranslatableLabel(
                "exception.messaging.vsm.conversion.exception.message.is.empty")
                .getTranslation()
                : errorMessage;

        EntityEventData eventData = null;

        // Only the failure type is built here; for any other type the message is computed but null
        // is returned.
        if ("VSM_REGION_SYNCHRONIZED_FAILURE".equals(eventType)) {
            eventData = new VsmRegionSynchronizedFailureEventData(errorMessage);
            eventData.setId(id);
            eventData.setVsmId(vsmId);
            eventData.setVsmCallbackId(callbackId);
        }

        return eventData;
    }

    private void fillEventdata(EntityEventData eventData, Region region) {
        eventData.setId(region.getId());
        eventData.setVsmId(region.getVsmId());
        eventData.setVsmCallbackId(region.getVsmCallbackId());
        // Parent ids are set only when a parent exists, so a top-level region leaves the parent
        // fields unset.
        if(region.getParent() !=null){
	        eventData.setParentId(region.getParent().getId());
	        eventData.setVsmParentId(region.getParent().getVsmId());
	        eventData.setVsmCallbackParentId(region.getParent().getVsmCallbackId());
        }
        // Every event built from a region is marked with the "SLM" datasource and carries the
        // region's delete flag.
        eventData.setDatasource("SLM");
        eventData.setDeleted(region.isDeleteFlag());
    }
}
