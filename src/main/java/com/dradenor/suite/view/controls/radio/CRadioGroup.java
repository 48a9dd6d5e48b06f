/*
 * Declares a control that allows one choice among options of type V. The choices come either as
 * raw values or as IOption entries, and each can be a fixed list or a Wicket model. A renderer
 * turns each option's value into the text that is shown, and every setter returns the group for
 * chaining.
 */
package com.dradenor.suite.view.controls.radio;

import com.dradenor.suite.view.controls.base.checkable.CCheckable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;

import java.util.List;

import org.apache.wicket.model.IModel;

public interface CRadioGroup<V> extends CCheckable<V>
{

	/**
	 * Raw values are wrapped into options by the implementation. Use the option overloads to
	 * supply entries that carry their own icon or disabled state.
	 */
	CRadioGroup<V> setAvailableValues(List<V> availableValues);

	CRadioGroup<V> setAvailableValues(IModel<List<V>> availableValuesModel);

	CRadioGroup<V> setAvailableOptions(List<IOption<V>> availableOptions);

	CRadioGroup<V> setAvailableOptions(IModel<List<IOption<V>>> availableOptionsModel);

	IOptionRenderer<V> getValueRenderer();

	CRadioGroup<V> setValueRenderer(IOptionRenderer<V> valueRenderer);

}
