/*
 * Base for main-actor messages that can be backed by a persisted message entity of type M. A new
 * message is built from an answer sheet id/class pair. A loaded one is built from its entity,
 * whose answer sheet reference is turned into that pair. Processing first removes the message
 * through the message service and then hands over to the subclass, in a method marked for a new
 * transaction. The message service must be set before processing.
 */
package com.dradenor.suite.modules.answerq.msg.main;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.answerq.impl.ItemActorState;
import com.dradenor.suite.modules.answerq.impl.MainActorMessageService;
import com.dradenor.suite.modules.answerq.msg.AbstractActorMessage;
import com.dradenor.suite.modules.answerq.msg.IActorMessage;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorBaseMessageDO;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractMainActorMessage<M extends MainActorBaseMessageDO> extends AbstractActorMessage {

	private M messageDomainObject;
	private IdClassPair answerSheet;
	private MainActorMessageService messageService;
	
	protected AbstractMainActorMessage(IdClassPair answerSheet) {
		super();
		checkAnswerSheet(answerSheet);
		this.answerSheet = answerSheet;
	}
	
	/**
	 * The pair is checked inside this(...) before the entity is stored, so an entity with an
	 * incomplete reference throws and is never kept.
	 */
	protected AbstractMainActorMessage(M messageDomainObject) {
		this(DomainObjectUtil.dynamicReferenceToIdClassPair(messageDomainObject.getAnswersheet()));
		this.messageDomainObject = messageDomainObject;
	}
	
	/**
	 * Rejects a null pair, a null id or a null class with an IllegalArgumentException that carries
	 * no message.
	 */
	private void checkAnswerSheet(IdClassPair answerSheet) {
		boolean valid = answerSheet != null && answerSheet.getId() != null && answerSheet.getClazz() != null;
		if (!valid) {
			throw new IllegalArgumentException();
		}
	}

	@Transactional( propagation = Propagation.REQUIRES_NEW)
	@Override
	protected final IActorMessage processInternal(ItemActorState itemState) {
		// Remove message from message bean
		getMessageService().remove(this);
		// Process real message
		return processInternalConcrete(itemState);
	}
	
	protected abstract IActorMessage processInternalConcrete(ItemActorState itemActorState);

	/**
	 * The entity can be attached only once. If one is already present, including one given to the
	 * constructor, this throws IllegalStateException.
	 */
	public void setMessageDomainObject(M messageDomainObject) {
		if (this.messageDomainObject != null) {
			throw new IllegalStateException();
		}
		this.messageDomainObject = messageDomainObject;
	}

	public M getMessageDomainObject() {
		return messageDomainObject;
	}
	
	public IdClassPair getAnswerSheet() {
		return answerSheet;
	}

	public MainActorMessageService getMessageService() {
		return messageService;
	}

	public void setMessageService(MainActorMessageService messageService) {
		this.messageService = messageService;
	}
}
