/*
 * Adapts the entity multi-selection modal panel to references: the constructor switches the panel
 * to reference mode, and each selected id is turned into a reference by the converter given at
 * construction.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.dto;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.converter.ISelectionConverter;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

public class BaseDtoMultiSelectionModalPanel extends NewEntityMultiSelectionModalPanel<IReference>{

	/**
	 * This converter will convert an incoming Long from the actual multiselection model to a reference
	 */
	protected ISelectionConverter converter;

	/**
	 * @param searchEngine
	 * @param converter
	 */
	public BaseDtoMultiSelectionModalPanel(IMSearchEngine searchEngine, ISelectionConverter converter) {
		super(searchEngine);
		this.converter = converter;
		setUseReference(true);
	}

	@Override
	protected IReference adaptEntityForReferencePolicy(Class objectClass, Long objectID) {
		// Passes the class and id to the converter unchanged, so a null converter fails here with
		// a NullPointerException.
		return converter.convert(objectClass, objectID);
	}
}
