/*
 * Handles an incoming JMS message carrying externally updated spend data for one account and
 * replaces the stored spend data of that account and supplier with it. onMessage decodes the
 * message into an AppEvent, runs synchroniseSpend and always answers the sender's reply-to
 * destination with either a success or a failure event. synchroniseSpend picks a proxy service by
 * the event's spend type, deletes the existing data, checks the result codes, then finds or
 * creates the spend account, appends the new data and saves it. analyzeResultCodes decodes a
 * message on its own and only reports error flags. The base class's generic dispatch path is
 * refused, so callers must invoke onMessage with the account and supplier already resolved.
 */
package com.dradenor.suite.messaging.spend.handler.impl;

import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.spend.bean.SpendRestResultCodes;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData.SpendDataSet;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData.SpendSupplier;
import com.dradenor.suite.messaging.spend.conversion.SlmDtoToNgConversionUtil;
import com.dradenor.suite.messaging.spend.conversion.SpendEventBuilder;
import com.dradenor.suite.messaging.util.MessagingUtils;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.spend.domain.AbstractSpendAccount;
import com.dradenor.suite.proxy.spend.services.AbstractSpendProxyService;
import com.dradenor.suite.proxy.spend.services.SpendProxyFactory;

import java.util.List;

import javax.jms.Message;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.transaction.annotation.Transactional;

public class SpendExternallyUpdatedSpendEventHandler extends BaseEventHandler {

    private Logger log = Log.getLogger(SpendExternallyUpdatedSpendEventHandler.class);
    @Autowired
    private SlmDtoToNgConversionUtil spendToNgConversionUtil;
    @Autowired
    private SpendEventBuilder spendEventBuilder;
    @Autowired
    private AuthenticationRunner authenticationRunner;

    private String userPrincipal;

    @Autowired
    @Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;

    @Autowired
    @Qualifier("spendMessageConverter")
    private MessageConverter spendMessageConverter;

    @Autowired
    private SpendProxyFactory spendProxyFactory;

    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    public String getUserPrincipal() {
        return userPrincipal;
    }

