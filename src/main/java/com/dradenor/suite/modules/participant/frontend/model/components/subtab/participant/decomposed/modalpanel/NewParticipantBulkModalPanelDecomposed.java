/*
 * Builds a modal panel where the user picks one internal or external participant (a user account
 * or an account group) and sets a bulk state for each configured role. The constructor loads role
 * definitions from the configurator and seeds actualRolesMap from the optional wrapper. show()
 * then builds a participant single select and one dropdown per visible role; each dropdown reads
 * and writes actualRolesMap through a BoxRoleModel. Choosing another participant fetches its
 * wrapper from the store service, rebuilds the role states and refreshes the cached dropdowns.
 * Every role change or participant change re-runs the role checker, which highlights the
 * participant select when the check fails.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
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
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper.STATE;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxConfigurator;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.ParticipantRoleDefinitionUI;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.command.NewParticipantBulkSaveCommand;
import com.dradenor.suite.modules.participant.validator.IParticipantRoleCheckerDecomposed;
import com.dradenor.suite.modules.participant.validator.VoidParticipantRoleCheckerDecomposed;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IReferenceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.model.Model;

import static com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper.STATE.ABSENT;
import static com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper.STATE.PRESENT;
import static com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper.STATE.UNDEFINED;

/**
 * Modal panel for selecting a participant and setting the state of each of its roles in bulk.
 */
@SuppressWarnings("serial")
public class NewParticipantBulkModalPanelDecomposed extends SubBox {

    /**
     * Run by the Save and Save-and-New buttons before the panel closes; getAddSaveCommand requires
     * it to be a NewParticipantBulkSaveCommand.
     */
    protected ICommand onSaveCommand;

    /**
     * Run only by the Cancel button, before the panel closes; it may be null.
     */
    private ICommand onCancelCommand;

    /**
     * Dropdown model with no value of its own: reads and writes go straight to actualRolesMap
     * under one role, so the map stays the single record of the selected states.
     */
    class BoxRoleModel extends Model<STATE> {

        private IParticipantRole role;

        BoxRoleModel(IParticipantRole role) {
            this.role = role;
        }

        @Override
        public void setObject(STATE object) {
            // Writes into the shared map, so getSelectedRolesForParticipant and the permission
            // check see the change at once.
            actualRolesMap.put(role, object);
        }

        @Override
        public STATE getObject() {
            // Returns null for a role that updateRolesAvailabilityForEntity did not put into the
            // map.
            return actualRolesMap.get(role);
        }
    }
    /**
     * UI definitions of the available participant roles
     */
    protected List<ParticipantRoleDefinitionUI> availableRolesUI = new ArrayList<>();

    /**
     * Non-UI role definitions, searched by findDef to get each role's target, mandatory flag and
     * read-only flag.
     */
    protected List<ParticipantRoleDefinition> availableRoles = new ArrayList<>();
    /**
     * Roles whose controls are disabled
     */
    protected Set<IParticipantRole> disabledRoles = new HashSet<>();
    /**
     * Whether participant is internal or external
     */
    protected boolean isParticipantInternal;
    /**
     * Whether participant is account or group
     */
    private boolean isAccountParticipant;
    /**
     * Selected state for each role
     */
    protected Map<IParticipantRole, STATE> actualRolesMap;

    /**
     * Caches one dropdown per role so the controls can be refreshed in place when the selected
     * participant changes.
     */
    protected Map<IParticipantRole, CDropDown> controlForRoleMap = new HashMap<>();

    /**
     * Optional; getRoleChecker falls back to a VoidParticipantRoleCheckerDecomposed when this is
     * null.
     */
    private IParticipantRoleCheckerDecomposed roleChecker;

    /**
     * Selected participant, read and written both by the single select's model and by
     * loadExistingRolesForAccount.
     */
    private AbstractAccountEntity entity;

    /**
     * True when the panel was opened with an existing wrapper; the participant select then stays
     * read-only.
     */
    protected boolean initiallyWasInEditMode;

