/*
 * Adapts the Wicket-level WRadioGroup to the CRadioGroup API. All four choice setters end up as
 * one model of IOption lists handed to the wrapped component, and renderer calls pass straight
 * through to it. Plain lists are wrapped in a ListModel. A model of values is wrapped in a model
 * that converts the values to options on every read, so changes in the source model appear at the
 * next render. The constructor also ties forced unselection to the control's INACTIVE state.
 */
package com.dradenor.suite.view.controls.radio;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.checkable.CCheckableImpl;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.IModel;

public class CRadioGroupImpl<V> extends CCheckableImpl<V, WRadioGroup<V>> implements CRadioGroup<V>
{

	public CRadioGroupImpl(String wicketId)
	{
		super(wicketId, DojoType.RADIO_GROUP.getName());
		// map the current state to the forcible unselecting
		getWrappedComponent().setForciblyUnselected(new IValueHolder<Boolean>()
		{
			@Override
			public Boolean getValue()
			{
				// This is checked on every read, so moving the control to INACTIVE later hides the
				// selection without registering anything again.
				return CControl.ControlState.INACTIVE.equals(getState());
			}
		});
	}

	public CRadioGroupImpl()
	{
		this("control");
	}

	@Override
	protected WRadioGroup<V> createWrappedComponent(String wicketId)
	{
		return new WRadioGroup<V>(wicketId);
	}

	@Override
	public CRadioGroup<V> setAvailableValues(List<V> availableValues)
	{
		setAvailableValues(new ListModel<V>(availableValues));
		return this;
	}

	@Override
	public CRadioGroup<V> setAvailableValues(final IModel<List<V>> availableValuesModel)
	{
		// The options are rebuilt from the source values on each getObject call. convertValues
		// needs the source model to return a non-null list.
		return setAvailableOptions(new ListModel<IOption<V>>()
		{
			@Override
			public List<IOption<V>> getObject()
			{
				return convertValues(availableValuesModel.getObject());
			}
		});
	}

	@Override
	public CRadioGroup<V> setAvailableOptions(List<IOption<V>> availableOptions)
	{
		setAvailableOptions(new ListModel<IOption<V>>(availableOptions));
		return this;
	}

	@Override
	public CRadioGroup<V> setAvailableOptions(IModel<List<IOption<V>>> availableOptionsModel)
	{
		getWrappedComponent().setAvailableValuesModel(availableOptionsModel);
		return this;
	}

	@Override
	public IOptionRenderer<V> getValueRenderer()
	{
		return getWrappedComponent().getValueRenderer();
	}

	@Override
	public CRadioGroup<V> setValueRenderer(IOptionRenderer<V> valueRenderer)
	{
		getWrappedComponent().setValueRenderer(valueRenderer);
		return this;
	}

	/**
	 * Keeps the source order, so each option's index equals its value's position, and WRadioGroup
	 * uses that index as the submitted value; for example, values [A, B] become options at indexes
	 * 0 and 1.
	 */
	protected final List<IOption<V>> convertValues(List<V> values)
	{
		List<IOption<V>> result = new ArrayList<IOption<V>>(values.size());
		for (V value : values)
		{
			result.add(createOption(value));
		}
		return result;
	}

	/**
	 * Extension point for subclasses that build richer options. By default the value is wrapped in
	 * an Option.
	 */
	protected IOption<V> createOption(V value)
	{
		return new Option<V>(value);
	}

}