    /**
     * The account UUID and supplier id are read before the try block so that both the success and
     * the failure reply can carry them. If decoding or the cast fails, it happens here and no
     * reply event is sent.
     */
    public void onMessage(final Message originalMessage, Account account, Supplier supplier) {
        AppEvent appEvent = (AppEvent) MessagingUtils.fromMessage(originalMessage, spendMessageConverter);
        SpendSpendDataExternallyUpdatedEventData spendEventData = (SpendSpendDataExternallyUpdatedEventData) appEvent.getEventData();
        String accountUuid = spendEventData.getAccountUuid();
        // May be null when no data set holds a non-null first supplier. Only the failure event
        // swaps in a placeholder text; the success event is built with the value as it is.
        String supplierCode = findSupplierVsmId(spendEventData);
        try {
            // The result is 0 for a full synchronisation or 1 for an authorization failure. It is
            // only logged, so both values lead to the SUCCESS reply below.
            int res = synchroniseSpend(spendEventData, account, supplier);
            log.info("Synchronisation result: '" + res + "'");
            AppEvent spendDataSynchronized = spendEventBuilder.build("SPEND_SPENDDATA_SYNCHRONIZED_SUCCESS", accountUuid, supplierCode,
                    spendEventData.getSpendType());
            jmsEventPropagator.sendToReplyTo(spendDataSynchronized, originalMessage);
        } catch (Exception e) {
            log.error(e.toString(), e);
            AppEvent spendDataSynchronizationFailedEvent = spendEventBuilder.build("SPEND_SPENDDATA_SYNCHRONIZED_FAILURE", accountUuid,
                    StringUtils.isNotEmpty(supplierCode) ? supplierCode : "Supplier not found in 'SpendSpendDataExternallyUpdatedEventData'",
                    spendEventData.getSpendType(), e.getMessage());
            jmsEventPropagator.sendToReplyTo(spendDataSynchronizationFailedEvent, originalMessage);
            // The failure reply is sent before rethrowing, so the sender is informed even though
            // the caller still sees the exception, wrapped as unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Return values of synchroniseSpend. analyzeResultCodes uses its own bit flags instead.
     */
    private static final int SYNCHRONIZED_OK = 0;
    private static final int AUTORIZATION_FAIL = 1;

    @Transactional
    public int synchroniseSpend(SpendSpendDataExternallyUpdatedEventData spendEventData, Account account, Supplier supplier) {
        AbstractSpendProxyService spendProxyService = spendProxyFactory.getSpendProxyService(spendEventData.getSpendType());
        spendProxyService.deleteSpendDataForSpendAccount(account, supplier);
        // Pushes the pending deletes to the database before the lookups and saves that follow in
        // the same transaction.
        spendProxyService.flush();

        List<Integer> codes = spendEventData.getResultCodes();
        logResultCodes(codes);

        if (spendProxyService.isAutorizationErrorPresent(codes)) {
            log.error("Spend application returns authorization error. Spend data for account: '" + account.getLogin() + "',  and supplier.code='"
                    + supplier.getCode() + "' will be deleted.");
            return AUTORIZATION_FAIL;
        }

        AbstractSpendAccount spendAccount = spendProxyService.findSpendAccountByUUid(spendEventData.getAccountUuid());
        // No stored spend account matches the event's UUID, so a fresh one is created to receive
        // the data.
        if (spendAccount == null) {
            //create one:
            spendAccount = spendProxyService.createSpendAccount();
        }
        spendToNgConversionUtil.appendSpendAccountBySpendData(spendAccount, spendEventData);

        spendProxyService.saveOrUpdateSpends(spendAccount);

        return SYNCHRONIZED_OK;
    }

    /**
     * Builds one "code-message" line per code and logs them under a single header. A code that
     * SpendRestResultCodes.getByCode cannot map is written as "code-Unknown result code". A null
     * or empty list logs only the header.
     */
    private void logResultCodes(List<Integer> codes) {
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(codes)) {
            for (Integer code : codes) {
                SpendRestResultCodes c = SpendRestResultCodes.getByCode(code);
                if (c != null) {
                    sb.append(c.getCode()).append("-").append(c.getMessage()).append("\n");
                } else {
                    sb.append(code).append("-").append("Unknown result code").append("\n");
                }
            }
        }
        log.info("Spend application return following result codes: \n" + sb.toString());
    }

    /**
     * Walks the data sets in order and looks only at the first supplier of each. If that entry is
     * null, it moves on to the next data set. For example, sets [A: [null, S2], B: [S3]] give S3's
     * id, and S2 is never considered. Null event data or no match gives null.
     */
    private String findSupplierVsmId(SpendSpendDataExternallyUpdatedEventData spendEventData) {
        if (spendEventData != null) {
            List<SpendDataSet> ds = spendEventData.getDataSets();
            if (CollectionUtils.isNotEmpty(ds)) {
                for (SpendDataSet set : ds) {
                    List<SpendSupplier> ss = set.getSuppliers();
                    if (CollectionUtils.isNotEmpty(ss)) {
                        SpendSupplier spendSupplier = ss.get(0);
                        if (spendSupplier != null) {
                            return spendSupplier.getId();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Always throws, so this handler cannot be wired in as an ordinary event handler that receives
     * only the decoded event.
     */
    @Override
    protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
        throw new NotImplementedException("SpendExternallyUpdatedSpendEventHandler can't be used as standart handler!");
    }

    /**
     * Returns a bit mask built from the event's result codes without touching stored data. 0x2
     * marks an authorization error and 0x4 an internal error, so both together give 6 and neither
     * gives 0. Bit 0x1 is never set here.
     */
    public int analyzeResultCodes(Message originalMessage) {
        AppEvent appEvent = (AppEvent) MessagingUtils.fromMessage(originalMessage, spendMessageConverter);
        SpendSpendDataExternallyUpdatedEventData spendEventData = (SpendSpendDataExternallyUpdatedEventData) appEvent.getEventData();
        AbstractSpendProxyService spendProxyService = spendProxyFactory.getSpendProxyService(spendEventData.getSpendType());
        int res = 0;
        if (spendProxyService.isAutorizationErrorPresent(spendEventData.getResultCodes())) {
            res = res | 0x2;//Adding Autorization error flag
        }

        if (spendProxyService.isInternalErrorPresent(spendEventData.getResultCodes())) {
            res = res | 0x4;//Adding Internal error flag
        }
        return res;
    }
}
