package com.dradenor.suite.kernel.modules;

/**
 * Module specific definition of some module specific entity. Entity is typically configured in spring config file as a simple bean. Instance of entity definition can be
 * get through {@link ModulesConfigurationProvider}.
 */
public interface IEntityDefinition {
}
