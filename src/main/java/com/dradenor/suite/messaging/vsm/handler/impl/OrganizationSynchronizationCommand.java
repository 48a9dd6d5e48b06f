/*
 * Synchronizes one Organization from event data inside an ICommand. It requires a UUID and finds
 * the organization by it, or starts a new one. It then either deletes the organization or maps the
 * event onto it and saves it. The outcome is left in the caller's one-element array for
 * synchroniseOrganization to return.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.messaging.vsm.bean.VsmOrganizationExternallyUpdatedEventData;
import com.dradenor.suite.modules.md.domain.Organization;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Transactional;

class OrganizationSynchronizationCommand implements ICommand {

    final OrganizationExternallyUpdatedVsmEventHandler handler;
    private final VsmOrganizationExternallyUpdatedEventData eventData;
    private final Organization[] domainObject;

    OrganizationSynchronizationCommand(
            OrganizationExternallyUpdatedVsmEventHandler _handler,
            VsmOrganizationExternallyUpdatedEventData _eventData,
            Organization[] _domainObject) {
        handler = _handler;
        eventData = _eventData;
        domainObject = _domainObject;
    }

    @Transactional
    @Override
    public void execute() {

        String uuid = eventData.getUuid();
        // StringUtils.isEmpty rejects both null and the empty string, so the lookup below always
        // receives a non-empty UUID; a string of spaces still passes.
        if (StringUtils.isEmpty(uuid)) {
            throw new RequaredFiledNotPresentException(new TranslatableLabel(
                    "exception.messaging.vsm.handler.org.empty.uuid"));
        }
        domainObject[0] = handler.organizationVsmServiceUtil.findOrganizationByUUID(uuid);

        if (domainObject[0] == null) {
            domainObject[0] = new Organization();
        }

        // A deleted event short-circuits mapping: the found object, or the fresh one when nothing
        // matched, goes to the deleter and stays unmapped in the holder.
        if (eventData.isDeleted()) {
            handler.organizationDeleter.delete(domainObject[0]);
            return;
        }

        domainObject[0] = handler.mapper.map(eventData, domainObject[0]);

        // New instances are persisted; existing ones are updated through the template the handler
        // inherits.
        if (domainObject[0].isNew()) {
            handler.organizationPersister.persist(domainObject[0]);
        } else {
            handler.template.update(domainObject[0]);
        }
    }
}
