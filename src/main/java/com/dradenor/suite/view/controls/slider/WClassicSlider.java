package com.dradenor.suite.view.controls.slider;

import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

/**
 * Wicket component of a slider rendering its options as div elements.
 *
 */
public class WClassicSlider<V> extends WSingleSelectable<V> {


    /**
     * Constructor.
     *
     * @param wicketId the wicket id
     */
    public WClassicSlider(String wicketId) {
        super(wicketId);
        // Both the container and each option use div tags, so the options are not rendered as form
        // choice elements.
        setTagName("div");
    }


    @Override
    protected WComponent<IOption<V>> createOptionComponent(String wicketId, IModel<IOption<V>> model, final int index) {
        //The option component
        final WComponent<IOption<V>> wOption = super.createOptionComponent(wicketId, model, index);
        wOption.setTagName("div");

        //The label associated to the option component
        wOption.add(new LabelAttributeWriter(new IValueHolder<String>() {

            // Read on every render through the option's current model object, so a changed option
            // updates its label without rebuilding the component.
            @Override
            public String getValue() {
                return ((IOption<V>) wOption.getDefaultModelObject()).getDescription().getTranslation();
            }

        }));

        //The label id associated to the option component
        wOption.add(new LabelIdAttributeWriter(new IValueHolder<String>() {

            @Override
            public String getValue() {
                // Writes the description key rather than its translation, giving a stable label id
                // independent of the language.
                return ((IOption<V>) wOption.getDefaultModelObject()).getDescription().getKey();
            }

        }));

        return wOption;
    }

}
