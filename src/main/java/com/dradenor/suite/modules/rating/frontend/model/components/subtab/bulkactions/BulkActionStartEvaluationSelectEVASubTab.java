/*
 * Builds the wizard sub-tab on which the user chooses the ratings for the bulk start-evaluation
 * action. A single-column layout sits inside a transparent container and holds a required
 * multi-select. That multi-select is created from the bulk action processor's rating set and uses
 * the set as its model. The query behind the list keeps only created or scheduled items for which
 * the current user is an initiator participant.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAStartActionDTO;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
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
import org.springframework.beans.factory.annotation.Required;

/**
 * Generic over the start DTO, while the control works on Rating entities.
 */
public class BulkActionStartEvaluationSelectEVASubTab extends AbstractDomainObjectSubTab<BulkEVAStartActionDTO> {

	/**
	 * Injected factory for the multi-select. It must be set before initControlContainer runs.
	 */
	private IMultiSelectFactory ratingMulitSelectFactory;

	/**
	 * The status values allowed in the list. The array is static, so every instance of this
	 * sub-tab shares it.
	 */
	private static InquiryStatus[] INQUIRY_STATUSES = { InquiryStatus.CREATED, InquiryStatus.SCHEDULED };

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
		final Set<Rating> bulkObjects = ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getBulkActionProcessor()
				.getBulkObjects();

		// Create the grid to select ratings
		final CEntityMultiSelect<Rating> ratingMultiSelect = ratingMulitSelectFactory
				.getMultiSelectControl(bulkObjects);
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
				// Keeps only items whose status is CREATED or SCHEDULED.
				criteria.add(AdvancedRestrictions.in("status", INQUIRY_STATUSES));
				// The current user is read each time the criteria is built, which narrows the list
				// to items where that user is an initiator.
				EvaParticipantCriteriaBuilder.addParticipantRestriction(criteria, CurrentUser.get(),
						EvaRatingParticipantRole.INITIATOR);
				// The restrictions are already on the passed criteria, so no separate criterion is
				// returned.
				return null;
			}

		});

	}
}
