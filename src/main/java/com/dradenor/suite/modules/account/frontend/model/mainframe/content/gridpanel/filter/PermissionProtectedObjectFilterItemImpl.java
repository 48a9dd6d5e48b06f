/*
 * Offers a grid filter item that lists protected object types by translated label and turns the
 * chosen label back into the type's raw name as the filter value. getAvailableValues fills two
 * parallel structures in the same order, the type array and the label list, and validateInput
 * relies on that index match. The values must therefore be read before any input is validated.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class PermissionProtectedObjectFilterItemImpl extends CustomAvailableValuesFilterItem {

    public static final Condition[] FILTER_ITEM_CONDITIONS = new Condition[] { Condition.EQUALS };
    private List<String> availableValues;
    /**
     * Starts as an empty array, so the field is never null before the first getAvailableValues
     * call.
     */
    private ProtectedObjectType[] values = new ProtectedObjectType[0];
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;
    private boolean external = false;

    public PermissionProtectedObjectFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter) {
        super(key, dataSourceFilter, FILTER_ITEM_CONDITIONS);
        localizeDisplayingRepresentation = true;
    }

    public PermissionProtectedObjectFilterItemImpl(String key, IPropertyDataSourceFilter dataSourceFilter, Condition[] filterItemConditions) {
        super(key, dataSourceFilter, filterItemConditions);
        // Preselects the first given condition, so filterItemConditions needs at least one entry.
        setSelectedCondition(filterItemConditions[0]);
        localizeDisplayingRepresentation = true;
    }

    @Override
    public void validateInput() {
        // Maps the entered label back to its position, which is also the position of its type in
        // values; a label not in the list gives -1.
        int i = this.availableValues.indexOf(getUserInput());
        if (i <= this.values.length && i >= 0) {
            setValue(values[i].getName());
        } else {
            // Input that matches no label falls back to the name of the first type.
            setValue(values[0].getName());
        }
    }

    @Override
    public boolean isLocalizeDisplayingRepresentation() {
        return false;
    }

    @Override
    public List<String> getAvailableValues() {
        this.availableValues = new ArrayList<String>();

        values = permissionsMetadataService.findAll(external).values().toArray(new ProtectedObjectType[0]);

        for (ProtectedObjectType type : values) 
        {
            // The key is built from the type name with spaces turned into dots, so a type named
            // "Shared Folder" is looked up as "protectedObjectType.Shared.Folder".
            availableValues.add(new TranslatableLabel("protectedObjectType." 
                        + type.getName().replace(" ", ".")).getTranslation());
        }
        return availableValues;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }
}
