/*
 * Checks a bulk measure creation wizard before it moves forward a step. onInit binds a create DTO
 * to the panel and, if the shared bulk action processor has none, to that processor too. On a Next
 * click, onBeforeToolbarButtonClick looks at the selected subtab. For the measure definition tab
 * it collects date and deleted-scope errors, reports them and throws to block the step. onInit
 * must run first, since the click handler reads the object it sets.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.formpanel.bulk;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab.bulk.MctBulkCreateDefineMeasure;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctMeasureBusinessValidator;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctValidationResult;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class WizardBulkMeasureCreate extends WizardBulkMeasure<MctBulkCreateDTO> {

		/**
		 * Used only by the scope helper at the end of the class, which calls its deleted-object
		 * checks.
		 */
		@Autowired
		protected MctMeasureBusinessValidator measureValidator;
		
		protected WizardBulkMeasureCreate() {
			super();
		}
		
		protected WizardBulkMeasureCreate( TranslatableLabel title) {
			super(title);
		}
		
		
		@Override
		public void onInit(MctBulkCreateDTO simpleBulkDTO) {
			// A null DTO is replaced by a fresh one so later steps always have an object.
			if (simpleBulkDTO != null) {
				this.setObject(simpleBulkDTO);
			} else {
				MctBulkCreateDTO actionDTO = new MctBulkCreateDTO();
				this.setObject(actionDTO);
			}
			
			// An existing processor DTO is kept; only an empty processor receives this panel's
			// object.
			if (this.getBulkActionProcessor().getBulkDTO() == null) {
				this.getBulkActionProcessor().setBulkDTO(this.getObject());
			}
		}


	@Override
	public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
		// Other toolbar buttons pass through without any validation.
		if (toolbarButton instanceof NextToolbarButton) {
			
			List<FeedbackMessage> errors = new ArrayList<FeedbackMessage>();
			
			// Dates and scope are checked only when leaving the measure definition tab.
			if (this.getSubTabContainer().getSelectedSubTab() instanceof MctBulkCreateDefineMeasure) {
				// The date utility returns null when the dates pass, and otherwise returns a
				// message text that is wrapped as an error label.
				String plannedErrorMessage = MctDateValidationUtil.checkMeasurePlannedDates(this.getObject().getPlannedStartDate(), 
							this.getObject().getPlannedEndDate());
				if (plannedErrorMessage!= null) {
					errors.add(new FeedbackMessage(new TranslatableLabel(plannedErrorMessage), FeedbackMessage.Level.ERROR));
				}
				
				String actualErrorMessage = MctDateValidationUtil.checkMeasureActualDates(this.getObject().getActualStartDate(),
																					   this.getObject().getActualEndDate());
				if (actualErrorMessage!= null) {
					errors.add(new FeedbackMessage(new TranslatableLabel(actualErrorMessage), FeedbackMessage.Level.ERROR));
				}
				
				// An empty or null error string counts as valid.
				String errorMessage = validateScopeByDeletedObjectsWithoutException((IFullScopeSupports)this.getObject());
				if (!StringUtils.isEmpty(errorMessage)) {
					errors.add(new FeedbackMessage(new TranslatableLabel(errorMessage), FeedbackMessage.Level.ERROR));
				}
			}
			
			if (this.getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBulkBoxDecomposed) {
				((NewParticipantsBulkBoxDecomposed)getSubTabContainer().getSelectedSubTab()).getParticipantBulkStoreService().validateDeletedParticipantExists();
			}
			
			// All collected errors are reported together, then the exception stops the step
			// change.
			if (errors.size() > 0) {
				for (FeedbackMessage error : errors) {
					FeedbackReporter.INSTANCE.message(error);
				}
				// The label is empty because every message was already reported one by one above.
				throw new ValidationBusinessException(new TranslatableLabel());
			}
		}
	}
	
	/**
	 * Validators run in order organizations, categories, regions, suppliers and stop at the first
	 * failure, so only one error string is returned.
	 */
	private String validateScopeByDeletedObjectsWithoutException(IFullScopeSupports object) {
		// Each later validator runs only if the previous result is valid.
		MctValidationResult result = measureValidator.validateDeletedOrganizations(object);
		if (result.isValid()) {
			result = measureValidator.validateDeletedCategories(object);
			if (result.isValid()) {
				result = measureValidator.validateDeletedRegions(object);
				if (result.isValid()) {
					result = measureValidator.validateDeletedSuppliers(object);
				}
			}
		}
		
		// The result belongs to the last validator that ran. For example, if organizations pass
		// and categories fail, then regions and suppliers are never called and the categories
		// error string is returned. If all four pass, the suppliers result supplies the string.
		return result.getErrorString();
	}
}
