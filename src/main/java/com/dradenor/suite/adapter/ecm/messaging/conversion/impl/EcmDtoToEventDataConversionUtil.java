/*
 * Copies an account DTO into externally-updated event data. Account-level fields go straight
 * across, and each contract DTO becomes one ECMEventData through a field-by-field copy. A null
 * account DTO leaves the target untouched. A null contract list becomes an empty dtoList, so when
 * a DTO is given the event always ends up with a non-null list.
 */
package com.dradenor.suite.adapter.ecm.messaging.conversion.impl;

import com.dradenor.suite.adapter.ecm.dto.ECMAccountDTO;
import com.dradenor.suite.adapter.ecm.dto.EcmDTO;
import com.dradenor.suite.messaging.ecm.bean.ECMEventData;
import com.dradenor.suite.messaging.ecm.bean.ECMUpdatedContractEventData;

import java.util.ArrayList;
import java.util.List;

public class EcmDtoToEventDataConversionUtil {


    public void ecmDtoToUpdateEcmEventData(ECMAccountDTO ecmAccountDTO, ECMUpdatedContractEventData updateEcmEventData) {
        if (ecmAccountDTO != null) {
            updateEcmEventData.setExceptionMessage(ecmAccountDTO.getExceptionMessage());
            updateEcmEventData.setAccountUuid(ecmAccountDTO.getAccountUuid());

            List<ECMEventData> ecmEventData = new ArrayList<ECMEventData>();
            if (ecmAccountDTO.getEcms() != null) {
                for (EcmDTO ecm : ecmAccountDTO.getEcms()) {
                    // Elements must be non-null, because a null entry fails inside
                    // prepareEcmEventData as soon as its getters are called.
                    ecmEventData.add(prepareEcmEventData(ecm));
                }
            }
            updateEcmEventData.setDtoList(ecmEventData);
        }
    }

    /**
     * The EcmDTO's own account uuid is not copied here, since the account is carried once on the
     * enclosing event.
     */
    private ECMEventData prepareEcmEventData(EcmDTO ecm) {
        ECMEventData eventData = new ECMEventData();
        eventData.setTitle(ecm.getTitle());
        eventData.setType(ecm.getType());
        eventData.setStatus(ecm.getStatus());
        eventData.setValidFrom(ecm.getValidFrom());
        eventData.setValidUntil(ecm.getValidUntil());
        eventData.setRegion(ecm.getRegion());
        eventData.setSupplierUuid(ecm.getSupplierUuid());
        eventData.setMaterialGroupUuid(ecm.getMaterialGroupUuid());
        eventData.setOrganizationUuid(ecm.getOrganizationUuid());
        eventData.setNumber(ecm.getNumber());
        eventData.setUuid(ecm.getUuid());
        eventData.setContact(ecm.getContact());
        eventData.setUrl(ecm.getUrl());
        return eventData;
    }

}
