/*
 * Builds the wizard sub-tab on which the user chooses the ratings for the bulk evaluator-exchange
 * action. The control tree is a single-column layout nested inside a transparent container, and it
 * holds one required multi-select. The multi-select's options come from the set of ratings held by
 * the form panel's bulk action processor, and that same set is also its model. Its query is
 * narrowed to ratings whose status appears in the list that the bulk exchange-evaluator service
 * supplies.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.bulkactions;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.container.frontend.IMultiSelectFactory;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.BulkExchangeEvaluatorActionServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardBulkActionFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.wicket.models.CollectionModel;

import java.util.Set;

import org.apache.wicket.model.IModel;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;

/**
 * Generic over the exchange DTO, although the control built here works on ratings.
 */
public class BulkActionExchangeEvaluatorSelectEVASubTab extends AbstractDomainObjectSubTab<BulkEVAExchangeActionDTO> {

	/**
	 * Supplies the multi-select control for ratings. It must be injected before
	 * initControlContainer runs.
	 */
	private IMultiSelectFactory ratingMulitSelectFactory;

	@Required
	public void setRatingMulitSelectFactory(final IMultiSelectFactory ratingMulitSelectFactoryParam) {
		ratingMulitSelectFactory = ratingMulitSelectFactoryParam;
	}

	/**
	 * The form panel must be a WorkflowWizardBulkActionFormPanel, because the bulk objects and the
	 * status list are both read through that cast.
	 */
	@Override
	protected void initControlContainer() {
		final CMAutoControlsContainer<CMControl> controlsContainer = new CTransparentLayoutImpl();
		setControlContainer(controlsContainer);

		// The raw cast adapts the layout to the generic container type so that it can be added as
		// a control.
		final CMAutoControlsContainer<CMControl> mainLayout = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();

		controlsContainer.addControl(mainLayout);

		// Find objects to select
		final Set<Rating> bulkObjects = ((WorkflowWizardBulkActionFormPanel) getFormPanel()).getBulkActionProcessor()
				.getBulkObjects();

		// Create the grid to select ratings
		final CEntityMultiSelect<Rating> ratingMultiSelect = ratingMulitSelectFactory
				.getMultiSelectControl(bulkObjects);
		ratingMultiSelect.setLabelKey("subtab.bulk.exchange.evalutor.selected.rating.grid.title");
		ratingMultiSelect.setLabelPlacement(CControl.LabelPlacement.NONE);
		ratingMultiSelect.setCaption(new TranslatableLabel("subtab.bulk.exchange.evalutor.selected.rating.grid.title"));
		ratingMultiSelect.setRequired(true);
		// The same bulkObjects set both feeds the factory and backs the control's model.
		ratingMultiSelect.setModel((IModel) new CollectionModel(bulkObjects));
		mainLayout.addControl(ratingMultiSelect);
		// The data source may ask for the restriction either as a criterion for a DetachedCriteria
		// or through a criteria builder. Both paths call the same private createCriterion, so the
		// status filter is identical either way.
		ratingMultiSelect.addRestrictionsCriteria(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

			@Override
			public Criterion createCriterion(final DetachedCriteria criteria) {
				// The passed criteria is not changed here, and the restriction is returned for the
				// caller to apply.
				return createCriterion();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void applyRestriction(final INewCriteriaBuilder criteriaBuilder) {
				// The builder path adds the same conjunction that the DetachedCriteria path
				// returns.
				criteriaBuilder.add(createCriterion());
			}

			// A new criterion is built on every call, so the status list is read from the service
			// each time. That service must be a BulkExchangeEvaluatorActionServiceImpl, or the
			// cast throws.
			private Criterion createCriterion() {
				final Conjunction restrictions = Restrictions.conjunction();

				((BulkExchangeEvaluatorActionServiceImpl) ((WorkflowWizardBulkActionFormPanel) getFormPanel())
						.getBulkActionProcessor().getBulkActionService()).getCorrectRatingStatusList();

				// The conjunction holds a single "in" test on the rating's status property.
				restrictions.add(AdvancedRestrictions.in("status",
						((BulkExchangeEvaluatorActionServiceImpl) ((WorkflowWizardBulkActionFormPanel) getFormPanel())
								.getBulkActionProcessor().getBulkActionService()).getCorrectRatingStatusList()));

				return restrictions;

			}

		});

	}
}
