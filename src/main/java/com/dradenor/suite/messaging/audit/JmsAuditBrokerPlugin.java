/*
 * After forwarding each non-advisory message, the broker thread copies its headers, text and event
 * type into a new record. It then hands the record to a single-thread writer and returns. Each
 * time, the writer looks up the Hibernate template, the transaction manager and the authentication
 * runner by bean name, so the application context must be set before the first message. Failures
 * while writing are logged and never reach the sender.
 */
package com.dradenor.suite.messaging.audit;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.audit.domain.JmsAuditRecord;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.activemq.advisory.AdvisorySupport;
import org.apache.activemq.broker.BrokerPluginSupport;
import org.apache.activemq.broker.ProducerBrokerExchange;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.activemq.command.Message;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Plugin of the embedded broker (activemq-broker.xml) that records each message sent through it as a
 * {@link JmsAuditRecord} (the JMS audit grid shows them, JmsAuditCleaningJob removes the old ones). The records are
 * written one after another on a thread of their own, each in its own transaction as the system account; a message
 * whose correlation id is the message id of a recorded one (a reply) is recorded below that one. Advisory messages
 * of the broker itself are not recorded.
 */
public class JmsAuditBrokerPlugin extends BrokerPluginSupport implements ApplicationContextAware {

    private static final Logger log = Log.getLogger(JmsAuditBrokerPlugin.class);

    /**
     * Finds the first event_type element, with or without a namespace prefix, and captures its
     * text up to the next '<'; e.g. "<ns:event_type>Created</ns:event_type>" gives Created.
     */
    private static final Pattern EVENT_TYPE = Pattern.compile("<(?:[\\w.-]+:)?event_type>([^<]*)</");

    /**
     * One thread writes the records in send order, and each one commits before the next starts, so
     * a reply can find a parent that was recorded earlier.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private ApplicationContext applicationContext;

    @Override
    public void send(ProducerBrokerExchange producerExchange, Message message) throws Exception {
        // Delivery comes first; if it throws, nothing is recorded.
        super.send(producerExchange, message);
        ActiveMQDestination destination = message.getDestination();
        // Messages without a destination are skipped as well.
        if (destination != null && !AdvisorySupport.isAdvisoryTopic(destination)) {
            final JmsAuditRecord record = new JmsAuditRecord();
            record.setMessageId(message.getMessageId() != null ? message.getMessageId().toString() : null);
            record.setCorrelationId(message.getCorrelationId());
            record.setTopicName(destination.getPhysicalName());
            // Without a positive timestamp, the current time is used.
            record.setCreateDate(message.getTimestamp() > 0 ? new Date(message.getTimestamp()) : new Date());
            record.setProducerId(message.getProducerId() != null ? message.getProducerId().toString() : null);
            record.setReplyTo(message.getReplyTo() != null ? message.getReplyTo().getPhysicalName() : null);
            // Only text messages supply content and an event type; for other kinds both stay null.
            if (message instanceof ActiveMQTextMessage) {
                String text = ((ActiveMQTextMessage) message).getText();
                record.setContent(text);
                Matcher eventType = text != null ? EVENT_TYPE.matcher(text) : null;
                if (eventType != null && eventType.find()) {
                    record.setEventType(eventType.group(1));
                }
            }
            // The broker thread only queues the record, so it never waits on the database.
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    store(record);
                }
            });
        }
    }

    @Override
    public void stop() throws Exception {
        // Records already queued still get written; no new ones are accepted after this.
        writer.shutdown();
        super.stop();
    }

    private void store(final JmsAuditRecord record) {
        try {
            // Beans are looked up by name on each write, on the writer thread.
            final HibernateTemplate template = applicationContext.getBean("hibernateTemplate", HibernateTemplate.class);
            final TransactionTemplate transaction = new TransactionTemplate(
                    applicationContext.getBean("transactionManager", PlatformTransactionManager.class));
            applicationContext.getBean("authenticationRunner", AuthenticationRunner.class).runAsSystem(new ICommand() {
                @Override
                public void execute() {
                    // Runs inside runAsSystem, so the parent lookup and the save share one
                    // transaction under the system identity.
                    transaction.execute(new TransactionCallbackWithoutResult() {
                        @Override
                        protected void doInTransactionWithoutResult(TransactionStatus status) {
                            if (record.getCorrelationId() != null) {
                                // At most one row is read. If none matches, for example when the
                                // request was not recorded, the reply is saved without a parent.
                                List<?> parents = template.findByCriteria(DetachedCriteria.forClass(JmsAuditRecord.class)
                                        .add(Restrictions.eq("messageId", record.getCorrelationId())), 0, 1);
                                if (!parents.isEmpty()) {
                                    record.setParent((JmsAuditRecord) parents.get(0));
                                }
                            }
                            template.save(record);
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            // Any transaction that was begun has been rolled back by now. A failed write is only
            // logged, and the writer moves on to the next record.
            log.error("The message " + record.getMessageId() + " to " + record.getTopicName() + " is not recorded", e);
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Set by Spring when the bean is created; store reads it on the writer thread.
        this.applicationContext = applicationContext;
    }
}
