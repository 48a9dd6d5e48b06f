/*
 * Extends the internal-user multi-select used to assign evaluators to a rating by reshaping its
 * grid's bottom menu. The existing add button moves into a new add submenu, next to optional
 * entries that add the usable accounts of a chosen user group or accounts entered by e-mail. The
 * constructor rebuilds the menu once, with the submenu first and the remaining original items
 * after it. Both inner commands feed accounts into the same grid and mark the model changed. The
 * group command drives a hidden group single select through the layout passed in.
 */
package com.dradenor.suite.modules.rating.frontend.controls.select.multi;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.single.group.CInternalAccountGroupSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.modalpanel.InternalMultiEmailAccountDialog;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.layout.virtual.CMVirtualLayout;
import com.dradenor.suite.view.controls.select.multi.CMultiSelect;
import com.dradenor.suite.view.controls.select.multi.WMultiSelect;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.IMTitledMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.menu.SubMenuItem;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.wicket.model.Model;

public class CInternalUserSelectForRolesEvaluationMultiSelectImpl extends CInternalUserMultiSelectImpl {

	private IMMainFrame mainFrame;
	private PermissionService permissionService;
	private Rating rating;
	/**
	 * Decides whether the e-mail entry is added; it is read only while the menu is built.
	 */
	private boolean allowEvaluationByEmail;

	public CInternalUserSelectForRolesEvaluationMultiSelectImpl(CMVirtualLayout<CMControl> container, IMMainFrame mainFrame, Rating rating, PermissionService permissionService,
			boolean allowEvaluationByEmail) {
		super();
		this.mainFrame = mainFrame;
		this.permissionService = permissionService;
		this.rating = rating;
		this.allowEvaluationByEmail = allowEvaluationByEmail;
		// Must run after the fields are set, because the group button check reads the rating and
		// permission service and the e-mail flag decides the third entry.
		addAdditionalMenuItems(container);
	}

	/**
	 * Change standard menu structure and add subtabs 'Add user account', 'Add user group' and 'Add evaluator (e-mail)' to group of button 'add'
	 */
	@SuppressWarnings("serial")
	public CMultiSelect<InternalAccount> addAdditionalMenuItems(CMVirtualLayout<CMControl> container) {

		// Assumes the grid's bottom menu is an IMMenu; items are taken out of this menu and moved
		// into the new one below.
		IMMenu currentBottomMenu = (IMMenu) getGrid().getBottomMenu();

		// Finds the first clickable item whose title key is the add command; if none matches, the
		// submenu gets no account entry.
		Optional<IMMenuItem> addMenuItem = Iterables.tryFind(currentBottomMenu.getMenuItems(), new Predicate<IMMenuItem>() {
			@Override
			public boolean apply(@Nullable IMMenuItem menuItem) {
				if (menuItem instanceof IClickableMenuItem) {
					if ("command.add".equals(((IClickableMenuItem) menuItem).getTitle().getKey())) {
						return true;
					}
				}
				return false;
			}
		});

		// submenu
		SubMenuItem addSubMenu = new SubMenuItem(new TranslatableLabel("command.add"));
		addSubMenu.setAvailableInReadonlyMode(false);

		if (addMenuItem.isPresent()) {
			// button 'Add user account'
			IMTitledMenuItem originalAddItem = (IMTitledMenuItem) addMenuItem.get();
			// The original item keeps its command and gets only a new title; it is removed from
			// the old menu before joining the submenu, so it is not listed twice.
			originalAddItem.setTitle(new TranslatableLabel("subtab.evaAssignEvaluation.assignByUserAccount.toolbar.button"));
			currentBottomMenu.removeMenuItem(originalAddItem);
			addSubMenu.addMenuItem(originalAddItem);
		}

		// button 'Add user group'
		if (isAddContributorGroupButtonVisible()) {
			ClickableMenuItem addByGroupItem = new ClickableMenuItem("subtab.evaAssignEvaluation.assignByUserGroup.toolbar.button", new AddEvaluatorFromGroupCommand(container), false);
			addSubMenu.addMenuItem(addByGroupItem);
		}

		// button 'Add evaluator (e-mail)'
		if (allowEvaluationByEmail) {
			ClickableMenuItem addByEmailItem = new ClickableMenuItem("subtab.evaAssignEvaluation.assignByEmail.toolbar.button", new AddEvaluatorFromEmailCommand(), false);
			addSubMenu.addMenuItem(addByEmailItem);
		}

		// new menu
		IMMenu newBottomMenu = new Menu();
		newBottomMenu.addMenuItem(addSubMenu);
		// Iterates over a copy because items are removed from the menu inside the loop. For
		// example, an old menu of add and delete becomes the add submenu followed by delete, and
		// the old menu ends up empty.
		Collection<IMMenuItem> remainedItems = Lists.newArrayList(currentBottomMenu.getMenuItems());
		for (IMMenuItem item : remainedItems) {
			currentBottomMenu.removeMenuItem(item);
			newBottomMenu.addMenuItem(item);
		}

		getGrid().setBottomMenu(newBottomMenu);

		return this;
	}

