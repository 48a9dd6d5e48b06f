/*
 * Selection step of the bulk release wizard: a required multi-select grid of assessments with
 * code, name and status columns. Its model wraps the bulk object set held by the release form
 * panel's bulk action processor, so the chosen assessments are tied to what the processor will act
 * on. Both restriction callbacks limit the choices to assessments with status FINISHED.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentReleaseActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.multiple.CAssessmentMultiSelectImpl;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardBulkReleaseActionFormPanel;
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
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class BulkActionReleaseSelectedAssessmentSubTab extends AbstractDomainObjectSubTab<BulkAssessmentReleaseActionDTO> {

    /**
     * Assessment property names; all three are grid columns, and the status name is also the
     * property that the restrictions filter on.
     */
    protected static final String ASSESSMENT_CODE       = "code";
    protected static final String ASSESSMENT_NAME       = "name";
    protected static final String ASSESSMENT_STATUS     = "status";

    protected void initControlContainer()
    {
        // The transparent outer layout becomes the subtab's container, and a single-column layout
        // nested inside it holds the actual control.
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CTransparentLayoutImpl();
        setControlContainer( controlsContainer );

        CMAutoControlsContainer<CMControl> mainLayout = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        controlsContainer.addControl( mainLayout );

        // Requires the hosting panel to be a WizardBulkReleaseActionFormPanel; any other panel
        // fails this cast while the subtab is being built.
        Set bulkObjects = ((WizardBulkReleaseActionFormPanel)getFormPanel()).getBulkActionProcessor().getBulkObjects();
        // Column captions are looked up under the qlf.tableColumn.assessment. prefix, and the grid
        // is typed to Assessment.
        CEntityMultiSelect assessmentMultiSelect = new CAssessmentMultiSelectImpl( new PermittableDomainObjectCollectionGrid(new String[]{ASSESSMENT_CODE, ASSESSMENT_NAME, ASSESSMENT_STATUS}, new PrefixCaptionMapper("qlf.tableColumn.assessment."), Assessment.class));
        assessmentMultiSelect.setLabelPlacement( CControl.LabelPlacement.TOP );
        assessmentMultiSelect.setLabelKey( "subtab.bulk.releases.selected.assessment.grid.title" );
        // Marked required, so the step expects at least one selected assessment.
        assessmentMultiSelect.setRequired( true );
        assessmentMultiSelect.setModel( (IModel) new CollectionModel( bulkObjects ) );
        mainLayout.addControl( assessmentMultiSelect );

        // Two callbacks add the same status equals FINISHED restriction, one for each criteria
        // path, so each query path offers only finished assessments.
        assessmentMultiSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            public Criterion createCriterion(DetachedCriteria criteria) {
                criteria.add( Restrictions.eq(ASSESSMENT_STATUS, InquiryStatus.FINISHED) );
                // The restriction is added directly to the passed criteria, and null is returned
                // instead of a separate criterion.
                return null;
            }
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add( Restrictions.eq( ASSESSMENT_STATUS, InquiryStatus.FINISHED));
            }
        });
    }
}
