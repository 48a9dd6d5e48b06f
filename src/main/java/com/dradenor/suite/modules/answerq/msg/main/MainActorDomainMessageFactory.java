/*
 * Turns a main-actor message into the persistent entity that matches its runtime type. Each entity
 * gets a new id from domainObjectUtil, an answer sheet reference rebuilt from the message's
 * id/class pair, and the current time as its creation date. A process message's entity also
 * records the current user's id as answer provider, and its provided answers are converted to
 * AQAnswer entities. Only process and request messages are supported; any other type throws
 * UnsupportedOperationException.
 */
package com.dradenor.suite.modules.answerq.msg.main;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.answerq.domain.AQAnswer;
import com.dradenor.suite.modules.answerq.domain.converters.AnswerqDomainObjectConverter;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorBaseMessageDO;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorProcessAnswersMessageDO;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorRequestAnswersMessageDO;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A factory to convert the transient domain message into a persistent message representation.
 */
public class MainActorDomainMessageFactory {

	private AnswerqDomainObjectConverter converter;
	private DomainObjectUtil domainObjectUtil;
	
	public MainActorDomainMessageFactory(AnswerqDomainObjectConverter converter, DomainObjectUtil domainObjectUtil) {
		this.converter = converter;
		this.domainObjectUtil = domainObjectUtil;
	}
	
	/**
	 * Creates the corresponding {@link MainActorBaseMessageDO} to the supplied {@link AbstractMainActorMessage}
	 * 
	 * @param message  Message which represents a DO
	 * @return the persistent representation of the message
	 */
	public MainActorBaseMessageDO createMessageDO(AbstractMainActorMessage message) {
		// The casts are what select the private overloads. Overloads are resolved by static type,
		// so without a cast the call would bind to this public method again and recurse.
		if (message instanceof ProcessAnswersMainActorMessage) {
			return createMessageDO((ProcessAnswersMainActorMessage)message);
		} else if (message instanceof RequestAnswersMainActorMessage) {
			return createMessageDO((RequestAnswersMainActorMessage)message);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	private MainActorProcessAnswersMessageDO createMessageDO(ProcessAnswersMainActorMessage message) {
		MainActorProcessAnswersMessageDO domainObject = new MainActorProcessAnswersMessageDO(domainObjectUtil.getNextId());
		// The answer provider is whoever is logged in when the entity is created. It is not taken
		// from the message.
		domainObject.setAnswerProvider(CurrentUser.get().getId());
		fillDomainObject(message, domainObject);
		domainObject.setAnswers(convertToAnswers(message.getProvidedAnswers()));
		return domainObject;
	}

	/**
	 * The LinkedHashSet keeps the order of the provided answers. Converted answers that are equal
	 * under AQAnswer's equals collapse into one entry, and an empty input gives an empty set.
	 */
	private Set<AQAnswer> convertToAnswers(Set<ProvidedAnswer> providedAnswers) {
		Set<AQAnswer> answers = new LinkedHashSet<>();
		for (ProvidedAnswer providedAnswer : providedAnswers) {
			answers.add(converter.convertProvidedAnswerToAQProvidedAnswer(providedAnswer));
		}
		return answers;
	}

	private MainActorRequestAnswersMessageDO createMessageDO(RequestAnswersMainActorMessage message) {
		MainActorRequestAnswersMessageDO domainObject = new MainActorRequestAnswersMessageDO(domainObjectUtil.getNextId());
		fillDomainObject(message, domainObject);
		return domainObject;
	}

	private void fillDomainObject(AbstractMainActorMessage message, MainActorBaseMessageDO domainObject) {
		// Class.getName stores the binary class name, so a nested class is stored as Outer$Inner.
		domainObject.setAnswersheet(new DynamicReference(message.getAnswerSheet().getClazz().getName(), message.getAnswerSheet().getId()));
		// This is where the non-nullable creation date is filled in, for both message types.
		domainObject.setCreateDate(new Date());
	}
}
