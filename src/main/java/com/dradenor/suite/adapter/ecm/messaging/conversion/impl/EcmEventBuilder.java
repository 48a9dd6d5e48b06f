/*
 * Turns an ECMAccountDTO into application event data for the inherited build method.
 * EcmRequestEventHandler calls that method with ECM_ECMDATA_EXTERNALLY_UPDATED, and field mapping
 * is left to the injected conversion util.
 */
package com.dradenor.suite.adapter.ecm.messaging.conversion.impl;

import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.messaging.ecm.bean.ECMUpdatedContractEventData;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds event object with event data of supported type
 * */
public class EcmEventBuilder extends BaseAppEventBuilderImpl<ECMAccountDTO> {


    @Autowired
    private EcmDtoToEventDataConversionUtil ecmDtoToEventDataConversionUtil;

    private Logger log = Log.getLogger(EcmEventBuilder.class);

    @Override
    protected Class getSupportedEntityClass() {
        return ECMAccountDTO.class;
    }

    /**
     * Only the name ECM_ECMDATA_EXTERNALLY_UPDATED produces data, and any other name returns null.
     * The target is created here first because the converter fills an instance handed to it rather
     * than returning one.
     */
    @Override
    protected IEventData buildEventData(ECMAccountDTO ecmAccountDTO, String eventName) {
        IEventData event = null;
        if ("ECM_ECMDATA_EXTERNALLY_UPDATED".equals(eventName)) {
            event = new ECMUpdatedContractEventData();
            ecmDtoToEventDataConversionUtil.ecmDtoToUpdateEcmEventData(ecmAccountDTO, (ECMUpdatedContractEventData) event);
        }
        return event;
    }
}
