package com.dradenor.suite.postfunction.services;

import com.google.common.base.Preconditions;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

/**
 * Logs a {@link PostFunctionExecutionResult} according to its result code.
 *
 */
public class PostFunctionExecutionResultLogger {
    
    
    /** The logger. */
    private Logger logger;
    

    /**
     * Instantiates a new {@link PostFunctionExecutionResultLogger}.
     *
     * @param name the name
     */
    public PostFunctionExecutionResultLogger(String name) {
    	logger = Log.getLogger(name);        
    }
    
    /**
     * Instantiates a new {@link PostFunctionExecutionResultLogger}.
     *
     * @param clazz the clazz
     */
    public PostFunctionExecutionResultLogger(Class clazz) {
    	logger = Log.getLogger(clazz);        
    }
    
    /**
     * Method to log the execution message. 
     * 
     * @param executionResult the execution result
     */
    public void log(PostFunctionExecutionResult executionResult) {
        // A null result fails fast instead of being skipped silently.
        Preconditions.checkNotNull(executionResult);
        
        // A null code would throw here; the FAILED default prevents this unless someone sets null.
        if(executionResult.getPostFunctionExecutionResultCode().equals(PostFunctionExecutionResultCode.SUCCEEDED)) {
            logger.info(executionResult.getMessage());
        } else if(executionResult.getPostFunctionExecutionResultCode().equals(PostFunctionExecutionResultCode.FAILED)) {
        	logger.warn(executionResult.getMessage());
            if(executionResult.getOriginalException() != null) {
            	logger.warn("Exception occurred: ", executionResult.getOriginalException());
            }            
        } else if(executionResult.getPostFunctionExecutionResultCode().equals(PostFunctionExecutionResultCode.NOT_SUPPORTED)) {
        	logger.warn("Execution result returns unsupported execution code.");
        }
    }
}
