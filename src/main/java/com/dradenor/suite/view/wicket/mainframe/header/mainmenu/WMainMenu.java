/*
 * Builds the main menu panel: a top-level Dojo menu whose widgets come from an inner factory. The
 * factory picks a widget type for each kind of item and reuses itself for submenus. Models read
 * the current menu on every access. While widgets are built, clickable items are recorded by id,
 * and that record is emptied before each render of the top menu. The menu can also be turned into
 * JSON.
 */
package com.dradenor.suite.view.wicket.mainframe.header.mainmenu;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IExternalMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItemSeparator;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.IMMainMenu;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.components.menu.WMenu;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WExternalMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WMenuItemsSeparator;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WSubMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;
import com.dradenor.suite.view.wicket.mainframe.header.mainmenu.base.WBaseMainMenu;
import com.dradenor.suite.view.wicket.mainframe.header.mainmenu.json.MainMenuJsonConverter;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WMainMenu extends WBaseMainMenu<IMenu> {

	/**
	 * Created lazily by getJsonConverter and then reused for this instance.
	 */
	private MainMenuJsonConverter jsonConverter;
	/**
	 * Maps a clickable item's id to the item, across all menu depths. When two items share an id,
	 * the later one overwrites the earlier.
	 */
	private final Map<String, IClickableMenuItem> clickableMenuItems = Maps.newHashMap();

	public WMainMenu(final String wicketId, final IModel<IMenu> model) {
		super(wicketId, DojoType.MAIN_MENU_V2.getName(), model, true);
		// The anonymous model calls getMenu on each read, so the inner menu follows whatever this
		// panel's model holds at render time.
		add((Component) new WMenu<IMenu>("menu", DojoType.MENU_V2.getName(), 
				new Model<IMenu>() {
					@Override
					public IMenu getObject() {
						return getMenu();
					}
				}, new MainMenuItemFactory()) {
						@Override
						protected boolean isApplicableMenuItem(final IMenuItem menuItem) {
							// Separators are left out at the top level only, because submenus use
							// a plain WMenu without this override.
							return (super.isApplicableMenuItem(menuItem) && !(menuItem instanceof IMenuItemSeparator));
						}
				}.addLifecycleListener(
					new IComponentLifecycleListener() {

						@Override
						public void onBeforeRendering() {
							// Clearing here means the map then holds only the items created during
							// the current render.
							clickableMenuItems.clear();
						}

						@Override
						public void onAfterRendering() {}}));
	}
	
	public WMainMenu(final String wicketId, final IMenu mainMenu) {
		this(wicketId, new Model<IMenu>(mainMenu));
	}
	
	protected String getTargetItemParameterName() {
		return "mainMenu:targetItem";
	}

	@Override
	protected boolean isLabelVisible() {
		// This method is called from the base constructor, so it must not depend on fields of this
		// class.
		return !WicketUtility.getInstance().isHomeTabVisible();
	}

	@Override
	protected boolean isLabelClickable() {
		// Only a menu that can reach a main frame can act on a label click.
		return getMenu() instanceof IMMainMenu;
	}
	
	@Override
	public void onClick() {
		final IMenu menu = getMenu();
		// For any other menu the click does nothing.
		if (menu instanceof IMMainMenu) {
			((IMMainMenu) menu).getMainFrame().getTabContainer().setSelectedTab(null);
		}
	}
	
	@Override
	public TranslatableLabel getLabel() {
		return new TranslatableLabel("mainMenu.myDradenor");
	}

	/**
	 * Logs any conversion failure and returns null, so callers must handle a null result.
	 */
	protected String getJsonMenu() {
		try {
			return getJsonConverter().convert(getMenu());
		} catch (Exception e) {
			Log.getLogger(getClass()).error("Could not convert main menu object into a JSON string", e);
		}
		return null;
	}

	protected MainMenuJsonConverter createJsonConverter() {
		return new MainMenuJsonConverter();
	}
	
	/**
	 * Subclasses can supply a different converter through createJsonConverter, which is called
	 * once, on first use.
	 */
	protected MainMenuJsonConverter getJsonConverter() {
		if (jsonConverter == null) {
			jsonConverter = createJsonConverter();
		}
		return jsonConverter;
	}
	
	/**
	 * An inner class so that it can register items in the enclosing map. The checks run in order:
	 * separator, submenu, external, then generic. The first match wins.
	 */
	protected class MainMenuItemFactory implements IWMenuItemFactory {

		@Override
		public WAbstractMenuItem createWMenuItem(final String itemWicketId, final IMenuItem item) {
			// Registration happens before the widget type is chosen, so a clickable item is
			// recorded whatever kind of widget it gets.
			if (item instanceof IClickableMenuItem) {
				clickableMenuItems.put(((IClickableMenuItem) item).getId(), (IClickableMenuItem) item);
			}
			if (item instanceof IMenuItemSeparator) {
				return new WMenuItemsSeparator(itemWicketId, 
						new Model<IMenuItemSeparator>((IMenuItemSeparator) item));
			} else if (item instanceof ISubMenuItem) {
				return new WSubMenuItem<ISubMenuItem>(itemWicketId, 
						DojoType.POPUP_MENU_ITEM_V2.getName(),
						new Model<ISubMenuItem>((ISubMenuItem) item)) {

					@Override
					protected Component createSubMenuComponent(final String wicketId) {
						// Passing this same factory makes nested levels build and register their
						// items the same way.
						return new WMenu<IMenu>(wicketId, DojoType.MENU_V2.getName(), 
								new Model<IMenu>() {
									@Override
									public IMenu getObject() {
										// The submenu item must also be an IMenu, or this cast
										// throws when the submenu is rendered.
										return (IMenu) getMenuItem();
									}
								}, MainMenuItemFactory.this);
					}
				};
			} else if (item instanceof IExternalMenuItem) {
				return new WExternalMenuItem(itemWicketId, 
						DojoType.MENU_ITEM_V2.getName(),
						new Model<IExternalMenuItem>((IExternalMenuItem) item));
			} else {
				// Any item kind not matched above gets a plain menu item.
				return new WMenuItem<IMenuItem>(itemWicketId, 
						DojoType.MENU_ITEM_V2.getName(),
						new Model<IMenuItem>(item));
			}
		}		
	}
}
