/*
 * Wicket component for one menu item that writes the item's state as attributes on its tag: label
 * translation and key, icon class, selected and highlighted. Each value holder reads the current
 * item from the model, so the attributes follow model changes between renders. The public
 * constructors fall back to DojoType.MENU_ITEM and pass no associated markup.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item;

import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.IconClassAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.LabelIdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.SelectedAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WBaseMenuItem;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.IModel;

public class WMenuItem<MI extends IMenuItem> extends WBaseMenuItem<MI>
{
	public static final DojoType DOJO_TYPE = DojoType.MENU_ITEM;
	
	
	/**
	 * Subclasses that add child components pass true for hasAssociatedMarkup, as WSubMenuItem
	 * does; the public constructors here pass false.
	 */
	protected WMenuItem(final String wicketId, final String dojoType, final IModel<MI> model, final boolean hasAssociatedMarkup)
	{
		super(wicketId, dojoType, model, hasAssociatedMarkup);
		
		add(new LabelAttributeWriter(new IValueHolder<String>()
		{
			@Override
			public String getValue()
			{
				return getLabel().getTranslation();
			}
		}));
		
		add(new LabelIdAttributeWriter(new IValueHolder<String>()
		{
			@Override
			public String getValue()
			{
				return getLabel().getKey();
			}
		}));
		
		add(new IconClassAttributeWriter(new IValueHolder<String>()
		{
			@Override
			public String getValue()
			{
				// The item's icon is turned into a CSS class name through IconsUtil before it is
				// written.
				return IconsUtil.getIconName(getMenuItem().getIcon());
			}
		}));
		
		add(new SelectedAttributeWriter(new IValueHolder<Boolean>()
		{
			@Override
			public Boolean getValue()
			{
				return getMenuItem().isSelected();
			}
		}));
		
		// Highlighted has no dedicated writer; the flag goes through BaseAttributeModifier, with
		// its value holder wrapped by removeAttributeIfFalseAdapter.
		add(new BaseAttributeModifier("highlighted", BaseAttributeModifier.removeAttributeIfFalseAdapter(new IValueHolder<Boolean>()
		{
			@Override
			public Boolean getValue()
			{
				return getMenuItem().isHighlighted();
			}	
		})));
	}
	
	
	public WMenuItem(final String wicketId, final String dojoType, final IModel<MI> model)
	{
		this(wicketId, dojoType, model, false);
	}
	
	
	public WMenuItem(final String wicketId, final IModel<MI> model)
	{
		this(wicketId, DOJO_TYPE.getName(), model);
	}
}
