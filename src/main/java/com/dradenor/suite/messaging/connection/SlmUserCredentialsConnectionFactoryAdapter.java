package com.dradenor.suite.messaging.connection;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.connection.UserCredentialsConnectionFactoryAdapter;

/**
 * Wraps a target factory so the Spring-injected security switch decides whether credentials are
 * passed to it; when the switch is off, any configured username and password are ignored.
 */
public class SlmUserCredentialsConnectionFactoryAdapter extends UserCredentialsConnectionFactoryAdapter {

    @Value("${activemq.security.enable}")
    private boolean enableSecurity;

    /**
     * Kept locally because the non-secured branches call the target directly instead of going
     * through the superclass credential path.
     */
    private ConnectionFactory targetConnectionFactory;

    @Override
    public void setTargetConnectionFactory(ConnectionFactory targetConnectionFactory) {
        // The superclass must also receive the target, since the secured branches delegate to its
        // credential-based creation.
        super.setTargetConnectionFactory(targetConnectionFactory);
        this.targetConnectionFactory = targetConnectionFactory;
    }

    /**
     * Creates a JMS {@link javax.jms.Connection} with the given credentials when security is enabled,
     * otherwise through the target ConnectionFactory without credentials.
     * 
     * @param username the username to use for creating a JMS Connection
     * @param password the password to use for creating a JMS Connection
     * @return the Connection to use
     * @throws javax.jms.JMSException if thrown by the JMS API
     * @see javax.jms.ConnectionFactory#createConnection()
     * @see javax.jms.ConnectionFactory#createConnection(String, String)
     */
    @Override
    protected Connection doCreateConnection(String username, String password) throws JMSException {
        // With security off the username and password arguments are dropped and the plain
        // no-argument factory method is used.
        if (enableSecurity) {
            return super.doCreateConnection(username, password);
        } else {
            return this.targetConnectionFactory.createConnection();
        }
    }

    /**
     * Creates a JMS {@link javax.jms.QueueConnection} with the given credentials when security is enabled,
     * otherwise through the target QueueConnectionFactory without credentials.
     * 
     * @param username the username to use for creating a JMS QueueConnection
     * @param password the password to use for creating a JMS QueueConnection
     * @return the QueueConnection to use
     * @throws javax.jms.JMSException if thrown by the JMS API or if the target factory is not a
     *             QueueConnectionFactory
     * @see javax.jms.QueueConnectionFactory#createQueueConnection()
     * @see javax.jms.QueueConnectionFactory#createQueueConnection(String, String)
     */
    @Override
    protected QueueConnection doCreateQueueConnection(String username, String password) throws JMSException {
        if (enableSecurity) {
            return super.doCreateQueueConnection(username, password);
        } else {
            // Only the non-secured branch checks the type itself; the secured branch leaves that
            // to the superclass.
            if (!(this.targetConnectionFactory instanceof QueueConnectionFactory)) {
                throw new javax.jms.IllegalStateException("'targetConnectionFactory' is not a QueueConnectionFactory");
            }
            return ((QueueConnectionFactory) this.targetConnectionFactory).createQueueConnection();
        }
    }

    /**
     * Creates a JMS {@link javax.jms.TopicConnection} with the given credentials when security is enabled,
     * otherwise through the target TopicConnectionFactory without credentials.
     * 
     * @param username the username to use for creating a JMS TopicConnection
     * @param password the password to use for creating a JMS TopicConnection
     * @return the TopicConnection to use
     * @throws javax.jms.JMSException if thrown by the JMS API or if the target factory is not a
     *             TopicConnectionFactory
     * @see javax.jms.TopicConnectionFactory#createTopicConnection()
     * @see javax.jms.TopicConnectionFactory#createTopicConnection(String, String)
     */
    @Override
    protected TopicConnection doCreateTopicConnection(String username, String password) throws JMSException {
        if (enableSecurity) {
            return super.doCreateTopicConnection(username, password);
        } else {

            // A factory that supports only queues fails here with a JMS IllegalStateException
            // instead of a ClassCastException.
            if (!(this.targetConnectionFactory instanceof TopicConnectionFactory)) {
                throw new javax.jms.IllegalStateException("'targetConnectionFactory' is not a TopicConnectionFactory");
            }
            return ((TopicConnectionFactory) this.targetConnectionFactory).createTopicConnection();
        }
    }

}
