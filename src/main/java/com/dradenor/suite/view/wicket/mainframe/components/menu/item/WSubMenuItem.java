/*
 * Menu item that opens a nested menu and records whether that menu is expanded. It adds a WMenu
 * child whose model returns this same item, and a form field that renders the item's expanded flag
 * as its value. On form submit, the field writes the posted value back to the item. The base is
 * built with hasAssociatedMarkup set to true.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item;

import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.menu.WMenu;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.convert.converters.BooleanConverter;

public class WSubMenuItem<I extends ISubMenuItem> extends WMenuItem<I>
{
	/**
	 * Hides WMenuItem.DOJO_TYPE, so the two-argument constructor here uses
	 * DojoType.POPUP_MENU_ITEM.
	 */
	protected static final DojoType DOJO_TYPE = DojoType.POPUP_MENU_ITEM;

	
	public WSubMenuItem(final String wicketId, final String dojoType, final IModel<I> model)
	{
		super(wicketId, dojoType, model, true);
		
		add(createSubMenuComponent("subMenu"));
		
		add(createExpandedStateComponent("expandedStateField"));
	}
	
	
	public WSubMenuItem(final String wicketId, final IModel<I> model)
	{
		this(wicketId, DOJO_TYPE.getName(), model);
	}
	
	
	public WSubMenuItem(final String wicketId, final I item)
	{
		this(wicketId, new Model<I>(item));
	}
	
	
	protected Component createExpandedStateComponent(final String wicketId)
	{
		final ExpandedStateField expandedStateField = new ExpandedStateField(wicketId);
		
		expandedStateField.add(new DradenorRoleAttributeWriter("popupstateholder"));
		
		return expandedStateField;
	}


	protected Component createSubMenuComponent(final String wicketId)
	{
		// The item must also implement IMenu, because the model casts it. Reading through
		// getMenuItem on every call keeps the submenu tied to whatever item the model currently
		// holds.
		return new WMenu<IMenu>(wicketId, new Model<IMenu>()
		{
			@Override
			public IMenu getObject()
			{
				return (IMenu) getMenuItem();
			}
		});
	}
	

	protected class ExpandedStateField extends WEditable
	{
		public ExpandedStateField(final String wicketId)
		{
			super(wicketId);
			
			// The name comes from getInputName, so the posted value can be found again when the
			// form is submitted.
			add(new NameAttributeWriter(new IValueHolder<String>()
			{
				@Override
				public String getValue()
				{
					return getInputName();
				}
			}));
			
			add(new ValueAttributeWriter(new IValueHolder<Boolean>()
			{
				@Override
				public Boolean getValue()
				{
					return getMenuItem().isExpanded();
				}		
			}));
		}

		
		@Override
		public void onFormSubmitted()
		{
			super.onFormSubmitted();
			
			// Converts the raw input to Boolean using the component's locale and stores it on the
			// item, so the expanded state carries over to the next render.
			getMenuItem().setExpanded((Boolean) BooleanConverter.INSTANCE.convertToObject(getInput(), getLocale()));
		}			
	}
}
