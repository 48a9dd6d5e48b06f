/*
 * Extends the background-action job parameters with a bulk-action processor, which the bulk-create
 * job casts the configurer to and reads before calling process.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.kernel.notification.BackgroundActionJobParamtersConfigurer;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;

/**
 * @see BackgroundActionJobParamtersConfigurer
 */
public class ActionBulkCreateJobParametersConfigurer extends BackgroundActionJobParamtersConfigurer {

	/** Processor ktery provadi poze jednu akci na vice ios. */
	private IBulkActionProcessor bulkActionProcessor;

	/**
	 * Null until setBulkActionProcessor is called.
	 */
	public IBulkActionProcessor getBulkActionProcessor() {
	    return bulkActionProcessor;
	}

	public void setBulkActionProcessor(IBulkActionProcessor bulkActionProcessor) {
	    this.bulkActionProcessor = bulkActionProcessor;
	}
}
