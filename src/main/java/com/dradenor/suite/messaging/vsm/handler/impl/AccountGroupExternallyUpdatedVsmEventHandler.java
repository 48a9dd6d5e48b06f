/*
 * Synchronises an account group from an externally updated group event and replies with the
 * outcome. onMessageInternal calls synchroniseAccountGroup, which does the lookup, mapping and
 * save inside runWithoutPermissions and passes the group back through a one-element array. Any
 * exception is logged and turned into a failure reply instead. A single reply goes to the original
 * message's reply-to destination.
 */
package com.dradenor.suite.messaging.vsm.handler.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.conversion.IMapper;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.messaging.vsm.bean.VsmAccountGroupExternallyUpdatedEventData;
import com.dradenor.suite.messaging.vsm.conversion.AccountGroupVsmEventBuilder;
import com.dradenor.suite.messaging.vsm.exceptions.VsmProxyException;
import com.dradenor.suite.messaging.vsm.service.AccountGroupVsmServiceUtil;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import javax.jms.Message;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class AccountGroupExternallyUpdatedVsmEventHandler extends BaseVsmEventHandler {

	private Logger log = Log.getLogger(AccountGroupExternallyUpdatedVsmEventHandler.class);

	@Autowired
	IMapper mapper;

	@Autowired
	private AccountGroupVsmEventBuilder accountGroupVsmEventBuilder;

	@Operator(AccountGroup.class)
	Persister<AccountGroup> accountGroupPersister;

	@Operator(AccountGroup.class)
	Deleter<AccountGroup> accountGroupDeleter;

	@Autowired
	AccountGroupVsmServiceUtil accountGroupVsmServiceUtil;

	@Override
	public void setUserPrincipal(String userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	@Override
	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		// The cast runs outside the try block, so a wrong event type throws before any reply is
		// built.
		VsmAccountGroupExternallyUpdatedEventData eventData = (VsmAccountGroupExternallyUpdatedEventData) appEvent
				.getEventData();

		AppEvent replyAppEvent = null;

		try {
			AccountGroup account = synchroniseAccountGroup(eventData);
			// On success the reply is built from the group returned by synchroniseAccountGroup,
			// even when that group was just deleted.
			replyAppEvent = accountGroupVsmEventBuilder.build(account, "VSM_ACCOUNT_GROUP_SYNCHRONIZED_SUCCESS");
		} catch (Exception ex) {
			if (ex instanceof VsmProxyException) {
				log.warn("VsmProxyException", ex.getMessage());
			} else {
				log.error(ex.toString(), ex);
			}

			// The failure reply reads the group event data again, so it must be non-null for the
			// reply itself to be built.
			replyAppEvent = accountGroupVsmEventBuilder.build("VSM_ACCOUNT_GROUP_SYNCHRONIZED_FAILURE", new Object[] {
					eventData.getAccountGroupEventData().getUuid(), ex.getMessage() });
		}

		// Send reply
		jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
	}

	protected AccountGroup synchroniseAccountGroup(final VsmAccountGroupExternallyUpdatedEventData eventData) {
		// The anonymous command cannot assign a captured local, so the result is passed out
		// through this single slot.
		final AccountGroup[] domainObject = new AccountGroup[1];

		runWithoutPermissions(new ICommand() {

			@Override
			@Transactional
			public void execute() {
				String accountGroupUuid = eventData.getAccountGroupEventData().getUuid();

				// custom validation check
				if (StringUtils.isEmpty(accountGroupUuid)) {
					throw new RequaredFiledNotPresentException(new TranslatableLabel(
							"exception.messaging.vsm.handler.account.group.empty.uuid"));
				}

				domainObject[0] = accountGroupVsmServiceUtil.findAccountGroupByUUID(accountGroupUuid);
				if (domainObject[0] == null) {
					domainObject[0] = mapper.map(eventData.getAccountGroupEventData(), AccountGroup.class);
				} else {
					domainObject[0] = mapper.map(eventData.getAccountGroupEventData(), domainObject[0]);
				}
				// A new group is always persisted, even if its delete flag is set; only an
				// existing flagged group is deleted. Any other group is updated through
				// HibernateTemplate without an explicit flush.
				if (domainObject[0].isNew()) {
					accountGroupPersister.persist(domainObject[0]);
				} else if (domainObject[0].isDeleteFlag()) {
					accountGroupDeleter.delete(domainObject[0]);
				} else {
					template.update(domainObject[0]);
				}
			}
		});

		// If the command throws, the exception propagates before this line, so the value returned
		// here was always set by the command.
		return domainObject[0];
	}

}
