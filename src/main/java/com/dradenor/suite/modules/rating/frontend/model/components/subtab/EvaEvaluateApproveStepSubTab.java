/*
 * Shows the approval steps of a Rating as a read-only grid under a translated heading, and hides
 * the whole sub tab unless the rating is saved and the approval service reports steps for it.
 * initControlContainer nests the heading and the grid in a transparent layout inside a
 * single-column layout. createGrid builds the grid model from the rows that
 * evaApprovalService.createApproversData returns for the current object. The service must be
 * injected before visibility is checked or content is built.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApprovalTaskWrapper;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class EvaEvaluateApproveStepSubTab extends AbstractDomainObjectSubTab<Rating> {

	/**
	 * Node name passed to ObjectDataConverter together with the column names when the task
	 * wrappers are turned into data-source rows.
	 */
	public static final String EVA_APPROVAL_TASK_WRAPPERS_NODES = "evaApprovalTaskWrappersNodes";

	private EvaApprovalService evaApprovalService;
	private static final String APPROVE_STEP = "title";
	private static final String APPROVER = "approvedBy";
	private static final String APPROVE_DATE = "approvedDate";
	private static final String APPROVE_STATUS = "evaApprovalStatus";
 /**
  * The order here fixes both the order of the grid columns and the list of properties that
  * ObjectDataConverter extracts. Each entry is used at once as the column id and as the property
  * read from each EvaApprovalTaskWrapper.
  */
 private static final String[] GRID_COLUMNS = { APPROVE_STEP, APPROVER, APPROVE_DATE, APPROVE_STATUS };
	private static final String PREFIX_GRID = "subtab.eva.approve.grid.column.";

	// Internal property
	private Boolean hasApproveSteps;

	public EvaEvaluateApproveStepSubTab() {
		super();
	}

	protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> nestedContainer;
		CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);
		CText textControl;


		nestedContainer = new CTransparentLayoutImpl();
		controlsContainer.addControl(nestedContainer);

		textControl = new CTextImpl();
		 textControl.setObjectToModel(new TranslatableLabel("subtab.eva.approve.step.text.label"));
		nestedContainer.addControl(textControl);

		createGrid(nestedContainer);
	}

	@Override
	public boolean isVisible() {
		// Both conditions must hold. The service is only consulted once the superclass reports the
		// tab visible, because && stops evaluating when the left side is false.
		if (super.isVisible() && hasApproveSteps()) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean hasApproveSteps() {
		// Computed once and cached. A null or unsaved object yields false without calling the
		// service, so evaApprovalService is only asked about persisted ratings.
		if (hasApproveSteps == null) {
			hasApproveSteps = !(getObject() == null || getObject().isNew())
					&& evaApprovalService.hasApproveSteps(getObject());

		}
		return hasApproveSteps;
	}

	// ##################################################################################
	// # Inner tools
	// ##################################################################################

	private void createGrid(CMAutoControlsContainer<CMControl> nestedContainer) {
		// Create grid on top of the approval task data source
		DSGrid approveStepsGrid = new DSGrid(true, null, createDataSource());

		// Column captions are resolved through PREFIX_GRID combined with each column name. Sorting
		// is turned off, so rows keep the order in which the service returned them.
		approveStepsGrid.setCaptionMapper(new PrefixCaptionMapper(PREFIX_GRID));
		approveStepsGrid.setSortable(false);
		// Create grid columns
		List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
		for (String column : GRID_COLUMNS) {
			visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
		}
		approveStepsGrid.setVisibleColumns(visibleGridColumns);

		// Refreshed after the visible columns are set, so the first load already uses the final
		// column list.
		approveStepsGrid.refresh();

		// Wrap the grid model into a UI control
		CGrid uiApproverGrid = new CGridImpl();
		uiApproverGrid.setObjectToModel(approveStepsGrid);
		nestedContainer.addControl(uiApproverGrid);
	}

	private List<EvaApprovalTaskWrapper> getEvaApprovalTasks() {
		return evaApprovalService.createApproversData(getObject());
	}

	/**
	 * Queries the service each time it is called, so the grid holds the approval tasks as they
	 * were when the container was built.
	 */
	private ObjectDataSource createDataSource() {
		return new ObjectDataSource(
				ObjectDataConverter.createObjectData(getEvaApprovalTasks(), GRID_COLUMNS, EVA_APPROVAL_TASK_WRAPPERS_NODES));
	}

	/**
	 * The service must be set before isVisible or initControlContainer runs; both dereference it.
	 */
	@Required
	public void setEvaApprovalService(EvaApprovalService evaApprovalService) {
		this.evaApprovalService = evaApprovalService;
	}

}
