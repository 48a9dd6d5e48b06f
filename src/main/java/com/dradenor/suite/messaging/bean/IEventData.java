package com.dradenor.suite.messaging.bean;

import com.sun.xml.bind.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Marker for event payloads; JAXB handles implementations as any type.
 */
@XmlJavaTypeAdapter (value = AnyTypeAdapter.class)
public interface IEventData {

}
