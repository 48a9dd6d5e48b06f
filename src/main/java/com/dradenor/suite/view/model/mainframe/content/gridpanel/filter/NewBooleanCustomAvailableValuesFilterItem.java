package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * Class allows to display Multilanguage names for boolean values
 * <p/>
 * Uses a {@link BiMap} for available values
 * <p/>
 * Warning!!! - It is not allowed in {@link Map} to have values duplication
 * <p/>
 * Example: [true, "Aktívny"], [false, "Aktívny"]
 */
public class NewBooleanCustomAvailableValuesFilterItem extends CustomAvailableValuesFilterItem
{
    private BiMap<Boolean, String> availableValuesMap;


    public NewBooleanCustomAvailableValuesFilterItem(String key, IPropertyDataSourceFilter dataSourceFilter, Map<Boolean, String> availableValuesMap)
    {
        super(key, dataSourceFilter, new Condition[] { Condition.EQUALS });

        this.localizeDisplayingRepresentation = true;
        // HashBiMap.create rejects two keys mapped to the same name, so a map such as [true,
        // "Aktívny"], [false, "Aktívny"] fails here rather than at lookup time.
        this.availableValuesMap = HashBiMap.create(availableValuesMap);
    }

    @Override
    public void validateInput()
    {
        String userInput = getUserInput();
        if (StringUtil.isNullOrBlank(userInput))
        {
            return;
        }

        // Blank input leaves the previous value in place; unknown text sets the value to null
        // because the inverse lookup finds no key.
        setValue(this.availableValuesMap.inverse().get(userInput)); // lookup k value for v value
    }

    @Override
    public List<String> getAvailableValues()
    {
        // Copies the names so callers cannot change the map through the list; order follows the
        // hash map, not true before false.
        return Lists.newArrayList(availableValuesMap.values());
    }
}
