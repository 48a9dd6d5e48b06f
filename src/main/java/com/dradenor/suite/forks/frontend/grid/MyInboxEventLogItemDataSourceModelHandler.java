/*
 * Feeds the inbox grid with the items that the injected DAO returns.
 */
package com.dradenor.suite.forks.frontend.grid;

import com.dradenor.suite.kernel.object.datasource.IObjectDataSourceModelHandler;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class MyInboxEventLogItemDataSourceModelHandler implements IObjectDataSourceModelHandler {
	
	private EventItemsDAO dao;

	@Override
	public Collection<? extends Object> getDataSourceModel() {
		return dao.getInboxItems();
	}

	@Required
	public void setDao(EventItemsDAO dao) {
		this.dao = dao;
	}
	
}
