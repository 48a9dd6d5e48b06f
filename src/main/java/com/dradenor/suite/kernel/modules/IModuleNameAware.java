package com.dradenor.suite.kernel.modules;

/**
 * To such objects the unit can assign its name (name is specified in spring config, added in hibernate metadata and used for table name prefixes switching).
 */
public interface IModuleNameAware {
    /**
     * Get the name of module.
     *
     * @return
     */
    String getModuleName();

    /**
     * Set the name to the module label. The name is set by {@link IModuleConfigurator}
     *
     * @param moduleName
     */
    void setModuleName(String moduleName);
}
