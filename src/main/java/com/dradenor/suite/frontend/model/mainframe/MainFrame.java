/*
 * Builds the application's main menu and the user info panel for the signed-in account. createMenu
 * collects menu item factories from the menu configurers, keeping only the first configurer of
 * each name, and sorts them by order. It then hides items the current user may not see, injects
 * extra items into submenus and hides separators that would be redundant. While it builds, it
 * records the settings and logout items in shared fields, and the profile and logout buttons of
 * DefaultUserInfo later click them. The constructor registers an anticipant that forwards to the
 * user info's checkData, so checkAsyncData refreshes the background messages on each poll.
 */
package com.dradenor.suite.frontend.model.mainframe;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.forks.msgs.CachedBackgroundActionMessageService;
import com.dradenor.suite.forks.msgs.EmptyBackgroundActionMessageService;
import com.dradenor.suite.forks.msgs.ICachedComponentBackgroundActionMessageService;
import com.dradenor.suite.frontend.model.utils.MainFrameDIUtil;
import com.dradenor.suite.frontend.modules.IInjectedMenuItemFactory;
import com.dradenor.suite.frontend.modules.IMenuConfigurer;
import com.dradenor.suite.frontend.modules.IMenuInjectorConfigurer;
import com.dradenor.suite.frontend.modules.IMenuItemFactory;
import com.dradenor.suite.kernel.modules.IConfigurerProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.view.controls.userinfobox.IUserInfo;
import com.dradenor.suite.view.model.components.async.AsyncDataCheckingResult;
import com.dradenor.suite.view.model.components.async.IAsyncDataAnticipant;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.common.reference.UserInfoReference;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.menu.MenuItemSeparator;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.IAutomaticMenuVisibilityItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainMenu;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainSubMenuItem;
import com.dradenor.suite.view.model.mainframe.components.messages.IBackgroundActionMessage;
import com.dradenor.suite.view.utils.HelpLinkObjectGenerator;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.StringUtils;

public class MainFrame extends FrontendMainFrame{

	/**
	 * Clickable item whose title key is "mainMenu.mysettings", captured and hidden during
	 * createMenu; the profile button clicks it, and it stays null until such an item is found.
	 */
	private IClickableMenuItem setupMenuItem;

	/**
	 * Clickable item whose title key is "mainMenu.logout", captured and hidden during createMenu;
	 * the logout button clicks it when it is not null.
	 */
	private IClickableMenuItem logoutMenuItem;

	private MainFrameDIUtil mainFrameDIUtil;

	/**
	 * Polled in insertion order by checkAsyncData; the constructor adds the first entry.
	 */
	private final Collection<IAsyncDataAnticipant> asyncDataAnticipants = Lists.newArrayList();

	public MainFrame() {
		mainFrameDIUtil = new MainFrameDIUtil();
		
		// getUserInfo() is resolved on every check, not once at construction, so polling reaches
		// whichever user info the frame holds at that moment.
		registerAsyncDataAnticipant(new IAsyncDataAnticipant() {

			@Override
			public AsyncDataCheckingResult checkData() {
				return getUserInfo().checkData();
			}
		});
	}

