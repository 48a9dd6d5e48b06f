/*
 * Builds the wizard sub-tab on which the user chooses the ratings for the bulk release-evaluation
 * action. The control tree is a single-column layout inside a transparent container, holding a
 * required multi-select. That multi-select is created from the bulk action processor's object set
 * and also uses the set as its model. The query behind the list keeps only finished items for
 * which the current user is a releaser participant.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAReleaseActionDTO;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantCriteriaBuilder;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Set;

import org.apache.wicket.model.IModel;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

/**
 * Generic over the release DTO, while the control itself works on the bulk objects through raw
 * types.
 */
public class BulkActionReleaseEvaluationSelectEVASubTab extends AbstractDomainObjectSubTab<BulkEVAReleaseActionDTO> {

	/**
	 * Injected factory for the multi-select. It must be set before initControlContainer runs.
	 */
	private IMultiSelectFactory ratingMulitSelectFactory;

	@Required
	public void setRatingMulitSelectFactory(final IMultiSelectFactory ratingMulitSelectFactoryParam) {
		ratingMulitSelectFactory = ratingMulitSelectFactoryParam;
	}

	/**
	 * The form panel must be a WorkflowWizardBulkActionFormPanel, or the cast that reads the bulk
	 * objects throws.
	 */
	@Override
	protected void initControlContainer() {
		final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);

		final CMAutoControlsContainer<CMControl> mainLayout = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();

		controlsContainer.addControl(mainLayout);

		// Find objects to select
		final Set bulkObjects = ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getBulkActionProcessor()
				.getBulkObjects();

		// Create the grid to select ratings
		final CEntityMultiSelect ratingMultiSelect = ratingMulitSelectFactory.getMultiSelectControl(bulkObjects);
		// This label key is the same one the start-evaluation sub-tab uses.
		ratingMultiSelect.setLabelKey("subtab.bulk.assign.selected.rating.grid.title");
		ratingMultiSelect.setLabelPlacement(CControl.LabelPlacement.NONE);
		ratingMultiSelect.setCaption(new TranslatableLabel("subtab.bulk.assign.selected.rating.grid.title"));
		ratingMultiSelect.setRequired(true);
		// The same bulkObjects set both feeds the factory and backs the control's model.
		ratingMultiSelect.setModel((IModel) new CollectionModel(bulkObjects));
		mainLayout.addControl(ratingMultiSelect);
		// Both restrictions are added straight to the DetachedCriteria the data source passes in.
		ratingMultiSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {

			@Override
			public Criterion createCriterion(final DetachedCriteria criteria) {
				// Only items whose status equals FINISHED stay in the list.
				criteria.add(Restrictions.eq("status", InquiryStatus.FINISHED));
				// The current user is read each time the criteria is built. The list therefore
				// reflects whoever is logged in at query time, limited to items where that user is
				// a releaser.
				EvaParticipantCriteriaBuilder.addParticipantRestriction(criteria, CurrentUser.get(),
						EvaRatingParticipantRole.RELEASER);
				// The restrictions are already on the passed criteria, so no separate criterion is
				// returned.
				return null;
			}

		});

	}
}
