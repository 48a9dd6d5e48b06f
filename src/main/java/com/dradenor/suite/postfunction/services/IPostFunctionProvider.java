package com.dradenor.suite.postfunction.services;

/**
 * Supplies the workflow object class that post functions are bound to.
 */
public interface IPostFunctionProvider {
    
    /*
    * Returns class of workflow object.
    * 
    * @return the Class
    */
    Class getWorkflowObjectClass();
}
