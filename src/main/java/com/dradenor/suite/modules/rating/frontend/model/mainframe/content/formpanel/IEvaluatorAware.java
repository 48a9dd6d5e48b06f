/*
 * Shares its getter's name with ICoordinateTaskEvaluatorProcessorAware, so one class can implement
 * both only with compatible return types.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

public interface IEvaluatorAware {
	IEvaluatorProcessor getEvaluatorProcessor();
}