    /**
     * Assigned in initControlsContainer, so it is null until show() runs, and
     * checkPermissionsForSelectedRoles does nothing before then.
     */
    private CEntitySingleSelect<? extends AbstractAccountEntity> participantSingleSelectControl;
    private IBulkParticipantStoreStatefulService participantStoreService;
    private NewParticipantsBoxConfigurator configurator;
    /**
     * Role states of the participant being edited. Replaced each time the select picks another
     * participant, and null when no participant is chosen.
     */
    private NewParticipantBulkWrapper wrapper;


    /**
     * Creates new modal participant panel
     *
     * @param isInternal   true when new participant is internal, false when external
     * @param isAccountEntity true when new participant is account entity, false when group entity
     * @param wrapper      existing participant to edit, or null for a new one
     */
    public NewParticipantBulkModalPanelDecomposed(boolean isInternal,
                                                  boolean isAccountEntity,
                                                  NewParticipantBulkWrapper wrapper,
                                                  NewParticipantsBoxConfigurator configurator,
                                                  IBulkParticipantStoreStatefulService participantStoreService) {

        this.entity = wrapper == null ? null : wrapper.getEntity();
        // A non-null wrapper means an existing participant is being edited, and this flag locks
        // the participant select.
        this.initiallyWasInEditMode = wrapper != null;
        this.wrapper = wrapper;
        this.configurator = configurator;
        this.participantStoreService = participantStoreService;
        this.isParticipantInternal = isInternal;
        this.isAccountParticipant = isAccountEntity;
        this.actualRolesMap = new HashMap<>();
        // The UI definitions decide which dropdowns exist and in what order; the plain definitions
        // below must contain a matching entry for every role listed here, or
        // getOrCreateCheckBoxForRole fails its precondition.
        this.availableRolesUI = configurator.getAvailableRoleDefinitionsUI(isInternal);
        this.availableRoles = configurator.getAvailableRoleDefinitions(isInternal);
        this.isAccountParticipant = isAccountEntity;

//        disable responsible role for group participants so that it could not be edited in this modal dialog
        if (!isAccountEntity) {

            // updateRolesAvailabilityForEntity, called just below, clears disabledRoles and adds
            // this role again under the same condition.
            ParticipantRoleDefinition responsible = configurator.getResponsibleRoleDefinition(isInternal);
            disabledRoles.add((IParticipantRole) responsible.getRole());
        }

        // Must follow the assignments above, because it reads the wrapper, the configurator,
        // availableRolesUI and the two participant-kind flags.
        updateRolesAvailabilityForEntity();

        // Save & close, save & new, and cancel buttons are all created now, before the panel is
        // shown.
        initButtons();
    }

    /**
     * Rebuilds actualRolesMap and disabledRoles from the current wrapper. Clearing the maps in
     * place instead of replacing them keeps the role dropdowns' models, which read actualRolesMap,
     * pointing at live data.
     */
    private void updateRolesAvailabilityForEntity() {

        actualRolesMap.clear();
        disabledRoles.clear();

//        responsible role stays disabled for group participants
        if (!isAccountParticipant) {
            ParticipantRoleDefinition responsible = configurator.getResponsibleRoleDefinition(isParticipantInternal);
            disabledRoles.add((IParticipantRole) responsible.getRole());
        }

//        set existing roles for account from wrapper
        for (ParticipantRoleDefinitionUI roleDef : availableRolesUI) {
            IParticipantRole role = (IParticipantRole) roleDef.getRole();
            // A role the wrapper does not mention defaults to ABSENT. With no wrapper, every role
            // starts as ABSENT.
            STATE state = STATE.ABSENT;

            if (this.wrapper != null) {
                Map<IParticipantRole, STATE> bulkRoles = this.wrapper.getBulkRoles();

                if (bulkRoles.containsKey(role)) {
                    // States are copied as stored, so UNDEFINED can come in from the wrapper; that
                    // value later adds UNDEFINED to the role's dropdown options.
                    state = bulkRoles.get(role);
                }
            }

            // Roles whose controls are hidden because of their target still get an entry here, and
            // so they take part in the permission check.
            actualRolesMap.put(role, state);
        }

//        responsible role cannot be edited when entity is account and the role is present under account
        if (isAccountParticipant && this.wrapper != null) {

            ParticipantRoleDefinition responsible = configurator.getResponsibleRoleDefinition(isParticipantInternal);

            // For example, if the wrapper holds the responsible role as PRESENT, its dropdown is
            // disabled, so the user cannot take that role away in this dialog. An ABSENT state
            // leaves it editable.
            if (responsible != null && this.wrapper != null &&
                    this.wrapper.getBulkRoleState((IParticipantRole) responsible.getRole()) == STATE.PRESENT) {
                disabledRoles.add((IParticipantRole) responsible.getRole());
            }
        }
    }