	@Override
	protected WMultiSelect<InternalAccount> createWrappedComponent(String wicketId) {
		// Turns the wrapped component's adjustable setting off; the rating multi-selects in this
		// package turn it on.
		return super.createWrappedComponent(wicketId).setAdjustable(false);
	}

	/**
	 * Checks if account is applicable
	 * 
	 * @param account the account to check
	 * @return true if applicable
	 */
	private boolean isApplicable(Account account) {
		// The person null check comes first, so the person's delete flag is read only when a
		// person exists.
		return account.getPerson() != null && !account.isDeleteFlag() && !account.getPerson().isDeleteFlag();
	}

	/**
	 * Add contributor group button can be visible if the rating is not evaluated by the single polling method, user has view permission for user group
	 * and internal evaluators mode is on
	 * 
	 * @return true if the button is visible
	 */
	public boolean isAddContributorGroupButtonVisible() {
		// All three conditions must hold; the rating, its evaluation template and the template's
		// type are dereferenced here and must not be null.
		if (!rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE)
				&& permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, InternalAccountGroup.class)
				&& rating.getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
			return true;
		}
		return false;
	}

	public class AddEvaluatorFromGroupCommand implements ICommand {
		/**
		 * Holds the group picked in the hidden select; the anonymous model below reads and writes
		 * this field.
		 */
		private InternalAccountGroup accountGroup;
		private CMVirtualLayout<CMControl> container;

		public AddEvaluatorFromGroupCommand(CMVirtualLayout<CMControl> container) {
			this.container = container;
		}

		@Override
		public void execute() {
			// Clears any group left from an earlier run, so the hidden select starts without a
			// value.
			accountGroup = null;
			createAndPressInternalUserGroupMultiSelect();
		}

		@SuppressWarnings("serial")
		private void createAndPressInternalUserGroupMultiSelect() {
			final CInternalAccountGroupSingleSelectImpl groupSingleSelect = new CInternalAccountGroupSingleSelectImpl();
			// The model stores nothing itself and forwards to the command's field, so the
			// selection lives in the command.
			groupSingleSelect.setModel(new Model<InternalAccountGroup>() {
				@Override
				public void setObject(InternalAccountGroup account) {
					setAccountGroup(account);
				}

				public InternalAccountGroup getSelectedAccountGroup() {
					return getAccountGroup();
				}

				@Override
				public InternalAccountGroup getObject() {
					return getSelectedAccountGroup();
				}
			});
			groupSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			// Adds internal evaluators from selected group
			groupSingleSelect.setOnValueChangedAction(new Action(new ICommand() {
				@Override
				public void execute() {
					// Clearing the selection does nothing; otherwise the model is marked changed
					// and each applicable account is added, so a group of five with one deleted
					// person adds four.
					if (groupSingleSelect.getObjectFromModel() != null) {
						setModelChanged(true);
						Set<InternalAccount> accountSet = groupSingleSelect.getObjectFromModel().getAccounts();
						for (InternalAccount accountFromGroup : accountSet) {
							if (isApplicable(accountFromGroup)) {
								getGrid().addObject(accountFromGroup);
							}
						}
						return;
					}
				}
			}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference(groupSingleSelect) }));

			// adding new instance to HTML view, pressing Button. After pressing button remove control from page
			container.addControl(groupSingleSelect);
			// The helper control is in the layout but kept invisible while its select button
			// command runs, and it leaves the layout right after that call returns.
			groupSingleSelect.setStateFixed(CControl.ControlState.INVISIBLE);
			groupSingleSelect.getSelectButtonClickingCommand().execute();
			container.removeControl(groupSingleSelect);

		}

		public InternalAccountGroup getAccountGroup() {
			return accountGroup;
		}

		public void setAccountGroup(InternalAccountGroup accountGroup) {
			this.accountGroup = accountGroup;
		}
	}

	public class AddEvaluatorFromEmailCommand implements ICommand {
		@Override
		public void execute() {
			createInternalUserEmailDialog();
		}

		@SuppressWarnings("serial")
		private void createInternalUserEmailDialog() {
			final List<InternalAccount> accounts = new ArrayList<>();
			// The list is passed to the dialog with this command, so the command adds whatever the
			// list holds when it runs, both to the model collection (which must be non-null) and
			// to the grid.
			ICommand command = new ICommand() {
				@Override
				public void execute() {
					getObjectFromModel().addAll(accounts);
					setModelChanged(true);
					for (InternalAccount accountFromEmail : accounts) {
						getGrid().addObject(accountFromEmail);
					}
				}
			};
			InternalMultiEmailAccountDialog dialog = new InternalMultiEmailAccountDialog(accounts, command);
			// Shown modally through the main frame given to the constructor.
			mainFrame.showModalDialog(dialog);
		}
	}

}
