/*
 * Separator entry of a menu, rendered with DojoType.MENU_SEPARATOR and without associated markup.
 * It carries no label or action, so handleSubmit does nothing. The constructor that takes a plain
 * separator wraps it in a Model.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu.item;

import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WMenuItemsSeparator extends WAbstractMenuItem<IMenuItemSeparator>
{
	public static final DojoType DOJO_TYPE = DojoType.MENU_SEPARATOR;

	
	/**
	 * Protected, so only subclasses can choose another dojo type; all other callers get
	 * DojoType.MENU_SEPARATOR.
	 */
	protected WMenuItemsSeparator(final String wicketId, final String dojoType, final IModel<IMenuItemSeparator> model)
	{
		super(wicketId, dojoType, model, false);
	}
	
	
	public WMenuItemsSeparator(final String wicketId, final IModel<IMenuItemSeparator> model)
	{
		this(wicketId, DOJO_TYPE.getName(), model);
	}
	
	
	public WMenuItemsSeparator(final String wicketId, final IMenuItemSeparator separator)
	{
		this(wicketId, new Model<IMenuItemSeparator>(separator));
	}
	
	
	@Override
	protected void handleSubmit()
	{
		//not supposed to do anything
	}
}
