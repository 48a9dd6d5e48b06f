package com.dradenor.suite.view.wicket.utils.components.resolver;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.userinfobox.WUserInfoBox;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.FrameReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelFilterBoxReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelSearchBoxReference;
import com.dradenor.suite.view.model.components.common.reference.GridReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.MenuReference;
import com.dradenor.suite.view.model.components.common.reference.PageReference;
import com.dradenor.suite.view.model.components.common.reference.TabBarReference;
import com.dradenor.suite.view.model.components.common.reference.UserInfoReference;
import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.components.grid.WGrid;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.WFormPanel;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.WGridPanel;
import com.dradenor.suite.view.wicket.page.base.WBasePage;
import com.dradenor.suite.view.wicket.utils.components.CustomReference;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.RequestCycle;

/**
 * 
 * Instances of this class can be created in order to resolve {@link IViewComponentReference} references..
 * 
 */
public class ViewComponentResolver implements IViewComponentResolver {

	@Override
	public Component resolve(IViewComponentReference reference) {
		Component component = null;
		// The first matching instanceof check wins, so a reference that matches several types
		// resolves through the earliest branch. A null or unsupported reference returns null.
		if (reference instanceof PageReference)
			component = getPageComponent();
		else if (reference instanceof FrameReference)
			component = getFrameComponent();
		else if (reference instanceof TabBarReference)
			component = getTabBarComponent();
		else if (reference instanceof UserInfoReference)
			component = getUserInfoComponent(((UserInfoReference) reference).isMessagesOnly());
		else if (reference instanceof MenuReference)
			component = getMenuComponent();
		else if (reference instanceof GridPanelFilterBoxReference)
			component = getGridPanelFilterBoxComponent();
		else if (reference instanceof GridPanelSearchBoxReference)
			component = getGridPanelSearchBoxComponent();
		else if (reference instanceof BoxReference)
			component = getBoxComponent(((BoxReference) reference).getBox());
		else if (reference instanceof ControlReference)
			component = getControlComponent(((ControlReference) reference).getControl());
		else if (reference instanceof GridReference)
			component = getGridComponent(((GridReference) reference).getGrid());
		else if (reference instanceof CustomReference)
			component = ((CustomReference) reference).getComponent();
		return component;
	}

	/**
	 * Returns null when the response page is not a WBasePage, and every frame-based lookup below
	 * then returns null too.
	 */
	protected WBasePage getPageComponent() {
		// retrieve a {@link Page} as current response...
		Page page = RequestCycle.get().getResponsePage();
		// check whether current page is implementation of {@link WBasePage}
		// if it is than just return the object as it is...
		// otherwise return nothing...
		return page instanceof WBasePage ? (WBasePage) page : null;
	}

	protected WBaseFrame getFrameComponent() {

		// retrieve current frame component from current page component
		WBasePage page = getPageComponent();

		if (page == null)
			return null;

		WBaseFrame currentFrame = page.getCurrentFrame();

		return currentFrame;
	}

	protected Component getTabBarComponent() {

		// retrieve current tab bar component from current frame component...
		WBaseFrame frame = getFrameComponent();

		if (frame == null)
			return null;

		// retrieve tab bar component...
		Component currentTabBarComponent = frame.getCurrentTabBarComponent();

		return currentTabBarComponent;
	}

	protected Component getUserInfoComponent(boolean retrieveMessages) {

		// retrieve current user info component from current frame...
		WBaseFrame frame = getFrameComponent();

		if (frame == null)
			return null;

		// retrieve component...
		Component currentUserInfoComponent = frame.getCurrentUserInfoComponent();

		// eventually if we only want to retrieve messages component from user info component...
		// than retrieve it from the user info component...
		if (retrieveMessages && currentUserInfoComponent instanceof WUserInfoBox) {
			WUserInfoBox userInfoComponent = (WUserInfoBox) currentUserInfoComponent;
			currentUserInfoComponent = userInfoComponent.getMessagesComponent();
		}

		return currentUserInfoComponent;
	}

	protected Component getControlComponent(CControl control) {
		return ControlUtility.getWrappedComponent(control);
	}

	/**
	 * Boxes can only be resolved on a form panel; any other content panel gives null.
	 */
	protected Component getBoxComponent(IBox box) {

		// retrieve current frame component...
		WBaseFrame frame = getFrameComponent();

		if (frame == null)
			return null;

		// retrieve currently active content panel
		WBaseContentPanel contentPanel = frame.getCurrentContentComponent();

		// now look for the component of the box...
		// if we have already retrieved content panel
		if (contentPanel instanceof WFormPanel) {
			WFormPanel formPanel = (WFormPanel) contentPanel;
			return formPanel.getBoxComponent(box);
		}

		// otherwise return null so that we dont have a linkage for the given box
		// this happens if current content component is not a form panel...
		return null;
	}

	protected Component getMenuComponent() {

		// retrieve current frame component...
		WBaseFrame frame = getFrameComponent();

		if (frame == null)
			return null;

		// retrieve currently active main menu for current frame component...
		Component mainMenuComponent = frame.getCurrentMainMenuComponent();

		return mainMenuComponent;
	}

	/**
	 * Returns null unless the current content panel is a grid panel, so both grid box lookups
	 * return null elsewhere.
	 */
	@SuppressWarnings("rawtypes")
	protected WGridPanel getCurrentGridPanelComponent() {
		// retrieve current frame component...
		WBaseFrame frame = getFrameComponent();

		if (frame == null)
			return null;

		// retrieve currently active content panel
		WBaseContentPanel contentPanel = frame.getCurrentContentComponent();

		WGridPanel gridPanel = null;

		// use the content panel only if it is a grid panel
		if (contentPanel instanceof WGridPanel) {
			gridPanel = (WGridPanel) contentPanel;
		}

		// return found grid panel or null in case not found...
		return gridPanel;
	}

	@SuppressWarnings("rawtypes")
	protected Component getGridPanelSearchBoxComponent() {
		WGridPanel gridPanelComponent = getCurrentGridPanelComponent();

		Component searchBoxComponent = null;

		if (gridPanelComponent != null) {
			// retrieve the component for search box
			searchBoxComponent = gridPanelComponent.getGridBoxComponent();
		}

		return searchBoxComponent;
	}

	@SuppressWarnings("rawtypes")
	protected Component getGridPanelFilterBoxComponent() {
		WGridPanel gridPanelComponent = getCurrentGridPanelComponent();

		Component filterBoxComponent = null;

		if (gridPanelComponent != null) {

			filterBoxComponent = gridPanelComponent.getFilterBoxComponent();

		}

		return filterBoxComponent;
	}

	/**
	 * Walks the frame's component tree and returns the first WGrid whose model object equals the
	 * given grid. Returns null if none matches.
	 */
	protected WGrid getGridComponent(final IGrid grid) {

		// retrieve current frame component...
		final WBaseFrame frame = getFrameComponent();

		if (frame == null)
			return null;

		// try to find matching grid component instance
		final WGrid gridComponent = (WGrid) frame.visitChildren(WGrid.class, new Component.IVisitor<WGrid>() {
			@Override
			public Object component(WGrid gridComponent) {
				if (grid.equals(gridComponent.getDefaultModelObject())) {
					// return the grid component as it is found in the visited component tree...
					return gridComponent;
				}
				// otherwise proceed with the search...
				return Component.IVisitor.CONTINUE_TRAVERSAL;
			}
		});

		// return found grid component
		return gridComponent;
	}

}
