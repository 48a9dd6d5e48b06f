/*
 * Checks an inquiry before it is saved as a draft, in three steps. First, the template, type,
 * questionnaire and, for assessments, the supplier must be set. Second, neither the questionnaire
 * nor the type may carry a delete flag. Third, an inquiry in one of four third-party workflow ids
 * must have a questionnaire with third-party questions. The mandatory-field step runs first so the
 * later steps can read questionnaire and type without null checks. The object must be an
 * AbstractInquiry that also implements IInquiry, or the casts fail.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.HashSet;

public class DraftSaveValidator implements BusinessValidator {

	/**
	 * Set through the constructor or setObject, and it must be set before validate. A null value
	 * fails at the first getter call in checkMandatoryFields.
	 */
	IDomainObject object;

	/**
	 * Workflow ids are matched by exact string equality against these four entries.
	 */
	private static final HashSet<String> thirdPartyWorkflows = new HashSet<String>();
	
	static {
		thirdPartyWorkflows.add("ThirdPartySupplierAssessment");
		thirdPartyWorkflows.add("ThirdPartyInvitedRegistration");
		thirdPartyWorkflows.add("ThirdPartySpontaneousRegistration");
		thirdPartyWorkflows.add("ThirdPartyQuickRegistration");
	}

	public DraftSaveValidator() {
		super();
	}

	public DraftSaveValidator(IDomainObject object) {
		super();
		this.object = object;
	}

	public void setObject(IDomainObject object) {
		this.object = object;
	}

	@Override
	public void validate() {
		checkMandatoryFields();
		checkQuestionnaireAndTypeAreMarkedDeleted();
		checkThirdPartyCompatibility();
	}

	private void checkQuestionnaireAndTypeAreMarkedDeleted() {

		if (((AbstractInquiry) object).getQuestionnaire().isDeleteFlag()) {
			// A deleted questionnaire raises a StateBusinessException, while a deleted type raises
			// a ValidationBusinessException.
			throw new StateBusinessException(new TranslatableLabel("template.has.markedDeleted.questionnaire"));
		}

		if (((AbstractInquiry) object).getType().isDeleteFlag()) {
			throw new ValidationBusinessException(new TranslatableLabel("template.has.markedDeleted.type"));
		}
	}

	private void checkMandatoryFields() {
		AbstractInquiry obj = (AbstractInquiry) object;
		if (obj.getSpontaneousTemplate() == null) {
			throw new ValidationBusinessException(new TranslatableLabel("qlf.mandatory.inquiry.template.exception"));
		}
		// A supplier is required only for assessments. Other inquiry kinds skip this check.
		if (obj instanceof Assessment) {
			if (obj.getSupplier() == null) {
				throw new ValidationBusinessException(new TranslatableLabel("qlf.mandatory.assessment.supplier.exception"));
			}
		}
		if (obj.getType() == null) {
			throw new ValidationBusinessException(new TranslatableLabel("qlf.mandatory.inquiry.type.exception"));
		}
		if (obj.getQuestionnaire() == null) {
			throw new ValidationBusinessException(new TranslatableLabel("qlf.mandatory.inquiry.questionnaire.exception"));
		}
	}

	private void checkThirdPartyCompatibility() {
		// check third party questionnaire content
		if (thirdPartyWorkflows.contains(((IInquiry) object).getWorkflowId())) {
			if (!((AbstractInquiry) object).getQuestionnaire().hasThirdPartyQuestions()) {
				throw new ValidationBusinessException(new TranslatableLabel("third.party.workflow.doent.have.3pa.questions"));
			}
		}
	}

}
