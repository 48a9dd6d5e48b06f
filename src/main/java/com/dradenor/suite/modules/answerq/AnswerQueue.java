/*
 * Front end of the answer queue. Answer and process requests for an answersheet are checked
 * against the shutdown flag and pushed to a MainActorMessageService. They are then wrapped in an
 * InitialItemActorMessage and sent to a single actor created at construction under
 * ANSWER_QUEUE_ACTOR_NAME. Await and cancel requests go straight to AQItemService, and status
 * queries go to ResponseBuilder, without touching the actor. When a Spring transaction is active,
 * the actor is told only after that transaction commits. After shutdown() every interface method
 * throws IllegalStateException, while init replays item messages to the actor without that check.
 */
package com.dradenor.suite.modules.answerq;

import com.dradenor.suite.actors.ActorFactory;
import com.dradenor.suite.actors.ActorRef;
import com.dradenor.suite.actors.ActorSystem;
import com.dradenor.suite.actors.ActorSystemFactory;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.answerq.impl.MainActorMessageService;
import com.dradenor.suite.modules.answerq.msg.InitialItemActorMessage;
import com.dradenor.suite.modules.answerq.msg.main.AbstractMainActorMessage;
import com.dradenor.suite.modules.answerq.msg.main.ProcessAnswersMainActorMessage;
import com.dradenor.suite.modules.answerq.msg.main.RequestAnswersMainActorMessage;
import com.dradenor.suite.modules.answerq.request.answer.ProvidedAnswer;
import com.dradenor.suite.modules.answerq.response.AnswerQueueItemStatusResponse;
import com.dradenor.suite.modules.answerq.services.AQItemService;
import com.dradenor.suite.modules.answerq.services.ResponseBuilder;

import java.util.List;
import java.util.Set;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class AnswerQueue implements IAnswerQueue {
	
	private MainActorMessageService messageService;
	/**
	 * Set once by shutdown() and never cleared; checkShutdownForced reads it before each request.
	 */
	private boolean shutdownForced = false;
	public final static String ANSWER_QUEUE_ACTOR_NAME = "answerq/root";
	private ActorRef answerQueueActor;
	private ResponseBuilder responseBuilder;
	private final ActorSystem actorSystem;
	private final AQItemService itemService;
	
	Logger logger = Log.getLogger(AnswerQueue.class);

	public AnswerQueue(MainActorMessageService messageService,
			ResponseBuilder responseBuilder,
			ActorFactory answerQueueActorFactory, 
			AQItemService itemService) {
		// Uses the actor system returned by ActorSystemFactory.createSystem(); the five-argument
		// constructor lets a caller supply one instead.
		this(messageService, responseBuilder, answerQueueActorFactory,  ActorSystemFactory.createSystem(), itemService);		
	}

	public AnswerQueue(MainActorMessageService messageService,
			ResponseBuilder responseBuilder,
			ActorFactory answerQueueActorFactory, 
			ActorSystem actorSystem, 
			AQItemService itemService) {
		this.messageService = messageService;
		this.responseBuilder = responseBuilder;
		this.actorSystem = actorSystem;
		this.itemService = itemService;
		// The actor is created here, so a constructed queue can accept requests at once without a
		// separate start step.
		this.answerQueueActor = actorSystem.actorOf(answerQueueActorFactory, ANSWER_QUEUE_ACTOR_NAME);
	}

	@Override
	public void requestAnswersForAnswersheet(IdClassPair answersheet) {		
		tellMainActor(new RequestAnswersMainActorMessage(answersheet));
	}
	
	@Override
	public void requestProcessAnswersForAnswersheet(
			IdClassPair answersheet, Set<ProvidedAnswer> answerContent) {
		tellMainActor(new ProcessAnswersMainActorMessage(answersheet, answerContent));
	}	

	/**
	 * The push to the message service happens at once, even inside a transaction, while the actor
	 * may be told only later after commit; the actor receives an InitialItemActorMessage carrying
	 * the answersheet and this message.
	 */
	private void tellMainActor(AbstractMainActorMessage message) {
		checkShutdownForced();
		messageService.push(message);		
		tellMainActor(new InitialItemActorMessage(message.getAnswerSheet(), message));
	}

	private void tellMainActor(final InitialItemActorMessage message) {
		logger.debug("{} for answersheerClass={}, answersheetId={}", message.getClass().getSimpleName(), message.getAnswersheet().getClazz().getName(), message.getAnswersheet().getId());
		// Inside an active transaction the send is registered as an afterCommit callback, so the
		// actor sees the request only once the caller's transaction has committed; if it rolls
		// back, afterCommit isn't called and the actor is never told.
		if (TransactionSynchronizationManager.isActualTransactionActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {					    
		        @Override
		        public void afterCommit() {		        
		        	answerQueueActor.tell(message);
		        }
		    });
		} else {
			// Without an active transaction the message is sent right away.
			answerQueueActor.tell(message);
		}
	}
	
	@Override
	public void requestAwait(final IdClassPair answersheet) {
		checkShutdownForced();
		itemService.requestAwait(answersheet);
	}

	private void checkShutdownForced() {
		if (this.shutdownForced)
			throw new IllegalStateException("AnswerQueue is shutting down");
	}

	@Override
	public AnswerQueueItemStatusResponse answersheetStatus(
			IdClassPair answersheet) {
		checkShutdownForced();
		return responseBuilder.build(answersheet);
	}
		
	
	@Override
	public void cancelRequestsForAnswersheet(IdClassPair answersheet) {
		checkShutdownForced();
		this.itemService.cancelItem(answersheet);
	}

	/**
	 * Sends each message straight to the actor, skipping the shutdown check and the message
	 * service push; an empty list sends nothing.
	 */
	public void init(List<InitialItemActorMessage> messageList) {
		for (InitialItemActorMessage message : messageList) {
			tellMainActor(message);
		};
	}

	public void shutdown() {
		// The flag is set before the actor system stops, so requests made from then on fail fast
		// rather than reach a stopping system.
		this.shutdownForced = true;
		actorSystem.shutdown(true);
	}
}
