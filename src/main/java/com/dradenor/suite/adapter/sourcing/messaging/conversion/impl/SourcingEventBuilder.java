/*
 * Builds the outgoing event payload for a SourcingAccountDTO. It recognises a single event type
 * and delegates the field copying to the injected conversion util.
 */
package com.dradenor.suite.adapter.sourcing.messaging.conversion.impl;

import com.dradenor.suite.adapter.sourcing.dto.SourcingAccountDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.sourcing.bean.SourcingUpdatedEventData;

import org.springframework.beans.factory.annotation.Autowired;

public class SourcingEventBuilder extends BaseAppEventBuilderImpl<SourcingAccountDTO> {

    @Autowired
    private SourcingDtoToEventDataConversionUtil sourcingDtoToEventDataConversionUtil;

    private Logger log = Log.getLogger(SourcingEventBuilder.class);

    /**
     * Reports SourcingAccountDTO as the entity type this builder handles.
     */
    @Override
    protected Class getSupportedEntityClass() {
        return SourcingAccountDTO.class;
    }

    @Override
    protected IEventData buildEventData(SourcingAccountDTO sourcingAccountDTO, String eventType) {
        SourcingUpdatedEventData data = null;

        // Only this event type produces data; for any other type the method returns null.
        if ("SOURCING_SOURCINGDATA_EXTERNALLY_UPDATED".equals(eventType)) {
            data = new SourcingUpdatedEventData();
            sourcingDtoToEventDataConversionUtil.sourcingDtoToUpdateSourcingEventData(sourcingAccountDTO, data);
        }

        return data;
    }

}
