/*
 * Consumes a sourcing-updated JMS message for a given account and supplier, replaces that pair's
 * stored sourcing data with the message contents, and replies to the sender with a success or
 * failure event. onMessage decodes the message with the sourcing converter, delegates to
 * synchroniseSourcing, and routes the reply through the JMS propagator using the original
 * message's reply-to. Synchronisation runs as the configured user principal: existing data is
 * deleted and flushed, the sourcing account is found by login or created, and it is then refilled
 * by the conversion helper and saved. The standard base-handler hook throws instead of handling
 * events.
 */
package com.dradenor.suite.messaging.sourcing.handler.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.spring.initializer.ICircularReferencingBean;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.sourcing.bean.SourcingUpdatedEventData;
import com.dradenor.suite.messaging.sourcing.conversion.SourcingEventBuilder;
import com.dradenor.suite.messaging.sourcing.conversion.SourcingUpdatedEventDataToSourcingDOAccountConvertionUtil;
import com.dradenor.suite.messaging.util.MessagingUtils;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.sourcing.domain.SourcingBusinessObjectAccount;
import com.dradenor.suite.proxy.sourcing.services.SourcingProxyFactory;

import javax.jms.Message;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.transaction.annotation.Transactional;

/**
 * Handles incoming sourcing data and persist in to database
 */
public class SourcingUpdatedEventHandler extends BaseEventHandler implements ICircularReferencingBean {

    private static Logger log = Log.getLogger(SourcingUpdatedEventHandler.class);

    @Autowired SourcingUpdatedEventDataToSourcingDOAccountConvertionUtil convertionUtil;

    @Autowired private SourcingEventBuilder sourcingEventBuilder;

    @Operator(SourcingBusinessObjectAccount.class)
    private Persister<SourcingBusinessObjectAccount> sourcingPersister;

    private DAO<SourcingBusinessObjectAccount> dao = DAOImpl.createDAO(SourcingBusinessObjectAccount.class);

    @Autowired private AuthenticationRunner authenticationRunner;
    /**
     * Principal under which synchronisation runs; it is set through the setter and passed to runAs
     * as it stands, so it must be set before messages arrive.
     */
    private String userPrincipal;

    @Autowired private IEventPropagator jmsEventPropagator;
    @Autowired SourcingProxyFactory sourcingProxyFactory;

    @Autowired @Qualifier("sourcingMessageConverter") private MessageConverter sourcingMessageConverter;

    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    private static final String alias = "account";

    public void onMessage(Message originalMessage, Account account, Supplier supplier) {

        // Decoding and the casts happen outside the try block, so a message that cannot be
        // converted, or that carries other event data, fails with an exception and gets no reply.
        AppEvent event = (AppEvent) MessagingUtils.fromMessage(originalMessage, sourcingMessageConverter);
        SourcingUpdatedEventData sourcingUpdatedEvenData = (SourcingUpdatedEventData) event.getEventData();
        String accountUuid = sourcingUpdatedEvenData.getAccountUuid();

        AppEvent replyAppEvent = null;
        // Any exception from synchronisation is logged and turned into a failure reply carrying
        // its message, instead of propagating to the caller.
        try {
            synchroniseSourcing(sourcingUpdatedEvenData, account, supplier);

            // The account uuid fills the first parameter slot. The second slot is null, and the
            // builder replaces it with its default message.
            replyAppEvent = sourcingEventBuilder.build("SOURCING_SOURCINGDATA_SYNCHRONIZED_SUCCESS", new Object[] {accountUuid, null });
        } catch (Exception ex) {
            log.error(ex.toString(), ex);
            replyAppEvent = sourcingEventBuilder.build("SOURCING_SOURCINGDATA_SYNCHRONIZED_FAILURE", new Object[] {accountUuid, ex.getMessage() });
        }

        jmsEventPropagator.sendToReplyTo(replyAppEvent, originalMessage);
    }

    /** Sourcing has separate method for handling updates */
    @Override
    protected void onMessageInternal(AppEvent event, Message originalMessage) {
        throw new NotImplementedException("SourcingUpdatedEventHandler can't be used as standart handler!");
    }

    /**
     * A missing or empty account uuid is rejected before any data is touched or any authentication
     * switch happens.
     */
    public void synchroniseSourcing(final SourcingUpdatedEventData getSourcingUpdatedEventData, final Account account, final Supplier supplier) {

        if (StringUtils.isEmpty(getSourcingUpdatedEventData.getAccountUuid())) {
            throw new RequaredFiledNotPresentException(new TranslatableLabel("Sourcing account object should contain 'uuid' field", false));
        }

        authenticationRunner.runAs(new ICommand() {
            @Override
            @Transactional
            public void execute() {
                // The deletion is flushed before the lookup and save, so the old rows for this
                // account and supplier reach the database ahead of the new ones.
                sourcingProxyFactory.getSourcingProxyService().deleteSourcingDataForAccount(
                    account, supplier);
                sourcingProxyFactory.getSourcingProxyService().flush();
                // The sourcing account is keyed by the account's login, not by the uuid checked
                // above. A new one is created when none exists.
                SourcingBusinessObjectAccount sourcingAccount = sourcingProxyFactory.getSourcingProxyService()
                    .findSourcingAccountByLogin(account.getLogin());
                if (sourcingAccount == null) {
                    sourcingAccount = sourcingProxyFactory.getSourcingProxyService().createSourcingAccount();
                }

                // The conversion only appends business objects, which is why the old ones for this
                // account and supplier were deleted first.
                convertionUtil.updateSourcingEventDataToSourcingAccount(getSourcingUpdatedEventData, sourcingAccount);

                sourcingProxyFactory.getSourcingProxyService().saveOrUpdateSourcing(sourcingAccount);
            }

        }, userPrincipal);

    }

    /**
     * Decodes the message on its own, independently of onMessage, and returns the exception
     * message carried in its sourcing-updated event data.
     */
    public String extractExceptionIfAny(Message originalMessage) {
        AppEvent event = (AppEvent) MessagingUtils.fromMessage(originalMessage, sourcingMessageConverter);
        SourcingUpdatedEventData sourcingUpdatedEvenData = (SourcingUpdatedEventData) event.getEventData();
        return sourcingUpdatedEvenData.getExceptionMessage();
    }

}
