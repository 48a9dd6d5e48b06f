/*
 * Multi-select control for classification templates, built on the permittable multi-select with
 * the given grid and the claConf icon.
 */
package com.dradenor.suite.modules.cla.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;

public class ClaTemplateMultiSelect extends CPermittableEntityMultiSelectImpl<ClaTemplate, NewEntityMultiSelectionModalPanel<ClaTemplate>> {
	
	private static final String ENTITY_ICON_NAME = "claConf";
	
	public ClaTemplateMultiSelect(final PermittableDomainObjectCollectionGrid<ClaTemplate> grid) {
		// Passes null as the modal panel bean name, unlike the classification multi-select, which
		// names its own panel bean.
		super("control", null, grid, ENTITY_ICON_NAME);
	}
}
