/*
 * Keeps a queue of answer items for each answersheet and moves the current item through its
 * statuses. Items start as CREATED or PENDING. They become PROCESSING once the answers listener
 * for the answersheet's class is asked, and RECEIVED when answers are stored. They are then
 * applied by running a ProcessResultCommand under the answer provider's login, which ends in
 * APPLIED or ERROR_OCCURRED. Each public call reloads the current item through Storage, checks its
 * status and writes it back. An error result or a failure leaves a new PROCESSING_AFTER_ERROR item
 * for the same answersheet, and the expectAnswers flag holds early answers until they are
 * requested.
 */
package com.dradenor.suite.modules.answerq.services;

import static com.dradenor.suite.kernel.domain.DomainObjectUtil.dynamicReferenceToIdClassPair;
import static com.dradenor.suite.kernel.domain.DomainObjectUtil.idClassPairToDynamicreference;
import static com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus.*;
import static org.hibernate.LockMode.PESSIMISTIC_WRITE;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.configuration.BusinessModuleAnswerQueueListenerRegistry;
import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.domain.AQItem;
import com.dradenor.suite.modules.answerq.domain.converters.AnswerqDomainObjectConverter;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorProcessAnswersMessageDO;
import com.dradenor.suite.modules.answerq.object.AnswerError;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItem;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.services.ProcessResult.ResultCode;
import com.dradenor.suite.modules.answerq.storage.Storage;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class AQItemService {

	private Storage storage;
	
	/**
	 * Gives the answers listener for an answersheet's class, and is also handed to each
	 * ProcessResultCommand.
	 */
	private BusinessModuleAnswerQueueListenerRegistry registry;
	
	private Logger logger = Log.getLogger(AQItemService.class);
	
	private AnswerqDomainObjectConverter converter = new AnswerqDomainObjectConverter();
	
	/**
	 * Runs the process command under the answer provider's login rather than the caller's.
	 */
	private AuthenticationRunner authenticationRunner;
	
	public AQItemService(Storage storage, BusinessModuleAnswerQueueListenerRegistry registry, AuthenticationRunner authenticationRunner) {
		this.storage = storage;
		this.registry = registry;
		this.authenticationRunner = authenticationRunner;
	}
	
	public void createAQItemForAnswersheet(IdClassPair answersheet) {
		createAQItem(answersheet, CREATED);
	}
	
	/**
	 * Returns null instead of throwing when loading or converting fails; the exception is only
	 * logged.
	 */
	public AnswerQueueItem getAnswerQueueItemByAnswersheet(IdClassPair answersheet) {
		AnswerQueueItem answerQueueItem = null;
		try {
			AQItem aqItem = storage.loadCurrentAQItemForAnswersheet(answersheet);
			answerQueueItem = converter.convertAQItemToAnswerQueueItem(aqItem);
		} catch (Exception e) {
			logger.error("Exception during load current answersheet", e.getMessage());
		}
		return answerQueueItem;
	}
	
	/**
	 * The PENDING item is created with expectAnswers false, so answers stored for it are kept but
	 * not processed until requestAnswersForAqItem sets the flag.
	 */
	public void requestAwait(IdClassPair answersheet) {
		createAQItem(answersheet, PENDING);
	}
	
	@Transactional
	public void requestAnswersForAqItem(IdClassPair answersheet) {
		AQItem aqItem = storage.loadCurrentAQItemForAnswersheet(answersheet);
		if (!checkItemStatus(aqItem, CREATED, RECEIVED, PENDING)) return ;

		// The flag is set and saved for all three accepted statuses; a PENDING item keeps its
		// status and just waits for answers.
		aqItem.setExpectAnswers(true);
		storage.updateAQItem(aqItem);
		
		if (aqItem.getStatus() == CREATED) {
			requestAnswersIfCreated(answersheet, aqItem);
		} else if (aqItem.getStatus() == RECEIVED) {
			// RECEIVED here means the answers arrived before the request, for example after
			// requestAwait, so they are processed now that the flag is true.
			processAnswersInternal(aqItem);	
		}
	}

	void requestAnswersIfCreated(IdClassPair answersheet, AQItem aqItem) {
		AnswerQueueItem item = converter.convertAQItemToAnswerQueueItem(aqItem);
		// The listener is called before the status change, so if it throws, this call does not
		// move the item to PROCESSING.
		registry.getAnswersListener(answersheet.getClazz()).onRequestAnswers(item);
		aqItem.setStatus(PROCESSING);
		storage.updateAQItem(aqItem);
	}
	
	/**
	 * Returns false and logs a warning for a null item or a status outside the given list; every
	 * caller then returns without changing anything.
	 */
	boolean checkItemStatus(AQItem aqItem, AnswerQueueItemStatus ... status) {
		boolean ok = true;
		if (aqItem == null) {
			logger.warn("item does not exist. State check.");
			ok = false;
		} else if (!Arrays.asList(status).contains(aqItem.getStatus())) {
			logger.warn("item {},{} is in not consistent state {}", aqItem.getAnswersheet().getDomainObjectClassName(), 
					aqItem.getAnswersheet().getDomainObjectId(), aqItem.getStatus());
			ok = false;
		}
		
		return ok;
	}
	
	@Transactional
	public void processAnswersForAQItem(IdClassPair answersheet) {
		AQItem aqItem = storage.loadCurrentAQItemForAnswersheet(answersheet);
		if (!checkItemStatus(aqItem, RECEIVED)) return ;
		processAnswersInternal(aqItem);	
	}

	@Transactional
	void processAnswersInternal(AQItem aqItem) {
		// Example: requestAwait, then storeAnswersForAQItem, gives a RECEIVED item with the flag
		// false, so processAnswersForAQItem does nothing until requestAnswersForAqItem sets it.
		if (aqItem.isExpectAnswers()) {
			executeProcess(aqItem);
			// executeProcess only changes the in-memory item; this update saves its final status
			// and errors before any follow-up item is created.
			storage.updateAQItem(aqItem);
			createProcessingAfterError(aqItem);
		}
	}

	private void createProcessingAfterError(AQItem aqItem) {
		// Only ERROR_OCCURRED gets a follow-up item; APPLIED ends the chain for this item.
		if (aqItem.getStatus() == ERROR_OCCURRED) {
			IdClassPair answersheet = dynamicReferenceToIdClassPair(aqItem.getAnswersheet());
			createAQItem(answersheet, PROCESSING_AFTER_ERROR);
		}
	}

	@Transactional(readOnly=true)
	public AQItem loadCurrentForStatusResponseAQItemForAnswersheet(IdClassPair answersheet) {
		List<AQItem> allAQItemsForAnswersheet = storage.loadAllAQItemsForAnswersheet(answersheet);
		
		if (allAQItemsForAnswersheet.isEmpty()) return null;
		
		// at most one PROCESSING_AFTER_ERROR item is allowed; the current item is the first other one
		Collection<AQItem> pae = Collections2.filter(allAQItemsForAnswersheet, new StatusPredicate(PROCESSING_AFTER_ERROR));
		if (pae.size()>1) throw new IllegalStateException();
		
		// Guava's find throws NoSuchElementException when nothing matches, so a list holding only
		// a PROCESSING_AFTER_ERROR item ends here rather than returning null.
		AQItem current = Iterables.find(allAQItemsForAnswersheet, Predicates.not(new StatusPredicate(PROCESSING_AFTER_ERROR)));
		// Loads the item's answers before returning, for a caller that reads them in a read-only
		// transaction.
		storage.initializeAnswers(current);
		return current;
	}

	void executeProcess(AQItem aqItem) {
		AnswerQueueItem answerQueueItem = converter.convertAQItemToAnswerQueueItem(aqItem);
		
		ProcessResultCommand processResultCommand = new ProcessResultCommand(registry, answerQueueItem, convertSetAnswers(aqItem));
		// The provider id comes from the message stored by storeAnswersForAQItem.
		String answerProviderLogin = storage.findAnswerProviderLoginById(aqItem.getAnswerProviderId());
		try {
			authenticationRunner.runAs(processResultCommand, answerProviderLogin);
			ProcessResult processResult = processResultCommand.getResult();
			// Any result code other than ERROR_OCCURED counts as success.
			if (processResult.getResultCode().equals(ResultCode.ERROR_OCCURED)) {
				moveAQItemToErrorOccurredStatusWhenAnswerErrorsOccurred(aqItem, processResult.getErrors());
			} else {
				moveAQItemToAppliedStatus(aqItem);
			}
		} catch (BusinessException e) {
			moveAQItemToErrorOccurredStatusWhenExceptionOccurred(aqItem, e);
		}
	}

	private Set<ProvidedAnswer> convertSetAnswers(AQItem aqItem) {
		Set<ProvidedAnswer> answers = new HashSet<ProvidedAnswer>(aqItem.getAnswers().size());
		for (AQAnswer answer : aqItem.getAnswers()) {
			answers.add(converter.convertAQProvidedAnswerToProvidedAnswer(answer));
		}
		return answers;
	}

	@Transactional
	public void storeAnswersForAQItem(IdClassPair answersheet, MainActorProcessAnswersMessageDO message) {
		Set<AQAnswer> answers = message.getAnswers();
		// The null check runs before any load; an empty set is accepted.
		if (answers == null ) throw new IllegalArgumentException("Answers couldn't be null");
		AQItem aqItem = storage.loadCurrentAQItemForAnswersheet(answersheet);
		if (!checkItemStatus(aqItem, PROCESSING, PENDING, PROCESSING_AFTER_ERROR)) return;
		// An empty set keeps the answers already on the item, while the provider and status still
		// change.
		if (answers.size() > 0) {
			aqItem.setAnswers(answers);	
		}
		aqItem.setAnswerProviderId(message.getAnswerProvider());
		aqItem.setStatus(RECEIVED);
		storage.updateAQItem(aqItem);
	}
	
	@Transactional
	public void failItem(IdClassPair answersheet, Exception exception, String exceptionPoint) {
		AQItem aqItem = storage.loadCurrentAQItemForAnswersheet(answersheet);
		// No status check: an item in any status can be failed.
		if (aqItem == null) return ; 
		
		// Stores the exception class name and message, for example
		// "java.lang.IllegalStateException : msg".
		aqItem.setError(String.format("%s : %s", exception.getClass().getName(), exception.getMessage()));
		aqItem.setErrorPoint(exceptionPoint);
		aqItem.setExpectAnswers(false);
		aqItem.setStatus(FAILED);
		storage.updateAQItem(aqItem);
		
		// The replacement item gets expectAnswers true, since only PENDING items start with the
		// flag false.
		createAQItem(answersheet, PROCESSING_AFTER_ERROR);
	}
	
	@Transactional
	public void cancelItem(IdClassPair answersheet) {
		AQItem aqItem = storage.loadCurrentAQItemForAnswersheet(answersheet);
		if (aqItem == null) return ; 
		
		// The write lock is taken before any change, so other transactions writing the same item
		// wait until this one ends.
		storage.lockAQItem(aqItem, PESSIMISTIC_WRITE);
		aqItem.setExpectAnswers(false);
		aqItem.setStatus(CANCELLED);
		storage.updateAQItem(aqItem);
	}
	
	AQAnswer getAnswerByAnswerCode(Set<AQAnswer> answers, ProvidedAnswer.AnswerCode answerCode) {
		for (AQAnswer aqAnswer : answers) {
			// Compares the stored answer's code with the AnswerCode's code; the first match wins,
			// and null is returned when none matches.
			if (aqAnswer.getCode().equals(answerCode.getCode())) {
				return aqAnswer;
			}
		}
		return null;
	}
	
	void moveAQItemToAppliedStatus(AQItem aqItem) {
		aqItem.setExpectAnswers(false);
		aqItem.setStatus(APPLIED);
	}
	
	void moveAQItemToErrorOccurredStatusWhenAnswerErrorsOccurred(AQItem aqItem, Collection<AnswerError> errors) {
		setErrorsToAQItem(errors, aqItem);
		aqItem.setStatus(ERROR_OCCURRED);
		aqItem.setExpectAnswers(false);
	}
	
	void moveAQItemToErrorOccurredStatusWhenExceptionOccurred(AQItem aqItem, Exception e) {
		aqItem.setError(e.getMessage());
		aqItem.setExpectAnswers(false);
		aqItem.setStatus(ERROR_OCCURRED);
	}
	
	void setErrorsToAQItem(Collection<AnswerError> errorsItterator, AQItem aqItem) {
		Set<AQAnswer> answers = aqItem.getAnswers();
		for (AnswerError ansError : errorsItterator) {
			// An error without an answer goes to the item-level error; with several such errors,
			// the last message is the one kept.
			if (ansError.getAnswer() == null) {
				aqItem.setError(ansError.getErrorMessage());
			} else {
				AQAnswer ansVal = getAnswerByAnswerCode(answers, ansError.getAnswer().getAnswerCode());
				ansVal.setError(ansError.getErrorMessage());
			}
		}
	}
	
	@Transactional
	void createAQItem(IdClassPair answersheet, AnswerQueueItemStatus status) {
		AQItem aqItem = new AQItem();
		aqItem.setAnswersheet(idClassPairToDynamicreference(answersheet));
		aqItem.setStatus(status);
		// For example, PENDING gives false and CREATED or PROCESSING_AFTER_ERROR gives true.
		aqItem.setExpectAnswers(status != PENDING);
		aqItem.setDateCreated(new Date());
		storage.persistAQItem(aqItem);
	}

}
