/*
 * Supplies the choices of an enumerated grid filter from the import definition registry: each call
 * asks the injected registry for its supported-definitions info and copies the supported version
 * strings into a list. The registry must be injected through the setter before getAvailableValues
 * is used, since the field is read without a null check.
 */
package com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.gridpanel.filters;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class DefinitionVersionFilterItem extends EnumFilterItem<String> {

    ImportDefinitionRegistry impExpDefinitionRegistry;

    public DefinitionVersionFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter);
    }

    /**
     * A new list is built on every call, so a caller may change it without affecting the registry
     * info; no supported versions gives an empty list.
     */
    public List<String> getAvailableValues() {

        ImportDefinitionRegistry.ImportDefinitionRegistryInfo importDefinitionRegistryInfo = impExpDefinitionRegistry.getAllSupportedDefinitionsInfo();

        List<String> importVersionValues = new ArrayList<>();

        for (String definitionVersion : importDefinitionRegistryInfo.getSupportedVersions()) {
            importVersionValues.add(definitionVersion);
        }

        return importVersionValues;
    }

    public ImportDefinitionRegistry getImpExpDefinitionRegistry() {
        return impExpDefinitionRegistry;
    }

    @Required
    public void setImpExpDefinitionRegistry(ImportDefinitionRegistry impExpDefinitionRegistry) {
        this.impExpDefinitionRegistry = impExpDefinitionRegistry;
    }

}
