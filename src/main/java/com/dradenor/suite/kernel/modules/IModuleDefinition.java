package com.dradenor.suite.kernel.modules;

/**
 * Interface of module definition. Typical module definition is described in spring config files and can be get from module (may by get by {@link IConfigurationProvider}).
 */
public interface IModuleDefinition {

    /**
     * Multilanguage string class defined by the module.
     */
    Class getMultilanguageStringClass();

}
