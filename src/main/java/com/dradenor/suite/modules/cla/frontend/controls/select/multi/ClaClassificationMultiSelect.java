/*
 * Multi-select control for classifications whose modal panel renders both its candidate grid and
 * its selected grid through ClaCellRepresenter. Its open command reads the current selection when
 * it runs. Inside a domain-object form panel, it opens each selected classification in the
 * classification result view through that panel's open processor. The wrapped component is marked
 * adjustable.
 */
package com.dradenor.suite.modules.cla.frontend.controls.select.multi;

import com.dradenor.suite.frontend.controls.select.multi.CPermittableEntityMultiSelectImpl;
import com.dradenor.suite.frontend.controls.select.open.OpenSelectedEntitiesCommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.ClaCellRepresenter;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

/**
 * Default implementation of control for selecting multiple entities.
 */
public class ClaClassificationMultiSelect extends
	CPermittableEntityMultiSelectImpl<ClaClassification, NewEntityMultiSelectionModalPanel<ClaClassification>> {
	
	/**
	 * Bean name of the modal panel that the selection dialog is built from; the template and type
	 * selects pass null instead.
	 */
	private static final String MODAL_PANEL_BEAN_NAME = "claClassificationMultiSelectModalPanel";
	private static final String ENTITY_ICON_NAME = "cla";
	
	@SuppressWarnings("serial")
	public ClaClassificationMultiSelect(final PermittableDomainObjectCollectionGrid<ClaClassification> abstractCollectionGrid) {
		super("control", MODAL_PANEL_BEAN_NAME, abstractCollectionGrid, ENTITY_ICON_NAME);
		// Both the candidate grid and the grid of already selected rows need the representer,
		// otherwise only one of them would get the icon and yes/no rendering.
		getFormModalPanel().getGrid().getRepresentersRegistry().add(new ClaCellRepresenter());
		getFormModalPanel().getSelectedGrid().getRepresentersRegistry().add(new ClaCellRepresenter());
		// The value holder calls getSelectedValues at execution time, so the command sees the
		// selection current when it runs, not the one at construction.
		setOnOpenCommand(new OpenSelectedEntitiesCommand<ClaClassification>(new IValueHolder<List<ClaClassification>>() {
			@Override
			public List<ClaClassification> getValue() {
				return getSelectedValues();
			}
		}) {
			
			public IMFormPanel getFormPanel() {
				return ControlUtility.findFormPanel(ClaClassificationMultiSelect.this);
			}
			
			@Override
			public void execute() {
				IMFormPanel formPanel = getFormPanel();
				// Opening is skipped when the control sits outside a domain-object form panel;
				// processSelectedValue casts the panel to IDomainObjectFormPanel, the type checked
				// here.
				if(formPanel instanceof IDomainObjectFormPanel) {
					super.execute();
				}
			}
			
			@Override
			protected void processSelectedValue(ClaClassification selectedEntity) {
				String formPanelName = "classificationResultView";
				IMMainFrame mainFrame = getFormPanel().getMainFrame();
				// A fresh open processor is created for each entity from the form panel's
				// processor factory and main frame, and it opens the entity by its id-class pair.
				OpenProcessor openProcessor = ((IDomainObjectFormPanel<?>)getFormPanel()).getProcessorFactory().createOpenProcessor(mainFrame);
				openProcessor.process(selectedEntity.toIdClassPair(), formPanelName);
			}
		});
	}

	@Override
	protected WMultiSelect<ClaClassification> createWrappedComponent(String wicketId) {
		return super.createWrappedComponent(wicketId).setAdjustable(true);
	}
}
