/*
 * Lets callers obtain an ICoordinateTaskEvaluatorProcessor through a single getter.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.rating.services.processor.ICoordinateTaskEvaluatorProcessor;

public interface ICoordinateTaskEvaluatorProcessorAware {
	ICoordinateTaskEvaluatorProcessor getEvaluatorProcessor();
}
