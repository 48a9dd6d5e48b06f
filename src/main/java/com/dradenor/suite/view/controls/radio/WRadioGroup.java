/*
 * Renders a single-choice control as a select tag whose option children come from a ListView over
 * the current options. It converts between the model value and the submitted option index. Each
 * option is written with its list index as the value, plus its rendered caption, icon style,
 * disabled flag and checked/selected state; on submit the index is parsed and looked up in the
 * same list. Selection comes from pending user input when there is some, otherwise from equality
 * with the model. A forced-unselection holder can switch all selection off. The options model must
 * be set before rendering or conversion, because getAvailableValues reads it directly.
 */
package com.dradenor.suite.view.controls.radio;

import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.renderer.ConvertingOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.attribute.CaptionAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.CheckedAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.SelectedAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.List;

import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.convert.ConversionException;

public class WRadioGroup<V> extends WCheckable<V>
{

	private IModel<List<IOption<V>>>	availableValuesModel;
	private IOptionRenderer<V>		valueRenderer;
	private IValueHolder<Boolean>		forciblyUnselectedHolder;

	public WRadioGroup(String wicketId)
	{
		super(wicketId, true);
		setTagName("select");
		setValueRenderer(new ConvertingOptionRenderer<V>(this).setLocalizeDisplayingRepresentation(true));
		add(new BaseAttributeModifier("multiple", false)); // a radio group allows a single selection only
		// mapping: available values model => list model
		add(new RadioContainer("radios", new ListModel<IOption<V>>()
		{
			@Override
			public List<IOption<V>> getObject()
			{
				// Reading through getAvailableValues each time lets setAvailableValuesModel
				// replace the source after construction.
				return getAvailableValues();
			}
		}));
	}

	@Override
	protected V convertValue(String[] value) throws ConversionException
	{
		// An absent or empty submission converts to null, meaning no selection.
		if (value != null && value.length > 0)
		{
			List<IOption<V>> availableOptions = getAvailableValues();
			int index;
			try
			{
				// The submitted text is the option index written by ValueAttributeWriter; for
				// example, "2" selects the third option in the current list.
				index = Integer.parseInt(value[0]);
			}
			catch (NumberFormatException e)
			{
				throw new ConversionException(e);
			}
			// The index is checked against the list as it is at submit time, so if the options
			// changed since rendering, the same index may name another option or be rejected.
			if (availableOptions == null || index < 0 || index >= availableOptions.size())
			{
				throw new ConversionException("Unknown option index: " + index);
			}
			IOption<V> option = availableOptions.get(index);
			// A disabled option is accepted only if it already holds the model value. This lets an
			// unchanged form resubmit, while a newly chosen disabled option is refused.
			if (Boolean.TRUE.equals(option.isDisabled()))
			{
				V modelObject = getModelObject();
				V optionValue = option.getValue();
				boolean isCurrentValue = modelObject == null ? optionValue == null : modelObject.equals(optionValue);
				if (!isCurrentValue)
				{
					throw new ConversionException("Option is disabled: " + index);
				}
			}
			return option.getValue();
		}
		return null;
	}

	@Override
	protected String getModelValue()
	{
		// Returns the index of the first option equal to the model object, where a null value
		// matches a null model; for example, options [null, A] with a null model give "0". If
		// nothing matches, the result is null.
		List<IOption<V>> availableOptions = getAvailableValues();
		V modelObject = getModelObject();
		for (int i = 0; i < availableOptions.size(); i++)
		{
			V value = availableOptions.get(i).getValue();
			if (value != null)
			{
				if (value.equals(modelObject))
				{
					return String.valueOf(i);
				}
			}
			else
			{
				if (modelObject == null)
				{
					return String.valueOf(i);
				}
			}
		}
		return null;
	}

	public boolean isForciblyUnselected()
	{
		// Without a holder, the group is never forced to show no selection.
		return forciblyUnselectedHolder == null ? false : forciblyUnselectedHolder.getValue();
	}

	public WRadioGroup<V> setForciblyUnselected(IValueHolder<Boolean> inactiveHolder)
	{
		this.forciblyUnselectedHolder = inactiveHolder;
		return this;
	}

