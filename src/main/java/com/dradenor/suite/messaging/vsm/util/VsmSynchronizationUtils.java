/*
 * Resolves which VSM entity an incoming app event concerns, using a lookup table keyed by event
 * type and filled once when the class loads.
 */
package com.dradenor.suite.messaging.vsm.util;

import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.vsm.bean.VsmSynchronizationEntity;

import java.util.HashMap;
import java.util.Map;

public class VsmSynchronizationUtils {
    
    // Maps an app event type to the VSM entity it synchronizes
    private static Map<String, VsmSynchronizationEntity> eventTypeToVsmEntity = new HashMap<>();

    static {
        // Account events map to USER, account groups to USERGROUP and material groups to CATEGORY,
        // so the entity names differ from the event names.
        eventTypeToVsmEntity.put("VSM_SUPPLIER_EXTERNALLY_UPDATED", VsmSynchronizationEntity.SUPPLIER);
        eventTypeToVsmEntity.put("VSM_MATERIAL_GROUP_EXTERNALLY_UPDATED", VsmSynchronizationEntity.CATEGORY);
        eventTypeToVsmEntity.put("VSM_REGION_EXTERNALLY_UPDATED", VsmSynchronizationEntity.REGION);
        eventTypeToVsmEntity.put("VSM_ACCOUNT_EXTERNALLY_UPDATED", VsmSynchronizationEntity.USER);
        eventTypeToVsmEntity.put("VSM_ORGANIZATION_EXTERNALLY_UPDATED", VsmSynchronizationEntity.ORGANIZATION);
        eventTypeToVsmEntity.put("VSM_ACCOUNT_GROUP_EXTERNALLY_UPDATED", VsmSynchronizationEntity.USERGROUP);
    }
    
    public static VsmSynchronizationEntity resolveSynchronizationEntity(AppEvent appEvent) {
        // Returns null both for a null event and for an unmapped type; for example
        // "VSM_REGION_EXTERNALLY_UPDATED" gives REGION, while "VSM_REQUEST_REGION" gives null.
        return appEvent != null ? eventTypeToVsmEntity.get(appEvent.getEventType()) : null;
    }

}
