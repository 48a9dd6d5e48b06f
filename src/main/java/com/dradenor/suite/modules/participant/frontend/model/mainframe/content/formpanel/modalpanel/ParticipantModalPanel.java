/*
 * Modal sub-box for adding or editing a participant, with a person selector on the left and one
 * checkbox per role on the right. The constructor gets the roles from the subclass through
 * fillRoles, seeds rolesMap from the preselected roles and builds the toolbar buttons, but the
 * controls are built only when show is called. Checkbox models read and write rolesMap, and the
 * selector model reads and writes the account field. Every change reruns the role check, which
 * highlights the selector when the checker rejects the chosen person for the ticked roles. The
 * save, save-and-new and cancel buttons run the injected commands and then close the panel;
 * save-and-new also opens a fresh panel of the subclass's kind on the same owner.
 */
package com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.ParticipantsSubTab;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command.ParticipantAddSaveCommand;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command.ParticipantSaveCommand;
import com.dradenor.suite.modules.participant.validator.IParticipantRoleChecker;
import com.dradenor.suite.modules.participant.validator.VoidParticipantRoleChecker;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.Model;

public abstract class ParticipantModalPanel extends SubBox {
	
	/**
	 * Checkbox model tied to one role; it holds no value of its own, so ticking a box writes
	 * straight into rolesMap, which getSelectedRolesForParticipant reads later.
	 */
	class BoxRoleModel extends Model<Boolean> {
		
		private IParticipantRole role;
		
		BoxRoleModel(IParticipantRole role) {
			this.role = role;
		}
		
		@Override
		public void setObject(Boolean object) {
			rolesMap.put(role, object);
		}
		
		@Override
		public Boolean getObject() {
			return rolesMap.get(role);
		}
	}
	
	/**
	 * Filled by fillRoles during construction; it decides both the keys of rolesMap and which
	 * checkboxes are built, in this list's order.
	 */
	protected List<IParticipantRole> availableRoles = new ArrayList<IParticipantRole>();
	
	/** 
	 * Роли, недоступные для редактирования.
	 */
	protected List<IParticipantRole> disabledRoles = new ArrayList<IParticipantRole>();
	
	/** Признак того, что текущий участник является сотрудников компании, а не внешним контактом. */
	protected final boolean isParticipantInternal;
	
	/**
	 * Run before closing by both save buttons; getAddSaveCommand casts it to
	 * ParticipantSaveCommand, so save-and-new needs a command of that type here.
	 */
	protected ICommand onSaveCommand; 
	private ICommand onCancelCommand;
	/**
	 * Runs only on a final close (save or cancel), never on save-and-new, and is handed on to each
	 * panel opened by save-and-new.
	 */
	private ICommand onFinallyCloseCommand;

	/**
	 * Current person; if it is already set when the controls are built, the selector is read-only.
	 */
	private Account account;
	
	/** Соответствие доступных ролей для участника. */
	protected Map<IParticipantRole, Boolean> rolesMap;
	
	/** Сервис для работы с персонами. */
	protected PersonService personService;
	
	/** Проверка допустимости выбранных ролей для участника. */
	private IParticipantRoleChecker roleChecker;

	/**
	 * Kept so the role check can highlight it; it stays null until show builds the controls, and
	 * the check does nothing before then.
	 */
	private CEntitySingleSelect<? extends Account> participantSingleSelectControl;
	
	/**
	 * New participant: no account and no preselected roles, so every role starts unticked.
	 */
	public ParticipantModalPanel(boolean isParticipantInternal, PersonService personService) {
		this(null, isParticipantInternal, null, personService);
	}

	public ParticipantModalPanel(Account account, boolean isParticipantInternal,
			List<IParticipantRole> selectedRoles,
			PersonService personService) {
		super();
		
		assert(availableRoles != null);
		
		this.isParticipantInternal = isParticipantInternal;
		this.account = account;
		this.personService = personService;

		// Must run before the loop below, which reads availableRoles; the subclass's field
		// initialisers have not run yet when this is called.
		fillRoles();
		
		rolesMap = new HashMap<IParticipantRole, Boolean>();
		for (IParticipantRole role : availableRoles) {
			// Every available role gets an explicit entry, so the unboxing in
			// getSelectedRolesForParticipant finds no null; e.g. roles A, B with selectedRoles [B]
			// give {A=false, B=true}, and selected roles that are not available are dropped.
			rolesMap.put(role, selectedRoles != null && selectedRoles.contains(role) ? true : false);
		}
		
		initButtons();
	}

	@Override
	public void show(IMFormPanel owner) {
		// The controls are rebuilt and the container replaced on every show, so the values live in
		// rolesMap and account, not in the widgets.
		initControlsContainer();
		
		super.show(owner);

		// Runs once on opening, so a preselected person with preselected roles is highlighted at
		// once if the checker rejects them.
		checkPermissionsForSelectedRoles();
	}