	@Override
	protected IMenu createMenu() {
		// Reset before a rebuild, because checkForSetupMenuItem and checkForLogoutMenuItem assign
		// only while their field is null.
		setupMenuItem = null;
		logoutMenuItem = null;
		final List<IMenuItemFactory> availableMenuItemFactories = new ArrayList<IMenuItemFactory>();
		final List<String> menuConfigurerNames = new ArrayList<String>();
		// A configurer whose name was already seen is skipped, so only the first configurer of
		// each name contributes; a null factory list adds nothing.
		mainFrameDIUtil.getMenuItemFactoriesIterator().iterateConfigurers(new IConfigurerProcessor<IMenuConfigurer>() {

			@Override
			public void processConfigurer(IMenuConfigurer curMenuConfigurer) {
				// Пропускаем дубликаты метаоконфигураторов
				if (menuConfigurerNames.contains(curMenuConfigurer.getConfigurerName())) {
					return;
				}
				menuConfigurerNames.add(curMenuConfigurer.getConfigurerName());

				List<? extends IMenuItemFactory> menuProviders = curMenuConfigurer.getMenuFactories();
				if (menuProviders != null) {
					for (IMenuItemFactory curMenuItemFactory : menuProviders) {
						availableMenuItemFactories.add(curMenuItemFactory);
					}
				}
			}
		});

		// Ascending by getOrder, e.g. orders 30, 10, 20 become 10, 20, 30; Collections.sort is
		// stable, so factories with equal order keep the order the configurers supplied them in.
		Collections.sort(availableMenuItemFactories, new Comparator<IMenuItemFactory>() {

			@Override
			public int compare(IMenuItemFactory o1, IMenuItemFactory o2) {
				return o1.getOrder() > o2.getOrder() ? 1 : o1.getOrder() < o2.getOrder() ? -1 : 0;
			}
		});

		final MainMenu menu = new MainMenu(this);
		PermissionService permissionService = mainFrameDIUtil.getPermissionService();
		assert permissionService != null;

		// For an automatic item, non-null protected permission levels are decided by
		// isMenuItemVisibleFor; otherwise the item needs isAlwaysPermitted or VIEWALL on its
		// class. Items of other types keep the visibility their factory gave them.
		for (IMenuItemFactory curMenuItemFactory : availableMenuItemFactories) {
			IMMenuItem menuItem = curMenuItemFactory.createMenuItem();
			if (menuItem instanceof IAutomaticMenuVisibilityItem) {
				if (((IAutomaticMenuVisibilityItem) menuItem).getProtectedObjectPermissionLevels() != null) {
					if (!permissionService.isMenuItemVisibleFor(
							CurrentUser.get(), ((IAutomaticMenuVisibilityItem) menuItem).getProtectedObjectPermissionLevels())) {
						menuItem.setVisible(false);
					}
				}
				else if (!((IAutomaticMenuVisibilityItem) menuItem).isAlwaysPermitted() && 
						!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, menuItem.getClass())) {
					menuItem.setVisible(false);
				}
			}
			// A submenu starts hidden and becomes visible only when a child passes the same
			// permission rule, when a grandchild inside a nested submenu passes it, or when a
			// child is of neither checked type.
			if (menuItem instanceof MainSubMenuItem) {
				
				menuItem.setVisible(false);
				for (final IMMenuItem subMenuItem : ((MainSubMenuItem) menuItem).getMenuItems()) {
					if (subMenuItem instanceof IAutomaticMenuVisibilityItem) {
						if (((IAutomaticMenuVisibilityItem) subMenuItem).getProtectedObjectPermissionLevels() != null) {
							if (!permissionService.isMenuItemVisibleFor(
									CurrentUser.get(), ((IAutomaticMenuVisibilityItem) subMenuItem).getProtectedObjectPermissionLevels())) {
								subMenuItem.setVisible(false);
							}
							else {
								menuItem.setVisible(true);
							}
						}
						else if (!((IAutomaticMenuVisibilityItem) subMenuItem).isAlwaysPermitted() && 
								!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, subMenuItem.getClass())) {
							subMenuItem.setVisible(false);
						}
						else {
							menuItem.setVisible(true);
						}
					}
					else if (subMenuItem instanceof MainSubMenuItem) {
						for (IMMenuItem iMMenuItem : ((MainSubMenuItem) subMenuItem).getMenuItems()) {
							if (iMMenuItem instanceof IAutomaticMenuVisibilityItem) {
								if (((IAutomaticMenuVisibilityItem) iMMenuItem).getProtectedObjectPermissionLevels() != null) {
									if (!permissionService.isMenuItemVisibleFor(
											CurrentUser.get(), ((IAutomaticMenuVisibilityItem) iMMenuItem).getProtectedObjectPermissionLevels())) {
										iMMenuItem.setVisible(false);
									}
									else {
										menuItem.setVisible(true);
										subMenuItem.setVisible(true);
									}
								}
								else if (!((IAutomaticMenuVisibilityItem) iMMenuItem).isAlwaysPermitted() && 
										!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, iMMenuItem.getClass())) {
									iMMenuItem.setVisible(false);
								}
								else {
									menuItem.setVisible(true);
									subMenuItem.setVisible(true);
								}
							}
							else {
								menuItem.setVisible(true);
								subMenuItem.setVisible(true);
							}

						}
					}
					else {
						menuItem.setVisible(true);
					}

					// Only children visible at this point are checked for the settings and logout
					// items; a matching item is then hidden itself.
					if (subMenuItem.isVisible()) {
						checkForSpecialMenuItem(subMenuItem);
					}
				}

