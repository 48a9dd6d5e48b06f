/*
 * Shows a modal sub-box for adding one participant (a user or a group, internal or external) with
 * a set of roles to a participant-supporting object. The constructors fill rolesMap from the
 * configurator's role definitions and the preselected roles, then add the buttons. show builds a
 * two-column layout with a participant selector and one checkbox per applicable role, both bound
 * to this panel's fields through Wicket models. Every change in the selector or a checkbox reruns
 * the permission check, which highlights the selector when the chosen account would lack
 * permissions for the chosen roles. Save, save-and-add and cancel run the injected commands and
 * close; save-and-add then opens a blank copy on the same owner.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.frontend.controls.select.single.group.CExternalAccountGroupSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.group.CInternalAccountGroupSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.ExpectedRollbackException;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxConfigurator;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.ParticipantRoleDefinitionUI;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.command.NewParticipantSaveCommand;
import com.dradenor.suite.modules.participant.validator.IParticipantRoleCheckerDecomposed;
import com.dradenor.suite.modules.participant.validator.VoidParticipantRoleCheckerDecomposed;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.wicket.model.Model;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class NewParticipantModalPanelDecomposed extends SubBox {

	@Autowired
	private HibernateTemplate hibernateTemplate;

	/**
	 * Used only in the transaction that is always rolled back, to assign roles temporarily before
	 * the permission check.
	 */
	@Autowired
	private IParticipantStoreStatelessService participantStoreStatelessService;

	/**
	 * Both save buttons run this before closing. getAddSaveCommand casts it to
	 * NewParticipantSaveCommand, so save-and-add needs a command of that type.
	 */
	protected ICommand onSaveCommand;
	private ICommand onCancelCommand;
	/**
	 * Runs only when the panel closes for good (save-close or cancel), not when save-and-add
	 * replaces it, and it is handed on to the replacing panel.
	 */
	private ICommand onFinallyCloseCommand;

	/**
	 * The chosen participant, written by the selector's model. A value already set at construction
	 * means an existing participant is edited: the selector starts read-only and selected
	 * responsible roles are locked.
	 */
	private AbstractAccountEntity entity;
	protected List<ParticipantRoleDefinitionUI> availableRolesUI;
	protected List<ParticipantRoleDefinition> availableRoles;
	/**
	 * Starts empty and is only read here; a checkbox whose role is in this list is disabled.
	 */
	protected List<IParticipantRole> disabledRoles;
	protected boolean isParticipantInternal;
	private boolean isAccountParticipant;
	/**
	 * One entry per available role definition, true when the role is selected. The checkbox models
	 * read and write it, and getSelectedRolesForParticipant derives its result from it.
	 */
	protected Map<IParticipantRole, Boolean> rolesMap;

	/**
	 * May stay null; getRoleChecker then substitutes a checker of the void type.
	 */
	private IParticipantRoleCheckerDecomposed roleChecker;

	private CEntitySingleSelect<? extends AbstractAccountEntity> participantSingleSelectControl;

	/** Save for copy object */
	private Class domainObjectClass;
	/**
	 * Null when the class-based constructor was used; getParticipantModalPanel uses this to pick
	 * the constructor for the copy.
	 */
	private IParticipantsSupport domainObject;
	private NewParticipantsBoxConfigurator configurator;

	/**
	 * @param isAccountParticipant То что, добавляется либо юзер либо группа
	 */
	public NewParticipantModalPanelDecomposed(AbstractAccountEntity entity, boolean isParticipantInternal, boolean isAccountParticipant
			, Collection<IParticipantRole> selectedRoles, Class domainObjectClass
			, NewParticipantsBoxConfigurator configurator) {

		availableRolesUI = new ArrayList<ParticipantRoleDefinitionUI>();
		availableRoles = new ArrayList<ParticipantRoleDefinition>();
		disabledRoles = new ArrayList<IParticipantRole>();
		this.configurator = configurator;
		this.entity = entity;
		this.isParticipantInternal = isParticipantInternal;
		this.isAccountParticipant = isAccountParticipant;
		this.domainObject = null;
		this.domainObjectClass = domainObjectClass;
		rolesMap = new HashMap<IParticipantRole, Boolean>();

		// The configurator's lists replace the empty ones created above, so all later code works
		// on the configurator's lists.
		availableRolesUI = configurator.getAvailableRoleDefinitionsUI(isParticipantInternal);
		availableRoles = configurator.getAvailableRoleDefinitions(isParticipantInternal);
		for (ParticipantRoleDefinition roleDef : availableRoles) {
			IParticipantRole role = (IParticipantRole) roleDef.getRole();
			// For available roles A, B, C and selectedRoles {B} the map becomes A=false, B=true,
			// C=false. A null selectedRoles leaves all false, and a selected role with no
			// definition gets no entry.
			rolesMap.put(role, selectedRoles != null && selectedRoles.contains(role));
		}

		this.isAccountParticipant = isAccountParticipant;
		// Buttons are added at construction, while the controls are built only later in show.
		initButtons();
	}

	/**
	 * @param isAccountParticipant То что, добавляется либо юзер либо группа
	 */
	public NewParticipantModalPanelDecomposed(AbstractAccountEntity entity, boolean isParticipantInternal, boolean isAccountParticipant
			, Collection<IParticipantRole> selectedRoles, IParticipantsSupport domainObject
			, NewParticipantsBoxConfigurator configurator) {

		availableRolesUI = new ArrayList<ParticipantRoleDefinitionUI>();
		availableRoles = new ArrayList<ParticipantRoleDefinition>();
		disabledRoles = new ArrayList<IParticipantRole>();
		this.configurator = configurator;
		this.entity = entity;
		this.isParticipantInternal = isParticipantInternal;
		this.isAccountParticipant = isAccountParticipant;
		this.domainObject = domainObject;
		// Unlike the other constructor, this one requires a non-null domainObject, since its class
		// is read here.
		this.domainObjectClass = domainObject.getClass();
		rolesMap = new HashMap<IParticipantRole, Boolean>();

		availableRolesUI = configurator.getAvailableRoleDefinitionsUI(isParticipantInternal);
		availableRoles = configurator.getAvailableRoleDefinitions(isParticipantInternal);
		for (ParticipantRoleDefinition roleDef : availableRoles) {
			IParticipantRole role = (IParticipantRole) roleDef.getRole();
			rolesMap.put(role, selectedRoles != null && selectedRoles.contains(role));
		}

		this.isAccountParticipant = isAccountParticipant;
		initButtons();
	}

	/**
	 * Builds a blank copy for save-and-add: no entity and no preselected roles, but the same
	 * internal/user flags and configurator, reusing the domain object or just its class.
	 */
	protected NewParticipantModalPanelDecomposed getParticipantModalPanel() {
		NewParticipantModalPanelDecomposed what = (domainObject == null) ?
				 new NewParticipantModalPanelDecomposed(null, isParticipantInternal, isAccountParticipant()
						, null, domainObjectClass, configurator)
				: new NewParticipantModalPanelDecomposed(null, isParticipantInternal, isAccountParticipant()
						, null, domainObject, configurator);

		return what;
	}

	@Override
	public void show(IMFormPanel owner) {
		// The controls are rebuilt on each show, so role checkboxes reflect rolesMap and
		// disabledRoles at that moment.
		initControlsContainer();

		super.show(owner);

		// The check casts getOwner() to IReferenceHolder, so the owner must implement that
		// interface.
		checkPermissionsForSelectedRoles();
	}

	protected void closePanel(boolean finallyClose) {
		// Closing always happens; the final-close command runs only when finallyClose is true and
		// one was set.
		close();
		if (finallyClose && onFinallyCloseCommand != null) {
			onFinallyCloseCommand.execute();
		}
	}

	protected void initControlsContainer() {
		// Controls are added in order: left chapter with the selector, a separator, then the right
		// chapter with the role checkboxes.
		CMAutoControlsContainer controlsContainer = new CDoubleColumnsLayoutImpl();
		setControlContainer(controlsContainer);

		CMChapter leftChapter = new CChapterImpl();
		leftChapter.setLabel(new TranslatableLabel(isParticipantInternal
				? "modalPanel.participant.chapter.internal"
				: "modalPanel.participant.chapter.external"));
		controlsContainer.addControl(leftChapter);

		controlsContainer.addControl(new CSeparatorImpl());

		CMChapter rightChapter = new CChapterImpl();
		rightChapter.setLabel(new TranslatableLabel("modalPanel.participant.chapter.roles"));
		controlsContainer.addControl(rightChapter);

		participantSingleSelectControl = createParticipantSingleSelect(isAccountParticipant);
		leftChapter.addControl(participantSingleSelectControl);

		for (ParticipantRoleDefinitionUI roleDefUI : availableRolesUI) {
			IParticipantRole role = (IParticipantRole) roleDefUI.getRole();

			// Check if definition exists
			ParticipantRoleDefinition roleDef = findDef(role);
			// findDef compares roles by identity, and every UI definition must match one;
			// otherwise Guava throws a NullPointerException carrying this message.
			Preconditions.checkNotNull(roleDef,
					String.format("Participants configuration mismatch: UI definitions have unknown extra role %s", role));

			// Don't show wrong roles
			if (roleDef.getTarget() == ParticipantRoleDefinition.Target.USER && !isAccountParticipant)
				continue;
			if (roleDef.getTarget() == ParticipantRoleDefinition.Target.GROUP && isAccountParticipant)
				continue;

			CCheckBoxImpl boxRole = new CCheckBoxImpl();

			// Without a configured label key, a role whose class is a.b.Role and whose toString is
			// READER gets the key "a.b.Role.READER".
			String defaultKey = role.getClass().getName() + "." + role.toString();
			if (!StringUtils.isEmpty(roleDefUI.getKeyCheckBoxLabel())) {
				defaultKey = roleDefUI.getKeyCheckBoxLabel();
			}

			boxRole.setLabelKey(defaultKey);
			if (!StringUtils.isEmpty(roleDefUI.getKeyCheckBoxInfoLabel())) {
				boxRole.setTextKey(roleDefUI.getKeyCheckBoxInfoLabel());
			}

			boxRole.setModel(new BoxRoleModel(role));

			boxRole.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			// Each tick is processed immediately and reruns the permission check; on success the
			// whole panel (this, not the anonymous command) is re-rendered so the selector's
			// highlight updates.
			boxRole.setOnValueChangedAction(
					new Action(new ICommand() {
						@Override
						public void execute() {
							checkPermissionsForSelectedRoles();
						}
					})
							.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new BoxReference(this) }));

			// The three disabling rules are independent; any one of them disables the checkbox.
			if (disabledRoles != null && disabledRoles.contains(role)) {
				boxRole.setState(CControl.ControlState.DISABLED);
			}

			if (roleDef.isReadOnly()) {
				boxRole.setState(CControl.ControlState.DISABLED);
			}

			// When an existing participant is edited, a responsible role that is already selected
			// cannot be unticked.
			if (getEntity() != null && roleDef.isResponsible() && Boolean.TRUE.equals(rolesMap.get(roleDef.getRole()))) {
				boxRole.setState(CControl.ControlState.DISABLED);
			}

			rightChapter.addControl(boxRole);
		}
	}

	/**
	 * The result follows HashMap iteration order, so callers get no particular role order.
	 */
	public List<IParticipantRole> getSelectedRolesForParticipant() {
		List<IParticipantRole> roles = new ArrayList<IParticipantRole>();
		for (IParticipantRole role : rolesMap.keySet()) {
			if (rolesMap.get(role)) {
				roles.add(role);
			}
		}
		return roles;
	}

	/**
	 * Two flags pick one of four selectors: internal or external, user or group. User selectors
	 * may get an extra restriction from the configurator, group selectors a loader for the
	 * matching group class.
	 */
	protected CEntitySingleSelect<? extends AbstractAccountEntity> createParticipantSingleSelect(boolean isAccountParticipant) {
		final CEntitySingleSelect participantSingleSelect;
		if (isAccountParticipant) {
			participantSingleSelect = isParticipantInternal
					? new CInternalUserSingleSelectImpl()
					: new CExternalUserSingleSelectImpl();
			participantSingleSelect.setLabelKey("modalPanel.participant.singleSelect.user");

			IMetaDataSource.RestrictionsCriteriaCallback callback;
			if (isParticipantInternal) {
				callback = configurator.getInternalUserSingleSelectRestriction();
			} else {
				callback = configurator.getExternalUserSingleSelectRestriction();
			}

			if (callback != null) {
				participantSingleSelect.addRestrictionsCriteria(callback);
			}
		} else {
			participantSingleSelect = isParticipantInternal
					? new CInternalAccountGroupSingleSelectImpl()
					: new CExternalAccountGroupSingleSelectImpl();
			participantSingleSelect.setLabelKey("modalPanel.participant.singleSelect.group");
			participantSingleSelect.setCustomDOLoader(new DOLoaderImpl(isParticipantInternal ? InternalAccountGroup.class : ExternalAccountGroup.class));
		}

		// The model stores nothing itself; choosing a participant writes straight to this panel's
		// entity field, which the permission check then reads.
		participantSingleSelect.setModel(new Model<AbstractAccountEntity>() {
			@Override
			public void setObject(AbstractAccountEntity account) {
				NewParticipantModalPanelDecomposed.this.setEntity(account);
			}

			@Override
			public AbstractAccountEntity getObject() {
				return NewParticipantModalPanelDecomposed.this.getEntity();
			}
		});

		// The evaluator reads the entity field each time it runs: the selector is active only in
		// EDIT mode while no participant is set, and read-only otherwise.
		participantSingleSelect.setStateEvaluator(new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				if (mode.equals(BoxMode.EDIT) && entity == null) {
					return CControl.ControlState.ACTIVE;
				} else {
					return CControl.ControlState.READONLY;
				}
			}
		});

		// An entity given at construction makes the selector read-only from the start.
		if (entity != null) {
			participantSingleSelect.setState(CControl.ControlState.READONLY);
		}

		participantSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// Selecting a participant reruns the check and re-renders only the selector, which carries
		// the highlight.
		participantSingleSelect.setOnValueChangedAction(
				new Action(new ICommand() {
					@Override
					public void execute() {
						checkPermissionsForSelectedRoles();
					}
				})
						.setRelatedComponentsOnSuccess(new IViewComponentReference[] { new ControlReference(participantSingleSelect) }));
		participantSingleSelect.setRequired(true);

		return participantSingleSelect;
	}

	protected void initButtons() {
		// Existing buttons are removed first so repeated calls do not add duplicates.
		removeAllButtons();

		addButton(createSaveButton());
		addButton(createSaveAddButton());
		addButton(createCancelButton());
	}

	protected IMButton createSaveButton() {
		IMButton saveButton = new SaveToolbarButton("button.saveClose",
				new ICommand() {
					@Override
					public void execute() {
						if (onSaveCommand != null) {
							onSaveCommand.execute();
						}
						// Save-close runs the save command, then closes for good, which also runs
						// the final-close command.
						closePanel(true);
					}
				});
		return saveButton;
	}

	protected IMButton createSaveAddButton() {
		IMButton saveNewButton = new AddToolbarButton("button.saveNew",
				new ICommand() {
					@Override
					public void execute() {
						if (onSaveCommand != null) {
							onSaveCommand.execute();
						}
						// Closed without the final-close command, since the panel is immediately
						// replaced by a new blank one on the same owner.
						closePanel(false);
						newParticipantModalPanel(getOwner());
					}
				});
		return saveNewButton;
	}

	protected IMButton createCancelButton() {
		IMButton cancelButton = new CancelToolbarButton(new ICommand() {
			@Override
			public void execute() {
				if (onCancelCommand != null) {
					onCancelCommand.execute();
				}
				closePanel(true);
			}
		}).setShouldProcessFormOnSubmit(false);
		return cancelButton;
	}

	protected void newParticipantModalPanel(IMFormPanel owner) {
		NewParticipantModalPanelDecomposed modalPanel = getParticipantModalPanel();

		// The copy gets the same role checker and final-close command, a fixed add title, and a
		// new save command bound to the copy rather than to this panel.
		modalPanel.setParticipantRoleChecker(getRoleChecker());
		modalPanel.setTitle(new TranslatableLabel("subtab.participant.addTitle"));
		modalPanel.setOnSaveCommand(getAddSaveCommand(modalPanel));
		modalPanel.setOnFinallyCloseCommand(onFinallyCloseCommand);
		modalPanel.show(owner, getFocusTargetComponentOnClose());
	}

	protected NewParticipantSaveCommand getAddSaveCommand(NewParticipantModalPanelDecomposed modalPanel) {
		// Reuses the sub-tab and responsible role from the current save command, which must
		// therefore be a NewParticipantSaveCommand.
		NewParticipantsBoxDecomposed participantsSubTab = ((NewParticipantSaveCommand) onSaveCommand).getParticipantsSubTab();
		return new NewParticipantSaveCommand(configurator, participantsSubTab,
				modalPanel, ((NewParticipantSaveCommand) onSaveCommand).getResponsibleRole(), configurator.getParticipantRoleClass(), false);
	}

	public void setOnSaveCommand(ICommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
	}

	public void setOnCancelCommand(ICommand onCancelCommand) {
		this.onCancelCommand = onCancelCommand;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractAccountEntity> T getEntity() {
		return (T)entity;
	}

	public void setEntity(AbstractAccountEntity entity) {
		this.entity = entity;
	}

	public boolean isAccountParticipant() {
		return isAccountParticipant;
	}

	protected IParticipantRoleCheckerDecomposed getRoleChecker() {
		// With no checker set, a new void checker is created on every call.
		return roleChecker == null ? new VoidParticipantRoleCheckerDecomposed() : roleChecker;
	}

	protected void checkPermissionsForSelectedRoles() {
		if (participantSingleSelectControl != null) {
			// The selector is highlighted exactly when the participant would lack permissions for
			// the selected roles.
			participantSingleSelectControl.setValueHighlighted(!isParticipantHasPermissionsForSelectedRolesInFuture());
		}
	}

	/**
	 * Returns true (no warning) when there is no participant or it is not an Account, as for
	 * groups, when the owner holds no object, or when no role is selected. A new domain object is
	 * checked directly; a stored one is checked after assigning the roles in a throwaway
	 * transaction.
	 */
	private boolean isParticipantHasPermissionsForSelectedRolesInFuture() {
		AbstractAccountEntity participant = getEntity();
		if (participant == null || !(participant instanceof Account)) {
			return true;
		}

		IReference reference = ((IReferenceHolder)getOwner()).getObject();
		if (reference == null) {
			return true;
		}

		List<IParticipantRole> roles = getSelectedRolesForParticipant();
		if (CollectionUtils.isEmpty(roles)) {
			return true;
		}

		if (reference instanceof IDomainObject && ((IDomainObject) reference).isNew()) {
			return getRoleChecker().isParticipantReadyForRoles((Account) participant, reference.toIdClassPair(), roles);
		} else {
			// The result comes back through this holder because the transactional method always
			// ends by throwing; it stays false if the check never ran.
			MutableBoolean result = new MutableBoolean();
			try {
				// Only ExpectedRollbackException is caught; any other failure from the role
				// assignment or the check propagates to the caller.
				isParticipantHasPermissionsForSelectedRolesInFutureInNewTx((IParticipantsSupport) reference,
						(Account) participant, roles, result);
			} catch (ExpectedRollbackException e) {
				// It's intentional
			}
			return result.booleanValue();
		}
	}

	/**
	 * Runs in its own new transaction that is rolled back on any Throwable. Since the method
	 * always throws, the roles written by replaceRolesSafe never reach the database.
	 */
	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRES_NEW)
	private void isParticipantHasPermissionsForSelectedRolesInFutureInNewTx(IParticipantsSupport obj, Account responsible
			, Collection<IParticipantRole> roles, MutableBoolean result) throws ExpectedRollbackException {

		// The roles are set up in the transaction and checked there, then the transaction is always reverted.
		participantStoreStatelessService.replaceRolesSafe(obj, responsible, roles);

		// Check
		result.setValue(getRoleChecker().isParticipantReadyForRoles(responsible, obj.toIdClassPair(), roles));

		// We always rollback to prevent DB updating
		throw new ExpectedRollbackException();
	}

	/**
	 * Matches by identity (==), not equals; returns null when no definition has that role, which
	 * initControlsContainer turns into an error.
	 */
	private ParticipantRoleDefinition findDef(IParticipantRole role) {
		for (ParticipantRoleDefinition def : availableRoles)
			if (def.getRole() == role)
				return def;
		return null;
	}

	public void setParticipantRoleChecker(IParticipantRoleCheckerDecomposed roleChecker) {
		this.roleChecker = roleChecker;
	}

	public void setOnFinallyCloseCommand(ICommand onFinallyCloseCommand) {
		this.onFinallyCloseCommand = onFinallyCloseCommand;
	}

	/**
	 * Model behind each role checkbox: reads and writes that role's entry in the enclosing panel's
	 * rolesMap, so ticking a box changes the selected roles directly.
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

}
