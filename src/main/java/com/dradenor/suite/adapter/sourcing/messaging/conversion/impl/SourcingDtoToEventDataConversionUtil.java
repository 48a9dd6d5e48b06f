/*
 * Copies a SourcingAccountDTO into a SourcingUpdatedEventData that the caller supplies. The
 * account id and error message go over directly. Each SourcingDTO becomes one SourcingEventData,
 * in the same order, through the private copy method.
 */
package com.dradenor.suite.adapter.sourcing.messaging.conversion.impl;

import com.dradenor.suite.adapter.sourcing.dto.SourcingAccountDTO;
import com.dradenor.suite.adapter.sourcing.dto.SourcingDTO;
import com.dradenor.suite.messaging.sourcing.bean.SourcingEventData;
import com.dradenor.suite.messaging.sourcing.bean.SourcingUpdatedEventData;

import java.util.ArrayList;
import java.util.List;

public class SourcingDtoToEventDataConversionUtil {

    /**
     * Fills the event object passed in rather than returning one, so the caller owns its creation;
     * an account with no sourcings yields an empty list.
     */
    public void sourcingDtoToUpdateSourcingEventData(SourcingAccountDTO sourcingAccountDTO, SourcingUpdatedEventData updateSourcingEventData) {
        updateSourcingEventData.setAccountUuid(sourcingAccountDTO.getAccountUuid());
        updateSourcingEventData.setExceptionMessage(sourcingAccountDTO.getExceptionMessage());

        // A new list is built on each call, so any earlier dtoList on the target is replaced, not
        // extended.
        List<SourcingEventData> sourcingEventData = new ArrayList<SourcingEventData>();

        for (SourcingDTO sourcing : sourcingAccountDTO.getSourcings()) {
            sourcingEventData.add(prepareSourcingEventData(sourcing));
        }

        updateSourcingEventData.setDtoList(sourcingEventData);
    }

    /**
     * Copies field by field; the per-record account id is not copied, since the account id travels
     * once on the outer event.
     */
    private SourcingEventData prepareSourcingEventData(SourcingDTO sourcing) {
        SourcingEventData eventData = new SourcingEventData();
        eventData.setTitle(sourcing.getTitle());
        eventData.setType(sourcing.getType());
        eventData.setStyle(sourcing.getStyle());
        eventData.setOpenTime(sourcing.getOpenTime());
        eventData.setCloseTime(sourcing.getCloseTime());
        eventData.setSupplierVsmId(sourcing.getSupplierVsmId());
        eventData.setMaterialGroupVsmId(sourcing.getMaterialGroupVsmId());
        eventData.setStatus(sourcing.getStatus());
        eventData.setLink(sourcing.getLink());

        return eventData;
    }
}
