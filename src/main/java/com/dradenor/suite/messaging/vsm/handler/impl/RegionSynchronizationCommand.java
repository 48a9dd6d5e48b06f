/*
 * Synchronizes one Region from event data inside an ICommand. It looks the region up by id,
 * callback id, VSM id and converted type, and creates one if none is found. It then fills the
 * region from the event and persists, deletes or updates it. The result stays in the caller's
 * one-element array.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.SlmDtoToNgConversionUtil;
import com.dradenor.suite.modules.md.domain.Region;

import org.springframework.transaction.annotation.Transactional;

class RegionSynchronizationCommand implements ICommand {

    final RegionExternallyUpdatedVsmEventHandler handler;
    private final VsmRegionExternallyUpdatedEventData eventData;
    private final Region[] domainObject;

    RegionSynchronizationCommand(
            RegionExternallyUpdatedVsmEventHandler _handler,
            VsmRegionExternallyUpdatedEventData _eventData,
            Region[] _domainObject) {
        handler = _handler;
        eventData = _eventData;
        domainObject = _domainObject;
    }

    @Transactional
    @Override
    public void execute() {
        Long regionId = eventData.getId();
        Long regionVsmCallbackId = eventData.getVsmCallbackId();
        String regionVsmId = eventData.getVsmId();
        // The region type is part of the match and is first converted with vsmRegionTypeToNgType,
        // so the lookup uses the converted type rather than the event's raw value.
        domainObject[0] = handler.regionVsmServiceUtil.findRegion(regionId, regionVsmCallbackId, regionVsmId,
                SlmDtoToNgConversionUtil.vsmRegionTypeToNgType(eventData.getType()));

        if (domainObject[0] == null) {
            domainObject[0] = new Region();
        }

        // Fills the held region in place; the reference is not replaced here, unlike the mapper
        // call in the other commands.
        handler.vsmToNgConversionUtil.slmDtoRegionToNgRegion(eventData, domainObject[0]);

        if (domainObject[0].isNew()) {
            handler.regionPersister.persist(domainObject[0]);
        } else {
            // An existing region goes to the deleter only when it has the delete flag after
            // conversion and the event is not marked as deleted; otherwise it is updated through
            // the handler's inherited template.
            if (domainObject[0].isDeleteFlag() && !eventData.isMarkAsDeleted()) {
                handler.regionDeleter.delete(domainObject[0]);
            } else {
                handler.template.update(domainObject[0]);
            }
        }
    }
}
