package com.dradenor.suite.kernel.domain;

import javax.validation.constraints.NotNull;

/**
 * Versioned, referencable object carrying a soft-delete flag.
 */
public interface IBasicEntity extends IDomainObjectVersionable, IReferencable {
   
    /**
     * Returns deleted flag.
     * 
     * @return deleted flag
     */
	@NotNull
    boolean isDeleteFlag();
    
    /**
     * Sets new deleted flag.
     * 
     * @param deleteFlag deleted flag
     */
    void setDeleteFlag(boolean deleteFlag);
}
