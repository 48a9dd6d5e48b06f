/*
 * Contract for a form modal panel that offers a selection: it exposes a data source and takes
 * restriction callbacks, related view components and an icon name for the selectable type.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

public interface ISelectionModalPanel extends IMFormModalPanel {

	/**
	 * Exposes the Data Source of Meta Data Grid.
	 * 
	 * @return {@link IDataSource}
	 */
	IDataSource getDataSource();
	
	public void setRestrictionsCriteriaCallBack(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallBack);
	
	public void setBusinessRuleRestrictionsCriteriaCallBack(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallBack);
	
	/**
	 * Varargs, so it can be called with no components at all.
	 */
	public void setSelectionRelatedComponents(IViewComponentReference... selectionRelatedComponents);
	
	public void setIconNameOfSelectableObjectType(String iconName);
	
	public String getIconNameOfSelectableObjectType();
	
}
