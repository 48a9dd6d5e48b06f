/*
 * Wicket component for a multi-select list box that renders as a div and turns each option into a
 * div as well.
 */
package com.dradenor.suite.view.controls.listbox.multi;

import com.dradenor.suite.view.controls.base.selectable.multiple.WMultipleSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.wicket.components.common.WComponent;

import org.apache.wicket.model.IModel;

public class WMultipleSelectableListBox<V> extends WMultipleSelectable<V> {

    public WMultipleSelectableListBox(String wicketId) {
        super(wicketId);
        setTagName("div");
    }

    @Override
    protected WComponent<IOption<V>> createOptionComponent(String wicketId, IModel<IOption<V>> model, int index) {
        // Takes the option component built by the parent and only swaps its tag, so the rest of
        // the inherited option setup stays in place.
        WComponent<IOption<V>> wOption = super.createOptionComponent(wicketId, model, index);
        wOption.setTagName("div");
        return wOption;
    }

}
