/*
 * Multiple-selection component rendered as a div that creates one nested div per option. Selected
 * options are marked through an attribute named checked.
 */
package com.dradenor.suite.view.controls.checkbox.group;

import com.dradenor.suite.view.controls.base.selectable.WSelectable;
import com.dradenor.suite.view.controls.base.selectable.multiple.WMultipleSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.wicket.components.common.WComponent;

import java.util.List;

import org.apache.wicket.model.IModel;

public class WCheckBoxGroup<V> extends WMultipleSelectable<V> {

	public WCheckBoxGroup(String wicketId) {
		super(wicketId);
		setTagName("div");
	}

	@Override
	protected WComponent<IOption<V>> createOptionComponent(String wicketId, IModel<IOption<V>> optionModel, int index) {
		// An anonymous subclass exists only to change the selected-attribute name; the model and
		// index pass through unchanged.
		WSelectable<List<V>, V>.WOption nestedOption = new WSelectable<List<V>, V>.WOption(wicketId, optionModel, index) {

			@Override
			protected String getSelectedAttributeName() {
				return "checked";
			}

		};
		// Each option renders as a div, matching the group's own div tag.
		nestedOption.setTagName("div");
		return nestedOption;
	}
}
