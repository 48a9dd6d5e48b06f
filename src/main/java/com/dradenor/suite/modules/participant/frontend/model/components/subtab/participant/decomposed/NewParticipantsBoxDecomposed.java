/*
 * Shows and edits the participants of an object that implements IParticipantsSupport, split into
 * internal and, when configured, external participants. A stateful participant store holds the
 * working set. A lazily built NewParticipantsBoxConfigurator supplies role definitions, columns
 * and the responsible role. Controls are built when the box is expanded or activated: a read-only
 * initiator select and paged grids whose bottom menus open dialogs to add, edit, open or remove
 * participants. Changes go into the store and are written through performParticipantsUpdateInDB on
 * save or draft save. For persisted objects, permission flags come from replaying recorded changes
 * in a transaction that ends by throwing ExpectedRollbackException.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectDataModel;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.object.datasource.IPropertyValueResolver;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.ParticipantChangeRecord;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.NewParticipantModalPanelDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.command.NewParticipantSaveCommand;
import com.dradenor.suite.modules.participant.validator.IParticipantRoleCheckerDecomposed;
import com.dradenor.suite.modules.participant.validator.ParticipantRoleCheckerDecomposed;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IDraftSaveListener;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.color.BasicColor;
import com.dradenor.suite.view.model.common.icon.GeneralIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.FontColorAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.IRowAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.data.IRowData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.representation.representer.RowRepresenter;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.IconsUtil;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Sub-tab bound to an IParticipantsSupport object. As ICancelAwareBox it rebuilds from the store
 * when editing is cancelled. As IDraftSaveListener it seeds and writes participants around wizard
 * draft saves.
 */
