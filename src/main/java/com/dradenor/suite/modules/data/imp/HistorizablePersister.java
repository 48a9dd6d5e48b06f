/*
 * Stores a historizable entity through the historizable service, then releases the saved copy.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.services.IHistorizableService;

import org.springframework.beans.factory.annotation.Required;

class HistorizablePersister implements IEntityPersister<IHistorizable> {

	private IHistorizableService<IHistorizable> historizableService;
	
	public void persist(IHistorizable object) {
		// Release receives the entity returned by save, not the argument passed in.
		IHistorizable<?> savedEntity = historizableService.save(object);
		historizableService.release(savedEntity);
	}

	@Required
	public void setHistorizableService(IHistorizableService<IHistorizable> historizableService) {
		this.historizableService = historizableService;
	}
}
