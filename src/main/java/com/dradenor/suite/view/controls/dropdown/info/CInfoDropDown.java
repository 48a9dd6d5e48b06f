package com.dradenor.suite.view.controls.dropdown.info;

import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.view.controls.dropdown.CDropDown;

/**
 * Drop-down whose selected value can be passed to an info processor; setters return this so calls
 * can be chained.
 */
public interface CInfoDropDown<V> extends CDropDown<V>
{

    /**
     * Sets the processor implementation for info button
     * @param infoButtonProcessor
     * @return 
     */
    public CInfoDropDown<V> setObjectInfoProcessor (IObjectProcessor<V> infoButtonProcessor);

    /**
     * Set type of the selectable object
     * @param selectableObjectType
     * @return 
     */
    public CInfoDropDown<V> setSelectableObjectType (Class selectableObjectType);
}
