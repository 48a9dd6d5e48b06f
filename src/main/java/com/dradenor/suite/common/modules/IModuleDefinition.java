/*
 * Declares the contract for a module that reports its name and version.
 */
package com.dradenor.suite.common.modules;

public interface IModuleDefinition {
    
    public String getName();
    
    public String getVersion();
}
