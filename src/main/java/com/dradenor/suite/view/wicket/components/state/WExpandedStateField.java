/*
 * Renders a hidden input whose value mirrors isExpanded(), then on form submission turns the
 * posted text back into a Boolean and hands it to setExpanded(), so subclasses decide where the
 * state is stored.
 */
package com.dradenor.suite.view.wicket.components.state;

import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.util.convert.converters.BooleanConverter;
import org.apache.wicket.util.string.Strings;

/**
 * Hidden field to save the expanded state of a collapsible block, so that the block can be
 * displayed in expanded state again.
 */
public abstract class WExpandedStateField extends WEditable<Boolean> {

    public WExpandedStateField(final String wicketId, final String dradenorRole) {
        super(wicketId);
        rendersLikeHtmlInput("hidden");
        // The name is supplied through a holder rather than a fixed string, so getInputName() is
        // read whenever the writer asks for it.
        add(new NameAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                return getInputName();
            }
        }));
        add(new ValueAttributeWriter(new IValueHolder<Boolean>() {

            @Override
            public Boolean getValue() {
                return isExpanded();
            }
        }));
        add(new DradenorRoleAttributeWriter(dradenorRole));
    }

    protected abstract boolean isExpanded();

    protected abstract void setExpanded(boolean expanded);

    @Override
    public void onFormSubmitted() {
        super.onFormSubmitted();
        String expandedState = getInput();
        // Null or blank input leaves the stored state unchanged.
        if (!Strings.isEmpty(expandedState)) {
            // The text is converted with the component's locale, so "true" becomes true and
            // setExpanded(true) is called.
            setExpanded((Boolean) BooleanConverter.INSTANCE.convertToObject(expandedState, getLocale()));
        }
    }
}
