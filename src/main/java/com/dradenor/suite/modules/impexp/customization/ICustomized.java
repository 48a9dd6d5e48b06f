package com.dradenor.suite.modules.impexp.customization;

/**
 * Can be implemented by bean that is customizable and thus can be loaded by appropriate Factory bean
 * 
 *  
 */
public interface ICustomized {
    /**
     * Return true if this implementation is customized (contains real implementation of
     * methods in base bean that have no implementation)
     */
    boolean isCustomized();
}
