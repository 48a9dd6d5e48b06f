/*
 * Converts between AppEvent objects and JMS text messages holding their marshalled XML text, using
 * an injected OXM Marshaller for sending and an Unmarshaller for receiving.
 */
package com.dradenor.suite.messaging.conversion.impl;

import com.dradenor.suite.messaging.bean.AppEvent;

import java.io.StringWriter;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jms.support.converter.MessageConversionException;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.xml.transform.StringSource;

public class AppEventToTextMessageConverter implements MessageConverter {

    private Marshaller marshaller;
    private Unmarshaller unmarshaller;

    public Marshaller getMarshaller() {
        return marshaller;
    }

    /**
     * Spring's required-property check fails the bean set-up if this is never injected.
     */
    @Required
    public void setMarshaller(Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    public Unmarshaller getUnmarshaller() {
        return unmarshaller;
    }

    @Required
    public void setUnmarshaller(Unmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
    }

    @Override
    public Object fromMessage(Message message) throws JMSException, MessageConversionException {

        // Any other message type, including null, is rejected before the text is read.
        if (!(message instanceof TextMessage)) {
            throw new MessageConversionException("Message isn't a TextMessage."
                    + message);
        }

        try {
            // The result is whatever type the unmarshaller produces; it is not checked to be an
            // AppEvent.
            return unmarshaller.unmarshal(new StringSource(((TextMessage) message).getText()));
        } catch (Exception e) {
            // The full message text is put into the error so it shows what failed to parse.
            throw new MessageConversionException(String.format(
                    "Can not unmarshal message with text: \n\n %s", ((TextMessage) message).getText()), e);
        }

    }

    public Message toMessage(Object object, Session session) throws JMSException, MessageConversionException {
        // Anything that is not an AppEvent, including null, is refused before marshalling.
        if (!(object instanceof AppEvent)) {
            throw new MessageConversionException("Object isn't  a AppEvent");
        }

        // The marshaller writes into an in-memory buffer, and the whole text becomes the body of a
        // new TextMessage from the given session.
        StringWriter out = new StringWriter();
        try {
            marshaller.marshal(object, new StreamResult(out));
        } catch (Exception e) {
            throw new MessageConversionException(e.toString(), e);
        }
        String text = out.toString();
        return session.createTextMessage(text);
    }

}
