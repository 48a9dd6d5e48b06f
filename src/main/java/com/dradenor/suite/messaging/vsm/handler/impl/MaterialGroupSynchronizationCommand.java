/*
 * Performs the database side of one material-group synchronization as an ICommand. It validates
 * the source, finds or creates the MaterialGroup, maps the event onto it and then persists,
 * deletes or updates it. The result is written into the caller's one-element array, which is how
 * synchronizeMaterialGroup reads it back after runWithoutPermissions returns.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupExternallyUpdatedEventData;
import com.dradenor.suite.modules.md.domain.MaterialGroup;

import org.springframework.transaction.annotation.Transactional;

class MaterialGroupSynchronizationCommand implements ICommand {

    final MaterialGroupExternallyUpdatedVsmEventHandler handler;
    private final VsmMaterialGroupExternallyUpdatedEventData eventData;
    private final MaterialGroup[] domainObject;

    MaterialGroupSynchronizationCommand(MaterialGroupExternallyUpdatedVsmEventHandler _handler,
            VsmMaterialGroupExternallyUpdatedEventData _eventData, MaterialGroup[] _domainObject) {
        handler = _handler;
        eventData = _eventData;
        domainObject = _domainObject;
    }

    @Transactional
    @Override
    public void execute() {
        Long categoryId = eventData.getId();
        Long categoryVsmCallbackId = eventData.getVsmCallbackId();
        String categoryVsmId = eventData.getVsmId();
        String datasource = eventData.getDatasource();
        // Only source SLM, compared case-insensitively, is accepted; a null or other datasource
        // such as ERP throws before any lookup, with the datasource passed twice to the message
        // substitutor.
        if (!"SLM".equalsIgnoreCase(datasource)) {
            throw new RequaredFiledNotPresentException(new TranslatableLabel(
                    "exception.messaging.vsm.handler.invalid.object.source")
                    .setSubstitutor(new SimpleSubstitutor(new Object[] { datasource, datasource })));
        }
        domainObject[0] = handler.categoryVsmServiceUtil.findCategory(categoryId, categoryVsmCallbackId,
                categoryVsmId);
        // No match on id, callback id or VSM id means a new group, which isNew then routes to the
        // persister.
        if (domainObject[0] == null) {
            domainObject[0] = new MaterialGroup();
        }
        // The mapper's return value replaces the held object, so the branch below tests whatever
        // instance the mapping returned.
        domainObject[0] = handler.mapper.map(eventData, domainObject[0]);

        if (domainObject[0].isNew()) {
            handler.materialGroupPersister.persist(domainObject[0]);
        } else {
            // An existing group goes to the deleter only when it carries the delete flag after
            // mapping and the event is not marked as deleted; otherwise it is updated through the
            // handler's inherited template.
            if (domainObject[0].isDeleteFlag() && !eventData.isMarkAsDeleted()) {
                handler.materialGroupDeleter.delete(domainObject[0]);
            } else {
                handler.template.update(domainObject[0]);
            }
        }
    }
}
