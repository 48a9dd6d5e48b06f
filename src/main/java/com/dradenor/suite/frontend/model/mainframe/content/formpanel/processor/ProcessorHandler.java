package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

/**
 * Super interface for all process handler.
 */
public interface ProcessorHandler {
}
