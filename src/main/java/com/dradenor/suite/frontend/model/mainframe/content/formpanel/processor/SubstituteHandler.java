/*
 * Empty marker subtype of the processor handler, with no callbacks of its own.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

public interface SubstituteHandler extends ProcessorHandler{
}
