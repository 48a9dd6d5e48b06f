package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item;

import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.FilterConditionIconMapper;
import com.dradenor.suite.view.utils.iconmapper.filter.StringFilterConditionIconMapper;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.base.WBaseFilterItem;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Filter item with a text field for entering a string filtering value.
 */
public class WStringFilterItem extends WBaseFilterItem {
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
    public WStringFilterItem( final String wicketId, final IFilterItem filterItem, final ICaptionMapper captionMapper ) {
        // The raw base type is used here, so getFilterItem is unchecked in this class.
        super( wicketId, filterItem, captionMapper );
    }

    @Override
    protected FilterConditionIconMapper getIconMapper() {
        return new StringFilterConditionIconMapper();
    }

    @Override
    protected CEditable< String > createFilteringValueControl( final String wicketId ) {
        final CTextField< String > filteringValueControl = new CTextFieldImpl< String >( wicketId );
        // The model reads and writes straight through to the filter item's raw user input.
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
        /*
         * Should limit the value to 2000 characters.
         */
        filteringValueControl.addValidators( StringValidator.maximumLength( 2000 ) );
        // Input longer than 2000 characters fails validation and does not reach the model.
        return filteringValueControl;
    }
}
