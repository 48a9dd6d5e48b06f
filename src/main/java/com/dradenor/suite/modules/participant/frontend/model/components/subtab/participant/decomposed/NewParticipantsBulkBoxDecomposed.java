/*
 * Builds a collapsible sub-tab that lists, in one paged grid, the internal participants of a set
 * of objects edited together, and lets the user open, add, edit and remove them. Participant data
 * lives in a stateful bulk store service that must be set from outside. Activation initializes
 * that store with the DTO's bulk objects, or with a virtual object when the set is empty. The grid
 * then reads wrappers back through an ObjectDataSource, and modal panels write changes through
 * save commands bound to the same store. A configurator is built lazily from the UI role
 * configuration and the store, and it supplies columns, responsible roles and role definitions to
 * the grid, menu and panels. Each grid fetch caches the wrapper list, and that cache drives the
 * insufficient-permissions warning shown on select and after a modal panel closes.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectDataModel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.IDomainObjectConversionUtil;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.object.datasource.IPropertyValueResolver;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.ICancelAwareBox;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantWrapper;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.NewParticipantBulkModalPanelDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.command.NewParticipantBulkSaveCommand;
import com.dradenor.suite.modules.participant.validator.BulkParticipantRoleCheckerDecomposed;
import com.dradenor.suite.modules.participant.validator.IParticipantRoleCheckerDecomposed;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IDraftSaveListener;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Box that keeps participant edits in the store until save or cancel. It also listens for draft
 * saves, though both draft hooks do nothing.
 */
@Configurable
public class NewParticipantsBulkBoxDecomposed extends AbstractDomainObjectSubTab<BulkParticipantsDto> implements ICancelAwareBox, IDraftSaveListener {

   /**
    * Property name handed to ObjectDataConverter.createObjectData as the property holding a
    * wrapper's child rows.
    */
   public static final String CHILDREN_PROPERTY_NAME = "children";

   @Resource(name = "personService")
   protected PersonService personService;

   @Autowired
   private IDomainObjectConversionUtil domainObjectConversionUtil;

   @Autowired
   protected IPermissionsMetadataService permissionsMetadataService;

   /**
    * Not injected: it must be supplied through setParticipantBulkStoreService before activation or
    * any getSafeConfig call, otherwise initConfiguration throws InfrastructureException.
    */
   private IBulkParticipantStoreStatefulService participantBulkStoreService;

   /**
    * UI-side role settings, combined with the store by NewParticipantsBoxConfigurator.build each
    * time the configuration is initialized.
    */
   private NewParticipantsBoxConfigurationUI roleConfigurationUI;

   /**
    * Optional role; when set, it and the responsible internal and external roles form the list of
    * roles the store may replace, and it is passed into every save command.
    */
   private Enum<? extends IParticipantRole> shiftResponsibleOnRole;

   /**
    * The only grid this box builds; it is null until initControlContainer runs, which is why
    * onCancel checks it before refreshing.
    */
   private CGrid internalParticipantsGridControl;

   /**
    * Snapshot of the bulk object set taken at the end of onActivate, compared against the current
    * DTO on the next activation.
    */
   private BulkParticipantsDto previousDto;

   /**
    * Built by initConfiguration; most code reads it through getSafeConfig so that a missing
    * configuration is created on demand.
    */
   private NewParticipantsBoxConfigurator config;

   /**
    * Last wrapper list fetched for the internal grid; stays null until that grid's data source has
    * produced its model.
    */
   private Collection<NewParticipantBulkWrapper> cacheInternalParticipantsWrappers;

   /**
    * Last wrapper list fetched for an external grid; stays null until such a data source has
    * produced its model.
    */
   private Collection<NewParticipantBulkWrapper> cacheExternalParticipantsWrappers;

   /**
    * Starts collapsed and defers content to manual activation. The expand command is one-shot: it
    * builds the controls, reapplies the current box mode so the new controls take it on, and then
    * clears itself so later expands do not rebuild the grid.
    */
   public NewParticipantsBulkBoxDecomposed() {
      super();
      setExpanded(false);
      setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
      setOnExpandCommand(new ICommand() {
         @Override
         public void execute() {
            initControlContainer();
            setBoxMode(getBoxMode());
            setOnExpandCommand(null);
         }
      });
   }

   @Override
   public void onActivate() {
      // On the first activation previousDto is null, so a rebuild always happens.
      if (isRebuildRequired()) {
         participantBulkStoreService.rebuild();
      }
      initConfiguration();
      initControlContainer();
      setBoxMode(getBoxMode());
      setOnExpandCommand(null);
      saveDtoState();
   }