    protected NewParticipantBulkModalPanelDecomposed getParticipantModalPanel() {
        // The follow-up panel keeps the internal and account flags but gets no wrapper, so it
        // opens as a blank new-participant dialog with an editable select.
        return new NewParticipantBulkModalPanelDecomposed(isParticipantInternal, isAccountParticipant(), null, configurator, participantStoreService);
    }

    @Override
    public void show(IMFormPanel owner) {

        // Builds a new controls container on every show. The role dropdowns come back from
        // controlForRoleMap instead of being created again.
        initControlsContainer();

        super.show(owner);

        //        update permissions for newly loaded model
        checkPermissionsForSelectedRoles();
    }

    /**
     * Save-and-new passes false, so the shared onFinallyCloseCommand runs only when a chain of
     * panels really ends, through save & close or cancel.
     */
    protected void closePanel(boolean finallyClose) {
        close();

        if (finallyClose && this.onFinallyCloseCommand != null) {
            this.onFinallyCloseCommand.execute();
        }
    }

    protected void initControlsContainer() {

        // The container holds the participant chapter, a separator and the roles chapter.
        CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);

// left column chapter with participant selection
        CMChapter<CMControl> leftChapter = new CChapterImpl();
        leftChapter.setLabel(new TranslatableLabel(isParticipantInternal ? "modalPanel.participant.chapter.internal"
                : "modalPanel.participant.chapter.external"));
        controlsContainer.addControl(leftChapter);

// chapters divider line
        controlsContainer.addControl(new CSeparatorImpl());

// right column chapter with roles list
        CMChapter<CMControl> rightChapter = new CChapterImpl();
        rightChapter.setLabel(new TranslatableLabel("modalPanel.participant.chapter.roles"));
        controlsContainer.addControl(rightChapter);

// participant single select control in the left chapter
        participantSingleSelectControl = this.createParticipantSingleSelect(isAccountParticipant);
        // The select is stored in a field so the permission check can highlight it later.
        leftChapter.addControl(participantSingleSelectControl);