	/**
	 * close() always runs; the final-close command runs only when finallyClose is true and a
	 * command was set.
	 */
	protected void closePanel(boolean finallyClose) {
		close();
		
		if (finallyClose && onFinallyCloseCommand != null) {
			onFinallyCloseCommand.execute();
		}
	}

	protected abstract void fillRoles();

	protected void initControlsContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
		setControlContainer(controlsContainer);
		
		CMChapter<CMControl> leftChapter = new CChapterImpl();
		leftChapter.setLabel(new TranslatableLabel(isParticipantInternal 
				? "modalPanel.participant.chapter.internal" 
				: "modalPanel.participant.chapter.external"));
		
		controlsContainer.addControl(leftChapter);
		controlsContainer.addControl(new CSeparatorImpl());
		
		CMChapter<CMControl> rightChapter = new CChapterImpl();
		rightChapter.setLabel(new TranslatableLabel("modalPanel.participant.chapter.roles"));

		controlsContainer.addControl(rightChapter);
		
		participantSingleSelectControl = createAccountSingleSelect();
		leftChapter.addControl(participantSingleSelectControl);
		
		// One checkbox per available role; each applies changes immediately and refreshes this
		// whole box, so the selector's highlight is redrawn too.
		for (final IParticipantRole role : availableRoles) {
			CCheckBoxImpl boxRole = new CCheckBoxImpl();
			boxRole.setLabelKey(getRoleTranslationKey(role));
			boxRole.setModel(new BoxRoleModel(role));
			boxRole.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			boxRole.setOnValueChangedAction(new Action(new ICommand() {
				@Override
				public void execute() {
					checkPermissionsForSelectedRoles();
				}
			}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(this) }));
			

			// The hook runs before the disabled check, so DISABLED overrides any state the hook
			// sets.
			performAdditionalCheckBoxSettings(boxRole, role);
			
			// A disabled box still shows its value from rolesMap.
			if (disabledRoles != null && disabledRoles.contains(role)) {
				boxRole.setState(CControl.ControlState.DISABLED);
			}
			
