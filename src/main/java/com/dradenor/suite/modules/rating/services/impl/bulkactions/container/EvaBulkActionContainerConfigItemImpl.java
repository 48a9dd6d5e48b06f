/*
 * Turns a bulk-action container request into the start object of a bulk EVA creation, but only
 * when the container lists at least one scope supplier. The injected creation service makes the
 * new action, the container's suppliers are copied into a new set on it, and creation per supplier
 * is switched on. The service must be set through the setter before the first call.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions.container;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.container.dto.bulkaction.AbstractBulkActionContainerConfigItem;
import com.dradenor.suite.modules.container.dto.bulkaction.BulkActionContainerDto;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVACreateActionDTO;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkCreateEvaActionServiceImpl;

import java.util.HashSet;

public class EvaBulkActionContainerConfigItemImpl extends AbstractBulkActionContainerConfigItem
{
	private BulkCreateEvaActionServiceImpl bulkCreateEvaActionService;

	@Override
	public IDomainObject createBulkActionStartDomainObject(BulkActionContainerDto bulkActionContainerDto)
	{
		// Stays null when the container has no scope suppliers, so the caller gets null rather
		// than an empty action.
		BulkEVACreateActionDTO returnBulkAction = null;

		if (!bulkActionContainerDto.getScopeSuppliers().isEmpty())
		{
			returnBulkAction = this.bulkCreateEvaActionService.instantiateBulkAction();
			returnBulkAction.setScopeSuppliers(new HashSet<>(bulkActionContainerDto.getScopeSuppliers()));
			returnBulkAction.setCreatePerSupplier(true);
		}

		return returnBulkAction;
	}

	public void setBulkCreateEvaActionService(BulkCreateEvaActionServiceImpl bulkCreateEvaActionService)
	{
		this.bulkCreateEvaActionService = bulkCreateEvaActionService;
	}

}
