/*
 * Purchaser-side answer registration task. The contribution is the purchaser responder
 * contribution of the current domain object, looked up once in a read-only transaction and then
 * cached. The task name is the internal answer task name for the object's workflow id.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class PurchaserAnswerRegistrationServiceImpl extends AnswerRegistrationServiceImpl {

	@Override

	@Transactional(readOnly = true)
	public IAbstractResponderContribution getContribution() {
		assert contributionService != null;
		assert getDomainObject() != null;
		if (this.contribution == null) {
			// The lightweight lookup runs only while the field is null, so later calls reuse the
			// first result.
			this.contribution = contributionService.findInquiryContributionLight(getDomainObject(), QLFPurchaserResponderContribution.class);
		}
		return this.contribution;
	}

	@Override
	public String getTaskName() {
		return QLFTasks.getInternalAnswerTaskName(this.getDomainObject().getWorkflowId());
	}

	@Override
	@Transactional
	protected List<String> draftSaveInternal() {
		// This draft save makes no status change and sends no notice of its own. It saves the
		// domain object and the answers, then runs the parent draft save.
		saveOrUpdate(getDomainObject());
		this.getAnswerProcessor().processSave();
		List<String> errors = super.draftSaveInternal();
		return errors;

	}

}
