/*
 * Marker type that adds nothing beyond the open handler callbacks it extends.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

public interface AdditionalInitializationAware extends OpenHandler {

}
