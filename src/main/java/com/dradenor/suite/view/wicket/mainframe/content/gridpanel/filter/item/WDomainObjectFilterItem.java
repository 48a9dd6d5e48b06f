/*
 * Filter item for domain-object columns: no condition list, just a drop-down over the values the
 * filter item itself supplies. Its model reads and writes the item's selected value directly and
 * also copies that value's toString() into the user input, which is null when nothing is chosen.
 * Whether the drop-down localizes the shown text is taken from the filter item.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item;

import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.CustomAvailableValuesFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base.WBaseFilterItem;

import java.io.Serializable;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;

public class WDomainObjectFilterItem extends WBaseFilterItem<CustomAvailableValuesFilterItem> {
    public WDomainObjectFilterItem(String wicketId, CustomAvailableValuesFilterItem filterItem, ICaptionMapper captionMapper) {
        super(wicketId, filterItem, captionMapper);
        setRenderBodyOnly(true);
    }

    @Override
    protected Component createConditionsListComponent(String wicketId) {
        // As with boolean filters, a hidden placeholder takes the place of the condition list.
        return new WHiddenComponent(wicketId);
    }

    @Override
    protected CDropDown createFilteringValueControl(String wicketId) {
        CDropDown filteringValueControl = new CDropDownImpl<>(wicketId);
        final CustomAvailableValuesFilterItem filterItem = getFilterItem();
        // The available values are handed over once, when the control is built.
        filteringValueControl.setAvailableValues(getFilterItem().getAvailableValues());
        filteringValueControl.setModel(new Model<Serializable>() {
            @Override
            public Serializable getObject() {
                return getFilterItem().getSelectedValue();
            }

            @Override
            public void setObject(Serializable object) {
                // The selected object is stored as is, and the user input gets its text form, e.g.
                // a value whose toString() is "Berlin" leaves user input "Berlin"; null clears
                // both.
                getFilterItem().setSelectedValue(object);
                getFilterItem().setUserInput(object != null ? object.toString() : null);
            }
        });
        // Copies the item's localization flag to the value renderer once, at build time.
        filteringValueControl.getValueRenderer().setLocalizeDisplayingRepresentation(filterItem.isLocalizeDisplayingRepresentation());
        return filteringValueControl;
    }

    @Override
    protected FilterConditionIconMapper getIconMapper() {
        // No condition icons are needed, since conditions are never shown.
        return new FilterConditionIconMapper() {
            @Override
            protected void initializeMap(Map<Condition, Icon> targetMap) {
                // nothing to add
            }
        };
    }
}
