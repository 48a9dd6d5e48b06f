/*
 * Turns a container bulk-action request into the start object for a bulk create: the request's
 * scope suppliers are copied into a new set on a create DTO, which is flagged for per-supplier
 * creation.
 */
package com.dradenor.suite.modules.meacontrolling.services.bulk.container;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.dto.bulkaction.AbstractBulkActionContainerConfigItem;
import com.dradenor.suite.modules.container.dto.bulkaction.BulkActionContainerDto;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;

import java.util.HashSet;

public class MctBulkActionContainerConfigItemImpl extends AbstractBulkActionContainerConfigItem {

    @Override
    public IDomainObject createBulkActionStartDomainObject(BulkActionContainerDto bulkActionContainerDto) {
        // Stays null when the request has no scope suppliers, so callers get null rather than an
        // empty create DTO.
        MctBulkCreateDTO actionDTO = null;
        if (!bulkActionContainerDto.getScopeSuppliers().isEmpty()) {
            actionDTO = new MctBulkCreateDTO();
            actionDTO.setSuppliersForCreate(new HashSet<>(bulkActionContainerDto.getScopeSuppliers()));
            actionDTO.setCreatePerSupplier(true);
        }
        return actionDTO;
    }

}
