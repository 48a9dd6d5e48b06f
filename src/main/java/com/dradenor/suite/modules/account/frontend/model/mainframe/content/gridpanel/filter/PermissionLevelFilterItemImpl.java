/*
 * Supplies a grid filter item whose selectable values are the distinct permission level IDs of the
 * protected object types that the permissions metadata service returns for the current external
 * flag. getAvailableValues rebuilds the list on every call, and validateInput copies the selected
 * entry into the filter value, so the flag should be set before values are requested.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class PermissionLevelFilterItemImpl extends CustomAvailableValuesFilterItem<String> {

    public static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[] { Condition.EQUALS };
    private List<String> values;
    
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;
    private boolean external = false;

    public PermissionLevelFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);
    }

    /**
     * Unlike the two-argument constructor, this one preselects the first given condition, so
     * filterItemConditions needs at least one entry.
     */
    public PermissionLevelFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter, Condition[] filterItemConditions) {
        super(key, dataSourceFilter, filterItemConditions);
        setSelectedCondition(filterItemConditions[0]);
    }

    @Override
    public void validateInput() {
        setValue(getSelectedValue());
    }

    @Override
    public boolean isLocalizeDisplayingRepresentation() {
        return true;
    }

    @Override
    public List<String> getAvailableValues() {
        ProtectedObjectType[] protectedObjectValues = new ProtectedObjectType[0];
        // A new list on each call lets a changed external flag or changed metadata show up the
        // next time the values are read.
        this.values = new ArrayList<>();
        
        protectedObjectValues = permissionsMetadataService.findAll(external).values().toArray(protectedObjectValues);
        
        for (ProtectedObjectType type : protectedObjectValues) {
            for (Enum<? extends IPermissionLevel> level : type.getPermissionLevels()) {
                String strLevel = ((IPermissionLevel) level).getId();
                
                // Keeps first-seen order and drops repeats: if two types both offer a level with
                // ID "READ", it appears once, at the position of the first type that had it.
                if (!values.contains(strLevel)) {
                    values.add(strLevel);
                }
            }
        }
        return this.values;
    }

    public boolean isExternal() {
        return external;
    }

    /**
     * Chooses which metadata set findAll returns on the next getAvailableValues call.
     */
    public void setExternal(boolean external) {
        this.external = external;
    }
}
