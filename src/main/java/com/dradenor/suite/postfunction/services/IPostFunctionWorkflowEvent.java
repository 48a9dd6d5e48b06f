package com.dradenor.suite.postfunction.services;

import java.io.Serializable;

/**
 * On PostFunction run, field to set workflow event of requested object. 
 *
 */
public interface IPostFunctionWorkflowEvent extends Serializable{

    /**
     * Name of the workflow event to set on the requested object.
     */
    public String getName();
}
