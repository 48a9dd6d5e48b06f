/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.dradenor.suite.modules.hardfact.services;

public interface IHardFactGenerationParameter {

}
