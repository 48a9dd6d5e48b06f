/*
 * Report form panel contract: a DTO form panel over report form references, with an extra method
 * for passing in raw report initialization objects.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IReportFormReference;

import java.util.Set;

/**
 * Defines report form panels manageable interface.
 */
public interface IReportFormPanel extends IDtoDomainObjectFormPanel<IReportFormReference> {
	@SuppressWarnings("rawtypes")
	void initializeReportObjects(Set initObjects);
}