				// Runs after the visibility loop, once for each top-level submenu. Each injected
				// factory names a target by bean name, and that name is searched for only inside
				// this submenu's tree. When the factory returns a MainSubMenuItem, its children
				// are added one by one instead of the wrapper. Injected items are not passed to
				// checkForSpecialMenuItem.
				mainFrameDIUtil.getMenuItemFactoriesIterator().iterateInjectorConfigurers(new IConfigurerProcessor<IMenuInjectorConfigurer>() {

					@Override
					public void processConfigurer(IMenuInjectorConfigurer frontendModuleDefinition) {
						if (frontendModuleDefinition.getInjectedMenuFactories() != null) {
							for (IInjectedMenuItemFactory injectedMenuItemFactory : frontendModuleDefinition.getInjectedMenuFactories()) {
								// The cast holds because this code runs only in the
								// MainSubMenuItem branch.
								Optional<MainSubMenuItem> mainSubMenuItemOptional = findMainSubMenuItem((MainSubMenuItem) menuItem, injectedMenuItemFactory.getMenuToInject());

								if (mainSubMenuItemOptional.isPresent()) {
									IMMenuItem menuInjectItem = injectedMenuItemFactory.createMenuItems();
									if (menuInjectItem instanceof MainSubMenuItem) {
										for (IMMenuItem subMenuItem : ((MainSubMenuItem) menuInjectItem).getMenuItems()) {
											addSubMenuItemToMenuItem(subMenuItem, permissionService, mainSubMenuItemOptional.get());
										}
									}
									else {
										addSubMenuItemToMenuItem(menuInjectItem, permissionService, mainSubMenuItemOptional.get());
									}
								}
							}
						}
					}
				});