        for (ParticipantRoleDefinitionUI roleDefUI : availableRolesUI) {

            CDropDown<STATE> boxRole = getOrCreateCheckBoxForRole(roleDefUI);

            // A null control means the role's target does not fit this participant kind, so no
            // dropdown is added for that role.
            if (boxRole == null) {
                continue;
            }

            rightChapter.addControl(boxRole);
        }
    }

    /**
     * Creates a role's dropdown on first use and returns it from the cache after that. Each call
     * also recomputes the allowed values and the enabled state from actualRolesMap, disabledRoles
     * and the role definition, so it is called again whenever the participant changes.
     */
    private CDropDown<STATE> getOrCreateCheckBoxForRole(ParticipantRoleDefinitionUI roleDefUI) {
        IParticipantRole role = (IParticipantRole) roleDefUI.getRole();

        ParticipantRoleDefinition roleDef = findDef(role);

        // Fails fast when the UI definitions name a role that has no plain definition.
        Preconditions.checkNotNull(roleDef,
                String.format("Participants configuration mismatch: UI definitions have unknown extra role %s", role));

        // Roles with a USER target are shown only for account participants, and roles with a GROUP
        // target only for group participants; other targets are shown for both.
        if (roleDef.getTarget() == ParticipantRoleDefinition.Target.USER && !isAccountParticipant) {
//            hide participant role control only when participant role is user target but is group participant
            return null;
        }

        if (roleDef.getTarget() == ParticipantRoleDefinition.Target.GROUP && isAccountParticipant) {
//            hide participant role control only when participant role is group target but is user participant
            return null;
        }

        CDropDown<STATE> boxRole = controlForRoleMap.get(role);

        if (boxRole == null) {
            boxRole = new CDropDownImpl();

            controlForRoleMap.put(role, boxRole);

            // The display key is the prefix plus value.toString(), and it is localized because
            // localization of the displayed text is switched on.
            boxRole.setValueRenderer(new DefaultOptionRenderer<STATE>() {

                @Override
                protected String representForDisplaying(STATE value) {
                    return "modalPanel.participant.bulk." + value.toString();
                }
            }.setLocalizeDisplayingRepresentation(true));

            // Fallback label key made from the role's class name and its toString(). For example,
            // a role class a.b.Role whose value prints OWNER gives the key a.b.Role.OWNER.
            String defaultKey = role.getClass().getName() + "." + role.toString();

            if (!StringUtils.isEmpty(roleDefUI.getKeyCheckBoxLabel())) {
                defaultKey = roleDefUI.getKeyCheckBoxLabel();
            }

            boxRole.setLabelKey(defaultKey);

            // The user cannot clear the selection, so the model always gets one of the listed
            // states back.
            boxRole.setAllowedNullSelection(false);

            String infoKey = roleDefUI.getKeyCheckBoxInfoLabel();

            if (StringUtils.isEmpty(infoKey)) {

            }

            // The change action runs as soon as a value is picked, so the participant highlight
            // reflects the current role selection.
            boxRole.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

            boxRole.setOnValueChangedAction(new Action(new ICommand() {

                @Override
                public void execute() {
                    checkPermissionsForSelectedRoles();
                }
            })
                    .setRelatedComponentsOnSuccess(
                            new com.dradenor.suite.view.model.components.common.reference.IViewComponentReference[]{
                                    new BoxReference(NewParticipantBulkModalPanelDecomposed.this)}));

            // The model is set only once, when the dropdown is created; values then flow through
            // actualRolesMap.
            boxRole.setModel(new BoxRoleModel(role));
        }

        // UNDEFINED is offered only while the role's current state is UNDEFINED. A mandatory role
        // in that state loses ABSENT, so it offers PRESENT and UNDEFINED, while an optional one
        // offers all three. Any other current state offers only ABSENT and PRESENT. The lists are
        // rebuilt only when this method runs again, not after each pick.
        if (this.actualRolesMap.get(role) == STATE.UNDEFINED) {

            if (roleDef.isMandatory()) {

                boxRole.setAvailableValues(Arrays.asList(PRESENT, UNDEFINED));
            } else {

                boxRole.setAvailableValues(Arrays.asList(ABSENT, PRESENT, UNDEFINED));
            }
        } else {

            boxRole.setAvailableValues(Arrays.asList(ABSENT, PRESENT));
        }

        if (this.disabledRoles != null && this.disabledRoles.contains(role)) {
            boxRole.setState(ControlState.DISABLED);
        } else {
            boxRole.setState(ControlState.ACTIVE);
        }

        // Read-only definitions are checked last, so they stay disabled even when the role is not
        // in disabledRoles.
        if (roleDef.isReadOnly()) {
            boxRole.setState(ControlState.DISABLED);
        }

        return boxRole;
    }

    /**
     * Returns selected roles map for current added/edited participant
     */
    public Map<IParticipantRole, STATE> getSelectedRolesForParticipant() {
        // Returns the live map, not a copy, so the caller sees and shares later changes.
        return actualRolesMap;
    }

    /**
     * Account participants get a user select, internal or external, with an optional restriction
     * callback from the configurator. Group participants get a group select whose loader is bound
     * to the internal or external group class.
     */
    protected CEntitySingleSelect<? extends AbstractAccountEntity> createParticipantSingleSelect(boolean isAccount) {

        CEntitySingleSelect participantSingleSelect;

        if (isAccount) {
            participantSingleSelect =
                    isParticipantInternal ? new CInternalUserSingleSelectImpl() : new CExternalUserSingleSelectImpl();

            participantSingleSelect.setLabelKey("modalPanel.participant.singleSelect.user");

            IMetaDataSource.RestrictionsCriteriaCallback callback = isParticipantInternal
                    ? configurator.getInternalUserSingleSelectRestriction()
                    : configurator.getExternalUserSingleSelectRestriction();

            if (callback != null) {
                participantSingleSelect.addRestrictionsCriteria(callback);
            }
        } else {

            participantSingleSelect = isParticipantInternal ? new CInternalAccountGroupSingleSelectImpl() : new CExternalAccountGroupSingleSelectImpl();
            participantSingleSelect.setLabelKey("modalPanel.participant.singleSelect.group");
            participantSingleSelect
                    .setCustomDOLoader(new DOLoaderImpl(isParticipantInternal ? InternalAccountGroup.class : ExternalAccountGroup.class));
        }

        // The select has no state of its own; it reads and writes the panel's entity field.
        participantSingleSelect.setModel(new Model<AbstractAccountEntity>() {

            @Override
            public void setObject(AbstractAccountEntity object) {
                setEntity(object);
            }

            @Override
            public AbstractAccountEntity getObject() {
                return getEntity();
            }
        });

//        participant can be chosen only in EDIT box mode when the panel was not opened for an existing participant
        participantSingleSelect.setStateEvaluator(new IStateEvaluator() {

            // ACTIVE only in EDIT box mode for a panel opened without a wrapper; any other case is
            // READONLY.
            @Override
            public ControlState evaluate(BoxMode boxMode) {
                if (boxMode.equals(BoxMode.EDIT) &&
                        !initiallyWasInEditMode) {
                    return ControlState.ACTIVE;
                } else {
                    return ControlState.READONLY;
                }
            }
        });

        if (this.initiallyWasInEditMode) {
            // Also sets the state directly, so a panel opened for an existing participant shows
            // the select as read-only right away.
            participantSingleSelect.setState(ControlState.READONLY);
        }

        participantSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        // Loads the chosen participant's stored roles before the permission check, so the check
        // sees the new role states. The panel itself is named as the related component when the
        // action succeeds.
        participantSingleSelect.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                loadExistingRolesForAccount((AbstractAccountEntity) participantSingleSelect.getValue());
                checkPermissionsForSelectedRoles();
            }
        })
                .setRelatedComponentsOnSuccess(
                        new com.dradenor.suite.view.model.components.common.reference.IViewComponentReference[]{
                                new BoxReference(NewParticipantBulkModalPanelDecomposed.this)}));

        return participantSingleSelect;
    }

    /**
     * Swaps the panel over to another participant. A null entity leaves the wrapper null, so every
     * role resets to ABSENT.
     */
    private void loadExistingRolesForAccount(AbstractAccountEntity entity) {
        this.entity = entity;


        // Cleared first so that a null selection does not keep the previous participant's roles.
        this.wrapper = null;

        if (entity != null) {

            // The store service supplies the wrapper whose bulk roles seed actualRolesMap.
            NewParticipantBulkWrapper wrapper = participantStoreService.getWrapper(entity);
            this.wrapper = wrapper;
        }

        updateRolesAvailabilityForEntity();

//        update all controls
        for (ParticipantRoleDefinitionUI roleDefUI : availableRolesUI) {
            // The return value is ignored; each call updates the cached dropdown's allowed values
            // and state for the new participant.
            getOrCreateCheckBoxForRole(roleDefUI);
        }
    }

    protected void initButtons() {

        // Clears any existing buttons first, so calling this more than once does not stack
        // duplicates.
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

                // Saving runs before closing; passing true also fires the shared close command.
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

                // Closes without the final close command, then chains a fresh blank panel on the
                // same owner.
                closePanel(false);
                newParticipantModalPanel(getOwner());
            }
        });
    }

    protected IMButton createCancelButton() {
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

        NewParticipantBulkModalPanelDecomposed modalPanel = getParticipantModalPanel();
        // The new panel reuses this panel's checker, or the void fallback when none was set.
        modalPanel.setParticipantRoleChecker(getRoleChecker());

        modalPanel.setTitle(new TranslatableLabel("subtab.participant.addTitle"));
        // The new panel's save command is tied to the new panel, so it saves that panel's
        // selections and not this one's.
        modalPanel.setOnSaveCommand(getAddSaveCommand(modalPanel));
        // Passing the close command on keeps it running exactly once, at the end of the chain.
        modalPanel.setOnFinallyCloseCommand(this.onFinallyCloseCommand);
        // show panel and restore the focus target when closing
        modalPanel.show(owner, getFocusTargetComponentOnClose());
    }

    /**
     * Requires onSaveCommand to be a non-null NewParticipantBulkSaveCommand. It copies the subtab,
     * the responsible role, the shift-on role and the internal flag from it, and takes the role
     * class from the configurator.
     */
    protected NewParticipantBulkSaveCommand getAddSaveCommand(NewParticipantBulkModalPanelDecomposed modalPanel) {

        NewParticipantBulkSaveCommand cmd = (NewParticipantBulkSaveCommand) this.onSaveCommand;
        NewParticipantsBulkBoxDecomposed participantsSubTab = cmd.getParticipantsSubTab();

        return new NewParticipantBulkSaveCommand(
                participantStoreService,
                participantsSubTab,
                modalPanel,
                cmd.getResponsibleRole(),
                cmd.getShiftResponsibleOnRole(),
                cmd.isInternal(),
                this.configurator.getParticipantRoleClass());
    }

    public void setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    public void setOnCancelCommand(ICommand onCancelCommand) {
        this.onCancelCommand = onCancelCommand;
    }

    /**
     * Unchecked cast; the caller picks T and gets a ClassCastException at the call site if T does
     * not match the stored entity.
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractAccountEntity> T getEntity() {
        return (T) entity;
    }

    public void setEntity(AbstractAccountEntity entity) {
        this.entity = entity;
    }

    public boolean isAccountParticipant() {
        return isAccountParticipant;
    }

    protected IParticipantRoleCheckerDecomposed getRoleChecker() {
        return roleChecker == null ? new VoidParticipantRoleCheckerDecomposed() : roleChecker;
    }

    /**
     * Highlights the participant select when the checker rejects the selected roles, and clears
     * the highlight when they pass.
     */
    protected void checkPermissionsForSelectedRoles() {

        if (participantSingleSelectControl != null) {
            participantSingleSelectControl.setValueHighlighted(!isParticipantHasPermissionsForSelectedRoles());
        }
    }

    /**
     * Only Account participants are checked; groups, other entity types and no selection all count
     * as permitted.
     */
    protected boolean isParticipantHasPermissionsForSelectedRoles() {

        AbstractAccountEntity participant = getEntity();

        if (participant instanceof Account) {

            // Assumes the owner passed to show() implements IReferenceHolder; its object
            // identifies the record the participant belongs to.
            IReference reference = ((IReferenceHolder) getOwner()).getObject();

            Map<IParticipantRole, STATE> selectedParticipantRoles = getSelectedRolesForParticipant();

            HashSet<IParticipantRole> roles = new HashSet<>();

            for (Entry<IParticipantRole, STATE> entry : selectedParticipantRoles.entrySet()) {
                // PRESENT and UNDEFINED both count as wanted roles. For example, {A: PRESENT, B:
                // ABSENT, C: UNDEFINED} sends {A, C} to the checker.
                if (entry.getValue() == STATE.PRESENT ||
                        entry.getValue() == STATE.UNDEFINED) {
                    roles.add(entry.getKey());
                }
            }

            // With no reference object the check is skipped and the participant counts as
            // permitted.
            if (participant != null && reference != null &&
                    !getRoleChecker().isParticipantReadyForRoles((Account) participant,
                                                                 reference.toIdClassPair(),
                                                                 roles)) {
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Matches by identity (==), so the role objects in both definition lists must be the same
     * instances. Returns null when no definition matches.
     */
    private ParticipantRoleDefinition findDef(IParticipantRole role) {
        for (ParticipantRoleDefinition def : availableRoles) {
            if (def.getRole() == role) {
                return def;
            }
        }

        return null;
    }

    public void setParticipantRoleChecker(IParticipantRoleCheckerDecomposed roleChecker) {
        this.roleChecker = roleChecker;
    }

    /**
     * Shared across a chain of save-and-new panels and run only when the last one closes finally.
     */
    private ICommand onFinallyCloseCommand;

    public void setOnFinallyCloseCommand(ICommand onFinallyCloseCommand) {
        this.onFinallyCloseCommand = onFinallyCloseCommand;
    }

    /**
     * Returns the wrapper of the currently selected participant, which may have been replaced
     * since construction or be null.
     */
    public NewParticipantBulkWrapper getWrapper() {
        return wrapper;
    }

}
