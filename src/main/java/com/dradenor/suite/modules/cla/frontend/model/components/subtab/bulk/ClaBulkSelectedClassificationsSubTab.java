/*
 * Shows the classifications picked for a bulk scorecard upgrade as a required multi-select. The
 * multi-select has code, name and status columns and sits in a single-column layout inside a
 * transparent container. The objects come from the bulk action processor of the owning form panel,
 * which must be a ClaWizardBulkUpgradeScorecardFormPanel or the cast fails.
 */
package com.dradenor.suite.modules.cla.frontend.model.components.subtab.bulk;

import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.bulk.ClaBulkUpgradeScorecardDTO;
import com.dradenor.suite.modules.cla.frontend.controls.select.multi.ClaClassificationMultiSelect;
import com.dradenor.suite.modules.cla.frontend.model.mainframe.content.bulk.ClaWizardBulkUpgradeScorecardFormPanel;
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

public class ClaBulkSelectedClassificationsSubTab extends AbstractDomainObjectSubTab<ClaBulkUpgradeScorecardDTO> {

    /**
     * Property names of ClaClassification read as grid columns; their captions come from a
     * PrefixCaptionMapper built with the assessment column prefix.
     */
    private static final String CLASSIFICATION_CODE = "code";
    private static final String CLASSIFICATION_TITLE = "name";
    private static final String CLASSIFICATION_STATUS = "status";

    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer =
                (CMAutoControlsContainer) new CTransparentLayoutImpl();
        setControlContainer(controlsContainer);

        CMAutoControlsContainer<CMControl> mainLayout =
                (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        controlsContainer.addControl(mainLayout);

        // The raw Set is taken straight from the processor and wrapped as the select's model
        // below, so the list shown is whatever the processor holds when the controls are built.
        Set classifications = ((ClaWizardBulkUpgradeScorecardFormPanel) getFormPanel())
                .getBulkActionProcessor().getBulkObjects();

        ClaClassificationMultiSelect classificationMultiSelect = new ClaClassificationMultiSelect(
                new PermittableDomainObjectCollectionGrid(
                        new String[] {CLASSIFICATION_CODE, CLASSIFICATION_TITLE, CLASSIFICATION_STATUS},
                        new PrefixCaptionMapper("cla.tableColumn.assessment."),
                        ClaClassification.class));

        classificationMultiSelect.setLabelPlacement(CControl.LabelPlacement.TOP);
        classificationMultiSelect.setLabelKey("cla.bulkaction.upgrade.multiSelect.title");
        classificationMultiSelect.setRequired(true);

        classificationMultiSelect.setModel((IModel) new CollectionModel(classifications));

        mainLayout.addControl(classificationMultiSelect);
    }

}