				// Sorting after injection places injected items among the existing ones by
				// getOrder; only this submenu's direct list is sorted, not nested lists.
				Collections.sort(((MainSubMenuItem) menuItem).getMenuItems(), new Comparator<IMMenuItem>() {

					@Override
					public int compare(IMMenuItem o1, IMMenuItem o2) {
						return o1.getOrder() > o2.getOrder() ? 1 : o1.getOrder() < o2.getOrder() ? -1 : 0;
					}
				});

			}

			// Hidden items are added too, so the menu's list keeps every item and
			// removeNotNeededDelimiters decides by visibility.
			menu.addMenuItem(menuItem);

			// Top-level items are checked whether visible or not, unlike the submenu children
			// above.
			checkForSpecialMenuItem(menuItem);
		}

		// Only the top-level list is cleaned; separators inside submenus are left as they are.
		removeNotNeededDelimiters(menu.getMenuItems());

		return menu;
	}

	/**
	 * Depth-first search by bean name, starting with the given item itself and then its children
	 * in list order; returns the first match, or absent when none is found.
	 */
	private Optional<MainSubMenuItem> findMainSubMenuItem(MainSubMenuItem menuItem, String menuToInject) {
		if (menuItem.getBeanName().equals(menuToInject)) {
			return Optional.<MainSubMenuItem>of(menuItem);
		}

		for (IMMenuItem imMenuItem : menuItem.getMenuItems()) {
			if (MainSubMenuItem.class.isAssignableFrom(imMenuItem.getClass())) {
				Optional<MainSubMenuItem> opt = findMainSubMenuItem((MainSubMenuItem) imMenuItem, menuToInject);
				if (opt.isPresent()) {
					return opt;
				}
			}
		}

		return Optional.absent();
	}

	/**
	 * Applies createMenu's permission rule to one injected item, and makes the target visible when
	 * the item passes. The item is attached and appended even when it is hidden. An item that is
	 * not an automatic item is appended without changing the target's visibility. Its position is
	 * set later by the sort in createMenu.
	 */
	private void addSubMenuItemToMenuItem(IMMenuItem subMenuItem, PermissionService permissionService, IMMenuItem menuItem) {
		if (subMenuItem instanceof IAutomaticMenuVisibilityItem) {
			if (((IAutomaticMenuVisibilityItem) subMenuItem).getProtectedObjectPermissionLevels() != null) {
				if (!permissionService.isMenuItemVisibleFor(
						CurrentUser.get(), ((IAutomaticMenuVisibilityItem) subMenuItem).getProtectedObjectPermissionLevels())) {
					subMenuItem.setVisible(false);
				}
				else {
					menuItem.setVisible(true);
				}
			}
			else if (!((IAutomaticMenuVisibilityItem) subMenuItem).isAlwaysPermitted() && 
					!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, subMenuItem.getClass())) {
				subMenuItem.setVisible(false);
			}
			else {
				menuItem.setVisible(true);
			}
		}
		// Links the item to the target's submenu before appending it to the target's item list.
		subMenuItem.setMenu(((MainSubMenuItem) menuItem).getSubMenu());
		((MainSubMenuItem) menuItem).getMenuItems().add(subMenuItem);
	}

	/**
	 * Works on the visible items, computed once: of each pair of adjacent visible separators the
	 * second is hidden, and then a leading and a trailing separator are hidden. Example: visible
	 * Sep, A, Sep, Sep, B, Sep leaves A, Sep, B. Items are only made invisible, never removed.
	 */
	private void removeNotNeededDelimiters(final List<IMMenuItem> menuItems) {
		List<MenuItemWithIndex> onlyVisibleMenuItems = createOnlyVisibleItems(menuItems);
		if (onlyVisibleMenuItems.isEmpty()) {
			return;
		}
		for (int i = 0; i < onlyVisibleMenuItems.size() - 1; i++) {
			if (onlyVisibleMenuItems.get(i).item instanceof MenuItemSeparator
					&& onlyVisibleMenuItems.get(i + 1).item instanceof MenuItemSeparator) {
				updateMenuItems(onlyVisibleMenuItems.get(i + 1), menuItems);
			}
		}

		if (onlyVisibleMenuItems.get(0).item instanceof MenuItemSeparator) {
			updateMenuItems(onlyVisibleMenuItems.get(0), menuItems);
		}

		if (onlyVisibleMenuItems.get(onlyVisibleMenuItems.size() - 1).item instanceof MenuItemSeparator) {
			updateMenuItems(onlyVisibleMenuItems.get(onlyVisibleMenuItems.size() - 1), menuItems);
		}
	}

	/**
	 * Pairs each visible item with its position in the full list, so a separator can be hidden at
	 * its place in that list.
	 */
	private List<MenuItemWithIndex> createOnlyVisibleItems(List<IMMenuItem> menuItems) {
		List<MenuItemWithIndex> onlyVisibleMenuItems = new ArrayList<MenuItemWithIndex>();
		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).isVisible()) {
				onlyVisibleMenuItems.add(
						new MenuItemWithIndex(menuItems.get(i), i));
			}
		}

		return onlyVisibleMenuItems;
	}

	/**
	 * Hides the item at the recorded position of the full list, which is the same object held in
	 * itemWithIndex.item.
	 */
	private void updateMenuItems(final MenuItemWithIndex itemWithIndex,
			final List<IMMenuItem> menuItems) {
		menuItems.get(itemWithIndex.index).setVisible(false);
	}

	private static class MenuItemWithIndex {

		IMMenuItem item;
		int index;

		MenuItemWithIndex(final IMMenuItem item, final int index) {
			this.item = item;
			this.index = index;
		}
	}

	/**
	 * Holds the panel state for one frame: a wrapped message service refreshed at construction and
	 * on every checkData, and a substitute button list that is cached until resetSubstituteButtons
	 * clears it.
	 */
	protected class DefaultUserInfo implements IUserInfo {

		private boolean active;
		private List<IButton> substituteButtons;
		private final IViewComponentReference messagesComponent;
		private final ICachedComponentBackgroundActionMessageService messageService;

		public DefaultUserInfo() {
			setActive(true);

			messagesComponent = new UserInfoReference(true);
			// When the DI helper returns no background message service, the empty instance is used
			// instead, so messageService is never built on null.
			messageService = new CachedBackgroundActionMessageService(
					Optional
					.fromNullable(mainFrameDIUtil.getBackgroundActionMessageService())
					.or(EmptyBackgroundActionMessageService.INSTANCE));

			// разово обновляем, чтобы сформировать начальный список сообщений
			messageService.refresh();
		}

		@Override
		public boolean isAuthenticated() {
			final Account currentAccount = CurrentUser.get();
			if (currentAccount != null) {
				return true;
			}
			else {
				return false;
			}
		}

		@Override
		public IButton getBackToOwnAccountButton() {
			// The command returns to the own account and then clears the cached substitute buttons
			// so the next call rebuilds them; visibility is asked again on each isVisible call.
			return new Button("mainMenu.substituteReturn", new ICommand() {

				@Override
				public void execute() {
					substituteReturn();
					resetSubstituteButtons();
				}
			}, false) {

				@Override
				public boolean isVisible() {
					return isSubstituted();
				}
			};
		}

		@Override
		public List<IButton> getSubstituteButtons() {
			// Built lazily and cached. While the user acts as a substitute, the entry whose
			// principal equals CurrentUser.get() is skipped, so there is no button for the account
			// already active. The result is an unmodifiable view of the cached list.
			if (substituteButtons == null) {
				final List<SubstituteInfo> availablePrincipals = getAvailablePrincipals();
				substituteButtons = new ArrayList<IButton>(availablePrincipals.size());

				for (final SubstituteInfo substitute : availablePrincipals) {
					if (CurrentUser.isSubstitute() && substitute.getSubstitute().getPrincipal().equals(CurrentUser.get())) {
						continue;
					}
					// The button's text comes from setTitle with the formatted label, not from the
					// key passed here.
					Button button = (Button) new Button("ignore-this", new ICommand() {

						@Override
						public void execute() {
							substituteActivate(substitute.getSubstitute());
							resetSubstituteButtons();
						}
					}, false).setTitle(substitute.getFormattedLabel());
					substituteButtons.add(button);
				}
			}
			return Collections.unmodifiableList(substituteButtons);
		}

		protected void resetSubstituteButtons() {
			this.substituteButtons = null;
		}

		@Override
		public TranslatableLabel getName() {
			// The translation is computed on each getTranslation call, so it follows substitution
			// changes. While substituted it is the name of CurrentUser.get() followed by the name
			// of CurrentUser.getPrincipal() in parentheses, e.g. "X (Y)". It returns null when no
			// account is signed in.
			return new TranslatableLabel(new CustomTranslationHolder() {

				@Override
				public String getTranslation() {
					if (isAuthenticated()) {
						if (isSubstituted()) {
							return new StringBuilder(String.valueOf(formatUserName(CurrentUser.get()))).append(" (").append(formatUserName(CurrentUser.getPrincipal())).append(")")
									.toString();
						}
						else {
							return formatUserName(CurrentUser.get());
						}
					}
					else {
						return null;
					}
				}
			});
		}

		@Override
		public boolean isSubstituted() {
			return CurrentUser.isSubstitute();
		}

		@Override
		public void setActive(boolean active) {
			this.active = active;
		}

		@Override
		public boolean isActive() {
			return active;
		}

		@Override
		public IButton getAboutButton() {
			Button aboutButton = new Button("mainMenu.about", false);
			return aboutButton;
		}

		@Override
		public IButton getLogoutButton() {
			Button aboutButton = new Button("mainMenu.logout", new ICommand() {

				@Override
				public void execute() {
					if (logoutMenuItem != null) {
						logoutMenuItem.click();
					}
				}
			}, false);

			return aboutButton;
		}

		@Override
		public IButton getHelpButton() {
			// Visibility is decided once, when the button is created, for the account current at
			// that time.
			Button aboutButton = (Button) new Button("mainMenu.help", new ICommand() {

				@Override
				public void execute() {
					ApplicationUtil.openUrlInNewBrowserTab("help/index.html");
				}
			}, false).setVisible(new HelpLinkObjectGenerator().isHelpLinkVisibleForUser(CurrentUser.get()));

			return aboutButton;
		}

		@Override
		public IButton getHomeButton() {
			Button aboutButton = new Button("mainMenu.home", new ICommand() {

				@Override
				public void execute() {
					getTabContainer().setSelectedTab(null);
				}
			}, false);
			return aboutButton;
		}

		@Override
		public IButton getProfileButton() {
			// Clicks the settings item captured by createMenu; does nothing if createMenu found
			// none.
			Button aboutButton = new Button("mainMenu.profile", new ICommand() {

				@Override
				public void execute() {
					if (setupMenuItem != null) {
						setupMenuItem.click();
					}
				}
			}, false);

			return aboutButton;
		}

		@Override
		public IButton getPreferencesButton() {
			// The URL is read when the button is created; the button is disabled when it is null
			// or blank, and on click the URL is passed through getUrlWihHTTPSchema before the
			// redirect.
			final String profileUrl = applicationConfiguration.getString("external.myProfile.url");
			Button aboutButton = (Button) new Button("mainMenu.preferences", new ICommand() {

				@Override
				public void execute() {
					ApplicationUtil.redirect(UrlUtil.getUrlWihHTTPSchema(profileUrl));
				}
			}, false).setEnabled(StringUtil.notNullOrBlank(profileUrl));

			return aboutButton;
		}

		@Override
		public List<IBackgroundActionMessage> getMessages() {
			return messageService.getBackgroundActionMessages();
		}

		@Override
		public Integer getMessagesCount() {
			return messageService.getUnreadMessagesCount();
		}

		/**
		 * Reports whether a background operation is still running, and lists the messages
		 * component only when the message list changed, so the parent refreshes it only then.
		 */
		@Override
		public AsyncDataCheckingResult checkData() {
			// обновляем сообщения
			messageService.refresh();
			// оповещаем родителя о статусе обновления
			return new AsyncDataCheckingResult(
					messageService.hasRunningOperation(),
					messageService.isMessageListChanged() ? Arrays.asList(messagesComponent) : Collections.<IViewComponentReference>emptyList());
		}
	}

	/**
	 * Tries in turn the display name, then a person from the internal or the external person
	 * service depending on isInternal, then the login if the account is actual or else its email.
	 * First and last names are joined with a space; a missing one is dropped, and a person with
	 * neither gives an empty string. The account itself must not be null.
	 */
	private String formatUserName(Account currentAccount) {
		if (currentAccount.getDisplayName() != null) {
			return currentAccount.getDisplayName();
		}
		else {
			// Сначала пробуем получить person - внутренний или внешний - в зависимости от типа акаунта
			PersonService personService = currentAccount.isInternal() ?
					mainFrameDIUtil.getInternalPersonService() :
						mainFrameDIUtil.getExternalPersonService();

			Person currentPerson = personService.getPersonByAccount(currentAccount);

			if (currentPerson != null) {
				StringBuilder result = new StringBuilder();
				String firstName = currentPerson.getFirstName();
				String lastName = currentPerson.getLastName();

				if (firstName != null) {
					result.append(firstName);
					if (lastName != null) {
						result.append(" ").append(lastName);
					}
				}
				else {
					if (lastName != null) {
						result.append(lastName);
					}
				}
				return result.toString();
			}
			else {
				return currentAccount.isActual() ? currentAccount.getLogin() : currentAccount.getEmail();
			}
		}
	}

	protected List<SubstituteInfo> getAvailablePrincipals() {
		List<Substitute> substitutes = mainFrameDIUtil
				.getSubstituteService().loadPrincipalsForCurrentUserEligibleForUsage();

		// Keyed by principal, so several substitutes for the same principal collapse to the last
		// one loaded; HashMap order is arbitrary, which is why the list is sorted afterwards.
		Map<Account, Substitute> map = Maps.newHashMap();
		for (Substitute substitute : substitutes) {
			Account principal = substitute.getPrincipal();
			map.put(principal, substitute);
		}

		ArrayList<SubstituteInfo> substituteInfos = Lists
				.newArrayList(Iterables.transform(map.values(), new Function<Substitute, SubstituteInfo>() {

					@Override
					public SubstituteInfo apply(Substitute input) {
						String userName = formatUserName(input.getPrincipal());
						return new SubstituteInfo(userName, new TranslatableLabel("mainMenu.substituteActivate").setSubstitutor(new SimpleSubstitutor(userName)), input);
					}
				}));

		// Case-insensitive by person name; NullComparator built with nullsAreHigh false puts null
		// names first.
		Collections.sort(substituteInfos, new Comparator<SubstituteInfo>() {

			final Comparator<String> nullSafeStringComparator = new NullComparator(String.CASE_INSENSITIVE_ORDER, false);

			@Override
			public int compare(SubstituteInfo o1, SubstituteInfo o2) {
				return nullSafeStringComparator.compare(o1.getPersonName(), o2.getPersonName());
			}

		});

		return substituteInfos;
	}

	/**
	 * Creates a substitute processor for this frame and activates the principal of the given
	 * substitute.
	 */
	public void substituteActivate(Substitute substitute) {
		mainFrameDIUtil.getProcessorFactory().createSubstituteProcessor(this).substituteActivate(substitute.getPrincipal());
	}

	private void substituteReturn() {
		mainFrameDIUtil.getProcessorFactory().createSubstituteProcessor(this).substituteReturn();
	}

	@Override
	protected IUserInfo createUserInfo() {
		return new DefaultUserInfo();		
	}

	/**
	 * Holds the formatted name used for sorting, the label used as the button title and the
	 * substitute passed to substituteActivate.
	 */
	protected class SubstituteInfo {

		String personName;
		TranslatableLabel formattedLabel;
		Substitute substitute;

		public SubstituteInfo(String personName, TranslatableLabel formattedLabel, Substitute substitute) {
			this.personName = personName;
			this.formattedLabel = formattedLabel;
			this.substitute = substitute;
		}

		public TranslatableLabel getFormattedLabel() {
			return formattedLabel;
		}

		/**
		 * @return the personName
		 */
		public String getPersonName() {
			return personName;
		}

		public Substitute getSubstitute() {
			return substitute;
		}
	}

	/**
	 * Only clickable items are compared; for each of the settings and logout keys the first match
	 * wins, and it is hidden from the menu and reached through the panel buttons instead.
	 */
	private void checkForSpecialMenuItem(IMMenuItem menuItem) {
		if (menuItem instanceof IClickableMenuItem) {
			checkForSetupMenuItem((IClickableMenuItem) menuItem);
			checkForLogoutMenuItem((IClickableMenuItem) menuItem);
		}
	}

	private void checkForSetupMenuItem(IClickableMenuItem menuItem) {
		if (setupMenuItem == null) {
			if ("mainMenu.mysettings".equals(menuItem.getTitle().getKey())) {
				setupMenuItem = menuItem;
				((IMMenuItem) menuItem).setVisible(false);
			}
		}
	}

	private void checkForLogoutMenuItem(IClickableMenuItem menuItem) {
		if (logoutMenuItem == null) {
			if ("mainMenu.logout".equals(menuItem.getTitle().getKey())) {
				logoutMenuItem = menuItem;
				((IMMenuItem) menuItem).setVisible(false);
			}
		}
	}

	/**
	 * Case-insensitive comparison with "custom"; a null mode gives false.
	 */
	private boolean isAdapterInCustomMode(String adapterMode) {
		return StringUtils.equalsIgnoreCase(adapterMode, "custom");
	}

	private boolean isSourcingAdapterInCustomMode() {
		return isAdapterInCustomMode(applicationConfiguration.getString("adapter.sourcing.mode"));
	}

	private boolean isEcmAdapterInCustomMode() {
		return isAdapterInCustomMode(applicationConfiguration.getString("adapter.ecm.mode"));
	}

	@Override
	public void registerAsyncDataAnticipant(final IAsyncDataAnticipant anticipant) {
		asyncDataAnticipants.add(anticipant);
	}

	@Override
	public void unregisterAsyncDataAnticipant(final IAsyncDataAnticipant anticipant) {
		asyncDataAnticipants.remove(anticipant);
	}

	/**
	 * Calls checkData on each anticipant once, in registration order, and returns the results in
	 * that order; an exception from one anticipant ends the whole call.
	 */
	@Override
	public Collection<AsyncDataCheckingResult> checkAsyncData() {
		Collection<AsyncDataCheckingResult> results = Lists.newArrayList();
		for (IAsyncDataAnticipant anticipant : asyncDataAnticipants) {
			results.add(anticipant.checkData());
		}
		return results;
	}
}
