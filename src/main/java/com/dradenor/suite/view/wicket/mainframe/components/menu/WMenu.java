/*
 * Renders a menu model as a Dojo menu widget in Wicket. The constructor sets the dojo type and a
 * disabled attribute, then adds a ListView whose model filters the menu's items on every read. The
 * filter keeps only items for which isApplicableMenuItem is true and drops separators that would
 * lead, trail or repeat. populateItem hands each kept item to a menu item factory, which is
 * created lazily unless a constructor was given one.
 */
package com.dradenor.suite.view.wicket.mainframe.components.menu;

import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.MenuItemSeparator;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DisabledAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.WMenuItemFactory;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;

public class WMenu<M extends IMenu> extends WComponent<M>
{
	public static final DojoType DOJO_TYPE = DojoType.MENU;
	
	
	/**
	 * Null when a constructor was given none. getMenuItemFactory then fills it from
	 * createMenuItemFactory on first use, so an override of that method only takes effect when no
	 * factory was passed in.
	 */
	private IWMenuItemFactory menuItemFactory;
	
	
	public WMenu(final String wicketId, final String dojoType, final IModel<M> model, final IWMenuItemFactory menuItemFactory)
	{
		super(wicketId, true);
		
		setDefaultModel(model);
		
		this.menuItemFactory = menuItemFactory;
		
		add(new DojoTypeAttributeWriter(dojoType));
		
		// The value is read from the menu whenever the writer asks for it, so a change to the
		// menu's enabled flag shows on the next render.
		add(new DisabledAttributeWriter(new IValueHolder<Boolean>()
		{
			@Override
			public Boolean getValue()
			{
				return !getMenu().isEnabled();
			}
		}));
		
		add(new MenuItemsContainer("menuItems", createMenuItemsModel()));
	}
	
	
	public WMenu(final String wicketId, final String dojoType, final IModel<M> model)
	{
		this(wicketId, dojoType, model, null);
	}
	
	
	public WMenu(final String wicketId, final IModel<M> model, final IWMenuItemFactory menuItemFactory)
	{
		this(wicketId, DOJO_TYPE.getName(), model, menuItemFactory);
	}
	
	
	public WMenu(final String wicketId, final IModel<M> model)
	{
		this(wicketId, model, null);
	}
	
	
	protected IWMenuItemFactory createMenuItemFactory()
	{
		return new WMenuItemFactory();
	}
	
	
	/**
	 * By default only visible items appear; subclasses may narrow or widen this filter.
	 */
	protected boolean isApplicableMenuItem(final IMenuItem menuItem)
	{
		return menuItem.isVisible();
	}
	
	
	@SuppressWarnings("unchecked")
	protected final M getMenu()
	{
		return (M) getDefaultModelObject();
	}
	
	
	protected final IWMenuItemFactory getMenuItemFactory()
	{
		if (menuItemFactory == null)
		{
			menuItemFactory = createMenuItemFactory();
		}
		
		return menuItemFactory;
	}
	
	
	protected final IModel<List<IMenuItem>> createMenuItemsModel()
	{
		// The list is built anew on every getObject call, so it follows the current items and
		// their visibility. Example: [A, Sep, B hidden, C hidden] keeps A, then keeps Sep because
		// it is not first, not last and not after another separator. B then finds only hidden
		// items to the end and removes Sep, so the result is [A]. With [A, Sep, B hidden, D] the
		// scan stops at D, Sep stays, and the result is [A, Sep, D].
		return new ListModel<IMenuItem>()
		{
			@Override
			public List<IMenuItem> getObject()
			{
				final List<IMenuItem> menuItems = new ArrayList<IMenuItem>();
				
				if (getMenu().getMenuItems() != null)
				{
					final List<IMenuItem> allMenuItems = (List) getMenu().getMenuItems();
					
					for (final IMenuItem menuItem : allMenuItems)
					{
						if (isApplicableMenuItem(menuItem))
						{
							if (!(menuItem instanceof MenuItemSeparator))
							{
								menuItems.add(menuItem);
							}
							else
							{
								// skip leading, trailing and repeated separators
								if (!(menuItems.size() == 0 || getMenu().getMenuItems().indexOf(menuItem) == getMenu().getMenuItems().size()-1 || menuItems.get(menuItems.size()-1) instanceof MenuItemSeparator))
								{
									menuItems.add(menuItem);
								}
							}
						}
						else
						{
							// drop a separator that is followed only by non-applicable items
							if (menuItems.size() != 0 && menuItems.get(menuItems.size()-1) instanceof MenuItemSeparator)
							{
								int i = getMenu().getMenuItems().indexOf(menuItem);
								
								while (i < getMenu().getMenuItems().size() && !isApplicableMenuItem((IMenuItem) getMenu().getMenuItems().get(i)))
								{
									if (i == getMenu().getMenuItems().size()-1)
									{
										menuItems.remove(menuItems.size()-1);
									}
									
									i++;
								}
							}
						}
					}
					
					return menuItems;
				}
				else
				{
					return menuItems;
				}
			}
		};
	}
	
	
	protected class MenuItemsContainer extends ListView<IMenuItem>
	{
		public MenuItemsContainer(String id, IModel<List<IMenuItem>> model)
		{
			super(id, model);
		}
		
		@Override
		protected void populateItem(ListItem<IMenuItem> item)
		{
			// Only the item's body is rendered, so the factory's component sits directly in the
			// menu markup without a wrapping tag.
			item.setRenderBodyOnly(true);
			item.add(getMenuItemFactory().createWMenuItem("menuItem", item.getModelObject()));
		}
	}
}
