/*
 * Wraps one event payload with a type string and a format string naming the payload's runtime Java
 * class, and forms the application_event root element of a messaging event. Setting the payload,
 * through either the two-argument constructor or setEventData, fills the format automatically.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlRootElement (name = "application_event", namespace = Definitions.MESSAGING_MD_NAMESPACE)
@XmlType (name = "appEvent", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class AppEvent {

    // Marked required in the schema, but the no-argument constructor leaves it null, so callers
    // set it before marshalling.
    @XmlElement (name = "event_type", required = true)
    private String eventType;

    @XmlElement (name = "eventFormat")
    private String eventFormat;

    @XmlElement (name = "eventData")
    private IEventData eventData;


    public AppEvent() {
    }

    public AppEvent( String eventType, IEventData eventData ) {
        this.eventType = eventType;
        setEventData( eventData );
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType( String eventType ) {
        this.eventType = eventType;
    }

    public IEventData getEventData() {
        return eventData;
    }

    public void setEventData( IEventData iEventData ) {
        this.eventData = iEventData;
        // A null payload keeps any earlier format. A ClearingRequestEventData payload sets the
        // format to com.dradenor.suite.messaging.bean.ClearingRequestEventData.
        if (iEventData != null) {
            setEventFormat( iEventData.getClass().getName() );
        }
    }

    public String getEventFormat() {
        return eventFormat;
    }

    public void setEventFormat( String eventFormat ) {
        this.eventFormat = eventFormat;
    }

    @Override
    public String toString() {
        return "AppEvent{" +
                "eventFormat='" + eventFormat + '\'' +
                ", eventType='" + eventType + '\'' +
                ", IEventData=" + eventData +
                '}';
    }

}
