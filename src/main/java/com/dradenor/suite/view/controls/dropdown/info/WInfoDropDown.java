/*
 * Single-select dropdown whose options mark the null-valued entry with a nullOption attribute, and
 * whose onInfoButtonClicked passes the current non-null selection to the subclass hook
 * processOnInfoValue.
 */
package com.dradenor.suite.view.controls.dropdown.info;

import com.dradenor.suite.view.controls.base.selectable.WSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.single.WSingleSelectable;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

/**
 * Special improvised dropdown dialog with information button
 * Information button is onClicked accessible only when it has non-null value selected
 */
public abstract class WInfoDropDown<V> extends WSingleSelectable<V>
{

    /**
     * Constructor
     * @param id
     */
    public WInfoDropDown(String id)
    {
        super(id);
    }

    @Override
    protected WComponent<IOption<V>> createOptionComponent(String wicketId, IModel<IOption<V>> model, final int index)
    {
        final WSelectable<V, V>.WOption wOption = new WSelectable.WOption(wicketId, model, index);
        wOption.add(new BaseAttributeModifier("nullOption",
                BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>()
        {
            @Override
            public Boolean getValue()
            {
                // Computed on each render from the option's current value, so only an option
                // holding null gets true.
                if(wOption.getOption().getValue() == null){
                    return true;
                }
                return false;
            }
        })));
        return wOption;
    }

    /**
     * Subclass hook for the selected value; it is called only from onInfoButtonClicked.
     */
    protected abstract void processOnInfoValue (V onInfoValue);

    /**
     * Does nothing when no value is selected, so subclasses never receive null in
     * processOnInfoValue.
     */
    public final void onInfoButtonClicked ()
    {
        V modelObject = getModelObject();
        if(modelObject != null){
            processOnInfoValue(modelObject);
        }
    }

}
