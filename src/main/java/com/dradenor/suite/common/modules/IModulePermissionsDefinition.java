package com.dradenor.suite.common.modules;

/**
 * Module's configuration class usually should define permissions for own actions. So, all configuration classes should implement this interface
 */
public interface IModulePermissionsDefinition {
}
