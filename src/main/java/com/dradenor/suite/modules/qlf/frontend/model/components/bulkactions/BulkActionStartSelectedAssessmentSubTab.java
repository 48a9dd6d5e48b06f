/*
 * Selection step of the bulk start wizard. It matches the release selection step, but this variant
 * uses its own grid title and WizardBulkStartActionFormPanel, and filters the choices to
 * assessments with status CREATED. The selection model wraps the start processor's bulk object
 * set, and the grid is marked required. A private helper builds a detached Hibernate subquery that
 * returns the ids of account participants of the current user, filtered by a fixed class name and
 * a fixed role string.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.bulkactions;

import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentStartActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.multiple.CAssessmentMultiSelectImpl;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardBulkStartActionFormPanel;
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
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class BulkActionStartSelectedAssessmentSubTab extends AbstractDomainObjectSubTab<BulkAssessmentStartActionDTO> {

    /**
     * Assessment property names used as the grid columns; status is also the property the CREATED
     * restriction filters on.
     */
    protected static final String ASSESSMENT_CODE       = "code";
    protected static final String ASSESSMENT_NAME       = "name";
    protected static final String ASSESSMENT_STATUS     = "status";

    protected void initControlContainer()
    {
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CTransparentLayoutImpl();
        setControlContainer( controlsContainer );

        CMAutoControlsContainer<CMControl> mainLayout = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        controlsContainer.addControl( mainLayout );

        // Requires the hosting panel to be a WizardBulkStartActionFormPanel, or the cast fails
        // while the subtab is being built.
        Set bulkObjects = ((WizardBulkStartActionFormPanel)getFormPanel()).getBulkActionProcessor().getBulkObjects();
        CEntityMultiSelect assessmentMultiSelect = new CAssessmentMultiSelectImpl( new PermittableDomainObjectCollectionGrid(new String[]{ASSESSMENT_CODE, ASSESSMENT_NAME, ASSESSMENT_STATUS}, new PrefixCaptionMapper("qlf.tableColumn.assessment."), Assessment.class));
        assessmentMultiSelect.setLabelPlacement( CControl.LabelPlacement.TOP );
        assessmentMultiSelect.setLabelKey( "subtab.bulk.assign.selected.assessment.grid.title" );
        assessmentMultiSelect.setRequired( true );
        assessmentMultiSelect.setModel( (IModel) new CollectionModel( bulkObjects ) );
        mainLayout.addControl( assessmentMultiSelect );

        // Each callback adds the same status equals CREATED restriction, so only assessments that
        // have not been started yet are offered.
        assessmentMultiSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            public Criterion createCriterion(DetachedCriteria criteria) {
                criteria.add( Restrictions.eq(ASSESSMENT_STATUS, InquiryStatus.CREATED) );
                return null;
            }

            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add( Restrictions.eq( ASSESSMENT_STATUS, InquiryStatus.CREATED));
            }
        });
    }


    /**
     * All the restrictions are combined with AND: the DO_CLASSNAME string, the concrete class, the
     * current user's account id and the role string must all match.
     */
    private DetachedCriteria  createParticipantCriterion(){
        DetachedCriteria participantCriteria = DetachedCriteria.forClass(AccountParticipant.class);
        // The id projection makes the result a list of participant ids, the shape that an id-based
        // subquery needs.
        participantCriteria.setProjection( Projections.id() );
        participantCriteria.add(Restrictions.eq("DO_CLASSNAME","com.dradenor.suite.modules.qlf.domain.process.assessment.Asssessment"));
        participantCriteria.add(Restrictions.eq("class",AccountParticipant.class));
        // The alias "acc" joins the account, so "acc.id" is the joined account's id;
        // CurrentUser.get() must return a user here.
        participantCriteria.createAlias( "account", "acc" );
        participantCriteria.add( Restrictions.eq( "acc.id", CurrentUser.get().getId() ));
        // The "role" alias joins the roles collection, and the following restriction compares each
        // role element with the given string.
        participantCriteria.createAlias( "roles", "role" );
        participantCriteria.add( Restrictions.eq("role","com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole.RESPONSIBLE") );
        return participantCriteria;
    }

}
