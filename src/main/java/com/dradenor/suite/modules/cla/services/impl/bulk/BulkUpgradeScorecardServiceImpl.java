/*
 * Validates each classification in a bulk run and then completes its "Update_And_Edit_Class"
 * workflow task with the scorecard-aware edit service. processBulkObject loads the object, checks
 * that its status is ACTIVE and that it has an updated scorecard, and throws
 * ValidationBusinessException if either check fails. It then gets the edit service from the bean
 * factory, finds the task in the object's business process instance, opens the task on the object
 * and completes the option. setBeanFactory must have run before any object is processed, because
 * the service lookup reads the stored factory.
 */
package com.dradenor.suite.modules.cla.services.impl.bulk;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.bulk.ClaBulkUpgradeScorecardDTO;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaOptionEditClassWithScorecardTaskServiceImpl;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Bulk action that completes the "Update_And_Edit_Class" task of active
 * classifications whose scorecard has been updated.
 */
public class BulkUpgradeScorecardServiceImpl extends BaseBulkActionServiceImpl<ClaClassification, ClaBulkUpgradeScorecardDTO> implements BeanFactoryAware {

	/**
	 * Bean name used by createEditClassWithScorecardService; the bean registered under it must be
	 * a ClaOptionEditClassWithScorecardTaskServiceImpl or the cast there throws
	 * ClassCastException.
	 */
	final static String EDIT_CLASS_BEAN_NAME = "claClassificationEditClassWithScorecardOptionService";

	BeanFactory beanFactory;

	@Operator(ClaClassification.class)
	Loader<ClaClassification> loader;

	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}

	/**
	 * Asks the bean factory again on every call, once per bulk object; whether each call gets a
	 * fresh instance depends on how that bean is scoped.
	 */
	ClaOptionEditClassWithScorecardTaskServiceImpl createEditClassWithScorecardService() {
		return (ClaOptionEditClassWithScorecardTaskServiceImpl) beanFactory.getBean(EDIT_CLASS_BEAN_NAME);
	}

	@Override
	public void processBulkObject(ClaClassification bulkObject, ClaBulkUpgradeScorecardDTO bulkDTO) {
		// Properties are loaded first so the status and scorecard checks below read filled-in
		// values.
		loader.loadAllProperties(bulkObject);
		// Both checks run before any workflow call, so a rejected object leaves its task
		// untouched.
		checkThatStatusIsActive(bulkObject);
		checkThatScorecardExistAndUpdated(bulkObject);

		ClaOptionEditClassWithScorecardTaskServiceImpl editClassWithScorecardTaskService = createEditClassWithScorecardService();

		// This name must match the literal searched for in findTask; changing one without the
		// other makes the service and the found task disagree.
		editClassWithScorecardTaskService.setTaskName("Update_And_Edit_Class");
		final IWorkflowTask task = this.findTask(
				new IdClassPair(bulkObject.getId(), bulkObject.getClass()),
				editClassWithScorecardTaskService.getWorkflowFacadeService());

		// The task has to be opened on the object before completeOption, which works on the task
		// opened here.
		editClassWithScorecardTaskService.openTask(task, bulkObject);

		editClassWithScorecardTaskService.completeOption();

	}

	/**
	 * Only "Active" classifications can be upgraded.
	 *
	 * @param classification
	 */
	void checkThatStatusIsActive(final ClaClassification classification) {
		// equals is called on the status itself, so a null status throws NullPointerException
		// instead of the validation exception.
		if (!classification.getStatus().equals(ClaClassificationStatus.ACTIVE)) {
			throw new ValidationBusinessException(new TranslatableLabel("cla.bulk.upgrade.validation.status"));
		}
	}

	/**
	 * Only clas classification with scorecard, what has been updated can be
	 * upgraded.
	 *
	 * @param bulkObject
	 */
	void checkThatScorecardExistAndUpdated(final ClaClassification bulkObject) {
		// A missing pointer is caught before getScorecard is called below; both failures use the
		// same label, so the message does not say which case occurred.
		if (bulkObject.getScorecardPointer() == null) {
			throw new ValidationBusinessException(new TranslatableLabel("cla.bulk.upgrade.process.without.scorecard"));
		}
		final ClaScorecard scorecard = bulkObject.getScorecard();
		if (!scorecard.isScorecardUpdated()) {
			throw new ValidationBusinessException(new TranslatableLabel("cla.bulk.upgrade.process.without.scorecard"));
		}
	}

	IWorkflowTask findTask(final IdClassPair rootObject, final IWorkflowFacadeService workflowFacadeService) {
		final IBusinessProcessInstance businessProcessInstance = workflowFacadeService.getBusinessProcessInstance(rootObject);

		// Takes the first task the iterator returns; an empty result throws
		// NoSuchElementException, and if several tasks share the name, the others are ignored.
		final IWorkflowTask editTask = workflowFacadeService.findWorkflowTasksByName(businessProcessInstance, "Update_And_Edit_Class").iterator().next();
		return editTask;
	}

}
