package com.dradenor.suite.kernel.util;

public class ProgressUtil {

	/**
	 * Estimates the remaining time as one_iteration_time*remaining_iterations
	 * @param oneIterationTime
	 * @param currentIteration
	 * @param totalIterations
	 * @return
	 */
	public static Long getEstimatedFinishTime(long oneIterationTime, int currentIteration, int totalIterations) {
		// The result is computed in long arithmetic. It is negative when currentIteration is past
		// totalIterations. Example: 200 ms with 3 of 10 done gives 1400.
		return oneIterationTime * (totalIterations - currentIteration);
	}
	
	/**
	 * Takes execution time for the current iteration and provides extrapolated finish time by percentage
	 * of current operation completion 
	 * E.g.  : current operation finish 85%, so it is required 15% to finish 
	 *         results is 100*current_execution_time/percentage	
	 * @param currentExecutionTime
	 * @param resultPercentage - must not be 0
	 * @return
	 */
	public static Long getEstimatedFinishTime(long currentExecutionTime, int resultPercentage) {
		assert resultPercentage != 0;
		// The long cast comes first so that 100 * time cannot overflow int. Example: 850 ms at 85%
		// gives 1000. A zero percentage with assertions off throws ArithmeticException.
		return (long)100 * currentExecutionTime / resultPercentage;
	}
}
