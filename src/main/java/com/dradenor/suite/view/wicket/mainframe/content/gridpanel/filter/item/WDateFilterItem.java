/*
 * Provides a date-typed filter item: translated condition labels looked up under a shared key
 * prefix, a date-specific icon mapper, and a date box as the value control. The date box's model
 * keeps no date of its own; it stores the date as text in the filter item's user input and parses
 * that text back on each read, using one converter and locale.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item;

import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.DateFilterConditionIconMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base.WBaseFilterItem;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Date;
import java.util.Locale;

import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.IConverter;

/**
 * Date filter with date-specific wording for conditions, e.g. GREATER_THAN reads as "newer than".
 */
public class WDateFilterItem extends WBaseFilterItem {
    /**
     * Translation keys are built by appending a condition word to this prefix, e.g. LESS_THAN
     * looks up "filterCondition.OLDER_THAN".
     */
    public static final String CONDITION_PREFIX = "filterCondition.";

    public WDateFilterItem(String aWicketId, IFilterItem aFilterItem, ICaptionMapper aCaptionMapper) {
        super(aWicketId, aFilterItem, aCaptionMapper);
    }

    @Override
    protected String getSpecificConditionRepresentation(Condition condition) {
        // Key words differ from the enum names, e.g. EQUALS uses "EQUALS_TO", so renaming a
        // condition does not change its lookup key.
        switch (condition) {
            case EQUALS:
                return WicketUtility.getInstance().getTranslation(CONDITION_PREFIX + "EQUALS_TO");
            case NOT_EQUALS:
                return WicketUtility.getInstance().getTranslation(CONDITION_PREFIX + "NOT_EQUALS_TO");
            case GREATER_THAN:
                return WicketUtility.getInstance().getTranslation(CONDITION_PREFIX + "NEWER_THAN");
            case LESS_THAN:
                return WicketUtility.getInstance().getTranslation(CONDITION_PREFIX + "OLDER_THAN");
            default:
                // Conditions not listed get null here.
                return null;
        }
    }

    @Override
    protected FilterConditionIconMapper getIconMapper() {
        // A new mapper instance is returned on each call.
        return new DateFilterConditionIconMapper();
    }

    @Override
    protected CEditable<Date> createFilteringValueControl(String aWicketId) {
        CDateBoxImpl filteringValueControl = new CDateBoxImpl(aWicketId);
        // Every get and set goes through the filter item's user input string, so the filter item
        // is the only place the value is kept.
        filteringValueControl.setModel(new Model<Date>() {
            // Converter and locale come from the date box, so user input is stored in the same
            // text form the date box shows.
            private IConverter converter = filteringValueControl.getWrappedComponent()
                    .getConverter(Date.class);
            // Converter and locale are captured once when the model is built, so later changes on
            // the date box are not seen by this model.
            private Locale locale = filteringValueControl.getWrappedComponent().getLocale();

            @Override
            public Date getObject() {
                // Unlike the boolean filter, empty input is passed straight to the converter.
                return (Date) converter.convertToObject(getFilterItem().getUserInput(), locale);
            }

            @Override
            public void setObject(Date object) {
                // Reads parse with the same converter and locale, so a date set here reads back as
                // whatever its formatted text parses to.
                getFilterItem().setUserInput(converter.convertToString(object, locale));
            }
        });
        return filteringValueControl;
    }
}
