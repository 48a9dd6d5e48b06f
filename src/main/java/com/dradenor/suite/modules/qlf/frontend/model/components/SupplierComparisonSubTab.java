/*
 * Shows a sub-tab for an inquiry made of a single grid fed by an injected supplier comparison
 * search engine. During init the engine gets this sub-tab as its main-frame holder, and the grid's
 * toolbar offers export, refresh and close. Export passes the grid title's key and the same engine
 * to a background processor and reports at once that it has started. Refresh re-runs the engine,
 * and close shuts the enclosing tab. The box mode is fixed: the setter ignores its input and the
 * getter always returns NONE.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.modules.export.GridExportProcessor;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.SupplierComparisonSearchEngine;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison.export.SupplierComparisonExportInBackgroundProcessor;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.box.grid.CGridBox;
import com.dradenor.suite.view.controls.box.grid.CGridBoxImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.box.virtual.IVirtualBox;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.IMainFrameHolder;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SupplierComparisonSubTab extends AbstractDomainObjectSubTab<AbstractInquiry> implements
	IVirtualBox, IMainFrameHolder {

    /**
     * The grid and the background export both use this engine, so they work on the same search
     * state.
     */
    @Autowired
    @Qualifier("supplierComparisonSearchEngine")
    SupplierComparisonSearchEngine searchEngine;

    @Autowired
    private GridExportProcessor gridExportProcessor;

    @Autowired
    SupplierComparisonExportInBackgroundProcessor supplierComparisonExportInBackgroundProcessor;

    @Override
    protected void initControlContainer() {
	CMTransparentLayout<CMControl> controlContainer = new CTransparentLayoutImpl();
	setControlContainer((IMControlContainer) controlContainer);

	// This must run before the grid is built, because the engine reaches the main frame through
	// getMainFrame below.
	searchEngine.setMainFrameHolder(this);

	/*
	 * Add new grid box
	 */
	CGridBox gridBoxControl = new CGridBoxImpl();
	// Each call to getToolbarButtons builds a fresh list with new buttons, always in the order
	// export, refresh, close.
	GridBox gridBox = new GridBox(searchEngine) {
	    @Override
	    public List<IToolbarButton> getToolbarButtons() {
		List<IToolbarButton> toolbarButtons = new ArrayList<>();

		ExportToolbarButton exportToolbarButton = new ExportToolbarButton(new ICommand() {

		    @Override
		    public void execute() {
			// The export runs in the background, so the info message only means the export has
			// started, not that it has finished.
			supplierComparisonExportInBackgroundProcessor.doInBackground(getTitle().getKey(),
				searchEngine);

			FeedbackReporter.INSTANCE.info(new TranslatableLabel("export.using.forks.msg.started"));
		    }
		});

		toolbarButtons.add(exportToolbarButton);

		RefreshToolbarButton refreshToolbarButton = new RefreshToolbarButton(new ICommand() {

		    @Override
		    public void execute() {
			searchEngine.refresh();
		    }

		});
		toolbarButtons.add(refreshToolbarButton);

		// The close command casts the form panel to NewBasicEntityFormPanel. Any other panel type
		// would throw ClassCastException when the button is used.
		CancelToolbarButton cancelToolbarButton = new CancelToolbarButton("button.close", new ICommand() {

		    @Override
		    public void execute() {
			((NewBasicEntityFormPanel) SupplierComparisonSubTab.this.getFormPanel()).getTab().close();
		    }

		});

		toolbarButtons.add(cancelToolbarButton);

		return toolbarButtons;
	    }
	};

	// The grid control's model object is the GridBox itself.
	gridBoxControl.setObjectToModel(gridBox);

	controlContainer.addControl(gridBoxControl);

    }

    /**
     * There is no mode to pass down, because the sub-tab holds only the grid.
     */
    @Override
    protected void updateControlsMode() {
	// no code...
    }

    /**
     * The requested mode is dropped and this is returned so calls can be chained. getBoxMode still
     * returns NONE.
     */
    @Override
    public SubTab setBoxMode(BoxMode boxMode) {
	// no code...
	return this;
    }

    @Override
    public BoxMode getBoxMode() {
	return BoxMode.NONE;
    }

    @Override
    public IMMainFrame getMainFrame() {
	// This delegates to the form panel, so a form panel must be set before the engine asks for the
	// main frame.
	return getFormPanel().getMainFrame();
    }

}
