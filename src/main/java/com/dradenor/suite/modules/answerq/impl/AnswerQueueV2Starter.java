/*
 * Rebuilds the queue's starting work from the database when initialised, then hands the whole list
 * to answerQueue.init. Stored AQItems in status CREATED or RECEIVED become internal messages, and
 * every stored MainActorBaseMessageDO becomes a main message. Each message pairs the answersheet
 * reference, converted to an IdClassPair, with the message MessageResolver picks for that row. A
 * row whose reference cannot be converted is logged and skipped, so the list can be shorter than
 * the rows read.
 */
package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.spring.initializer.Initializable;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.AnswerQueue;
import com.dradenor.suite.modules.answerq.domain.AQItem;
import com.dradenor.suite.modules.answerq.msg.InitialItemActorMessage;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorBaseMessageDO;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorProcessAnswersMessageDO;
import com.dradenor.suite.modules.answerq.object.AnswerQueueItemStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.criterion.Order;
import org.springframework.transaction.annotation.Transactional;

public class AnswerQueueV2Starter implements Initializable {
	
	Logger logger = Log.getLogger(AnswerQueueV2Starter.class);
	
	private AnswerQueue answerQueue;
	
	public AnswerQueueV2Starter(@NotNull AnswerQueue answerQueue) {
		this.answerQueue = answerQueue;
	}

	@Override
	public void init() throws Exception {
		startAnswerQueue();
	}
	
	private void startAnswerQueue() {
		answerQueue.init(buildMessagesList());
	}
	
	@Transactional(readOnly = true)
	private List<InitialItemActorMessage> buildMessagesList() {
		MessageResolver resolver = new MessageResolver();
		
		List<InitialItemActorMessage> messages = new ArrayList<InitialItemActorMessage>();

		// Internal messages are added first, so in the resulting list all item messages come
		// before all main messages, each group in its own date order.
		fillMessagesWithInternal(resolver, messages);
		fillMessagesWithMain(resolver, messages);
		
		return messages;
	}
	
	
	@SuppressWarnings("unchecked")
	private void fillMessagesWithMain(MessageResolver resolver, List<InitialItemActorMessage> messages) {
		
		// Every stored main message is read, with no status filter, oldest createDate first.
		DAO<MainActorBaseMessageDO> mainActorBaseMessageDAO = DAOImpl.createDAO(MainActorBaseMessageDO.class);
		List<MainActorBaseMessageDO> actorMsgs = mainActorBaseMessageDAO.findByCriteria(mainActorBaseMessageDAO
				.getDetachedCriteria().addOrder(Order.asc("createDate")));
		
		for (MainActorBaseMessageDO actorMsg : actorMsgs) {
			
			if (actorMsg instanceof MainActorProcessAnswersMessageDO) {
				// Process-answers messages carry an answers collection that is loaded here, while
				// the read is still open, so it is usable after the list is handed on.
				mainActorBaseMessageDAO.initialize(((MainActorProcessAnswersMessageDO) actorMsg).getAnswers());
			}
			
			try {
				messages.add(new InitialItemActorMessage(DomainObjectUtil.dynamicReferenceToIdClassPair(actorMsg
						.getAnswersheet()), resolver.resolveMainMessage(actorMsg)));
			} catch (InfrastructureException ie) {
				// Only this row is dropped; the loop goes on with the next stored message.
				logger.error("An reference in db is not presented in classpath", ie);
			}
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	private void fillMessagesWithInternal(MessageResolver resolver, List<InitialItemActorMessage> messages) {
	
		DAO<AQItem> aqItemDAO = DAOImpl.createDAO(AQItem.class);
		// Limiting the query to CREATED and RECEIVED matters, because resolveInternalMessage
		// throws IllegalStateException for any other status and would abort the whole start.
		List<AQItem> items = aqItemDAO.findByCriteria(aqItemDAO
				.getDetachedCriteria()
				.add(AdvancedRestrictions.in("status",
						Arrays.asList(AnswerQueueItemStatus.CREATED, AnswerQueueItemStatus.RECEIVED)))
				.addOrder(Order.asc("dateCreated")));
		
		for (AQItem item : items) {
			
			try {
				messages.add(new InitialItemActorMessage(DomainObjectUtil.dynamicReferenceToIdClassPair(item
						.getAnswersheet()), resolver.resolveInternalMessage(item)));
			} catch (InfrastructureException ie) {
				logger.error("An reference in db is not presented in classpath", ie);
			}
		}
	}
}
