/*
 * Shared base for the classification workflow task services. It holds the injected collaborators,
 * DAOs and the DTO for the task in progress. Hard-fact handling goes through a ClaAnswerProcessor
 * built from the current domain object. After subscribing and refreshing answers, any change
 * triggers a new result, which is attached to the classification and saved. The base also finds
 * the process definition matching the type's workflow, persists new objects, checks update
 * permissions, collects validation errors and sends notifications.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.calculation.IFormulaCalculator;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.kernel.services.newapproach.impl.UpdatePermissionValidatorImpl;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.domain.ClaWorkflow;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.dto.util.ClaClassificationDTOUtil;
import com.dradenor.suite.modules.cla.notification.service.ClaNotificationService;
import com.dradenor.suite.modules.cla.services.ClaResultConstructor;
import com.dradenor.suite.modules.cla.services.IClaDTOTaskService;
import com.dradenor.suite.modules.cla.services.hardfacts.ClaHardFactSubscriber;
import com.dradenor.suite.modules.cla.services.impl.ClaClassificationServiceImpl;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerProcessor;
import com.dradenor.suite.modules.cla.services.process.ClaFormulaCalculationHelper;
import com.dradenor.suite.modules.cla.services.validators.ClaClassificationValidator;
import com.dradenor.suite.modules.cla.services.validators.ClaValidationResult;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class ClaAbstractTaskServiceImpl<DO extends ClaClassification> extends
		AbstractMultiStepTaskService<DO> implements IClaDTOTaskService<ClaClassificationDTO, DO> {

	@Autowired
	protected ClaHardFactSubscriber hardFactSubscriber;

	@Autowired
	@Qualifier("formulaCalculator")
	protected IFormulaCalculator formulaCalculator;

	/**
	 * Held per service instance and set through setDTO; getDTO returns whatever was last set, or
	 * null before that.
	 */
	protected ClaClassificationDTO dto;

	/**
	 * Created when the instance is constructed, one DAO per entity class, and not replaced
	 * afterwards.
	 */
	protected DAO<ClaClassification> classificationDAO = DAOImpl.createDAO(ClaClassification.class);
	protected DAO<ClaResult> resultDAO = DAOImpl.createDAO(ClaResult.class);
	protected DAO<ClaClass> classDAO = DAOImpl.createDAO(ClaClass.class);

	@Operator(ClaClassification.class)
	protected Loader<ClaClassification> classificationLoader;

	@Resource(name = "claClassificationDTOUtil")
	protected ClaClassificationDTOUtil classificationDTOUtil;

	@Autowired
	protected ClaClassificationServiceImpl classificationService;

	@Autowired
	protected ClaClassificationValidator classificationValidator;

	@Autowired
	private ClaNotificationService claNotificationService;

	@Autowired
	private FollowupRequestActionService followupRequestActionService;

	@Autowired
	protected ClaResultConstructor resultConstructor;

	@Autowired
	private ICrossApplicationsEventBus eventBus;

	protected ClaAbstractTaskServiceImpl() {
	}

	public ClaAbstractTaskServiceImpl(final Class<DO> domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * Builds a fresh processor on each call from the current domain object and caches its answers
	 * right away, so each caller works on the answers as they are at that moment.
	 */
	protected ClaAnswerProcessor getAnswerProcessor() {
		ClaAnswerProcessor answerProcessor = new ClaAnswerProcessor((ClaClassification) getDomainObject(),
				new ClaFormulaCalculationHelper(formulaCalculator), hardFactSubscriber);
		answerProcessor.cacheAnswers();
		return answerProcessor;
	}

	/**
	 * Subscription comes before updateAnswers. A new result is computed and saved only when
	 * updateAnswers reports true; otherwise the existing result is kept.
	 */
	protected void subscribeToHF() {
		ClaAnswerProcessor answerProcessor = getAnswerProcessor();
		answerProcessor.subscribeAnswers();
		if (answerProcessor.updateAnswers()) {
			calculateAndSaveResult();
		}
	}

	/**
	 * The result is attached to the classification before it is saved, so the classification
	 * references the same ClaResult instance that saveOrUpdate receives.
	 */
	protected void calculateAndSaveResult() {
		ClaResult result = resultConstructor.constructResult((ClaClassification) domainObject);
		((ClaClassification) this.getDomainObject()).setResult(result);

		saveOrUpdate(result);
	}

	/**
	 * Matches on the workflow's toString() against each definition's identity and takes the first
	 * match. The asserts are checked only when the JVM runs with assertions enabled. Without them,
	 * a null type throws NullPointerException on the next line, and no match returns null.
	 */
	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		Collection<IBusinessProcessDefinition> bpdSet = workflowFacadeService
				.getAvailableProcessDefinitions(ClaClassification.class);
		assert ((ClaClassification) getDomainObject()).getType() != null;
		ClaWorkflow workflowToStart = ((ClaClassification) getDomainObject()).getType().getWorkflow();
		assert workflowToStart != null;
		IBusinessProcessDefinition definitionToStart = null;
		for (IBusinessProcessDefinition businessProcessDefinition : bpdSet) {
			if (workflowToStart.toString().equals(businessProcessDefinition.getIdentity())) {
				definitionToStart = businessProcessDefinition;
				break;
			}
		}
		assert definitionToStart != null;
		return definitionToStart;
	}

	@Override
	public ClaClassificationDTO getDTO() {
		return dto;
	}

	@Override
	public void setDTO(ClaClassificationDTO claClassificationDTO) {
		dto = claClassificationDTO;
	}

	/**
	 * Keeps the error strings of invalid results in input order; an empty input or all-valid
	 * results give an empty list.
	 */
	protected List<String> getErrors(List<ClaValidationResult> results) throws ValidationBusinessException {
		List<String> errors = new ArrayList<String>();
		for (ClaValidationResult result : results) {
			if (!result.isValid()) {
				errors.add(result.getErrorString());
			}
		}
		return errors;
	}

	/**
	 * Objects that are not new are skipped without any action. The event bus is given to the
	 * persister before persist, so it is in place for that call.
	 */
	@SuppressWarnings("unchecked")
	protected void saveNew(final DO domainObject) {
		if (domainObject.isNew()) {
			DOPersisterImpl persister = new DOPersisterImpl(domainObject.getClass());
			persister.setApplicationEventBus(eventBus);
			persister.persist(domainObject);
		}
	}

	@SuppressWarnings("unchecked")
	protected void validatePermissionOnUpdatedDO(DO domainObject) {
		UpdatePermissionValidatorImpl<DO> updatePermissionValidator = new UpdatePermissionValidatorImpl(
				domainObject.getClass());
		updatePermissionValidator.validate(domainObject);
	}

	/**
	 * The message strings are passed through unchanged with the current domain object.
	 */
	protected void sendNotifications(String... messages) {
		claNotificationService.notify((ClaClassification) domainObject, messages);
	}

	public ClaClassificationValidator getClassificationValidator() {
		return classificationValidator;
	}

	public void setClassificationValidator(ClaClassificationValidator classificationValidator) {
		this.classificationValidator = classificationValidator;
	}

}
