/*
 * Handles an ECM contract update message. onMessage converts the JMS message to an AppEvent,
 * replaces the account's contract data for one supplier through synchroniseContracts, and sends a
 * success or failure event to the message's reply-to destination. On failure the reply is sent
 * first, then the exception is rethrown wrapped in a RuntimeException. The standard
 * onMessageInternal entry point throws, so this handler works only through onMessage with an
 * account and supplier given by the caller.
 */
package com.dradenor.suite.messaging.ecm.handler.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.ecm.bean.ECMUpdatedContractEventData;
import com.dradenor.suite.messaging.ecm.conversion.ECMEventBuilder;
import com.dradenor.suite.messaging.ecm.conversion.ECMUpdatedEventDataToECMDOAccountConvertionUtil;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.util.MessagingUtils;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObjectAccount;
import com.dradenor.suite.proxy.ecm.common.services.IEcmProxyService;

import javax.jms.Message;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.transaction.annotation.Transactional;

public class ECMUpdatedEventHandler extends BaseEventHandler {
	private static Logger log = Log.getLogger(ECMUpdatedEventHandler.class);

	/**
	 * Returned by every successful synchronisation, while failures come out as exceptions instead.
	 */
	private static final int SYNCHRONIZED_OK = 0;

	@Autowired
	private ECMUpdatedEventDataToECMDOAccountConvertionUtil ecmToNgConversionUtil;

	@Autowired
	private ECMEventBuilder ecmEventBuilder;

	@Autowired
	private IEventPropagator jmsEventPropagator;

	@Autowired
	private IEcmProxyService IEcmProxyService;

	@Autowired
	@Qualifier("ecmMessageConverter")
	private MessageConverter ecmMessageConverter;

	public void onMessage(Message message, Account account, Supplier supplier) {
		// The message must convert to an AppEvent carrying ECMUpdatedContractEventData, or the
		// casts throw ClassCastException.
		AppEvent originalEvent = (AppEvent) MessagingUtils.fromMessage(message, ecmMessageConverter);
		ECMUpdatedContractEventData eventData = (ECMUpdatedContractEventData) originalEvent.getEventData();

		String accountUuid = eventData.getAccountUuid();
		// This runs before the try block, so a null supplier throws without any failure reply
		// being sent.
		String supplierVsmId = supplier.getVsmId();

		try {
			int synchResult = synchroniseContracts(eventData, account, supplier);
			log.info("Synchronisation result: '" + synchResult + "'");
			AppEvent replyAppEvent = ecmEventBuilder.build("ECM_ECMDATA_SYNCHRONIZED_SUCCESS", accountUuid,
					supplierVsmId);
			jmsEventPropagator.sendToReplyTo(replyAppEvent, message);
		} catch (Exception ex) {
			log.error(ex.toString(), ex);
			// The reply carries the UUID, the VSM id (or a fixed text when it is empty) and the
			// exception message, which the builder replaces with a placeholder when it is null or
			// empty.
			AppEvent replyAppEvent = ecmEventBuilder.build("ECM_ECMDATA_SYNCHRONIZED_FAILURE", accountUuid,
					StringUtils.isNotEmpty(supplierVsmId) ? supplierVsmId : "Supplier not found in 'ECMUpdatedContractEventData'",
					ex.getMessage());
			jmsEventPropagator.sendToReplyTo(replyAppEvent, message);
			// Rethrowing after the reply passes the failure on to the caller of onMessage.
			throw new RuntimeException(ex);
		}
	}

	@Transactional
	public int synchroniseContracts(ECMUpdatedContractEventData eventData, Account account, Supplier supplier) {
		// remove the account's existing contract data for this supplier
		IEcmProxyService.deleteContractDataForAccount(account, supplier);
		// add new ECM data
		ECMBusinessObjectAccount ecmAccount = IEcmProxyService.findEcmAccountByLogin(eventData.getAccountUuid());
		// An account with no ECM record gets a newly created ECM account, which is then filled and
		// passed to saveOrUpdateContracts.
		if (ecmAccount == null) {
			ecmAccount = IEcmProxyService.createEcmAccount();
		}
		ecmToNgConversionUtil.appendEcmAccountByContractData(ecmAccount, eventData, supplier);
		IEcmProxyService.saveOrUpdateContracts(ecmAccount);
		return SYNCHRONIZED_OK;
	}
	
	@Override
	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		throw new NotImplementedException("ECMUpdatedEventHandler can't be used as standart handler!");
	}

	/**
	 * Reads the exception message carried in the event data of an incoming message, which is
	 * converted the same way as in onMessage.
	 */
	public String extractExceptionIfAny(Message originalMessage) {
		AppEvent originalEvent = (AppEvent) MessagingUtils.fromMessage(originalMessage, ecmMessageConverter);
		ECMUpdatedContractEventData eventData = (ECMUpdatedContractEventData) originalEvent.getEventData();
		return eventData.getExceptionMessage();
	}

	public void setIEcmProxyService(IEcmProxyService iEcmProxyService) {
		this.IEcmProxyService = iEcmProxyService;
	}

}
