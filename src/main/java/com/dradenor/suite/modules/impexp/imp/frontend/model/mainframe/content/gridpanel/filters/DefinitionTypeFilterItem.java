/*
 * Supplies the choices of an enumerated grid filter from the import definition registry: each call
 * asks the injected registry for its supported-definitions info and copies the supported type
 * strings into a list. The registry must be set through the setter before getAvailableValues runs,
 * because the field is read without a null check.
 */
package com.dradenor.suite.modules.impexp.imp.frontend.model.mainframe.content.gridpanel.filters;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.EnumFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class DefinitionTypeFilterItem extends EnumFilterItem<String> {

    ImportDefinitionRegistry impExpDefinitionRegistry;

    public DefinitionTypeFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter);
    }

    /**
     * A new list is built on every call, so a caller may change it without affecting the registry
     * info; no supported types gives an empty list.
     */
    public List<String> getAvailableValues() {

        ImportDefinitionRegistry.ImportDefinitionRegistryInfo importDefinitionRegistryInfo = impExpDefinitionRegistry.getAllSupportedDefinitionsInfo();

        List<String> definitionTypeValues = new ArrayList<>();

        for (String definitionType : importDefinitionRegistryInfo.getSupportedTypes()) {
            definitionTypeValues.add(definitionType);
        }

        return definitionTypeValues;
    }

    public ImportDefinitionRegistry getImpExpDefinitionRegistry() {
        return impExpDefinitionRegistry;
    }

    @Required
    public void setImpExpDefinitionRegistry(ImportDefinitionRegistry impExpDefinitionRegistry) {
        this.impExpDefinitionRegistry = impExpDefinitionRegistry;
    }

}