public class NewParticipantsBoxDecomposed extends AbstractDomainObjectSubTab<IParticipantsSupport> implements
        ICancelAwareBox, IDraftSaveListener {

    /**
     * Name handed to ObjectDataConverter.createObjectData in getDataSource as the child-collection
     * property of each wrapper, so nested wrappers become child rows of the grid.
     */
    public static final String CHILDREN_PROPERTY_NAME = "children";
    private static Logger log = Log.getLogger(NewParticipantsBoxDecomposed.class);

    /**
     * Account shown by the read-only select from preCreateResponsibleSingleSelect. It is set only
     * through setInitiator, so the select model returns null until then.
     */
    protected AbstractAccountEntity initiator;

    @Resource(name = "personService")
    protected PersonService personService;

    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    @Operator(Account.class)
    private Loader<Account> accountLoader;

    /**
     * Working set of participants for the open object. It must be set through
     * setParticipantStoreService before the configuration is first built, otherwise initService
     * throws InfrastructureException.
     */
    private IParticipantStoreStatefulService participantStoreService;

    /**
     * UI side of the role configuration, combined with the store by
     * NewParticipantsBoxConfigurator.build every time the configurator is created or rebuilt.
     */
    private NewParticipantsBoxConfigurationUI roleConfigurationUI;

    /**
     * Replaced on each run of initControlContainer. refreshGrid and the add and edit dialogs use
     * it as the anchor control for the internal side.
     */
    private CGrid internalParticipantsGridControl;

    /**
     * Assigned only when the configuration supports external participants, which is the same check
     * refreshGrid uses before touching it.
     */
    private CGrid externalParticipantsGridControl;

    /**
     * Last wrapper list loaded by the internal grid's data source. It lets the permission warning
     * inspect rows without reloading them, and is null until the first load.
     */
    private Collection<IParticipantWrapper> cacheInternalParticipantsWrappers;

    private Collection<IParticipantWrapper> cacheExternalParticipantsWrappers;

    /**
     * Null means the configuration is not built yet; isConfigInitialized tests exactly that, and
     * createUIConfig replaces it.
     */
    private NewParticipantsBoxConfigurator config;

    /**
     * Participants suggested through suggestInitialParticipantsSets; only read when the store is
     * seeded in doInitializationForObject.
     */
    private List<ParticipantDTO> suggestedParticipantDTOs;

    /**
     * With the default NONE, the store is seeded from the object alone and any suggested list is
     * ignored.
     */
    private SUGGESTED_PARTICIPANT_OPERATION suggestedParticipantOperation = SUGGESTED_PARTICIPANT_OPERATION.NONE;

    /**
     * When true, which is the default, initControlContainer puts the initiator select and a text
     * control above the internal grid.
     */
    private boolean responsibleControlNeeded = true;

    /**
     * Has an effect only when the object is an IParticipantTemplatePolicyProvider; then
     * initControlContainer adds the template policy controls.
     */
    private boolean showTemplateControls;

    /**
     * Label keys for the template policy controls built in addTemplateSpecificUIControl; they stay
     * null until set through their setters.
     */
    private String labelKeyReleasersAdjustableCheckbox = null;
    private String labelKeyInitiatorAsReleaserDropdown = null;
    private String labelKeyInitiatorAsReleaserDropdownTrue = null;
    private String labelKeyInitiatorAsReleaserDropdownFalse = null;

    public enum SUGGESTED_PARTICIPANT_OPERATION {
        NONE, ADD, SET
    }

    /**
     * Starts collapsed, and content is set up only on manual sub-tab activation, so no store work
     * happens just by opening the form.
     */
    public NewParticipantsBoxDecomposed() {
        setExpanded(false);

        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);

        // set on expand command to initialize control container at the moment
        // when box is expanded
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                // Builds the controls the first time the box is expanded; getSafeConfig inside may
                // build the configuration at this point.
                initControlContainer();
                // recalculate modes and authorities
                setBoxMode(getBoxMode());
                // The command removes itself, so later expansions keep the controls built here
                // instead of rebuilding them.
                setOnExpandCommand(null);
            }
        });
    }

    /**
     * Forces the configurator to be rebuilt (mayBeDirty true) before creating controls. It clears
     * the expand command so expanding afterwards does not build the controls a second time.
     */
    @Override
    public void onActivate() {
        initConfiguration(true);
        initControlContainer();
        setBoxMode(getBoxMode());
        setOnExpandCommand(null);
    }

    /**
     * Seeds the store according to the suggestion mode. Example: with ADD and two suggested DTOs,
     * initialize(object) runs and addRoles then receives both DTOs. With NONE, initialize runs and
     * the list is ignored even when set. With SET, initializeWithPredefinedParticipants gets the
     * object and the list instead of initialize.
     */
    private void doInitializationForObject(final IParticipantStoreStatefulService participantStoreService) {
        final IParticipantsSupport object = getObject();

        if (suggestedParticipantOperation == SUGGESTED_PARTICIPANT_OPERATION.ADD ||
                suggestedParticipantOperation == SUGGESTED_PARTICIPANT_OPERATION.NONE) {

            participantStoreService.initialize(object);

            // A null or empty suggestion list skips addRoles, so ADD with no suggestions behaves
            // like NONE.
            if (!CollectionUtils.isEmpty(suggestedParticipantDTOs)) {
                if (suggestedParticipantOperation == SUGGESTED_PARTICIPANT_OPERATION.ADD) {
                    participantStoreService.addRoles(suggestedParticipantDTOs);
                }
            }
        } else {
            // the suggested participants replace the current ones
            participantStoreService.initializeWithPredefinedParticipants(object, suggestedParticipantDTOs);
        }
    }

    /**
     * Builds the configuration if it is missing; an existing configurator is kept because
     * mayBeDirty is false.
     */
    @Override
    public void onOpen(IDomainObject pDomainObject) {
        super.onOpen(pDomainObject);

        initConfiguration(false);
    }

    @Override
    public void onInit(IParticipantsSupport pDomainObject) {
        super.onInit(pDomainObject);

        // Only new objects outside a workflow wizard form panel are seeded here. Persisted objects
        // get their configuration lazily through getSafeConfig or on activation.
        if (!(getFormPanel() instanceof WorkflowWizardDomainObjectFormPanel) && getObject().isNew()) {
            // in the workflow wizard case participants are initialized in onBeforeDraftSave
            initConfiguration(false);
        }
    }

    /**
     * Calling getSafeConfig first makes sure the store has been seeded and the configurator built
     * before validation and writing.
     */
    @Override
    public void onBeforeSave() {
        // ensures the configuration is initialized
        getSafeConfig();

        // New objects skip both validations. For persisted ones, mandatory roles and deleted
        // participants are checked before anything is written.
        if (!getObject().isNew()) {
            validateRequiredRolesExists();
            validateDeletedRarticipantsNotExists();
        }

        // Store changes are written with the flag false before the superclass save logic runs.
        getSafeConfig().getParticipantStoreService().performParticipantsUpdateInDB(false);

        super.onBeforeSave();
    }

    /**
     * Seeds and writes participants around a wizard draft save. Object classes not recognized by
     * ParticipantsUtil.isNewParticipantImplementer fail with RuntimeException.
     */
    @Override
    public void onBeforeDraftSave(DraftSaveType saveType) {
        if (ParticipantsUtil.isNewParticipantImplementer(getObject().getClass())) {

            if (getObject().isNew()) {
                // New objects are seeded here from the suggestions and written once with the flag
                // false, since onInit skips seeding inside the workflow wizard.
                doInitializationForObject(getSafeParticipantStoreService());
                getSafeParticipantStoreService().performParticipantsUpdateInDB(false);
            }

            // Only when this box is the form panel's editing box is the store written again. The
            // flag is true only for SAVE_AND_NEXT, false for other draft save types.
            if (getFormPanel().getEditingBox().equals(this)) {
                getSafeParticipantStoreService().performParticipantsUpdateInDB(saveType == DraftSaveType.SAVE_AND_NEXT);
            }

        } else {
            throw new RuntimeException("Wrong configuration: participant service must be enabled only for objects " +
                    "that have IParticipantsSupport");
        }
    }

    /**
     * Nothing happens after a draft save; all participant work is done in onBeforeDraftSave.
     */
    @Override
    public void onAfterDraftSave(DraftSaveType saveType) {
    }

    /**
     * Returns true when a configurator was built or rebuilt. The first call seeds the store for
     * the object and then builds the configurator. Later calls rebuild only the configurator, and
     * only when mayBeDirty is true, without seeding again. Example: getSafeConfig passes false, so
     * an existing configurator stays; onActivate and onCancel pass true and get a new one.
     */
    private boolean initConfiguration(boolean mayBeDirty) {
        if (!isConfigInitialized()) {
            initService();

            createUIConfig();

            return true;
        } else {
            if (mayBeDirty) {
                createUIConfig();
                return true;
            }
        }

        return false;
    }

    /**
     * Two preconditions, each failing with InfrastructureException before any seeding: the store
     * must be set, and the object's class must pass ParticipantsUtil.isNewParticipantImplementer.
     */
    private void initService() {
        if (participantStoreService == null) {
            throw new InfrastructureException("Wrong Configuration: ParticipantBox requires either task service or " +
                    "direct link to ParticipantStoreService");
        }

        if (ParticipantsUtil.isNewParticipantImplementer(getObject().getClass())) {
            doInitializationForObject(participantStoreService);
        } else {
            throw new InfrastructureException("Wrong Configuration: ParticipantBox can be applied only to " +
                    "IParticipantsSupport object");
        }
    }

    private void createUIConfig() {
        // Builds a fresh configurator from the current role UI configuration and store and
        // replaces the previous one.
        config = NewParticipantsBoxConfigurator.build(roleConfigurationUI, participantStoreService);
    }

    /**
     * Provides initial sets of participants which are applied when the
     * participant store is initialized for the object.
     */
    public void suggestInitialParticipantsSets(List<ParticipantDTO> suggestedParticipantDTOs,
                                               SUGGESTED_PARTICIPANT_OPERATION suggestedParticipantOperation) {
        // Values are only stored here. They take effect when doInitializationForObject next runs,
        // from initService on the first configuration or from onBeforeDraftSave for a new object.
        this.suggestedParticipantDTOs = suggestedParticipantDTOs;
        this.suggestedParticipantOperation = suggestedParticipantOperation;
    }

    /**
     * addParticipant passes null for the entity and the selected roles. editParticipant passes the
     * wrapper's entity and current roles. getSafeConfig here may build the configuration if
     * needed.
     */
    protected NewParticipantModalPanelDecomposed createParticipantModalPanel(AbstractAccountEntity pWho,
                                                                             boolean isParticipantInternal,
                                                                             boolean isAccountParticipant,
                                                                             Collection<IParticipantRole> pSelected
    ) {
        NewParticipantModalPanelDecomposed lDialog = new NewParticipantModalPanelDecomposed(pWho,
                isParticipantInternal,
                isAccountParticipant,
                pSelected,
                getObject(),
                getSafeConfig()
        );
        return lDialog;
    }

    /**
     * Save command for the edit dialog; it differs from getParticipantAddSaveCommand only by the
     * final true flag. The responsible role is passed when the configuration defines one for this
     * side, otherwise null.
     */
    public NewParticipantSaveCommand getParticipantEditSaveCommand(NewParticipantModalPanelDecomposed pModalPanel,
                                                                   boolean isParticipantInternal) {

        ParticipantRoleDefinition responsibleRoleDefinition =
                getSafeConfig().getResponsibleRoleDefinition(isParticipantInternal);

        return new NewParticipantSaveCommand(getSafeConfig(),
                this,
                pModalPanel,
                responsibleRoleDefinition != null ? (IParticipantRole) responsibleRoleDefinition.getRole() : null,
                getSafeConfig().getParticipantRoleClass(),
                true);
    }

    /**
     * Save command for the add dialog, built like the edit command but with the final flag false.
     */
    public NewParticipantSaveCommand getParticipantAddSaveCommand(NewParticipantModalPanelDecomposed pModalPanel,
                                                                  boolean isParticipantInternal) {

        ParticipantRoleDefinition responsibleRoleDefinition =
                getSafeConfig().getResponsibleRoleDefinition(isParticipantInternal);

        return new NewParticipantSaveCommand(getSafeConfig(),
                this,
                pModalPanel,
                responsibleRoleDefinition != null ? (IParticipantRole) responsibleRoleDefinition.getRole() : null,
                getSafeConfig().getParticipantRoleClass(),
                false);
    }

    /**
     * Starts from the select of preCreateResponsibleSingleSelect and replaces its initiator model
     * with one bound to the store. Reading returns the first top-level user holding the internal
     * responsible role. Writing goes through setResponsible for the internal side.
     */
    protected CEntitySingleSelect<Account> createResponsibleSingleSelect() {
        CEntitySingleSelect responsibleSingleSelect = preCreateResponsibleSingleSelect();

        responsibleSingleSelect.setModel(new Model<Account>() {

            @Override
            public void setObject(Account object) {
                setResponsible(object, true);
            }

            @Override
            public Account getObject() {
                Account responsible = null;
                // Empty when no top-level user holds the responsible role, so the select then
                // shows no value; a present entity is cast to Account.
                Optional<ParticipantDTO> res = getResponsible(true);
                if (res.isPresent()) {
                    responsible = (Account) res.get().getEntity();
                }
                return responsible;
            }
        });

        return responsibleSingleSelect;
    }

    /**
     * Keeps one responsible in participants.
     */
    private void setResponsible(AbstractAccountEntity pNewResponsible, boolean isParticipantInternal) {
        // A null responsible fails through Preconditions with NullPointerException before the
        // store is touched.
        Preconditions.checkNotNull(pNewResponsible);

        IParticipantStoreStatefulService participantStoreService = getSafeParticipantStoreService();

        // Searching if there is responsible in grid - > then removing
        if (Account.class.isAssignableFrom(pNewResponsible.getClass())) {
            // An account replaces the current top-level user responsible, and a group replaces the
            // current group responsible. The other kind is left in place.
            Optional<ParticipantDTO> responsibleAccount = getResponsible(isParticipantInternal);

            if (responsibleAccount.isPresent()) {
                // All roles of the previous holder are removed, not just the responsible role.
                participantStoreService.removeAllRoles(responsibleAccount.get().getEntity());
            }
        } else {
            Optional<ParticipantDTO> responsibleGroup = getGroupResponsible(isParticipantInternal);

            if (responsibleGroup.isPresent()) {
                participantStoreService.removeAllRoles(responsibleGroup.get().getEntity());
            }
        }

        // The new holder receives the responsible role of the chosen side, read from the config
        // field rather than through getSafeConfig.
        participantStoreService
                .addRole(pNewResponsible,
                        (IParticipantRole) config.getResponsibleRoleDefinition(isParticipantInternal).getRole());
    }

    /**
     * Walks the store with a filter for top-level users holding the responsible role, converts
     * matches to ParticipantDTO and keeps the first. Precondition: the side must have a
     * responsible role definition, as getRole is called on it directly.
     */
    private Optional<ParticipantDTO> getResponsible(boolean internal) {
        final IParticipantRole role = (IParticipantRole) getSafeConfig().getResponsibleRoleDefinition(internal)
                .getRole();

        Optional<ParticipantDTO> responsible = getSafeParticipantStoreService()
                .findFirst(new ParticipantToDTOTransformer(),
                        ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(role));

        return responsible;
    }

    /**
     * Same lookup as getResponsible, but the filter matches groups holding the responsible role.
     */
    private Optional<ParticipantDTO> getGroupResponsible(boolean internal) {
        final IParticipantRole role = (IParticipantRole) getSafeConfig().getResponsibleRoleDefinition(internal)
                .getRole();

        Optional<ParticipantDTO> responsibleGroup = getSafeParticipantStoreService()
                .findFirst(new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isGroupHasRoleFilter(role));

        return responsibleGroup;
    }

    /**
     * Checks run in this order. No selection does nothing. A row with a parent, which is a group
     * member, is rejected. The responsible is rejected when the side supports one. Any role whose
     * definition is read-only is rejected. Only after all of these does
     * proceedRemoveWrapperParticipants remove the roles.
     */
    protected void removeWrapperParticipants(IParticipantWrapper pWrapper, boolean isInternal) {
        if (pWrapper == null) {
            return;
        }

        if (pWrapper != null && pWrapper.getParent() != null) {
            throw new StateBusinessException(new TranslatableLabel(
                    "exception.frontend.participant.role.groupMemberIsNotEditableOrDeletable"));
        }

        final boolean isResponsibleApplicable = getSafeConfig().isResponsibleApplicable(isInternal);

        if (isResponsibleApplicable && pWrapper != null && pWrapper.getRoles()
                .contains(getSafeConfig().getResponsibleRoleDefinition(isInternal).getRole())) {
            throw new StateBusinessException(
                    new TranslatableLabel("exception.frontend.participant.role.responder.cannot.be.removed"));
        }

        Collection<? extends IParticipantRole> roles = pWrapper.getRoles();

        // A wrapper without roles has nothing read-only to guard, so it goes straight to removal.
        if (CollectionUtils.isEmpty(roles)) {
            proceedRemoveWrapperParticipants(pWrapper);
            return;
        }

        for (IParticipantRole lRole : roles) {
            // Definitions come from the store's work copy of supported roles. lDefinition is used
            // without a null check, so every role on a wrapper needs a definition there.
            ParticipantRoleDefinition lDefinition = getSafeConfig().getParticipantStoreService()
                    .getSupportedRoleDefinitionWorkCopy().findRoleDefinition(lRole);
            if (lDefinition.isReadOnly()) {
                ParticipantRoleDefinitionUI defUI = getSafeConfig().findRoleDefinitionUI(lRole, isInternal);

                TranslatableLabel errorMsg = null;

                // A role definition with a non-blank custom key uses that message. Otherwise a
                // generic message is shown with the role substituted into it.
                if (defUI != null && !StringUtils.isBlank(defUI.getKeyErrorOnRemoveReadonly())) {
                    errorMsg = new TranslatableLabel(defUI.getKeyErrorOnRemoveReadonly());
                } else {
                    errorMsg = new TranslatableLabel("exception.frontend.participant.role.blockUserDeletion")
                            .setSubstitutor(new SimpleSubstitutor(lRole));
                }

                throw new StateBusinessException(errorMsg);
            }
        }

        proceedRemoveWrapperParticipants(pWrapper);
    }

    /**
     * Rebuilds the whole control tree on each call and replaces the container and both grid
     * fields. The internal chapter gets the optional initiator select, then the internal grid. An
     * external chapter and grid follow when supported. Template policy controls come last when the
     * object provides a template policy and showTemplateControls is set.
     */
    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMExtensibleControlsChapter internalParticipantsContainer =
                (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
        internalParticipantsContainer.setLabelKey("subtab.participants.chapter.internal");

        controlsContainer.addControl(internalParticipantsContainer);

        if (isResponsibleControlNeeded()) {
            internalParticipantsContainer.addControl(createResponsibleSingleSelect());
            internalParticipantsContainer.addControl(new CTextImpl());
        }

        // Group support is read per side; it decides whether the grids include group rows and
        // whether the add-group menu item exists.
        final boolean internalGroupParticipantsSupported = getSafeConfig().isGroupParticipantsSupported(true);
        final boolean externalGroupParticipantsSupported = getSafeConfig().isGroupParticipantsSupported(false);

        internalParticipantsGridControl = getParticipantsMultiSelect(true, internalGroupParticipantsSupported);
        internalParticipantsContainer.addControl(internalParticipantsGridControl, CMChapter.ControlViewMode.WIDE);

        if (getSafeConfig().isExternalParticipantsSupported()) {

            CMExtensibleControlsChapter externalParticipantsContainer =
                    (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
            externalParticipantsContainer.setLabelKey("subtab.participants.chapter.external");
            controlsContainer.addControl(externalParticipantsContainer);

            externalParticipantsGridControl = getParticipantsMultiSelect(false, externalGroupParticipantsSupported);

            // When external participants are read-only, the grid maps EDIT mode to READONLY. Other
            // modes keep the mapping set up by the superclass.
            if (externalParticipantsMultiSelectIsReadOnly()) {
                externalParticipantsGridControl.setStateEvaluator(new MappingStateEvaluator() {
                    @Override
                    protected void initStatesMap(Map<BoxMode, CControl.ControlState> statesMap) {
                        super.initStatesMap(statesMap);
                        statesMap.put(BoxMode.EDIT, CControl.ControlState.READONLY);
                    }
                });
            }

            externalParticipantsContainer.addControl(externalParticipantsGridControl, CMChapter.ControlViewMode.WIDE);
        }

        // Both conditions are required, because addTemplateSpecificUIControl throws for objects
        // that do not provide a template policy.
        if (getObject() instanceof IParticipantTemplatePolicyProvider && isShowTemplateControls()) {
            CDoubleColumnsChapterImpl selfContainer = new CDoubleColumnsChapterImpl();
            selfContainer.setStateEvaluator(getTemplateSpecificControlsStateEvaluator());
            selfContainer.addControls(addTemplateSpecificUIControl());

            ((CMAutoControlsContainer) getControlContainer()).addControl(selfContainer);
        }
    }

    /**
     * Template controls are active only in EDIT mode and read-only in every other mode.
     */
    protected IStateEvaluatorNew getTemplateSpecificControlsStateEvaluator() {
        return new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> pModeHolder) {
                return pModeHolder.getValue().equals(BoxMode.EDIT) ? CControl.ControlState.ACTIVE
                        : CControl.ControlState.READONLY;
            }
        };
    }

    public void setInitiator(AbstractAccountEntity initiator) {
        this.initiator = initiator;
    }

    /**
     * Builds the internal-user select shown as the initiator: fixed read-only, labelled as
     * initiator, with a model returning the initiator field. createResponsibleSingleSelect later
     * replaces that model. Authority processing is narrowed to whether the current user may view
     * assigned internal accounts.
     */
    protected CEntitySingleSelect<Account> preCreateResponsibleSingleSelect() {
        CEntitySingleSelect responsibleSingleSelect = new CInternalUserSingleSelectImpl() {

            @Override
            public boolean processAuthorities(IControlAuthoritiesProcessor pAuthoritiesProcessor) {
                return super.processAuthorities(new IControlAuthoritiesProcessor() {

                    @Override
                    public boolean process(CMControl pControl) {
                        return NewParticipantsBoxDecomposed.this.getPermissionService()
                                .isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                                        InternalAccount.class);
                    }
                });
            }

            @Override
            public boolean isValueHighlighted() {
                // A null value is never highlighted. Otherwise the store's roles for the account
                // are checked as if applied, and the value is highlighted only on an explicit
                // false.
                final Account responsible = (Account) this.getObjectFromModel();

                if (responsible == null) {
                    return false;
                }

                Boolean hasPermissions = isAccountHavePermissionsForHisRolesInFuture(responsible,
                        getSafeParticipantStoreService().getRoles(responsible));

                return hasPermissions != null && !hasPermissions;
            }
        };

        responsibleSingleSelect.setLabelKey("subtab.masterData.participants.initiator");
        responsibleSingleSelect.setModel(new Model<AbstractAccountEntity>() {
            @Override
            public AbstractAccountEntity getObject() {
                return initiator;
            }
        });
        responsibleSingleSelect.setStateFixed(CControl.ControlState.READONLY);

        return responsibleSingleSelect;
    }

    /**
     * Assembles one grid for a side. The pieces are the data source, the bottom menu, column
     * captions prefixed with the entity label, and a double click that opens the selected
     * participant. Visible columns come from the configuration, then cell and row representers and
     * paging are added. The control requires view permission on internal or external accounts,
     * matching the side.
     */
    protected CGrid getParticipantsMultiSelect(final boolean isInternal, final boolean includeGroups) {
        final DSGrid participantsDSGrid = new DSGrid(true, null, getDataSource(isInternal, includeGroups));

        participantsDSGrid.setBottomMenu(createBottomMenuForGrid(participantsDSGrid, isInternal));
        participantsDSGrid.setCaptionMapper(
                new PrefixCaptionMapper(getEntityFormattedLabel("simpleTableColumn.%s.participant.")));

        participantsDSGrid.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow row) {
                openParticipant(getSelectedParticipantWrapper(participantsDSGrid));
            }
        });

        List visibleGridColumns = new ArrayList();

        // Each configured column name becomes a DefaultDSGridColumn that reads the property of the
        // same name.
        for (String lVisibleColumnName : getSafeConfig().getGridVisibleColumnNames(isInternal)) {
            visibleGridColumns.add(
                    new DefaultDSGridColumn(lVisibleColumnName, new PropertyDataSourceColumn(lVisibleColumnName)));
        }

        participantsDSGrid.setVisibleColumns(visibleGridColumns);

        // The cell representer masks participants hidden from the viewer and draws role columns as
        // icons. The row representer colours participants lacking permissions for their roles red.
        participantsDSGrid.getRepresentersRegistry().add(new ParticipantGridCellRepresenter())
                .add(new InsufficientRolePermissionsParticipantRepresenter());

        participantsDSGrid.addPaging();

        // A captured local must be final, so the first-render flag lives in a MutableBoolean whose
        // value the listener can still change.
        final MutableBoolean isRefreshGridRequired = new MutableBoolean(true);
        CGridImpl participantsGridControl = new CGridImpl() {
            @Override
            public boolean processAuthorities(IControlAuthoritiesProcessor pAuthoritiesProcessor) {
                return super.processAuthorities(new IControlAuthoritiesProcessor() {
                    @Override
                    public boolean process(CMControl pControl) {
                        return NewParticipantsBoxDecomposed.this.getPermissionService()
                                .isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                                        isInternal ? InternalAccount.class : ExternalAccount.class);
                    }
                });
            }
        };

        // the grid data is refreshed only before the first rendering
        participantsGridControl.getWrappedComponent().addLifecycleListener(new IComponentLifecycleListener() {

            @Override
            public void onBeforeRendering() {
                if (isRefreshGridRequired.booleanValue()) {
                    participantsDSGrid.refresh();
                    // Checked right after the refresh, so the warning reflects the rows that were
                    // just loaded.
                    checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded();
                }

                isRefreshGridRequired.setValue(false);
            }

            @Override
            public void onAfterRendering() {
            }
        });

        participantsGridControl
                .setLabel(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.participant.grid")));
        participantsGridControl.setObjectToModel(participantsDSGrid);
        participantsGridControl.setEntityIconName(isInternal ? "internalPerson" : "externalPerson");

        return participantsGridControl;
    }

    /**
     * For a participant the viewer may not see, every cell's text becomes the hidden label.
     * Otherwise each column other than personKeyString is a role column rendered as an image. That
     * image is the yes icon when the cell's Boolean is true and null when it is false.
     */
    protected class ParticipantGridCellRepresenter extends CellRepresenter {

        public ParticipantGridCellRepresenter() {
            super(new ICellAspectsEvaluator() {
                @Override
                public void evaluate(ICellData pAnalyzableObject, IMAspectsStore pTargetStore) {
                    if (!((IParticipantWrapper) pAnalyzableObject.getRow().getObject()).hasPermissionsForDisplaying()) {
                        pTargetStore.add(new TransformativeAspect(new ITransformation() {
                            @Override
                            public String transform(String pInitialData) {
                                return HiddenLabel.getHiddenTranslation();
                            }
                        }));
                    } else {
                        if (!("personKeyString").equals(pAnalyzableObject.getColumn().getColumnIdentifier())) {
                            pTargetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                            pTargetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String pInitialData) {
                                    // The cast assumes role cells hold Boolean values, which
                                    // ParticipantPropertyValueResolver produces through hasRole.
                                    return ((Boolean) pAnalyzableObject.getCell().getObject())
                                            .booleanValue() ? IconsUtil.getIconName(GeneralIcon.YES_TRUE) : null;
                                }
                            }));
                        }
                    }
                }
            }
            );
        }
    }

    /**
     * Colours the whole row red when the wrapper's hasPermissionsForHisRoles flag is false;
     * postProcessParticipantWrapper sets that flag for accounts.
     */
    protected class InsufficientRolePermissionsParticipantRepresenter extends RowRepresenter {
        public InsufficientRolePermissionsParticipantRepresenter() {
            super(new IRowAspectsEvaluator() {
                @Override
                public void evaluate(IRowData pAnalyzableObject, IMAspectsStore pTargetStore) {
                    if (!((IParticipantWrapper) pAnalyzableObject.getRow().getObject()).hasPermissionsForHisRoles()) {
                        pTargetStore.add(new FontColorAspect(BasicColor.RED));
                    }
                }
            }
            );
        }
    }

    /**
     * Adds items for open, add account participant, add group participant (only when this side
     * supports groups), edit and remove. After a successful removal this box is refreshed through
     * the BoxReference.
     */
    protected IMMenu createBottomMenuForGrid(final DSGrid participantWrappersGrid,
                                             final boolean isParticipantInternal) {
        Menu viewGridMenu = new Menu();

        viewGridMenu.addMenuItem(
                new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.openParticipant"),
                        new ICommand() {
                            @Override
                            public void execute() {
                                openParticipant(getSelectedParticipantWrapper(participantWrappersGrid));
                            }
                        }, true) {
                    @Override
                    public boolean isVisible() {
                        // On a read-only external grid, open stays visible in every mode, since
                        // edit actions are not usable there.
                        if (!isParticipantInternal && externalParticipantsMultiSelectIsReadOnly()) {
                            return true;
                        }

                        // In EDIT mode open is hidden; in other modes the item's default
                        // visibility decides.
                        if (BoxMode.EDIT.equals(NewParticipantsBoxDecomposed.this.getBoxMode())) {
                            return false;
                        }

                        return super.isVisible();
                    }
                });

        viewGridMenu.addMenuItem(
                new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.addAccountParticipant"),
                        new ICommand() {
                            @Override
                            public void execute() {
                                addParticipant(isParticipantInternal, true);
                            }
                        }, false));

        if (getSafeConfig().isGroupParticipantsSupported(isParticipantInternal)) {
            viewGridMenu.addMenuItem(
                    new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.addGroupParticipant"),
                            new ICommand() {
                                @Override
                                public void execute() {
                                    addParticipant(isParticipantInternal, false);
                                }
                            }, false));
        }

        viewGridMenu.addMenuItem(
                new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.editParticipant"),
                        new ICommand() {
                            @Override
                            public void execute() {
                                editParticipant(getSelectedParticipantWrapper(participantWrappersGrid),
                                        isParticipantInternal);
                            }
                        }, false));

        viewGridMenu.addMenuItem(
                new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.removeParticipant"),
                        new ICommand() {
                            @Override
                            public void execute() {
                                removeWrapperParticipants(getSelectedParticipantWrapper(participantWrappersGrid),
                                        isParticipantInternal);
                            }
                        }, false)
                        .setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

        return viewGridMenu;
    }

    /**
     * Opens an empty dialog with no entity and no preselected roles, anchored to the grid of the
     * chosen side. Saving uses the add command, and final close re-runs the permission warning.
     */
    protected void addParticipant(boolean isParticipantInternal, boolean isAccountParticipant) {
        NewParticipantModalPanelDecomposed dialog = createParticipantModalPanel(null,
                isParticipantInternal,
                isAccountParticipant,
                null);

        dialog.setParticipantRoleChecker(getParticipantRoleChecker());

        dialog.setOnSaveCommand(getParticipantAddSaveCommand(dialog, isParticipantInternal));
        dialog.setOnFinallyCloseCommand(new OnParticipantModalPanelFinallyCloseCommand());

        dialog.setTitle(new TranslatableLabel("subtab.participant.addTitle"));
        dialog.show(getFormPanel(),
                new ControlReference(
                        isParticipantInternal ? (CControl) internalParticipantsGridControl
                                : (CControl) externalParticipantsGridControl));
    }

    /**
     * A new checker is built on each call from the protected object class and the role definitions
     * of the current configuration.
     */
    private IParticipantRoleCheckerDecomposed getParticipantRoleChecker() {
        return new ParticipantRoleCheckerDecomposed(getSafeConfig().getProtectedObjectClass(),
                getSafeConfig().getDefinitions());
    }

    /**
     * Only the first selected row counts; the result is null when nothing is selected, and rows
     * are expected to carry NewParticipantWrapper objects.
     */
    protected NewParticipantWrapper getSelectedParticipantWrapper(DSGrid participantWrappersGrid) {
        final List selectedRows = participantWrappersGrid.getSelectedRows();

        return (selectedRows != null && !selectedRows.isEmpty()) ?
                (NewParticipantWrapper) ((DSGridRow) selectedRows.get(0)).getObject() :
                null;
    }

    /**
     * Compares the stored participant's role count with the wrapper's. A difference means the
     * stored participant holds roles not shown on this wrapper, so an error is reported and
     * nothing is removed. Example: 3 stored roles and 2 shown are refused; 2 and 2 remove all
     * roles and refresh the grids.
     */
    protected void proceedRemoveWrapperParticipants(IParticipantWrapper pWrapper) {
        if (pWrapper != null) {
            AbstractAccountEntity ownerOfParticipant = pWrapper.getEntity();
            final ParticipantDTO participantToRemove =
                    getSafeParticipantStoreService().getParticipantByAccountEntity(ownerOfParticipant);

            if (participantToRemove != null) {
                final boolean hasNotRemovableRoles =
                        participantToRemove.getRoles().size() != pWrapper.getRoles().size();

                if (hasNotRemovableRoles) {
                    FeedbackReporter.INSTANCE
                            .error(new TranslatableLabel("subtab.warning.removeParticipants"));
                } else {
                    getSafeParticipantStoreService().removeAllRoles(participantToRemove.getEntity());
                    refreshGrid();
                }
            } else {
                // Should not happen in any case
                log.warn("Data inconsistency - trying to remove participant that is abcent in database.");
            }
        }
    }

    /**
     * A selected account that is no longer actual shows a notification instead of opening.
     * Otherwise an account opens as its person when personService finds one, falling back to the
     * account itself. Other entities open as they are.
     */
    protected void openParticipant(NewParticipantWrapper pWrapper) {
        if (pWrapper != null) {
            if (pWrapper.isAccountParticipant() && !pWrapper.getEntity().isActual()) {
                NotificationDialog lDialog = new NotificationDialog("dialog.notification.email.account.open.message");
                getFormPanel().getMainFrame().showModalDialog(lDialog);
            } else {
                Object referencedEntity = pWrapper.getEntity();

                if (referencedEntity instanceof Account) {
                    Person pers = personService.getPersonByAccount((Account) referencedEntity);

                    referencedEntity = pers == null ? referencedEntity : pers;
                }

                openAndEditReferencedDomainObjectInNextTab((IBasicEntity) referencedEntity);
            }
        }
    }

    /**
     * Rejects group members like removal does and shows a notification for accounts that are no
     * longer actual. Otherwise it opens a dialog prefilled with the entity, its account or group
     * kind and its current roles, saving through the edit command.
     */
    protected void editParticipant(NewParticipantWrapper pWrapper, boolean isParticipantInternal) {
        if (pWrapper != null) {
            if (pWrapper.getParent() != null) {
                throw new StateBusinessException(new TranslatableLabel(
                        "exception.frontend.participant.role.groupMemberIsNotEditableOrDeletable"));
            }

            if (pWrapper.isAccountParticipant() && !pWrapper.getEntity().isActual()) {
                NotificationDialog lDialog =
                        new NotificationDialog("dialog.notification.email.account.edit.message");
                getFormPanel().getMainFrame().showModalDialog(lDialog);
            } else {
                NewParticipantModalPanelDecomposed lDialog = createParticipantModalPanel(pWrapper.getEntity(),
                        isParticipantInternal,
                        pWrapper.isAccountParticipant(),
                        pWrapper.getRoles());

                lDialog.setParticipantRoleChecker(getParticipantRoleChecker());

                lDialog.setOnSaveCommand(getParticipantEditSaveCommand(lDialog, isParticipantInternal));
                lDialog.setOnFinallyCloseCommand(new OnParticipantModalPanelFinallyCloseCommand());

                lDialog.setTitle(new TranslatableLabel("subtab.participant.editTitle"));
                lDialog.show(getFormPanel(),
                        new ControlReference(isParticipantInternal ?
                                (CControl) internalParticipantsGridControl :
                                (CControl) externalParticipantsGridControl));
            }
        }
    }

    /**
     * Relies on initControlContainer having run, as it reads the grid fields. Each grid's DSGrid
     * is refreshed and its control marked as changed; the external grid only when external
     * participants are supported.
     */
    public void refreshGrid() {
        DSGrid internalParticipantsDSGrid = (DSGrid) internalParticipantsGridControl.getObjectFromModel();
        internalParticipantsDSGrid.refresh();
        internalParticipantsGridControl.setModelChanged(true);

        if (getSafeConfig().isExternalParticipantsSupported()) {
            DSGrid externalParticipantsDSGrid = (DSGrid) externalParticipantsGridControl.getObjectFromModel();
            externalParticipantsDSGrid.refresh();
            externalParticipantsGridControl.setModelChanged(true);
        }
    }

    /**
     * Each model request loads fresh wrappers and stores them in the side's cache. It then
     * converts them into object data with the configured column properties, the child property and
     * the role resolver.
     */
    protected ObjectDataSource getDataSource(final boolean isInternal, final boolean includeGroups) {
        return new ObjectDataSource(new IObjectDataModel() {
            @Override
            public IObjectData getModel() {
                Collection<IParticipantWrapper> wrappers = getParticipantWrappers(isInternal, includeGroups);
                if (isInternal) {
                    cacheInternalParticipantsWrappers = wrappers;
                } else {
                    cacheExternalParticipantsWrappers = wrappers;
                }

                return ObjectDataConverter.createObjectData(wrappers,
                        getSafeConfig().getGridVisibleColumnProperties(isInternal), CHILDREN_PROPERTY_NAME,
                        new ParticipantPropertyValueResolver());
            }
        }
        );
    }

    /**
     * For persisted objects the permissions of the participants are calculated
     * after applying the recorded changes in a transaction that is always
     * rolled back.
     */
    protected Collection<IParticipantWrapper> getParticipantWrappers(boolean isInternal, boolean includeGroups) {
        List<IParticipantWrapper> participantWrappers = getSafeParticipantStoreService()
                .getParticipantWrappers(isInternal, includeGroups);

        // New objects have no persisted state to replay changes onto, so permission flags are
        // computed directly on the loaded wrappers.
        if (getObject().isNew()) {
            postProcessParticipantWrappers(participantWrappers);
        } else {
            boolean wasExpectedException = false;
            try {
                // Recorded changes are read with the flag false and handed to the replay helper
                // together with the wrappers.
                Set<ParticipantChangeRecord> recordedChanges = participantStoreService.getRecordedChanges(false);
                doPermissionCalculationInNewTx(participantWrappers, recordedChanges, getObject());
            } catch (ExpectedRollbackException e) {
                wasExpectedException = true;
            }

            // The replay helper ends by throwing ExpectedRollbackException, so that exception is
            // the normal exit. Returning without it is treated as an error.
            if (!wasExpectedException) {
                throw new RuntimeException("Unexpected exception must be thrown");
            }
        }

        return participantWrappers;
    }

    /**
     * Replays each recorded change through the stateless service. INTACT records and group records
     * are skipped. ADDED adds roles, REMOVED removes roles, and MODIFIED adds then removes. The
     * annotation requests a new transaction rolled back on any Throwable, and the method ends by
     * throwing ExpectedRollbackException.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
    private void doPermissionCalculationInNewTx(final List<IParticipantWrapper> participantWrappers,
                                                final Set<ParticipantChangeRecord> recordedChanges,
                                                final IParticipantsSupport obj)
            throws ExpectedRollbackException {

        for (ParticipantChangeRecord changeRecord : recordedChanges) {
            if (changeRecord.getOperation() == ParticipantChangeRecord.OPERATION.INTACT) {
                continue;
            }

            if (changeRecord.getWho() instanceof AccountGroup) {
                continue;
            }

            if (changeRecord.getOperation() == ParticipantChangeRecord.OPERATION.ADDED) {
                participantStoreStatelessService.addRoles(obj,
                        changeRecord.getWho(),
                        changeRecord.getAddedRoles());
            }

            if (changeRecord.getOperation() == ParticipantChangeRecord.OPERATION.REMOVED) {
                participantStoreStatelessService.removeRoles(obj,
                        changeRecord.getWho(),
                        changeRecord.getRemovedRoles());
            }

            if (changeRecord.getOperation() == ParticipantChangeRecord.OPERATION.MODIFIED) {
                participantStoreStatelessService.addRoles(obj,
                        changeRecord.getWho(),
                        changeRecord.getAddedRoles());
                participantStoreStatelessService.removeRoles(obj,
                        changeRecord.getWho(),
                        changeRecord.getRemovedRoles());
            }
        }

        // Must run before the throw, while the replayed roles are in place, so the permission
        // flags reflect the pending changes.
        postProcessParticipantWrappers(participantWrappers);

        // forces the rollback of the applied changes
        throw new ExpectedRollbackException();
    }

    /**
     * Replaces each element in place with what postProcessParticipantWrapper returns, so an
     * override returning another wrapper changes the list. Null or empty lists are left alone.
     */
    private void postProcessParticipantWrappers(List<IParticipantWrapper> participantWrappers) {
        if (!CollectionUtils.isEmpty(participantWrappers)) {
            for (int i = 0; i < participantWrappers.size(); i++) {
                participantWrappers.set(i, postProcessParticipantWrapper(participantWrappers.get(i)));
            }
        }
    }

    /**
     * Only account participants get the flag recomputed from their roles on this object; other
     * wrappers are returned unchanged.
     */
    protected IParticipantWrapper postProcessParticipantWrapper(IParticipantWrapper participantWrapper) {
        if (participantWrapper.getEntity() instanceof Account) {
            participantWrapper.setHasPermissionsForHisRoles(
                    isAccountHavePermissionsForHisRoles(((Account) participantWrapper.getEntity()),
                            participantWrapper.getRoles()));
        }
        return participantWrapper;
    }

    @Override
    public boolean isShowEditButton() {
        // Historized objects on their last released slice or on a not-available slice never show
        // the edit button; all others defer to the superclass.
        if (getObject() instanceof IHistorizable && (
                ((IHistorizable) getObject()).getHistoryDescription().getStatus()
                        == HistorizableObjectStatus.LAST_RELEASED_SLICE ||
                        ((IHistorizable) getObject()).getHistoryDescription().getStatus()
                                == HistorizableObjectStatus.NOT_AVAILABLE_SLICE)) {
            return false;
        }

        return super.isShowEditButton();
    }

    /**
     * Hook for subclasses. Returning true makes the external grid read-only in EDIT mode and keeps
     * its open item visible.
     */
    public boolean externalParticipantsMultiSelectIsReadOnly() {
        return false;
    }

    @Override
    public void onSelect() {
        super.onSelect();
    }

    /**
     * Shows at most one warning. It checks internal wrappers first, then external ones, and stops
     * at the first that lacks permissions for its roles. Nothing happens while both caches are
     * still null, before any grid data was loaded.
     */
    protected void checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded() {
        if (cacheInternalParticipantsWrappers != null || cacheExternalParticipantsWrappers != null) {
            TranslatableLabel warningMessage =
                    new TranslatableLabel("participants.insufficient.permissions.warning");

            if (!CollectionUtils.isEmpty(cacheInternalParticipantsWrappers)) {
                for (IParticipantWrapper pWrapper : cacheInternalParticipantsWrappers) {
                    if (!pWrapper.hasPermissionsForHisRoles()) {
                        FeedbackReporter.INSTANCE.warning(warningMessage);
                        return;
                    }
                }
            }

            if (!CollectionUtils.isEmpty(cacheExternalParticipantsWrappers)) {
                for (IParticipantWrapper pWrapper : cacheExternalParticipantsWrappers) {
                    if (!pWrapper.hasPermissionsForHisRoles()) {
                        FeedbackReporter.INSTANCE.warning(warningMessage);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Called from onBeforeSave for persisted objects only; the store decides what counts as a
     * missing mandatory role.
     */
    private void validateRequiredRolesExists() {
        IParticipantStoreStatefulService srv = getSafeParticipantStoreService();
        srv.validateMandatoryRoles();
    }

    /**
     * Also runs only for persisted objects, passing true to the store's deleted-participant check.
     */
    protected void validateDeletedRarticipantsNotExists() {
        IParticipantStoreStatefulService srv = getSafeParticipantStoreService();
        srv.validateDeletedParticipantExists(true);
    }

    @Override
    public void onCancel() {
        // Restores the store from the object before anything else, even when no configuration has
        // been built yet.
        getSafeParticipantStoreService().reInitialize(getObject());
        // the configuration is rebuilt for the reinitialized participants
        if (isConfigInitialized()) {
            // Rebuilds the configurator with mayBeDirty true so it reflects the restored store.
            initConfiguration(true);

            // if there is no initialized control container, there are no
            // controls to rebuild
            if (getControlContainer() != null) {
                // Controls are rebuilt and their visibility reapplied so the grids show the
                // restored participants.
                initControlContainer();

                processControlsVisibilityAccordingToPermissions();
            }
        }

        // recalculate modes in order to not occur some deprecated modes after cancel button pressed
        setBoxMode(getBoxMode());
    }

    /**
     * Asks a fresh role checker whether the account is ready for the given roles on this object,
     * identified by its id and class pair.
     */
    protected boolean isAccountHavePermissionsForHisRoles(Account account, Collection<IParticipantRole> roles) {
        return getParticipantRoleChecker().isParticipantReadyForRoles(account, getObject().toIdClassPair(), roles);
    }

    /**
     * Whether the current user may view assigned entries of this account.
     */
    protected boolean isAccountHavePermissionsForDisplaying(Account displayingEntity) {
        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                displayingEntity.toIdClassPair());
    }

    /**
     * Group counterparts of the account checks above, using the same checker and permission level.
     */
    protected boolean isAccountGroupHavePermissionsForHisRoles(AccountGroup group, List<IParticipantRole> roles) {
        return getParticipantRoleChecker().isParticipantReadyForRoles(group, getObject().toIdClassPair(), roles);
    }

    protected boolean isAccountGroupHavePermissionsForDisplaying(AccountGroup displayingEntity) {
        return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                displayingEntity.toIdClassPair());
    }

    /**
     * Checks the permissions of the account as if it already had the given
     * roles; for persisted objects the roles are applied in a transaction that
     * is rolled back.
     */
    private Boolean isAccountHavePermissionsForHisRolesInFuture(Account responsible,
                                                                Collection<IParticipantRole> roles) {
        // New objects have no persisted roles to replace, so the plain check is used.
        if (getObject().isNew()) {
            return isAccountHavePermissionsForHisRoles(responsible, roles);
        }

        final MutableBoolean result = new MutableBoolean();

        // A new MutableBoolean starts false, so the result stays false if the helper fails before
        // setting it.
        try {
            checkIfAccountHavePermissionsForHisRolesInFutureInNewTx(
                    getObject(), responsible, roles, result);
        } catch (ExpectedRollbackException e) {
            // silently skip roll back
        }

        return result.booleanValue();
    }

    /**
     * Replaces the account's roles with the given ones through the stateless service, evaluates
     * the permission check against that state and stores the answer in the holder. It ends by
     * throwing ExpectedRollbackException under an annotation requesting a new transaction rolled
     * back on any Throwable. The holder carries the result out, since the method never returns
     * normally.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
    private void checkIfAccountHavePermissionsForHisRolesInFutureInNewTx(
            final IParticipantsSupport obj, final Account responsible, final Collection<IParticipantRole> roles,
            final MutableBoolean resultHolder) throws ExpectedRollbackException {
        participantStoreStatelessService.replaceRolesSafe(obj, responsible, roles);
        boolean result = isAccountHavePermissionsForHisRoles(responsible, roles);
        resultHolder.setValue(result);

        throw new ExpectedRollbackException();
    }

    /**
     * Creates the controls for editing the participant template policy of the object.
     */
    private List<CMControl> addTemplateSpecificUIControl() {
        // Precondition: the object must provide a template policy, otherwise
        // InfrastructureException is thrown.
        if (!(getObject() instanceof IParticipantTemplatePolicyProvider)) {
            throw new InfrastructureException(
                    "Wrong usage: object must support ParticipantTemplatePolicyProvider to be show template extra " +
                            "management buttons");
        }

        List<CMControl> controls = new ArrayList<CMControl>();

        CCheckBox releasersMayBeAdjustedCheckBox = new CCheckBoxImpl();
        releasersMayBeAdjustedCheckBox.setLabelKey(labelKeyReleasersAdjustableCheckbox);
        // PropertyModel binds the checkbox to the object's releasersMayBeAdjusted property, so
        // toggling it writes straight to the object.
        releasersMayBeAdjustedCheckBox.setModel(new PropertyModel(getObject(), "releasersMayBeAdjusted"));

        CDropDownImpl initiatorMustBeAsReleaserDropDown = new CDropDownImpl();
        initiatorMustBeAsReleaserDropDown.setLabelKey(labelKeyInitiatorAsReleaserDropdown);
        // Null selection is disallowed and only true and false are offered, rendered with the
        // configured true and false label keys.
        initiatorMustBeAsReleaserDropDown.setAllowedNullSelection(false);
        initiatorMustBeAsReleaserDropDown.setAvailableValues(Arrays.asList(new Boolean[]{true, false}));
        initiatorMustBeAsReleaserDropDown.setValueRenderer((IOptionRenderer) new BooleanOptionRenderer(
                labelKeyInitiatorAsReleaserDropdownTrue,
                labelKeyInitiatorAsReleaserDropdownFalse));
        initiatorMustBeAsReleaserDropDown
                .setModel(new PropertyModel(getObject(), "initiatorMustBeAsReleaser"));

        controls.add(releasersMayBeAdjustedCheckBox);
        controls.add(new CSeparatorImpl());
        controls.add(initiatorMustBeAsReleaserDropDown);

        return controls;
    }

    /**
     * Builds the configuration on first access and never rebuilds an existing one. Members call
     * this instead of reading config directly. Precondition: the store service must be set, or
     * initService throws.
     */
    public NewParticipantsBoxConfigurator getSafeConfig() {
        if (!isConfigInitialized()) {
            initConfiguration(false);
        }

        return config;
    }

    private boolean isConfigInitialized() {
        if (config != null) {
            return true;
        }

        return false;
    }

    public String getLabelKeyReleasersAdjustableCheckbox() {
        return labelKeyReleasersAdjustableCheckbox;
    }

    public void setLabelKeyReleasersAdjustableCheckbox(String labelKeyReleasersAdjustableCheckbox) {
        this.labelKeyReleasersAdjustableCheckbox = labelKeyReleasersAdjustableCheckbox;
    }

    public String getLabelKeyInitiatorAsReleaserDropdown() {
        return labelKeyInitiatorAsReleaserDropdown;
    }

    public void setLabelKeyInitiatorAsReleaserDropdown(String labelKeyInitiatorAsReleaserDropdown) {
        this.labelKeyInitiatorAsReleaserDropdown = labelKeyInitiatorAsReleaserDropdown;
    }

    public String getLabelKeyInitiatorAsReleaserDropdownTrue() {
        return labelKeyInitiatorAsReleaserDropdownTrue;
    }

    public void setLabelKeyInitiatorAsReleaserDropdownTrue(String labelKeyInitiatorAsReleaserDropdownTrue) {
        this.labelKeyInitiatorAsReleaserDropdownTrue = labelKeyInitiatorAsReleaserDropdownTrue;
    }

    public String getLabelKeyInitiatorAsReleaserDropdownFalse() {
        return labelKeyInitiatorAsReleaserDropdownFalse;
    }

    public void setLabelKeyInitiatorAsReleaserDropdownFalse(String labelKeyInitiatorAsReleaserDropdownFalse) {
        this.labelKeyInitiatorAsReleaserDropdownFalse = labelKeyInitiatorAsReleaserDropdownFalse;
    }

    public boolean isShowTemplateControls() {
        return showTemplateControls;
    }

    public void setShowTemplateControls(boolean showTemplateControls) {
        this.showTemplateControls = showTemplateControls;
    }

    public boolean isResponsibleControlNeeded() {
        return responsibleControlNeeded;
    }

    public void setResponsibleControlNeeded(boolean responsibleControlNeeded) {
        this.responsibleControlNeeded = responsibleControlNeeded;
    }

    /**
     * Prefers the directly set store. When it is null, it falls back to the configurator's store,
     * which may trigger lazy configuration.
     */
    public IParticipantStoreStatefulService getSafeParticipantStoreService() {
        return participantStoreService != null ?
                participantStoreService :
                getSafeConfig().getParticipantStoreService();
    }

    public IParticipantStoreStatefulService getParticipantStoreService() {
        return participantStoreService;
    }

    public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
        this.participantStoreService = participantStoreService;
    }

    public NewParticipantsBoxConfigurationUI getRoleConfigurationUI() {
        return roleConfigurationUI;
    }

    public void setRoleConfigurationUI(NewParticipantsBoxConfigurationUI roleConfigurationUI) {
        this.roleConfigurationUI = roleConfigurationUI;
    }

    /**
     * Close command for both participant dialogs; it re-runs the permission warning after
     * participants may have changed.
     */
    protected class OnParticipantModalPanelFinallyCloseCommand implements ICommand {

        @Override
        public void execute() {
            checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded();
        }

    }

    /**
     * Resolves role-column values. The column property, with each '/' turned into '.', is parsed
     * into a role, and the wrapper answers hasRole. Example: property a/b is parsed as a.b. A
     * property that cannot be parsed, or an object that is not a wrapper, yields null.
     */
    private static class ParticipantPropertyValueResolver implements IPropertyValueResolver {
        @Override
        public Object resolveValue(Object pObject, String pProperty) {
            if (pObject != null && pObject instanceof IParticipantWrapper) {

                IParticipantRole role = null;
                try {
                    role = ParticipantsUtil.convertParticipantRolesFromStringPresentation(pProperty.replace('/', '.'));
                } catch (Exception e) {
                    return null;
                }

                IParticipantWrapper participantWrapper = (IParticipantWrapper) pObject;
                return participantWrapper.hasRole(role);
            }
            return null;
        }
    }

}
