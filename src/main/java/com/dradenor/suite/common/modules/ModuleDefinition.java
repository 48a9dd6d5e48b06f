/*
 * Mutable bean whose setters store the name and version and whose getters return them for
 * IModuleDefinition; both stay null until set, since nothing here gives them a default.
 */
package com.dradenor.suite.common.modules;

/**
 * Module definition bean: name and version are set in the module's spring configuration.
 */
public class ModuleDefinition implements IModuleDefinition {

    private String name;

    private String version;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
