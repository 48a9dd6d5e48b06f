package com.dradenor.suite.modules.administration.services;

import com.dradenor.suite.modules.administration.object.BroadcastMessage;

import java.util.List;

/**
 * Broadcast messages management.<br/>
 * New messages are persisted in Registry.<br/>
 * All messages remain in registry till its deadline runs out (see
 * {@link BroadcastMessage#sentTime} and {@link BroadcastMessage#deadlineTime}
 * or {@link BroadcastMessage#deadlinePeriod})<br/>
 * In addition, user may mark thar message as read (see
 * {@link #markMessageAsRead(BroadcastMessage, String)}. 
 * This user while be no longer available to receive given message event is it outside of its deadline 
 * - see {@link #getMessagesFor(String)} <br/>.
 */
public interface IBroadcastMessageService {

	/**
	 * Put new message into registry
	 * @param message the message
	 * @param authToken authentication token identiyfing current logged user
	 */
	void storeMessageInRegistry(BroadcastMessage message, String authToken);

	/**
	 * Mark message as read (for given user). <br/>
	 * Message will be added to read messages cache.
	 * @param message meesage
	 * @param authToken auth token for user.
	 */
	void markMessageAsRead(BroadcastMessage message, String authToken);

	/**
	 * Get all active messages for user.<br/>
	 * (messages not marked as read by user).<br/>
	 * @param authToken authentication user token
	 * @return list of active messages
	 */
	List<BroadcastMessage> getMessagesFor(String authToken);

}
