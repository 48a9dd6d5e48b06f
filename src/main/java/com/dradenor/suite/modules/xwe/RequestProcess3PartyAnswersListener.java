/*
 * Processes one queue item of answers supplied by a third party for an inquiry. It picks a
 * strategy by the answersheet's class (Assessment or Registration), loads that inquiry, finds its
 * third-party answer workflow task, checks the current user's permission and opens the task
 * through the matching answer service. Every provided answer is parsed and validated; only when
 * none fails are they copied by question code onto the service's generated answers, nested answers
 * and attachments included, before the draft is saved and answering finished. Answer problems come
 * back inside a ProcessResult, while permission and unsupported-class failures are thrown.
 */
package com.dradenor.suite.modules.xwe;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestProcessAnswersListener;
import com.dradenor.suite.modules.answerq.object.AnswerError;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.services.ProcessResult;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.Answer3paInfo;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.services.exceptions.AnswerValidationException;
import com.dradenor.suite.modules.qlf.services.impl.AnswerAssessmentThirdPartyServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.AnswerRegistrationThirdPartyServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerTaskService;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;
import com.dradenor.suite.modules.qlf.services.utils.DependencyUtil;
import com.dradenor.suite.modules.qlf.services.utils.Provided3PartyAnswersParser;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;
import com.dradenor.suite.xwe.XWEWorkflowFacadeServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class RequestProcess3PartyAnswersListener implements IBusinessModuleRequestProcessAnswersListener {
	
	 @Resource(name = "permissionService")
	 PermissionServiceImpl permissionService;
	 
	 @Autowired
	 AnswerAssessmentThirdPartyServiceImpl answerAssessmentThirdPartyService;
	 
	 @Autowired
	 AnswerRegistrationThirdPartyServiceImpl answerRegistrationThirdPartyService;
	 
	 @Autowired @Qualifier("xweWorkflowFacadeService")
	 XWEWorkflowFacadeServiceImpl facadeService;
	 
	 
	/**
	 * Holds one inquiry, its answer service and a lazily found task; subclasses differ only in
	 * which loader supplies the inquiry. A new strategy is built on each onProcessAnswers call, so
	 * the cached task lives for one call only.
	 */
	abstract class BaseAnswerStrategy {
		 IWorkflowTask task;
		 AnswerTaskService answerThirdPartyService;
         BaseInquiry inquiry;
        
        public AbstractInquiry getInquiry() {
			return inquiry;
		}

		protected BaseAnswerStrategy(AnswerTaskService answerThirdPartyService, BaseInquiry inquiry) {
            this.answerThirdPartyService = answerThirdPartyService;
            this.inquiry = inquiry;
        }
        
		@Transactional
        public ProcessResult processThirdPartyAnswers(Set<ProvidedAnswer> answers) {
        	IWorkflowTask task = getTask();

        	// Runs before openTask, so a user without permission never opens the task; the
        	// exception propagates out of onProcessAnswers instead of becoming an AnswerError.
        	checkPermissions(task);

        	// parseAndCompleteAnswers reads the generated answers from the service, so the task
        	// has to be opened first.
        	answerThirdPartyService.openTask(task, inquiry);

        	Collection<AnswerError> answerErrors = parseAndCompleteAnswers(answers);
        	if (answerErrors.isEmpty()) {
        		try {
        			// A validation failure in either call becomes a single error with a null
        			// provided answer, because it is not tied to one input answer.
        			answerThirdPartyService.draftSave();
    				answerThirdPartyService.finishAnswering();
    			} catch (AnswerValidationException e) {
    				AnswerError error = new AnswerError(null, e.getMessage());
    				answerErrors.add(error);
    				return new ProcessResult(answerErrors);
    			}
       			return ProcessResult.SUCCESS_RESULT;
        	} else {
        		return new ProcessResult(answerErrors);
        	}
        }

		private void checkPermissions(IWorkflowTask task) {
			IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(facadeService, task);
	        // Requires PARTICIPATETASK for the current user on this inquiry and on the task's
	        // definition.
	        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.PARTICIPATETASK, inquiry.toIdClassPair(), wtd)) {
                throw new PermissionDeniedDataAccessException(new TranslatableLabel(
                        "User has no permissions to execute task."));
            }
		}

		/**
		 * Keeps going after a failed answer so that every bad one is reported. With three provided
		 * answers where the second fails, the result holds one error, nothing is copied onto the
		 * generated answers, yet visibility is still recomputed.
		 */
		private Collection<AnswerError> parseAndCompleteAnswers(Set<ProvidedAnswer> answers) {
			Collection<IAbstractAnswer> thirdPartyGeneratedAnswers = answerThirdPartyService.getAnswers();
        	List<Answer3paInfo> thirdPartyProvidedAnswers = new ArrayList<Answer3paInfo>();
        	Collection<AnswerError> answerErrors = new ArrayList<AnswerError>();
        	
        	for (ProvidedAnswer providedAnswer : answers) {
        		Answer3paInfo answerInfo = null;
				try {
					// A fresh parser is built per answer; any exception from parsing or
					// validation, not only validation ones, is turned into an error for that
					// answer.
					answerInfo = getAnswerParser(inquiry).parseAnswer(providedAnswer);
					validationUtil.validateAnswer(answerInfo.getAnswer());
					thirdPartyProvidedAnswers.add(answerInfo);
				} catch (Exception ex) {
					answerErrors.add(new AnswerError(providedAnswer, ex.getMessage()));
				}
			}
        	
        	if (answerErrors.isEmpty()) {
        		completeAnswers(thirdPartyGeneratedAnswers, thirdPartyProvidedAnswers);
        	}
        	
        	// Runs whether or not errors were found, so generated answers always leave here with
        	// visibility set from their current values.
        	setUpVisibility(thirdPartyGeneratedAnswers);
        	return answerErrors;			
		}
		
		private void setUpVisibility(Collection<IAbstractAnswer> answers) {
        	for (IAbstractAnswer answer : answers) {
        		// Each answer is judged against the whole collection, since its visibility depends
        		// on other answers.
        		answer.setQuestionVisible(VisibilityResolver.isVisibleByDependencies(answer, answers, dependencyUtil));
			}
		}
		
		/**
		 * The task name comes from the inquiry's workflow id; when no task is found the field
		 * stays null and the next call searches again.
		 */
		protected IWorkflowTask getTask() {
			if (task == null) {
				String taskName = QLFTasks.getThirdPartyAnswerTaskName(inquiry.getWorkflowId());
				task = findWorkflowTaskByName(inquiry, taskName);
			}
			return task;
		}
	}	
	

	private class AssessmentAnswerStrategy extends BaseAnswerStrategy {
		protected AssessmentAnswerStrategy(AnswerTaskService answerThirdPartyService, Long id) {
			// The inquiry is loaded while the strategy is constructed, before any permission
			// check.
			super(answerThirdPartyService, assessmentLoader.load(id));
		}
	}
	
	private class RegistrationAnswerStrategy extends BaseAnswerStrategy {
		protected RegistrationAnswerStrategy(AnswerTaskService answerThirdPartyService, Long id) {
			super(answerThirdPartyService, registrationLoader.load(id));
		}
	}
	
	 /**
	  * Created directly rather than injected like the other helpers.
	  */
	 AnswerValidationUtil validationUtil = new AnswerValidationUtil();
	 
	 @Operator(Assessment.class)
	 Loader<Assessment> assessmentLoader;
	 
	 @Autowired
	 DependencyUtil dependencyUtil;
	 
	 @Operator(Registration.class)
	 Loader<Registration> registrationLoader;
	 
	 @Autowired
	 QLFAttachmentsInAnswerUtil qlfAttachmentUtil;
	 
	 @Autowired
	 AnswerCompletionUtil answerCompletionUtil;
	 
    @Autowired
	 private IWorkflowUtil workflowUtil;
	 
	 @Override
	public ProcessResult onProcessAnswers(AnswerQueueItem item, Set<ProvidedAnswer> answers) {
		IdClassPair inquiryInfo = item.getAnswersheet();
		BaseAnswerStrategy processingStrategy;
		// isAssignableFrom matches when the answersheet class is Assessment or one of its
		// supertypes; Assessment is tested first, so a supertype shared with Registration would
		// take the assessment path.
		if (inquiryInfo.getClazz().isAssignableFrom(Assessment.class)) {
			processingStrategy = new AssessmentAnswerStrategy(answerAssessmentThirdPartyService, inquiryInfo.getId());
		} else if (inquiryInfo.getClazz().isAssignableFrom(Registration.class)) {
			processingStrategy = new RegistrationAnswerStrategy(answerRegistrationThirdPartyService, inquiryInfo.getId());
		} else {
			// Unlike answer errors, an unsupported class is thrown rather than returned in a
			// ProcessResult.
			throw new UnsupportedOperationException("Answersheet class is neither Assessment nor Registraiton.");
		}
		
		return processingStrategy.processThirdPartyAnswers(answers);
	}

	
	
	private Provided3PartyAnswersParser getAnswerParser(AbstractInquiry inquiry) {
		return new Provided3PartyAnswersParser(inquiry);
	}
	
	/**
	 * Provided answers whose question code matches no generated answer are skipped silently; an
	 * empty provided answer copies nothing but its target is still completed.
	 */
	private void completeAnswers(Collection<IAbstractAnswer> gennertatedAnswers, List<Answer3paInfo> parsedAnswerInfos) {
		for (Answer3paInfo parsedAnswer : parsedAnswerInfos) {
			String code = parsedAnswer.getAnswer().getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode();
			IAbstractAnswer answer = findAnswerByQuestionCode(code, gennertatedAnswers);
			if (answer == null) {
				continue;
			}
			if (parsedAnswer.getAnswer().isAnsweredNotEmpty()) {
				recursiveAnswerShadow(answer, parsedAnswer.getAnswer(), parsedAnswer);
			}
			completeAnswer(answer);
		}
	}

	/**
	 * Only object answers and answers to complex questions need completion; all others are left
	 * unchanged.
	 */
	private void completeAnswer(IAbstractAnswer answer) {
		if (answer instanceof QLFObjectAnswer) {
			answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer)answer);
		} else if (answer.getQuestion() instanceof QLFComplexQuestion) {
			answerCompletionUtil.completeComplexObjectAnswer(answer);
		}
	}

	/**
	 * Copies the value of a provided (shadow) answer onto the generated answer, then walks the
	 * shadow's included answers and repeats the copy for the generated child at the same position.
	 */
	private void recursiveAnswerShadow(IAbstractAnswer answer, IAbstractAnswer shadowAnswer, Answer3paInfo answer3paInfo) {	
		
		if ((shadowAnswer == null) || (answer == null)) {
			return;
		}

		IAbstractAnswer copyAnswer = (IAbstractAnswer) shadowAnswer.copy();
		answer.setAnswer(copyAnswer.getAnswer());
		// The answer code is copied for single-answer questions, or when the answer's parent is
		// its root parent, even if multiple answers are allowed.
		if (!answer.getQuestion().isAllowMultipleAnswers() || answer.getRootParent().equals(answer.getParent())) {
			answer.setAnswerCode(shadowAnswer.getAnswerCode());
		}
		
		if (answer instanceof QLFAttachmentAnswer) {
		    if (answer3paInfo.hasAttachment(shadowAnswer)) {
                // replace attachments with provided ones
		        qlfAttachmentUtil.deleteAttachments(answer);
                qlfAttachmentUtil.saveAttachmentsWithCodes(answer3paInfo.getAttachment(shadowAnswer).getAttachmentsMap(), answer);
                
            }
		}
		
		// Entity id and class are taken from the copy so the object answer points at the same
		// entity as the provided one.
		if (answer instanceof QLFObjectAnswer) {
			((QLFObjectAnswer)answer).setEntityID(((QLFObjectAnswer)copyAnswer).getEntityID());
			((QLFObjectAnswer)answer).setEntityClass(((QLFObjectAnswer)copyAnswer).getEntityClass());
		} 
		
		// Recursion stops when either side has no included answers.
		if (answer.getIncludedAnswers() == null || shadowAnswer.getSortedIncludedAnswers() == null) {
			return;
		}
		
		for (Object copyIncluded : shadowAnswer.getSortedIncludedAnswers()) {
			// The generated child is looked up by the provided child's position; a child that is
			// missing arrives as null and the call returns at its first check.
			recursiveAnswerShadow(answer.getAnswer(((IAbstractAnswer)copyIncluded).getPosition()), (IAbstractAnswer)copyIncluded, answer3paInfo);
		}
	}

	/**
	 * Returns the first answer whose question code equals the given one, or null when none
	 * matches; with duplicate codes the later ones are never reached.
	 */
	private IAbstractAnswer findAnswerByQuestionCode(String code, Collection<IAbstractAnswer> gennertatedAnswers) {
		for (IAbstractAnswer answer : gennertatedAnswers) {
			if (answer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode().equals(code)) {
				return answer;
			}
		}
		return null;
	}
	
	  /**
     * Finds workflow task by name, or returns null if there is none.
     */
    private IWorkflowTask findWorkflowTaskByName(IWorkflowObject workflowObject, String taskName) {

        IBusinessProcessInstance currentProcessInstance = facadeService.getBusinessProcessInstance(workflowObject
                .toIdClassPair());
        Collection<IWorkflowTask> workflowTasks = facadeService.findWorkflowTasksByName(currentProcessInstance,
                taskName);
        // When several tasks share the name, the first one from the collection's iterator is used.
        if (!workflowTasks.isEmpty()) {
            return workflowTasks.iterator().next();
        }
        return null;
    }
}