   private void saveDtoState() {
      // Copies the set into a new HashSet so that later additions or removals on the DTO's own set
      // do not alter the snapshot.
      previousDto = new BulkParticipantsDto();
      previousDto.setBulkObjects(new HashSet<>(getObject().getBulkObjects()));
   }

   /**
    * Compares the snapshot with the current set by id only. Example: the previous set holds ids
    * {1, 2} and the current set holds {1, 3}. The sizes match at 2, but id 2 is not found, so the
    * result is true. The same ids held by different instances give false.
    */
   private boolean isRebuildRequired() {
      if (previousDto == null) {
         return true;
      }
      if (previousDto.getBulkObjects().size() != getObject().getBulkObjects().size()) {
         return true;
      }
      // Every previous id must appear among the current objects; the inner loop scans the whole
      // current set even after a match.
      for (IDomainObject prevDomainObject : previousDto.getBulkObjects()) {
         boolean prevInCurDto = false;
         for (IDomainObject curDomainObject : getObject().getBulkObjects()) {
            if (prevDomainObject.getId().equals(curDomainObject.getId())) {
               prevInCurDto = true;
            }
         }
         if (!prevInCurDto) {
            return true;
         }
      }
      return false;
   }

   /**
    * Prepares the store for the current DTO: first it limits which roles may be replaced, then it
    * hands the store the objects to load participants from.
    */
   private void doInitializationForObject() {
      BulkParticipantsDto bulk = getObject();
      if (shiftResponsibleOnRole == null && CollectionUtils.isEmpty(bulk.getBulkObjects())) {
      }
      // Example: with a shift role set and both responsible roles defined, three roles are
      // allowed. With neither responsible role defined, only the shift role is allowed.
      if (shiftResponsibleOnRole != null) {
         ParticipantRoleDefinition responsibleInternal = participantBulkStoreService.getBulkConfiguration().findResponsibleRole(true);
         ParticipantRoleDefinition responsibleExternal = participantBulkStoreService.getBulkConfiguration().findResponsibleRole(false);
         List<IParticipantRole> roles = Lists.newArrayList(((IParticipantRole) shiftResponsibleOnRole));
         if (responsibleInternal != null) {
            roles.add((IParticipantRole) responsibleInternal.getRole());
         }
         if (responsibleExternal != null) {
            roles.add((IParticipantRole) responsibleExternal.getRole());
         }
         participantBulkStoreService.setAllowedForReplaceRoles(roles);
      }
      Set<IParticipantsSupport> objects = bulk.getBulkObjects();
      // An empty or null set is swapped for a single virtual object from the DTO. If the DTO
      // returns null, the original value is passed to initialize unchanged.
      if (CollectionUtils.isEmpty(objects)) {
         IParticipantsSupport virtualObject = bulk.createVirtualObject();
         if (virtualObject != null) {
            objects = Sets.newHashSet(virtualObject);
         }
      }
      participantBulkStoreService.initialize(objects);
   }

   @Override
   public void onOpen(IDomainObject domainObject) {
      super.onOpen(domainObject);
      initConfiguration();
   }

   @Override
   public void onSave() {
      super.onSave();
   }

   @Override
   public void onAfterSave() {
      super.onAfterSave();
   }

   @Override
   public void onBeforeDraftSave(DraftSaveType saveType) {
      // nothing to do
   }

   @Override
   public void onAfterDraftSave(DraftSaveType saveType) {
      // nothing to do
   }

   /**
    * Either returns true or throws. Each call reinitializes the store and replaces the
    * configurator with a fresh one. getObject is cast to DomainObject, and its runtime class must
    * pass ParticipantsUtil.isNewParticipantImplementer.
    */
   private boolean initConfiguration() {
      if (participantBulkStoreService == null) {
         throw new InfrastructureException("Wrong Configuration: ParticipantBox requires either task service or direct link to ParticipantStoreService");
      }
      DomainObject domainObject = (DomainObject) getObject();
      if (ParticipantsUtil.isNewParticipantImplementer(domainObject.getClass())) {
         doInitializationForObject();
         config = NewParticipantsBoxConfigurator.build(roleConfigurationUI, participantBulkStoreService);

         return true;
      } else {
         throw new InfrastructureException("Wrong Configuration: ParticipantBox can be applied only to IParticipantsSupport object");
      }
   }

