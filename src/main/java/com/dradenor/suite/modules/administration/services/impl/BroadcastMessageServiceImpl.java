/*
 * Keeps broadcast messages in memory and tracks, per auth token, which of them each user has read.
 * Storing a message and fetching messages for a user both run cleanup first, which drops every
 * message that ValidMessagePredicate rejects from the list and from all read sets. The list and
 * the read map are shared state guarded by the instance lock.
 */
package com.dradenor.suite.modules.administration.services.impl;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.modules.administration.object.BroadcastMessage;
import com.dradenor.suite.modules.administration.services.IBroadcastMessageService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BroadcastMessageServiceImpl implements IBroadcastMessageService {

	/**
	 * Insertion order is kept, oldest first; getMessagesFor reverses it.
	 */
	List<BroadcastMessage> messages = new LinkedList<BroadcastMessage>();
	Map<String, Collection<BroadcastMessage>> markedAsReadMessages = new HashMap<String, Collection<BroadcastMessage>>();

	Predicate<BroadcastMessage> validMessagePredicate = new ValidMessagePredicate();

	@Override
	public void storeMessageInRegistry(BroadcastMessage message,
			String authToken) {
		cleanup();

		synchronized (this) {
			messages.add(message);
			// The sender's own token is marked as read here, so the author never gets the message
			// back from getMessagesFor.
			markMessageAsRead(message, authToken);
		}
	}

	@Override
	public void markMessageAsRead(BroadcastMessage message, String authToken) {
		//message already inactive - so do not add to map.
		synchronized (this) {
			if (messages.contains(message)) {
				Collection<BroadcastMessage> readMsg = markedAsReadMessages.get(authToken);
				if (readMsg == null) {
					readMsg = new HashSet<BroadcastMessage>();
				}
				readMsg.add(message);
				markedAsReadMessages.put(authToken, readMsg);
			}
		}
	}

	@Override
	public List<BroadcastMessage> getMessagesFor(String authToken) {
		cleanup();

		List<BroadcastMessage> msg;
		synchronized (this) {
			// The reversed copy puts the newest first; for example, with A, B and C stored in that
			// order and B read, the caller gets C, A.
			msg = Lists.reverse(Lists.newLinkedList(messages));
			if (markedAsReadMessages.containsKey(authToken)) {
				msg.removeAll(markedAsReadMessages.get(authToken));
			}
		}
		return Collections.unmodifiableList(msg);
	}

	private synchronized void cleanup() {
		if (messages.isEmpty()) {
			return;
		}

		if (hasOvertimedMessages()) {
			synchronized (this) {
				Collection<BroadcastMessage> messages4Del = Sets.newHashSet(Iterables.filter(messages, Predicates.not(validMessagePredicate)));

				messages.removeAll(messages4Del);
				for (Map.Entry<String, Collection<BroadcastMessage>> entry : markedAsReadMessages.entrySet()) {
					entry.getValue().removeAll(messages4Del);
				}
			}
		}
	}

	private boolean hasOvertimedMessages() {
		return Iterables.any(messages, Predicates.not(validMessagePredicate));
	}

}
