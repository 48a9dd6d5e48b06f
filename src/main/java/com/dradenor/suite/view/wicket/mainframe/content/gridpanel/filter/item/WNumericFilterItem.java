package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item;

import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.NumericFilterConditionIconMapper;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base.WBaseFilterItem;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.model.Model;

/**
 * Filter item with a text field for entering a numeric filtering value.
 */
public class WNumericFilterItem extends WBaseFilterItem< IFilterItem > {
    /**
     * Prefix of the key which value is used to retrieve the human representation of the filtering condition. It is
     * prepended to the condition specific key in order to obtain the localized human representation.
     */
    public static final String CONDITION_PREFIX = "filterCondition.";

    /**
     * @see WBaseFilterItem
     *
     * @param wicketId
     *            The wicket identifier of the component.
     * @param filterItem
     *            The filter item to edit.
     * @param captionMapper
     *            The mapper of the captions.
     */
    public WNumericFilterItem( final String wicketId, final IFilterItem filterItem, final ICaptionMapper captionMapper ) {
        // Unlike the facet item, this item uses the base constructor without a Dojo type.
        super( wicketId, filterItem, captionMapper );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FilterConditionIconMapper getIconMapper() {
        return new NumericFilterConditionIconMapper();
    }

    /**
     * Creates the control that allows to enter filtering value as a text control.
     * <p>
     * It is the implementation of the {@link WBaseFilterItem#createFilteringValueControl(String)}.
     *
     * @param wicketId
     *            The wicket identifier that should be given to the filtering value control.
     * @return {@link CEditable such as CTextField control} which contains filtering value (not <code>null</code>).
     */
    @Override
    protected CEditable< String > createFilteringValueControl( final String wicketId ) {
        // The model reads and writes straight through to the filter item's raw user input, with no
        // numeric conversion at this level.
        final CTextField< String > filteringValueControl = new CTextFieldImpl< String >( wicketId );
        filteringValueControl.setModel( new Model< String >() {

            @Override
            public String getObject() {
                return getFilterItem().getUserInput();
            }

            @Override
            public void setObject( final String object ) {
                getFilterItem().setUserInput( object );
            }
        } );
        return filteringValueControl;
    }

    /**
     * Gets human representation of the filtering {@link Condition criteria}.
     *
     * @param condition
     *            The filtering condition which human representation should be returned. May not be <code>null</code>.
     * @return The human representation of the filtering criteria.
     */
    @Override
    protected String getSpecificConditionRepresentation( final Condition condition ) {
        // Only these four conditions have numeric wording; any other condition gives null. The
        // keys are the prefix plus a suffix, for example "filterCondition.BIGGER_THAN" for
        // GREATER_THAN.
        switch ( condition ) {
        case EQUALS:
            return WicketUtility.getInstance().getTranslation( CONDITION_PREFIX + "EQUALS_TO" );
        case NOT_EQUALS:
            return WicketUtility.getInstance().getTranslation( CONDITION_PREFIX + "NOT_EQUALS_TO" );
        case GREATER_THAN:
            return WicketUtility.getInstance().getTranslation( CONDITION_PREFIX + "BIGGER_THAN" );
        case LESS_THAN:
            return WicketUtility.getInstance().getTranslation( CONDITION_PREFIX + "SMALLER_THAN" );
        default:
            return null;
        }
    }
}
