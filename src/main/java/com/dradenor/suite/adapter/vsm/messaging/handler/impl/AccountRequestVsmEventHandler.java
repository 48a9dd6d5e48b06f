/*
 * Answers an account request by reading a uuid from the incoming event and pulling that user from
 * VSM through a client from the factory. It then rebuilds an externally-updated account event from
 * the result and sends it to the request's reply-to destination. The factory comes through its
 * setter, while the propagator and builder are injected by Spring via @Configurable.
 */
package com.dradenor.suite.adapter.vsm.messaging.handler.impl;

import com.melnenix.vsm.sync.dto.UserDTO;
import com.dradenor.suite.adapter.vsm.messaging.conversion.impl.AccountVsmEventBuilder;
import com.dradenor.suite.adapter.vsm.module.account.client.AccountPullServletClientFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.vsm.bean.VsmRequestAccountEventData;

import javax.jms.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AccountRequestVsmEventHandler extends BaseEventHandler {

	private Logger log =  Log.getLogger(AccountRequestVsmEventHandler.class);
	/**
	 * This factory must be set before a message with a uuid arrives, since it is used without a
	 * null check.
	 */
	private AccountPullServletClientFactory accountPullServletClientFactory;

	@Autowired
	private IEventPropagator jmsEventPropagator;
	@Autowired
	AccountVsmEventBuilder accountVsmEventBuilder;
	

	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		log.debug("Trying to pull account from VSM");
		VsmRequestAccountEventData eventData = (VsmRequestAccountEventData) appEvent.getEventData();
		UserDTO userDTO = null;
		// A null uuid skips the pull, so the warning branch below runs.
		if(eventData.getUuid()!=null){
			userDTO = accountPullServletClientFactory.getAccountPullServletClient().pullAccount(eventData.getUuid());
		}
		if(userDTO!=null){
			// The local event variable is replaced, and the reply is tied to the original JMS
			// message rather than to the request event.
			appEvent = accountVsmEventBuilder.build(userDTO, "VSM_ACCOUNT_EXTERNALLY_UPDATED");
			jmsEventPropagator.sendToReplyTo(appEvent, originalMessage);		
		}else{
			log.warn("No account was pulled from DSF server with uuid = "+eventData.getUuid());
		}

	}

	public AccountPullServletClientFactory getAccountPullServletClientFactory() {
		return accountPullServletClientFactory;
	}

	public void setAccountPullServletClientFactory(AccountPullServletClientFactory accountPullServletClientFactory) {
		this.accountPullServletClientFactory = accountPullServletClientFactory;
	}
	
	

}
