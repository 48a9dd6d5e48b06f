/*
 * Static helper that turns a JMS message into an object through a Spring MessageConverter and
 * makes its checked exceptions unchecked.
 */
package com.dradenor.suite.messaging.util;

import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Helpers for reading JMS messages.
 */
public class MessagingUtils {

    /**
     * Converts the message with the given converter; a JMSException is rethrown as Spring's
     * unchecked JmsException.
     */
    public static Object fromMessage(Message message, MessageConverter converter) {
        try {
            // A MessageConversionException from the converter is already unchecked and passes
            // through untouched.
            return converter.fromMessage(message);
        } catch (JMSException e) {
            throw JmsUtils.convertJmsAccessException(e);
        }
    }
}
