/*
 * Collects what is configured for one messaging destination: its event type, the JMS destination
 * and reply-to destination properties, a Spring message converter, event object classes, and
 * builder, interceptor and handler objects. It is a plain mutable holder with no XML mapping.
 * equals and hashCode identify a config by event type, destination, reply-to destination and
 * handler. isSameTo applies the same test but ignores the reply-to destination. The converter,
 * classes, builder and interceptor never affect either comparison.
 */
package com.dradenor.suite.messaging.bean;

import com.dradenor.suite.messaging.consumer.handler.IEventHandler;
import com.dradenor.suite.messaging.conversion.IAppEventBuilder;
import com.dradenor.suite.messaging.publisher.interceptor.IEventInterceptor;

import org.springframework.jms.support.converter.MessageConverter;

public class DestinationConfig {

    private String eventType;

    private JmsDestinationProperties jmsDestinationProperties;

    private JmsDestinationProperties jmsReplyToDestinationProperties;

    private MessageConverter jmsMessageConverter;

    private Class[] eventObjectClass;

    private IAppEventBuilder appEventBuilder;

    private IEventInterceptor eventInterceptor;

    private IEventHandler eventHandler;


    public String getEventType() {
        return eventType;
    }

    public void setEventType( String eventType ) {
        this.eventType = eventType;
    }

    public JmsDestinationProperties getJmsDestinationProperties() {
        return jmsDestinationProperties;
    }

    public void setJmsDestinationProperties( JmsDestinationProperties jmsDestinationProperties ) {
        this.jmsDestinationProperties = jmsDestinationProperties;
    }

    public JmsDestinationProperties getJmsReplyToDestinationProperties() {
        return jmsReplyToDestinationProperties;
    }

    public void setJmsReplyToDestinationProperties( JmsDestinationProperties jmsReplyToDestinationProperties ) {
        this.jmsReplyToDestinationProperties = jmsReplyToDestinationProperties;
    }

    public MessageConverter getJmsMessageConverter() {
        return jmsMessageConverter;
    }

    public void setJmsMessageConverter( MessageConverter jmsMessageConverter ) {
        this.jmsMessageConverter = jmsMessageConverter;
    }


    public void setEventHandler( IEventHandler eventHandler ) {
        this.eventHandler = eventHandler;
    }

    public IEventHandler getEventHandler() {
        return eventHandler;
    }

    public IAppEventBuilder getAppEventBuilder() {
        return appEventBuilder;
    }

    public void setAppEventBuilder( IAppEventBuilder appEventBuilder ) {
        this.appEventBuilder = appEventBuilder;
    }

    public void setEventObjectClass( Class[] eventObjectClass ) {
        this.eventObjectClass = eventObjectClass;
    }

    public Class[] getEventObjectClasses() {
        return eventObjectClass;
    }

    public IEventInterceptor getEventInterceptor() {
        return eventInterceptor;
    }

    public void setEventInterceptor( IEventInterceptor eventInterceptor ) {
        this.eventInterceptor = eventInterceptor;
    }

    /**
     * The argument must not be null, because its fields are read without a check. Two configs with
     * equal event type, handler and destination but different reply-to destinations are the same
     * here, yet not equal under equals.
     */
    public boolean isSameTo( DestinationConfig that ) {
        if (this == that)
            return true;
        if (eventHandler != null ? !eventHandler.equals( that.eventHandler ) : that.eventHandler != null)
            return false;
        if (eventType != null ? !eventType.equals( that.eventType ) : that.eventType != null)
            return false;
        // Like equals and hashCode, this reads jmsDestinationProperties without a null check, so
        // it must be set before any config is compared or hashed.
        if (!jmsDestinationProperties.equals( that.jmsDestinationProperties ))
            return false;

        return true;
    }

    @Override
    public boolean equals( Object o ) {
        if (this == o)
            return true;
        // instanceof also accepts subclasses and is false for null, so null needs no separate
        // check.
        if (!( o instanceof DestinationConfig ))
            return false;

        DestinationConfig that = (DestinationConfig) o;

        if (eventHandler != null ? !eventHandler.equals( that.eventHandler ) : that.eventHandler != null)
            return false;
        if (eventType != null ? !eventType.equals( that.eventType ) : that.eventType != null)
            return false;
        if (!jmsDestinationProperties.equals( that.jmsDestinationProperties ))
            return false;
        // The reply-to destination may be null, and two configs that both have a null reply-to
        // destination count as equal here.
        if (jmsReplyToDestinationProperties != null ? !jmsReplyToDestinationProperties
                .equals( that.jmsReplyToDestinationProperties ) : that.jmsReplyToDestinationProperties != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal configs always hash alike,
        // and a null field adds 0. For example, with only the destination set the result is 961
        // times the destination's hash, wrapping on int overflow.
        int result = eventType != null ? eventType.hashCode() : 0;
        result = 31 * result + jmsDestinationProperties.hashCode();
        result = 31 * result + ( jmsReplyToDestinationProperties != null ? jmsReplyToDestinationProperties.hashCode() : 0 );
        result = 31 * result + ( eventHandler != null ? eventHandler.hashCode() : 0 );

        return result;
    }

    @Override
    public String toString() {
        return "DestinationConfig{" +
                "eventType='" + eventType + '\'' +
                ", jmsDestinationProperties=" + jmsDestinationProperties +
                ", jmsReplyToDestinationProperties=" + jmsReplyToDestinationProperties +
                ", jmsMessageConverter=" + jmsMessageConverter +
                ", eventObjectClass=" + createEventObjectClassesString() +
                ", appEventBuilder=" + appEventBuilder +
                ", eventInterceptor=" + eventInterceptor +
                ", eventHandler=" + eventHandler +
                '}';
    }

    /**
     * Joins each class's toString with commas, so String and Long give "class
     * java.lang.String,class java.lang.Long". A null array gives an empty string.
     */
    private String createEventObjectClassesString() {
        String eventObjectClassesString = "";
        if (eventObjectClass != null) {
            for (Class c : eventObjectClass) {
                eventObjectClassesString = eventObjectClassesString + c.toString() + ",";
            }
            // Guards the trim: with an empty array the string is empty, and substring(0, -1) would
            // throw StringIndexOutOfBoundsException.
            if (eventObjectClass.length > 0) {
                // drop the trailing separator
                eventObjectClassesString = eventObjectClassesString.substring( 0, eventObjectClassesString.length() - 1 );
            }
        }
        return eventObjectClassesString;
    }
}