   /**
    * The wrapper is null when adding a participant and the selected row's wrapper when editing
    * one; the panel shares this box's configurator and store.
    */
   protected NewParticipantBulkModalPanelDecomposed createParticipantModalPanel(boolean isParticipantInternal, boolean isAccountParticipant, NewParticipantBulkWrapper wrapper) {
      return new NewParticipantBulkModalPanelDecomposed(isParticipantInternal, isAccountParticipant, wrapper, getSafeConfig(), participantBulkStoreService);
   }

   /**
    * Builds the command the edit panel runs on save. When no responsible role is defined for the
    * chosen side, the command receives null for it; the shift role may also be null.
    */
   public NewParticipantBulkSaveCommand getParticipantEditSaveCommand(NewParticipantBulkModalPanelDecomposed modalPanel, boolean internal) {

      // can be null:
      ParticipantRoleDefinition responsibleRoleDefinition = getSafeConfig().getResponsibleRoleDefinition(internal);
      return new NewParticipantBulkSaveCommand(participantBulkStoreService, this, modalPanel, (responsibleRoleDefinition != null ? (IParticipantRole) responsibleRoleDefinition.getRole() : null),
              (IParticipantRole) shiftResponsibleOnRole, internal, getSafeConfig().getParticipantRoleClass());
   }

   /**
    * Builds the command for the add panel exactly as getParticipantEditSaveCommand does, using the
    * same store, responsible role, shift role and role class.
    */
   public NewParticipantBulkSaveCommand getParticipantAddSaveCommand(NewParticipantBulkModalPanelDecomposed modalPanel, boolean internal) {

      // can be null:
      ParticipantRoleDefinition responsibleRoleDefinition = getSafeConfig().getResponsibleRoleDefinition(internal);
      return new NewParticipantBulkSaveCommand(participantBulkStoreService, this, modalPanel, (responsibleRoleDefinition != null ? (IParticipantRole) responsibleRoleDefinition.getRole() : null),
              (IParticipantRole) shiftResponsibleOnRole, internal, getSafeConfig().getParticipantRoleClass());
   }

   /**
    * Checks run in a fixed order before anything is removed. A null wrapper is a no-op, and a
    * group member is rejected. A wrapper holding the responsible role is rejected, as is one
    * holding any read-only role. Only then are all of the entity's roles removed from the store
    * and the grid reloaded. For these checks UNDEFINED counts the same as PRESENT.
    */
   protected void removeWrapperParticipants(NewParticipantBulkWrapper wrapper, boolean isParticipantInternal) {

      if (wrapper == null) {
         return;
      }

      // group members can't be removed on their own
      if (wrapper.getParent() != null) {
         throw new StateBusinessException(new TranslatableLabel("exception.frontend.participant.role.groupMemberIsNotEditableOrDeletable"));
      }

      // check whether the user is removing wrapper with responsible role
      if (config.isResponsibleApplicable(isParticipantInternal)) {
         IParticipantRole role = (IParticipantRole) getSafeConfig().getResponsibleRoleDefinition(isParticipantInternal).getRole();
         // A role missing from the map yields null, which matches neither state, so the removal is
         // allowed to continue.
         NewParticipantBulkWrapper.STATE state = (NewParticipantBulkWrapper.STATE) wrapper.getBulkRoles().get(role);
         if (NewParticipantBulkWrapper.STATE.PRESENT.equals(state) || NewParticipantBulkWrapper.STATE.UNDEFINED.equals(state)) {
            throw new StateBusinessException(new TranslatableLabel("exception.frontend.participant.role.responder.cannot.be.removed"));
         }
      }

      // check if user has read only participant role and is attempting to remove it
      Map<IParticipantRole, NewParticipantBulkWrapper.STATE> bulkRoles = wrapper.getBulkRoles();
      for (Map.Entry<IParticipantRole, NewParticipantBulkWrapper.STATE> e : bulkRoles.entrySet()) {
         if ((e.getValue() == NewParticipantBulkWrapper.STATE.PRESENT) || (e.getValue() == NewParticipantBulkWrapper.STATE.UNDEFINED)) {
            IParticipantRole role = e.getKey();
            // The read-only flag comes from the store's bulk configuration, while the error text
            // comes from the UI role definition for the same side.
            ParticipantRoleDefinition def = getSafeConfig().getBulkParticipantStoreService().getBulkConfiguration().findRoleDefinition(role);
            if (def.isReadOnly()) {
               ParticipantRoleDefinitionUI defUI = getSafeConfig().findRoleDefinitionUI(role, isParticipantInternal);
               TranslatableLabel errorMsg = null;
               // A UI definition with a non-blank key gives a role-specific message; otherwise a
               // generic message is used with the role substituted in.
               if (defUI != null && !StringUtils.isBlank(defUI.getKeyErrorOnRemoveReadonly())) {
                  errorMsg = new TranslatableLabel(defUI.getKeyErrorOnRemoveReadonly());
               } else {
                  errorMsg = (new TranslatableLabel("exception.frontend.participant.role.blockUserDeletion")).setSubstitutor((new SimpleSubstitutor(role)));
               }
               throw new StateBusinessException(errorMsg);
            }
         }
      }

      HashSet<IParticipantRole> rolesToRemove = new HashSet<>();
      for (Map.Entry<IParticipantRole, NewParticipantBulkWrapper.STATE> e : bulkRoles.entrySet()) {
         if (e.getValue() == NewParticipantBulkWrapper.STATE.ABSENT) {
            rolesToRemove.add(e.getKey());
         }
      }
      // in case of bulk mode we simply remove all bulkRoles for this wrapper
      participantBulkStoreService.removeAllRoles(wrapper.getEntity());
      // Reloading the grid also refreshes the cached wrapper list used by the permissions warning.
      refreshGrid();
   }