	protected boolean isSelected(int valueIndex)
	{
		// Pending input takes precedence, so a form redisplayed before its model is updated still
		// shows the user's pick.
		String userInput = getUserInput();
		if (userInput != null && !isShouldIgnoreUserInput())
		{
			// The raw input is the index as text, so it is compared to the index converted to a
			// string.
			return userInput.equals(String.valueOf(valueIndex));
		}
		else
		{
			V modelObject = getModelObject();
			V value = getAvailableValues().get(valueIndex).getValue();
			// Uses the same null-aware equality as getModelValue.
			return modelObject == null ? value == null : modelObject.equals(value);
		}
	}

	public List<IOption<V>> getAvailableValues()
	{
		return availableValuesModel.getObject();
	}

	public WRadioGroup<V> setAvailableValuesModel(IModel<List<IOption<V>>> availableValues)
	{
		this.availableValuesModel = availableValues;
		return this;
	}

	public IOptionRenderer<V> getValueRenderer()
	{
		return valueRenderer;
	}

	public WRadioGroup<V> setValueRenderer(IOptionRenderer<V> valueRenderer)
	{
		this.valueRenderer = valueRenderer;
		return this;
	}

	/**
	 * Produces one option tag per choice. Its name comes from the group's input name, so all
	 * options submit under a single parameter.
	 */
	private class WRadio extends WComponent<IOption<V>>
	{

		public WRadio(String wicketId, IModel<IOption<V>> model)
		{
			super(wicketId);
			setDefaultModel(model);
			setTagName("option");
			add(new NameAttributeWriter(new IValueHolder<String>()
			{
				@Override
				public String getValue()
				{
					return WRadioGroup.this.getInputName();
				}
			}));
			add(new CaptionAttributeWriter(new IValueHolder<String>()
			{
				@Override
				public String getValue()
				{
					return getCaption();
				}
			}));
			add(new BaseAttributeModifier("icon", new IValueHolder<String>()
			{
				@Override
				public String getValue()
				{
					// Returns null for options without an icon.
					Icon icon = ((IOption<V>) getDefaultModelObject()).getIcon();
					return icon != null ? icon.getStyle() : null;
				}
			}));
			add(new DisabledAttributeWriter(new IValueHolder<Boolean>()
			{
				@Override
				public Boolean getValue()
				{
					return ((IOption<V>) getDefaultModelObject()).isDisabled();
				}
			}));
		}

		public String getCaption()
		{
			// The renderer is read at render time, so a renderer set after construction still
			// applies.
			return getValueRenderer().getDisplayingRepresentation(((IOption<V>) getDefaultModelObject()).getValue());
		}

	}

	private class RadioContainer extends ListView<IOption<V>>
	{

		private RadioContainer(String wicketId, IModel<List<IOption<V>>> availableValuesModel)
		{
			super(wicketId, availableValuesModel);
		}

		@Override
		protected void populateItem(final ListItem<IOption<V>> radioItem)
		{
			// Emits only the option tag, with no wrapper element for the list item.
			radioItem.setRenderBodyOnly(true);
			WRadio radio = new WRadio("radio", radioItem.getModel());
			radioItem.add(radio);

			// convertValue parses this index back into the option.
			radio.add(new ValueAttributeWriter(new IValueHolder<Integer>()
			{
				@Override
				public Integer getValue()
				{
					return radioItem.getIndex();
				}
			}));
			// The checked and selected attributes are both computed by the same test.
			radio.add(new CheckedAttributeWriter(new IValueHolder<Boolean>()
			{
				@Override
				public Boolean getValue()
				{
					return isRadioSelected(radioItem.getIndex());
				}
			}));
			radio.add(new SelectedAttributeWriter(new IValueHolder<Boolean>()
			{
				@Override
				public Boolean getValue()
				{
					return isRadioSelected(radioItem.getIndex());
				}
			}));
		}

		protected boolean isRadioSelected(int radioIndex)
		{
			// Forced unselection overrides both user input and the model.
			if (!isForciblyUnselected() && isSelected(radioIndex))
			{
				return true;
			}
			return false;
		}

	}

}
