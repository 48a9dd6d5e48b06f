package com.dradenor.suite.view.wicket.mainframe.components.menu.item.base;

import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.components.common.submitable.WOptionalMarkupSubmitter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;

import org.apache.wicket.model.IModel;

/**
 * Base item in suit's menu.
 *
 * @param <MenuItemType> type of the menu item which component contain.
 */
public abstract class WAbstractMenuItem<MenuItemType extends IMenuItem> extends WOptionalMarkupSubmitter<MenuItemType> {

    /**
     * Form processing starts off, so clicking a menu item does not submit the surrounding form
     * unless a subclass turns it back on.
     */
    private static final boolean DEFAULT_FORM_PROCESSING_ENABLING_STATE = false;

    /**
     * Constructor.
     *
     * @param componentId {@inheritDoc}
     * @param defaultDojoType default DOJO type.
     * @param menuItem menu item which should used as " default model object" of the component.
     * @param hasAssociatedMarkup {@inheritDoc}
     */
    protected WAbstractMenuItem(final String componentId, final String defaultDojoType, final IModel<MenuItemType> menuItem, final boolean hasAssociatedMarkup) {
        super(componentId, menuItem, hasAssociatedMarkup);
        // by default it's disabled
        setDefaultFormProcessing(DEFAULT_FORM_PROCESSING_ENABLING_STATE);
        // Every menu item carries a Dojo type attribute; a null type is passed through unchanged,
        // as WLiMenuItem does.
        add(new DojoTypeAttributeWriter(defaultDojoType));
    }

    /**
     * returns flag indicating whether submitter should submit corresponding form
     * when component's event should be handled or not.
     *
     * @return <code>false</code> by default.
     */
    @Override
    public boolean getDefaultFormProcessing() {
        return super.getDefaultFormProcessing();
    }

    /**
     * Unchecked cast: the model object is assumed to match the declared item type.
     */
    protected final MenuItemType getMenuItem() {
        return (MenuItemType) getDefaultModelObject();
    }

}
