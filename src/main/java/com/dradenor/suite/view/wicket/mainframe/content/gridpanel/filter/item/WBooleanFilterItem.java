/*
 * Filter item for boolean columns: the condition list is replaced by a hidden component and the
 * value is picked from a drop-down holding just true and false. The drop-down's model converts
 * between Boolean and the string user input stored on the filter item, using Wicket's
 * BooleanConverter and the locale of the drop-down's component. An empty input reads as no
 * selection, and the condition icon map is left empty.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item;

import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base.WBaseFilterItem;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.convert.converters.BooleanConverter;
import org.apache.wicket.util.string.Strings;

public class WBooleanFilterItem extends WBaseFilterItem {
    //Constructors
    public WBooleanFilterItem(String wicketId, IFilterItem filterItem, ICaptionMapper captionMapper) {
        super(wicketId, filterItem, captionMapper);
        // Renders only the body, without this component's own tag.
        setRenderBodyOnly(true);
    }

    @Override
    protected Component createConditionsListComponent(String wicketId) {
        // No condition choice is offered for booleans, so a hidden placeholder fills that slot.
        return new WHiddenComponent(wicketId);
    }

    @Override
    protected CEditable createFilteringValueControl(String wicketId) {
        CDropDownImpl<Boolean> filteringValueControl = new CDropDownImpl<>(wicketId);
        // Only these two values are offered.
        filteringValueControl.setAvailableValues(Arrays.asList(true, false));
        filteringValueControl.setModel(new Model<Boolean>() {
            private IConverter converter = BooleanConverter.INSTANCE;
            // Captured once when the model is created, from the drop-down's wrapped component cast
            // to WSingleSelectable.
            private Locale locale = ((WSingleSelectable) filteringValueControl.getWrappedComponent()).getLocale();

            @Override
            public Boolean getObject() {
                String userInput = getFilterItem().getUserInput();
                // An empty or null user input maps to null, so nothing is shown as selected
                // instead of a conversion being attempted.
                if (Strings.isEmpty(userInput)) {
                    return null;
                }
                // The stored string is parsed back, e.g. a user input of "true" gives
                // Boolean.TRUE.
                return (Boolean) converter.convertToObject(userInput, locale);
            }

            @Override
            public void setObject(Boolean object) {
                // The selection is written back as its string form, so the filter item keeps only
                // the string.
                getFilterItem().setUserInput(converter.convertToString(object, locale));
            }
        });

        return filteringValueControl;
    }

    @Override
    protected FilterConditionIconMapper getIconMapper() {
        // With the condition list hidden, no condition gets an icon, so the map stays empty.
        return new FilterConditionIconMapper() {
            @Override
            protected void initializeMap(Map<Condition, Icon> targetMap) {
            }
        };
    }
}