   @SuppressWarnings("unchecked")
   @Override
   protected void initControlContainer() {
      // Each call creates a new layout and replaces the previous container, and it also replaces
      // internalParticipantsGridControl. Only the internal chapter is built here.
      CMAutoControlsContainer controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
      setControlContainer(controlsContainer);

      CMExtensibleControlsChapter internalParticipantsContainer = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
      internalParticipantsContainer.setLabelKey("subtab.participants.chapter.internal");
      controlsContainer.addControl(internalParticipantsContainer);
      // Whether the internal side supports group participants decides the flag passed on to the
      // data source.
      final boolean groupParticipantsSupported = getSafeConfig().isGroupParticipantsSupported(true);
      internalParticipantsGridControl = getParticipantsMultiSelect(true, groupParticipantsSupported);
      internalParticipantsContainer.addControl(internalParticipantsGridControl, CMChapter.ControlViewMode.WIDE);
   }

   /**
    * Builds one participant grid. Rows come from getDataSource, and each visible column name from
    * the configurator serves both as the column id and as its property path. The cell and row
    * representers decorate the data, and double-clicking opens the selected participant. The grid
    * is then wrapped in a control whose visibility depends on the current user's permission.
    */
   protected CGrid getParticipantsMultiSelect(final boolean isInternal, boolean includeGroups) {
      DSGrid participantsDSGrid = new DSGrid(true, null, getDataSource(isInternal, includeGroups));
      participantsDSGrid.setBottomMenu(createBottomMenuForGrid(participantsDSGrid, isInternal));
      participantsDSGrid.setCaptionMapper(new PrefixCaptionMapper(getEntityFormattedLabel("simpleTableColumn.%s.participant.")));
      participantsDSGrid.setGridHandler(new GridHandler() {
         @Override
         public void onRowDblClick(IMGridRow gridRow) {
            openParticipant(getSelectedParticipantWrapper(participantsDSGrid));
         }
      });
      List<com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn> visibleGridColumns = new ArrayList<>();
      for (String column : getSafeConfig().getGridVisibleColumnNames(isInternal)) {
         // The column name is reused as the data path, so every configured name must be a property
         // the wrapper resolver or converter can read.
         visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
      }
      participantsDSGrid.setVisibleColumns(visibleGridColumns);
      // The cell representer turns role states into icons or hidden text; the row representer
      // colors rows red for participants lacking permissions.
      participantsDSGrid.getRepresentersRegistry().add(new ParticipantGridCellRepresenter()).add(new InsufficientRolePermissionsParticipantRepresenter());
      participantsDSGrid.addPaging();
      participantsDSGrid.refresh();
      CGrid participantsGridControl = new CGridImpl() {
         @Override
         public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
            // The processor passed in is replaced, so the grid's authority check depends only on
            // whether the current user has VIEWASSIGNED on internal or external accounts.
            return super.processAuthorities(new IControlAuthoritiesProcessor() {
               @Override
               public boolean process(CMControl control) {
                  // we show grid only if user has "view assigned" permissions on participants
                  return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, isInternal ? InternalAccount.class : ExternalAccount.class);
               }
            });
         }
      };
      // The icon name follows the side: "internalPerson" for internal grids and "externalPerson"
      // for external ones.
      participantsGridControl.setLabel(new TranslatableLabel(getEntityFormattedLabel("subtab.%s.participant.grid")));
      participantsGridControl.setObjectToModel(participantsDSGrid);
      participantsGridControl.setEntityIconName(isInternal ? "internalPerson" : "externalPerson");

      return participantsGridControl;
   }

   /**
    * Menu items, in order: open, add account, add group (only when groups are supported on that
    * side), edit and remove. Open, edit and remove act on the first selected row.
    */
   protected IMMenu createBottomMenuForGrid(final DSGrid participantWrappersGrid, final boolean isParticipantInternal) {
      Menu menu = new Menu();

      menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.openParticipant"), new ICommand() {
         @Override
         public void execute() {
            openParticipant(getSelectedParticipantWrapper(participantWrappersGrid));
         }
      }, true) {
         // When the external side is read-only, open is always shown. Otherwise it is hidden in
         // EDIT mode and follows the default visibility. With
         // externalParticipantsMultiSelectIsReadOnly returning false, the first branch never
         // applies.
         @Override
         public boolean isVisible() {
            if (!isParticipantInternal && externalParticipantsMultiSelectIsReadOnly()) {
               return true;
            }
            if (BoxMode.EDIT.equals(getBoxMode())) {
               return false;
            }
            return super.isVisible();
         }
      });

      menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.addAccountParticipant"), new ICommand() {
         @Override
         public void execute() {
            addParticipant(isParticipantInternal, true);
         }
      }, false));

      // The group item is added only when groups are supported on this side, so menus differ
      // between configurations.
      if (getSafeConfig().isGroupParticipantsSupported(isParticipantInternal)) {
         menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.addGroupParticipant"), new ICommand() {
            @Override
            public void execute() {
               addParticipant(isParticipantInternal, false);
            }
         }, false));
      }

      menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.editParticipant"), new ICommand() {
         @Override
         public void execute() {
            editParticipant(getSelectedParticipantWrapper(participantWrappersGrid), isParticipantInternal);
         }
      }, false));

      menu.addMenuItem(new ClickableMenuItem(new TranslatableLabel("subtab.participant.grid.menu.removeParticipant"), new ICommand() {
         @Override
         public void execute() {
            removeWrapperParticipants(getSelectedParticipantWrapper(participantWrappersGrid), isParticipantInternal);
         }
      }, false).setRelatedComponentsOnSuccess(new IViewComponentReference[]{new BoxReference(this)}));

      return menu;
   }

   /**
    * A null wrapper makes the panel create a new participant, and isAccountParticipant picks an
    * account or a group. Closing the panel re-runs the permissions warning. The panel is anchored
    * to the internal grid control, so that control must already exist.
    */
   protected void addParticipant(boolean isParticipantInternal, boolean isAccountParticipant) {
      NewParticipantBulkModalPanelDecomposed modalPanel = createParticipantModalPanel(isParticipantInternal, isAccountParticipant, null);
      modalPanel.setParticipantRoleChecker(getParticipantRoleChecker());
      modalPanel.setOnSaveCommand(getParticipantAddSaveCommand(modalPanel, isParticipantInternal));
      modalPanel.setOnFinallyCloseCommand(new OnParticipantModalPanelFinallyCloseCommand());
      modalPanel.setTitle(new TranslatableLabel("subtab.participant.addTitle"));
      modalPanel.show(getFormPanel(), new ControlReference((CControl) internalParticipantsGridControl));
   }

   /**
    * Creates a new checker on each call from the protected object class and the role definitions
    * of the current configurator.
    */
   private IParticipantRoleCheckerDecomposed getParticipantRoleChecker() {
      return new BulkParticipantRoleCheckerDecomposed(getSafeConfig().getProtectedObjectClass(), getSafeConfig().getDefinitions());
   }

   /**
    * Only the first selected row counts. With nothing selected it returns null, and open, edit and
    * remove all treat null as a no-op.
    */
   protected NewParticipantBulkWrapper getSelectedParticipantWrapper(DSGrid participantWrappersGrid) {
      List selectedRows = participantWrappersGrid.getSelectedRows();
      return CollectionUtils.isEmpty(selectedRows) ? null : (NewParticipantBulkWrapper) ((DSGridRow) selectedRows.get(0)).getObject();
   }

   /**
    * An account participant whose entity is not actual only gets a notification. For an Account,
    * the linked Person is opened when the person service finds one, otherwise the account itself.
    * Other entities, such as groups, open directly.
    */
   protected void openParticipant(NewParticipantWrapper wrapper) {
      if (wrapper != null) {
         if (wrapper.isAccountParticipant() && !wrapper.getEntity().isActual()) {
            NotificationDialog dialog = new NotificationDialog("dialog.notification.email.account.open.message");
            getFormPanel().getMainFrame().showModalDialog(dialog);
            return;
         }
         AbstractAccountEntity entity = wrapper.getEntity();
         Object objectToOpen = entity;
         if (entity instanceof Account) {
            Person person = personService.getPersonByAccount((Account) entity);
            if (person != null) {
               objectToOpen = person;
            }
         }
         openAndEditReferencedDomainObjectInNextTab((IBasicEntity) objectToOpen);
      }
   }

   /**
    * Applies the same group-member and inactive-account guards as removal and opening. The account
    * flag comes from the entity's type rather than from the wrapper's own flag.
    */
   protected void editParticipant(NewParticipantBulkWrapper wrapper, boolean isParticipantInternal) {
      if (wrapper != null) {
         // group members can't be edited on their own
         if (wrapper.getParent() != null) {
            throw new StateBusinessException(new TranslatableLabel("exception.frontend.participant.role.groupMemberIsNotEditableOrDeletable"));
         }
         if (wrapper.isAccountParticipant() && !wrapper.getEntity().isActual()) {
            NotificationDialog dialog = new NotificationDialog("dialog.notification.email.account.edit.message");
            getFormPanel().getMainFrame().showModalDialog(dialog);
            return;
         }
         NewParticipantBulkModalPanelDecomposed modalPanel = createParticipantModalPanel(isParticipantInternal, wrapper.getEntity() instanceof Account, wrapper);
         modalPanel.setParticipantRoleChecker(getParticipantRoleChecker());
         modalPanel.setOnSaveCommand(getParticipantEditSaveCommand(modalPanel, isParticipantInternal));
         modalPanel.setOnFinallyCloseCommand(new OnParticipantModalPanelFinallyCloseCommand());
         modalPanel.setTitle(new TranslatableLabel("subtab.participant.editTitle"));
         modalPanel.show(getFormPanel(), new ControlReference((CControl) internalParticipantsGridControl));
      }
   }

   /**
    * Requires the grid to have been built. It refreshes the data source and then marks the
    * control's model as changed.
    */
   public void refreshGrid() {
      DSGrid internalParticipantsDSGrid = (DSGrid) internalParticipantsGridControl.getObjectFromModel();
      internalParticipantsDSGrid.refresh();
      internalParticipantsGridControl.setModelChanged(true);
   }

   /**
    * The model is recomputed on every fetch. Each fetch stores the filtered wrappers in the cache
    * for its side, then converts them using the configured column properties, the children
    * property and the role-state resolver.
    */
   protected ObjectDataSource getDataSource(final boolean isInternal, final boolean includeGroups) {
      return new ObjectDataSource(new IObjectDataModel() {
         @Override
         public IObjectData getModel() {
            Collection<NewParticipantBulkWrapper> filteredWrappers = getParticipantWrappers(isInternal);
            if (isInternal) {
               cacheInternalParticipantsWrappers = filteredWrappers;
            } else {
               cacheExternalParticipantsWrappers = filteredWrappers;
            }
            return ObjectDataConverter.createObjectData(filteredWrappers, getSafeConfig().getGridVisibleColumnProperties(isInternal), CHILDREN_PROPERTY_NAME,
                    new ParticipantBulkPropertyValueResolver());
         }
      });
   }

   /**
    * Overwrites each element of the list returned by the store with its post-processed wrapper, so
    * the store's list itself is modified. A null or empty list is returned as received.
    */
   protected Collection<NewParticipantBulkWrapper> getParticipantWrappers(boolean internal) {
      List<NewParticipantBulkWrapper> participantWrappers = participantBulkStoreService.getWrappers(internal);
      if (!CollectionUtils.isEmpty(participantWrappers)) {
         for (int i = 0; i < participantWrappers.size(); i++) {
            participantWrappers.set(i, postProcessParticipantWrapper(participantWrappers.get(i)));
         }
      }
      return participantWrappers;
   }

   /**
    * Only Account entities are checked; other wrappers keep their existing flag. Example: with
    * roles {R1: PRESENT, R2: ABSENT, R3: UNDEFINED}, only R1 and R3 are checked, and the result
    * sets hasPermissionsForHisRoles.
    */
   protected NewParticipantBulkWrapper postProcessParticipantWrapper(NewParticipantBulkWrapper participantWrapper) {
      if (participantWrapper.getEntity() instanceof Account) {
         Set<IParticipantRole> rolesToCheck = new HashSet<>();
         for (IParticipantRole role : (Set<IParticipantRole>) participantWrapper.getBulkRoles().keySet()) {
            if (!participantWrapper.getBulkRoles().get(role).equals(NewParticipantBulkWrapper.STATE.ABSENT)) {
               rolesToCheck.add(role);
            }
         }
         participantWrapper.setHasPermissionsForHisRoles(isAccountHavePermissionsForHisRoles((Account) participantWrapper.getEntity(), rolesToCheck));

      }
      return participantWrapper;
   }

   @Override
   public boolean isShowEditButton() {
      return super.isShowEditButton();
   }

   /**
    * Returns false here, so only the open item's visibility rule consults it.
    */
   public boolean externalParticipantsMultiSelectIsReadOnly() {
      return false;
   }

   @Override
   public void onBeforeSave() {
      getSafeConfig();
      validateRequiredRolesExists();
      super.onBeforeSave();
   }

   @Override
   public void onSelect() {
      super.onSelect();
      checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded();
   }

   /**
    * Run when a participant modal panel finally closes, so the warning reflects the wrappers the
    * grid fetched most recently.
    */
   protected class OnParticipantModalPanelFinallyCloseCommand implements ICommand {
      @Override
      public void execute() {
         checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded();
      }
   }

   /**
    * Does nothing until some grid has fetched its wrappers. It reports at most one warning,
    * checking internal wrappers before external ones. It reads the caches rather than the store,
    * so it sees data only as of the last fetch.
    */
   protected void checkParticipantsPermissionsForTheirRolesAndShowWarningIfNeeded() {
      if (cacheInternalParticipantsWrappers == null && cacheExternalParticipantsWrappers == null) {
         return;
      }
      TranslatableLabel warningMessage = new TranslatableLabel("participants.insufficient.permissions.warning");
      if (!CollectionUtils.isEmpty(cacheInternalParticipantsWrappers)) {
         for (IParticipantWrapper participant : cacheInternalParticipantsWrappers) {
            if (!participant.hasPermissionsForHisRoles()) {
               FeedbackReporter.INSTANCE.warning(warningMessage);
               return;
            }
         }
      }
      if (!CollectionUtils.isEmpty(cacheExternalParticipantsWrappers)) {
         for (IParticipantWrapper participant : cacheExternalParticipantsWrappers) {
            if (!participant.hasPermissionsForHisRoles()) {
               FeedbackReporter.INSTANCE.warning(warningMessage);
               return;
            }
         }
      }
   }

   private void validateRequiredRolesExists() {
      participantBulkStoreService.validateMandatoryRoles();
   }

   @Override
   public void onCancel() {
      // Pending participant edits are discarded and the grid, if built, is reloaded from the store.
      participantBulkStoreService.resetParticipantChanges();
      // Cancel can arrive before the grid exists, for example before the box was ever expanded or
      // activated.
      if (internalParticipantsGridControl != null) {
         refreshGrid();
      }
   }

   /**
    * Asks a fresh role checker whether the account is ready for the given roles on the current
    * DTO, identified by its id and class.
    */
   protected boolean isAccountHavePermissionsForHisRoles(Account account, Collection<IParticipantRole> roles) {
      return getParticipantRoleChecker().isParticipantReadyForRoles(account, getObject().toIdClassPair(), roles);
   }

   /**
    * True when the current user holds VIEWASSIGNED on this particular account.
    */
   protected boolean isAccountHavePermissionsForDisplaying(Account displayingEntity) {
      return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, displayingEntity.toIdClassPair());
   }

   /**
    * Same readiness check as for accounts, applied to a group.
    */
   protected boolean isAccountGroupHavePermissionsForHisRoles(AccountGroup group, List<IParticipantRole> roles) {
      return getParticipantRoleChecker().isParticipantReadyForRoles(group, getObject().toIdClassPair(), roles);
   }

   /**
    * True when the current user holds VIEWASSIGNED on this particular group.
    */
   protected boolean isAccountGroupHavePermissionsForDisplaying(AccountGroup displayingEntity) {
      return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, displayingEntity.toIdClassPair());
   }

   /**
    * The first call runs the full initConfiguration, which initializes the store and may throw
    * InfrastructureException.
    */
   public NewParticipantsBoxConfigurator getSafeConfig() {
      if (config == null) {
         initConfiguration();
      }
      return config;
   }

   /**
    * Cells of a participant the user may not display are all replaced with the hidden label.
    * Otherwise every column except "personKeyString" becomes an image: PRESENT gives the yes icon
    * name, UNDEFINED gives "accessRestricted", and any other state gives null. The
    * "personKeyString" column stays text.
    */
   protected class ParticipantGridCellRepresenter extends CellRepresenter {
      public ParticipantGridCellRepresenter() {
         super(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
               if (!((IParticipantWrapper) analyzableObject.getRow().getObject()).hasPermissionsForDisplaying()) {
                  targetStore.add(new TransformativeAspect(new ITransformation() {
                     @Override
                     public String transform(String initialData) {
                        return HiddenLabel.getHiddenTranslation();
                     }
                  }));
               } else {
                  if (!"personKeyString".equals(analyzableObject.getColumn().getColumnIdentifier())) {
                     targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                     targetStore.add(new TransformativeAspect(new ITransformation() {
                        @Override
                        public String transform(String initialData) {
                           NewParticipantBulkWrapper.STATE state = ((NewParticipantBulkWrapper.STATE) analyzableObject.getCell().getObject());
                           if (state == NewParticipantBulkWrapper.STATE.PRESENT) {
                              return IconsUtil.getIconName(GeneralIcon.YES_TRUE);
                           } else if (state == NewParticipantBulkWrapper.STATE.UNDEFINED) {
                              return "accessRestricted";
                           }
                           return null;
                        }
                     }));
                  }
               }
            }
         });
      }
   }

   /**
    * Colors the whole row red when the participant lacks permissions for its roles, matching the
    * condition used by the warning check.
    */
   protected class InsufficientRolePermissionsParticipantRepresenter extends RowRepresenter {
      public InsufficientRolePermissionsParticipantRepresenter() {
         super(new IRowAspectsEvaluator() {
            @Override
            public void evaluate(IRowData analyzableObject, IMAspectsStore targetStore) {
               if (!((IParticipantWrapper) analyzableObject.getRow().getObject()).hasPermissionsForHisRoles()) {
                  targetStore.add(new FontColorAspect(BasicColor.RED));
               }
            }
         });
      }
   }

   public IBulkParticipantStoreStatefulService getParticipantBulkStoreService() {
      return participantBulkStoreService;
   }

   /**
    * Must be called before onOpen, onActivate or getSafeConfig, since they all use the store
    * without injecting one.
    */
   public void setParticipantBulkStoreService(IBulkParticipantStoreStatefulService participantBulkStoreService) {
      this.participantBulkStoreService = participantBulkStoreService;
   }

   public NewParticipantsBoxConfigurationUI getRoleConfigurationUI() {
      return roleConfigurationUI;
   }

   public void setRoleConfigurationUI(NewParticipantsBoxConfigurationUI roleConfigurationUI) {
      this.roleConfigurationUI = roleConfigurationUI;
   }

   public Enum<? extends IParticipantRole> getShiftResponsibleOnRole() {
      return shiftResponsibleOnRole;
   }

   /**
    * Read again by each initialization and by each new save command, so a change takes effect on
    * the next activation or panel.
    */
   public void setShiftResponsibleOnRole(Enum<? extends IParticipantRole> shiftResponsibleOnRole) {
      this.shiftResponsibleOnRole = shiftResponsibleOnRole;
   }

   /**
    * Turns a grid property name into a role, with '/' replaced by '.', and returns the wrapper's
    * state for that role. This is the value the cell representer casts to STATE. Non-wrapper
    * objects and names that fail to parse as roles give null.
    */
   private static class ParticipantBulkPropertyValueResolver implements IPropertyValueResolver {
      @Override
      public Object resolveValue(Object obj, String propertyName) {
         if (obj == null || !(obj instanceof NewParticipantBulkWrapper)) {
            return null;
         }
         IParticipantRole role = null;
         try {
            role = ParticipantsUtil.convertParticipantRolesFromStringPresentation(propertyName.replace('/', '.'));
         } catch (Exception e) {
            // there can be names which are not role names... ignore them
            return null;
         }
         NewParticipantBulkWrapper wrapper = (NewParticipantBulkWrapper) obj;
         return wrapper.getBulkRoleState(role);
      }
   }
}
