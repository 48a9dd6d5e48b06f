/*
 * Generic pair of an object to open and its type, accepted by the open processor.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

public interface IOpenObjectIdentity<O> {

	O getOpenObject();

	Class getOpenObjectType();
}
