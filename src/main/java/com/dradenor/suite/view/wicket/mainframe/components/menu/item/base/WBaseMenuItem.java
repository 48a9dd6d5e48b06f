/*
 * Wires a menu item component to its model. When the item implements IClickableMenuItem, an Ajax
 * "onClick" submit is added whose handleSubmit calls click() on the model. Every item also gets a
 * disabled attribute derived from the model's enabled flag. The getters cast the model object to
 * the interface they need, so a subclass may only call each one for items of that type.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item.base;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.ITitledMenuItem;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;

public abstract class WBaseMenuItem<MI extends IMenuItem> extends WAbstractMenuItem<MI> {

    protected WBaseMenuItem(final String componentId, final String defaultDojoType, final IModel<MI> menuItem, final boolean hasAssociatedMarkup) {
        super(componentId, defaultDojoType, menuItem, hasAssociatedMarkup);
        // isClickable is called from inside this constructor, after super has set the model, so
        // the clickable choice is fixed once per instance; a subclass override runs before that
        // subclass's own fields are initialized.
        if (isClickable()) {
            add(new SubmittingAjaxBehavior("onClick") {

                // The Ajax behavior is switched off whenever the model item reports itself
                // disabled.
                public boolean isEnabled(final Component component) {
                    return getMenuItem().isEnabled();
                }

                @Override
                protected IActionDescriptor getActionDescriptor() {
                    return getSubmitActionDescriptor();
                }

            });
        }
        add(new DisabledAttributeWriter(new IValueHolder<Boolean>() {

            @Override
            public Boolean getValue() {
                // Negated because the attribute marks the disabled state, while the model reports
                // the enabled one.
                return !getMenuItem().isEnabled();
            }
        }));

    }

    @Override
    protected void handleSubmit() {
        ((IClickableMenuItem) getMenuItem()).click();
    }

    protected boolean isClickable() {
        return getMenuItem() instanceof IClickableMenuItem;
    }

    /**
     * Precondition: a clickable item must also implement IActionDescriptor, or this cast throws
     * ClassCastException.
     */
    protected IActionDescriptor getSubmitActionDescriptor() {
        return (IActionDescriptor) getMenuItem();
    }

    protected TranslatableLabel getLabel() {
        return ((ITitledMenuItem) getMenuItem()).getTitle();
    }

}
