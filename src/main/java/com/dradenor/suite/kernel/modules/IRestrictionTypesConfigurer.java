package com.dradenor.suite.kernel.modules;

import java.util.List;

/**
 * Configuration for different enity types that must be present
 * in GUI as search type values
 *
 * @see AbstractDefinition
 * @see EntityDefinition
 */
public interface IRestrictionTypesConfigurer {

    /**
     * Returns names of entities that Searchable fields will be supporting drop down text fields
     * @return 
     */
    List<String> getListOfEntitiesToUseDropDown();
}
