package com.dradenor.suite.modules.restws.core.dto;

/**
 * Gives access to the REST object that a response wraps.
 */
public interface IResourceResponseWrapper<T extends AbstractRestObject>
{
    /**
     * get Wrapped Object
     * 
     * @return {T}
     */
    public T getWrappedObject();
}