			rightChapter.addControl(boxRole);
		}
	}

	protected String getRoleTranslationKey(final IParticipantRole role) {
		// Class name plus the role's text; e.g. class a.b.Role with toString "OWNER" gives
		// "a.b.Role.OWNER".
		return role.getClass().getName() + "." + role.toString();
	}
	
	protected void performAdditionalCheckBoxSettings(CCheckBox box, final IParticipantRole role) {
		
	}

	public List<IParticipantRole> getSelectedRolesForParticipant() {
		// The order follows HashMap iteration, not the order of availableRoles.
		List<IParticipantRole> roles = new ArrayList<IParticipantRole>();

		for (IParticipantRole role : rolesMap.keySet()) {
			// Unboxes the stored value, so a null entry from BoxRoleModel.setObject would throw
			// NullPointerException here.
			if (rolesMap.get(role)) {
				roles.add(role);
			}
		}
		
		return roles;
	}

	protected CEntitySingleSelect<? extends Account> createAccountSingleSelect() {
		// Snapshot taken when the controls are built; the evaluator uses it, so choosing a person
		// later does not lock the selector.
		final Account initialAccount = account;
		CEntitySingleSelect internalAccountSingleSelect = isParticipantInternal 
				? new CInternalUserSingleSelectImpl() 
				: new CExternalUserSingleSelectImpl();
				
		internalAccountSingleSelect.setLabelKey("modalPanel.participant.singleSelect.user");
		internalAccountSingleSelect.setModel(new Model<Account>() {
			@Override
			public void setObject(Account account) {
				setAccount(account);
			}

			@Override
			public Account getObject() {
				return getAccount();
			}
		});
		
		internalAccountSingleSelect.setStateEvaluator(new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				// The selector is editable only in EDIT mode and only when the panel was opened
				// without an account; any other mode, or an account set at that point, leaves it
				// read-only, so an existing participant's person cannot be swapped.
				if (mode.equals(BoxMode.EDIT)) {
					if (initialAccount == null) {
						return CControl.ControlState.ACTIVE;
					}
				}
				
				return CControl.ControlState.READONLY;
			}
		});

		// Subclasses may narrow the people offered; the default null adds no restriction.
		if (getUserSingleSelectRestriction() != null) {
			internalAccountSingleSelect.addRestrictionsCriteria(getUserSingleSelectRestriction());
		}
		
		// Sets READONLY directly as well when a person is already present, alongside the
		// evaluator's rule.
		if (account != null) {
			internalAccountSingleSelect.setState(CControl.ControlState.READONLY);
		}

		internalAccountSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// A new choice reruns the role check and refreshes only the selector, which carries the
		// highlight.
		internalAccountSingleSelect.setOnValueChangedAction(new Action(new ICommand() {
			@Override
			public void execute() {
				checkPermissionsForSelectedRoles();
			}
		}).setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference(internalAccountSingleSelect) }));
		
		return internalAccountSingleSelect;
	}

	protected IMetaDataSource.RestrictionsCriteriaCallback getUserSingleSelectRestriction() {
		return null;
	}

	protected void initButtons() {
		// Clearing first keeps a repeated call from adding the buttons twice.
		removeAllButtons();

		addButton(createSaveButton());
		addButton(createSaveAddButton());
		addButton(createCancelButton());
	}

	protected IMButton createSaveButton() {
		return new SaveToolbarButton("button.saveClose", new ICommand() {
			@Override
			public void execute() {
				if (onSaveCommand != null) {
					onSaveCommand.execute();
				}

				// Final close, so the final-close command runs after the save command.
				closePanel(true);
			}
		});
	}
	
	protected IMButton createSaveAddButton() {
		return new AddToolbarButton("button.saveNew", new ICommand() {
			@Override
			public void execute() {
				if (onSaveCommand != null) {
					onSaveCommand.execute();
				}

				// Not a final close: the final-close command is passed to the next panel instead
				// of running now.
				closePanel(false);

				newParticipantModalPanel(getOwner());
			}
		});
	}
	
	protected IMButton createCancelButton() {
		// Form input is not processed on cancel, so unsaved entries never reach the models.
		return new CancelToolbarButton(new ICommand() {
			@Override
			public void execute() {
				if (onCancelCommand != null) {
					onCancelCommand.execute();
				}

				closePanel(true);
			}
		}).setShouldProcessFormOnSubmit(false);
	}

	protected void newParticipantModalPanel(IMFormPanel owner) {
		// The new panel inherits this panel's role checker and final-close command, and gets a
		// fresh add-save command bound to itself.
		ParticipantModalPanel modalPanel = getParticipantModalPanel();
		modalPanel.setParticipantRoleChecker(getRoleChecker());
		modalPanel.setTitle(new TranslatableLabel("subtab.participant.addTitle"));
		
		modalPanel.setOnSaveCommand(getAddSaveCommand(modalPanel));
		modalPanel.setOnFinallyCloseCommand(onFinallyCloseCommand);
		
		modalPanel.show(owner);
	}

	/***
	 * Получить панель для добавления/редактирования участников.
	 * @return разновидность панели
	 */
	protected abstract ParticipantModalPanel getParticipantModalPanel();

	protected ParticipantAddSaveCommand getAddSaveCommand(ParticipantModalPanel modalPanel) {
		// Requires onSaveCommand to be a ParticipantSaveCommand; its sub-tab and responsible role
		// are carried into the new panel's command.
		ParticipantsSubTab participantsSubTab = ((ParticipantSaveCommand) onSaveCommand).getParticipantsSubTab();

		return new ParticipantAddSaveCommand(participantsSubTab, modalPanel, ((ParticipantSaveCommand) onSaveCommand).getResponsibleRole());
	}

	public void setOnSaveCommand(ICommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
	}
	
	public void setOnCancelCommand(ICommand onCancelCommand) {
		this.onCancelCommand = onCancelCommand;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	protected IParticipantRoleChecker getRoleChecker() {
		// Without an injected checker a new VoidParticipantRoleChecker is returned on each call.
		return roleChecker == null ? new VoidParticipantRoleChecker() : roleChecker;
	}

	protected void checkPermissionsForSelectedRoles() {
		if (participantSingleSelectControl != null) {
			// The highlight is on when the check fails and off when it passes.
			participantSingleSelectControl.setValueHighlighted(!isParticipantHasPermissionsForSelectedRoles());
		}
	}

	/**
	 * Выбрал ли пользователь участника, который может выполнять данную роль с участниками.
	 */
	protected boolean isParticipantHasPermissionsForSelectedRoles() {
		// Passes when no person is chosen or the owner holds no object; otherwise the checker
		// decides using the owner's id/class pair and the ticked roles.
		Account participant = getAccount();
		// The owner must implement IReferenceHolder, or this cast throws.
		IReference reference = ((IReferenceHolder) getOwner()).getObject();
		return participant == null || reference == null || getRoleChecker().isParticipantReadyForRoles(
				participant, reference.toIdClassPair(), getSelectedRolesForParticipant());
	}

	/**
	 * Also called by newParticipantModalPanel to hand this panel's checker to the next panel.
	 */
	public void setParticipantRoleChecker(IParticipantRoleChecker roleChecker) {
		this.roleChecker = roleChecker;
	}

	public void setOnFinallyCloseCommand(ICommand onFinallyCloseCommand) {
		this.onFinallyCloseCommand = onFinallyCloseCommand;
	}
}
