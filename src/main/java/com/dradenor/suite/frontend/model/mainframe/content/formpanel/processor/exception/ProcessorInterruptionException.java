package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception;

/**
 * This exception is thrown by {@linkplain com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.Processor} to break a processor process.
 * <p/>
 */
public class ProcessorInterruptionException extends ProcessorException {
}
