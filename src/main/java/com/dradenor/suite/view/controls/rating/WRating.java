/*
 * Wrapped rating component that renders as a div, with each option also rendered as a div. Options
 * carry no body text. Each option's text goes into a label attribute written by
 * LabelAttributeWriter, which fetches it from the option through a value holder whenever the
 * writer asks for it.
 */
package com.dradenor.suite.view.controls.rating;

import com.dradenor.suite.view.controls.base.selectable.WSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class WRating<V> extends WSingleSelectable<V> {

    public WRating(String wicketId) {
        super(wicketId);
        setTagName("div");
    }

    @Override
    protected WComponent<IOption<V>> createOptionComponent(
            String wicketId, IModel<IOption<V>> model, final int index) {
        final WSelectable<V, V>.WOption wOption = new WSelectable<V, V>.WOption(wicketId, model, index) {
            @Override
            protected String getOptionBodyText() {
                // The body stays empty, so the option text appears only through the label
                // attribute added below.
                return "";
            }
        };
        wOption.setTagName("div");
        // The writer is told not to replace escape markup characters, so the option text goes into
        // the attribute as it stands.
        wOption.add(
                new LabelAttributeWriter(new IValueHolder<String>() {
                    @Override
                    public String getValue() {
                        return wOption.getOptionText();
                    }
                }).setShouldReplaceEscapeMarkupCharacters(false)
        );
        return wOption;
    }
}
