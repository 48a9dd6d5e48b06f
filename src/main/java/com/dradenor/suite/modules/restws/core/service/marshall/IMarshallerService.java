/*
 * Single-method contract the REST layer uses to read posted XML into an object.
 */
package com.dradenor.suite.modules.restws.core.service.marshall;

/**
 * Turns the XML posted to a REST resource into the REST object it describes.
 */
public interface IMarshallerService {

    Object unmarshal(String xml);
}
