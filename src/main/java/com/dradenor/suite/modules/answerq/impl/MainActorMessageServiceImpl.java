package com.dradenor.suite.modules.answerq.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorBaseMessageDO;
import com.dradenor.suite.modules.answerq.msg.domain.MainActorProcessAnswersMessageDO;
import com.dradenor.suite.modules.answerq.msg.main.AbstractMainActorMessage;
import com.dradenor.suite.modules.answerq.msg.main.MainActorDomainMessageFactory;
import com.dradenor.suite.modules.answerq.msg.main.ProcessAnswersMainActorMessage;
import com.dradenor.suite.modules.answerq.services.AttachmentItemBindingService;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Order;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each message is backed by a domain object; push stores it and remove deletes it.
 */
public class MainActorMessageServiceImpl implements MainActorMessageService {

	DAO<MainActorBaseMessageDO> baseDAO;

	private MainActorDomainMessageFactory domainMessageFactory;
	private AttachmentItemBindingService attachmentItemBindingService;

	public MainActorMessageServiceImpl(MainActorDomainMessageFactory domainMessageFactory,
			AttachmentItemBindingService attachmentItemBindingService) {
		super();
		this.domainMessageFactory = domainMessageFactory;
		this.attachmentItemBindingService = attachmentItemBindingService;

		baseDAO = DAOImpl.createDAO(MainActorBaseMessageDO.class);
	}

	@Override
	public void push(AbstractMainActorMessage message) {
		// The domain object is attached to the message before storing, so remove can later find
		// what to delete.
		message.setMessageDomainObject(domainMessageFactory.createMessageDO(message));
		storeMessage(message);
	}

	/**
	 * Called from push on the same instance, so this annotation does not start a transaction on
	 * that path.
	 */
	@Transactional
	private void storeMessage(AbstractMainActorMessage message) {
		AbstractMainActorMessage messageCopy = message;
		
		if (messageCopy.getMessageDomainObject() != null) {
			// Attachments are bound to the answers before the domain object is persisted.
			if ( messageCopy.getMessageDomainObject() instanceof MainActorProcessAnswersMessageDO )
				attachmentItemBindingService.bindAttachmentsToAnswers((( MainActorProcessAnswersMessageDO ) messageCopy.getMessageDomainObject()).getAnswers());
			baseDAO.persist(messageCopy.getMessageDomainObject());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public List<AbstractMainActorMessage> readMessages() {

		// The query is over MainActorBaseMessageDO; each stored domain object is turned into its
		// message as the replay at start does.
		List<MainActorBaseMessageDO> domainObjects = baseDAO.findByCriteria(baseDAO.getDetachedCriteria().addOrder(
				Order.asc("createDate")));
		List<AbstractMainActorMessage> messages = new ArrayList<AbstractMainActorMessage>();
		MessageResolver resolver = new MessageResolver();
		for (MainActorBaseMessageDO domainObject : domainObjects)
			messages.add((AbstractMainActorMessage) resolver.resolveMainMessage(domainObject));

		initAnswers(messages);

		return messages;
	}

	private void initAnswers(List<AbstractMainActorMessage> messages) {
		// Loads the stored answers while the read is still open, so they are usable afterwards.
		for (AbstractMainActorMessage message : messages)
			if (message instanceof ProcessAnswersMainActorMessage)
				baseDAO.initialize(((ProcessAnswersMainActorMessage) message).getMessageDomainObject().getAnswers());
	}

	@Override
	public void remove(AbstractMainActorMessage message) {
		// A message with no domain object was never stored and is left alone. The domain object
		// was stored in the session of the request that pushed it, which may still be open when
		// an actor thread removes it: it is read again in the actor's session first, so neither
		// the deletion nor the processing after it takes up a collection of that other session.
		if (message.getMessageDomainObject() != null) {
			baseDAO.refresh(message.getMessageDomainObject());
			baseDAO.delete(message.getMessageDomainObject());
		}
	}

}
