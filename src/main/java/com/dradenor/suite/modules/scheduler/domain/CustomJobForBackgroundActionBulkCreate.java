package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

/**
 * The custom class for bulkAction in jobs. it uses IBulkActionProcessor instance.
 */
public class CustomJobForBackgroundActionBulkCreate extends BackgroundActionJob {

    /** how will show message  */
    private static final String MESSAGE_DELIMITER = ", ";
	/**
	 * Processor holded by this class, taken from the configurer.
	 */

	private IBulkActionProcessor bulkActionProcessor;

	@Override
	public Pair<String, String> backgroundExecuteInternal(IJobParametersConfigurer jobParametersConfigurer) {

		ActionBulkCreateJobParametersConfigurer actionBulkCreateJobParametersConfigurer = (ActionBulkCreateJobParametersConfigurer) jobParametersConfigurer;
		// The processor is kept in a field so getProgressPercentage can report on the running job.
		bulkActionProcessor = actionBulkCreateJobParametersConfigurer.getBulkActionProcessor();
		BulkActionResult bulkActionResult = bulkActionProcessor.process();

		// An empty exception map means every object succeeded.
		if (bulkActionResult.getDomainObjectExceptionMap().isEmpty()) {
			return new Pair<String, String>("Job is completed", "OK");
		}
		StringBuffer resultMessage = new StringBuffer(); 
		for (IDomainObject domainObject : bulkActionResult.getDomainObjectExceptionMap().keySet()) {
		    // Each failed object's message is followed by the delimiter, so the text ends with ",
		    // ".
		    resultMessage.append(bulkActionResult.getDomainObjectExceptionMap().get(domainObject).getMessage() +  MESSAGE_DELIMITER);
		}
        return new Pair<String, String>(resultMessage.toString(), "FAIL");
	}

	/**
	 * Implementace metody na spocitani poctu dokoncenych akci a celkoveho poctu hromadnych objektu, pro vytah z bulkActionResulu
	 */
	@Override
	public Integer getProgressPercentage() {
        // Before a run, or with no objects, progress is 0, which also avoids division by zero.
        if (bulkActionProcessor == null || bulkActionProcessor.getBulkObjects().size() == 0) {
            return 0;
        }
        // Integer division rounds down: 7 finished of 9 gives 700 / 9 = 77.
        return 100 * bulkActionProcessor.getFinishedBulkObjectsCount().intValue() / bulkActionProcessor.getBulkObjects().size();
	}

}
