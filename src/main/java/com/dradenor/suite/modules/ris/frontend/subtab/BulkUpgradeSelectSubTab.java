/*
 * Builds the selection page of the assessment bulk-upgrade wizard. It places a required assessment
 * multi-select in a single-column layout inside a transparent root container. The multi-select
 * shows a grid of code, title and status columns. Its model is built over the bulk-object set held
 * by the form panel's bulk-action processor, so the page only works inside a
 * WorkflowWizardBulkActionFormPanel.
 */
package com.dradenor.suite.modules.ris.frontend.subtab;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.control.select.CAssessmentMultiSelectImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.model.components.grid.simple.PermittableDomainObjectCollectionGrid;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Set;

import org.apache.wicket.model.IModel;

public class BulkUpgradeSelectSubTab extends AbstractDomainObjectSubTab<Assessment> {

  /**
   * Property names of Assessment used as grid columns; the same names are appended to the caption
   * prefix below to form column captions.
   */
  protected static final String ASSESSMENT_CODE = "code";
  protected static final String ASSESSMENT_TITLE = "title";
  protected static final String ASSESSMENT_STATUS = "status";

  @Override
  protected void initControlContainer() {
    // The transparent container becomes the subtab's root and must be set before controls are
    // added through it.
    CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CTransparentLayoutImpl();
    setControlContainer(controlsContainer);
    CMAutoControlsContainer<CMControl> mainLayout = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
    controlsContainer.addControl(mainLayout);


    // Reads the set through the form panel's processor, so the cast fails if the panel is of
    // another type.
    Set bulkObjects = ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getBulkActionProcessor().getBulkObjects();
    CAssessmentMultiSelectImpl assessmentMultiSelect = new CAssessmentMultiSelectImpl(new PermittableDomainObjectCollectionGrid(new String[] { ASSESSMENT_CODE,
      ASSESSMENT_TITLE,
      ASSESSMENT_STATUS }, new PrefixCaptionMapper("ris.tableColumn.assessment."), Assessment.class));
    assessmentMultiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);
    assessmentMultiSelect.setLabelKey("wizard.bulk.upgrade.select.assessment.subtab.multiSelect.title");
    // Marked required, and its model wraps the processor's bulk-object set, so the choice made
    // here is the one the processor holds.
    assessmentMultiSelect.setRequired(true);
    assessmentMultiSelect.setModel((IModel) new CollectionModel(bulkObjects));
    mainLayout.addControl(assessmentMultiSelect);
  }

}
