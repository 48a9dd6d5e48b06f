/*
 * Main frame with a cut-down user box and a hidden tab container. The user box's logout,
 * preferences, help, home and profile buttons are disabled, the back-to-own-account button is
 * invisible, and there are no substitute buttons. Selecting no tab logs the user out. A
 * registration UI configuration hides the menu, turns off the user box and switches the sidebar
 * texts. After URL processing, the selected tab's module language, or else the user's general
 * language, is set as the temporary language on all preferences.
 */
package com.dradenor.suite.frontend.model.mainframe;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.modules.IModuleDefinition;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.view.controls.userinfobox.IUserInfo;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.components.tab.IMTabListener;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainMenu;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IFormPanel;
import com.dradenor.suite.view.ui.configuration.RegistrationUIConfiguration;
import com.dradenor.suite.view.ui.configuration.UIConfiguration;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Used for user authenticated with limitation
 */
public class RestrictedFrame extends MainFrame
{
	@Override
	protected IMenu createMenu()
	{
		// The menu is linked back to this frame before it is returned.
		MainMenu menu = new MainMenu();
		menu.setMainFrame(this);
		return menu;
	}
	
	@Override
	protected IUserInfo createUserInfo()
	{
		// Swaps in the user box below, so the frame's user info exposes only disabled or hidden
		// actions.
		return new RestrictedUserInfo();
	}

    protected class RestrictedUserInfo extends DefaultUserInfo
	{
		protected RestrictedUserInfo()
		{
			super();
		}
		
		@Override
		public IButton getLogoutButton()
		{
			// The anonymous subclass returns false from isEnabled itself, so a later
			// setEnabled(true) still cannot turn logout on.
			return new Button("mainMenu.logout", null, false)
			{
				@Override
				public boolean isEnabled()
				{
					return false;
				}
			};		
		}
		
		@Override
		public IButton getHelpButton()
		{
			// Reuses the parent's help button and turns it off; the cast reaches the setter, which
			// returns the button for the return value.
			return ((IMButton)super.getHelpButton()).setEnabled(false);
		}
		
		@Override
		public IButton getHomeButton()
		{
            return ((IMButton)super.getHomeButton()).setEnabled(false);
		}
		
		@Override
		public IButton getPreferencesButton()
		{
			// Like logout, preferences is a new button whose isEnabled always returns false.
			return new Button("mainMenu.preferences", null, false)
			{
				@Override
				public boolean isEnabled()
				{
					return false;
				}
			};
		}
		
		@Override
		public IButton getProfileButton()
		{
			return ((IMButton)super.getProfileButton()).setEnabled(false);
		}
		
		@Override
		public IButton getBackToOwnAccountButton()
		{
			// A real but invisible button is returned rather than null.
			return new Button("not-null", null, false).setVisible(false);
		}
		
		@Override
		public List<IButton> getSubstituteButtons()
		{
			return Collections.emptyList();
		}
	}

    @Override
    public void processUrl(Map<String, String[]> parameters) {
        super.processUrl(parameters);

        final IMTab tab = getTabContainer().getSelectedTab();
        if (tab != null) {
            // Only the tab's first form panel decides the language.
            final IFormPanel formPanel = (IFormPanel) tab.getFormPanels().elementFirst();
            Language currentLanguage = null;
            // A null panel fails this test and falls through to the user's general language.
            if (formPanel != null && formPanel instanceof IModuleDefinition) {
                final String moduleName = MultilanguageUtil.getInstance().resolveModuleName(((IModuleDefinition) formPanel).getMultilanguageStringClass());
                // If the module name cannot be resolved, currentLanguage stays null and null is
                // what gets applied below.
                if (moduleName != null && !moduleName.isEmpty()) {
                    currentLanguage = ((IModulePreferences)CurrentUser.get().getModulesSpecificPreferences().get(moduleName)).getLanguage();
                }
            } else {
                currentLanguage = CurrentUser.get().getPreferences().getLanguage();
            }
            // The same temporary language is set on the general preferences and, in the loop, on
            // every module's preferences, so all modules show one language.
            CurrentUser.get().getPreferences().setTemporaryLanguage(currentLanguage);
            for (Object preference : CurrentUser.get().getModulesSpecificPreferences().values()) {
                ((IModulePreferences)preference).setTemporaryLanguage(currentLanguage);
            }
        }
    }

    public TranslatableLabel getSidebarTitle() {
        // Registration configurations get the anonymous registration texts; any other
        // configuration gets the restricted ones.
        return getUiConfiguration() instanceof RegistrationUIConfiguration ?
                new TranslatableLabel("formPanel.anonymous.registration.title") :
                new TranslatableLabel("formPanel.restricted.title");
    }

    public TranslatableLabel getSidebarContentText() {
        return getUiConfiguration() instanceof RegistrationUIConfiguration ?
                new TranslatableLabel("formPanel.anonymous.registration.description") :
                new TranslatableLabel("formPanel.restricted.description");
    }

    @Override
    public IMMainFrame setUiConfiguration(final UIConfiguration uiConfiguration) {
        ((IMMenu)getMenu()).setVisible(!(uiConfiguration instanceof RegistrationUIConfiguration));
        getUserInfo().setActive(!(uiConfiguration instanceof RegistrationUIConfiguration));
        return super.setUiConfiguration(uiConfiguration);
    }

    @Override
    protected IMTabContainer createTabContainer() {
        // The parent container already carries the menu-sync listener; this adds a second listener
        // next to it.
        final IMTabContainer tabContainer = super.createTabContainer();
        tabContainer.registerTabListener(new IMTabListener() {
            public void onSelectTab(final IMTab selectedTab) {
                // A null selection means no tab is left open, and it is treated as the user
                // leaving, so a logout follows.
                if (selectedTab ==
                        null) { // No tab selected - user is logged out of the application
                    ApplicationUtil.logout();
                }
            }
        });
        // Tabs still drive logout and menu selection, but the container itself is not displayed.
        tabContainer.setVisible(false);

        return tabContainer;
    }
}
