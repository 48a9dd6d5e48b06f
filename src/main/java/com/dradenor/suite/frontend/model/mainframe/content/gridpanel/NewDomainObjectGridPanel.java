package com.dradenor.suite.frontend.model.mainframe.content.gridpanel;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.App;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.utils.GridUtil;
import com.dradenor.suite.frontend.model.components.tab.DomainObjectTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.ToolbarButtonUtil;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.frontend.model.mainframe.content.modaldialog.ConfirmDeletionModalDialogExtended;
import com.dradenor.suite.frontend.modules.IGridToolbarButton;
import com.dradenor.suite.frontend.modules.IToolbarButtonConfigurer;
import com.dradenor.suite.frontend.modules.IToolbarButtonFactory;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.FrontendPermissionUtil;
import com.dradenor.suite.modules.ccc.factory.BulkActionPermissionChecker;
import com.dradenor.suite.modules.export.GridExportInBackgroundProcessor;
import com.dradenor.suite.modules.export.GridExportProcessor;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.GridPanelBoxesReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DeleteToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.LongRunningExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.OpenToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class NewDomainObjectGridPanel<DO extends IDomainObject> extends NewDSGridPanel implements InitializingBean {

  private static Logger log = Log.getLogger(NewDomainObjectGridPanel.class);

  @Autowired
  protected HistorizableObjectUtil historizableObjectUtil;

  @Autowired
  protected IPermissionsMetadataService permissionsMetadataService;

  @Resource(name = "permissionService")
  protected PermissionService permissionService;

  /**
   * Processor for exporting the grid in background.
   */
  @Autowired
  private GridExportInBackgroundProcessor exportInBackgroundProcessor;

  private App app;

  private IMetadataProvider metadataProvider;

  protected NServiceRegister nServiceRegister;

  protected ProcessorFactory processorFactory;

  private Class domainObjectClass;

  private String entityName;

  protected List bulkActionDefinitions;

  /**
   * Map of names of forms, which will be used to open objects in grid. Used for grid, containing objects of different type.
   * Key - entity for which formPanelName (value) will be opened.
   */
  private Map<String, String> formPanelNames = new HashMap<>();

  /**
   * Map of names of forms, which will be used to copy objects in grid. Used for grid, containing entities of different
   * type. Key - entity for which formPanelName (value) will be used.
   */
  private Map<String, String> copyFormPanelNames = new HashMap<>();

  /**
   * Available action.
   */
  private boolean newButtonVisible = true;

  private boolean openButtonVisible = true;

  private boolean deleteButtonVisible = true;

  private boolean exportButtonVisible = true;

  private boolean refreshButtonVisible = true;

  private boolean createReportButtonVisible = false;

  private String gridPanelBeanName;

  /**
   * Optional handler which is called before opening the object.
   */
  private Optional<IBeforeOpenHandler> beforeOpenHandler = Optional.absent();

  /**
   * The tool for exporting.
   */
  @Autowired
  private GridExportProcessor gridExportProcessor;

  @Autowired
  @Qualifier("reportRegistryUtil")
  private IReportRegistryUtil reportRegistryUtil;

  @Autowired
  @Qualifier("frontendPermissionUtil")
  private FrontendPermissionUtil frontendPermissionUtil;

  @Autowired
  @Qualifier("authenticationRunner")
  protected AuthenticationRunner authenticationRunner;

  /**
   * Bulk action permission checker.
   */
  @Autowired
  @Qualifier("bulkActionPermissionChecker")
  protected BulkActionPermissionChecker bulkActionPermissionChecker;

  public void setApp(final App app) {
    assert app != null;
    this.app = app;
  }

  public void setDomainObjectClass(final Class domainObjectClass) {
    this.domainObjectClass = domainObjectClass;
  }

  public Class getDomainObjectClass() {
    return domainObjectClass;
  }

  public void setFormPanelNames(final Map<String, String> formPanelNames) {
    this.formPanelNames = formPanelNames;
  }

  public Map<String, String> getFormPanelNames() {
    return formPanelNames;
  }

  public Map<String, String> getCopyFormPanelNames() {
    return copyFormPanelNames;
  }

  public void setCopyFormPanelNames(final Map<String, String> copyFormPanelNames) {
    this.copyFormPanelNames = copyFormPanelNames;
  }

  protected NServiceRegister getNServiceRegister() {
    return nServiceRegister;
  }

  @Required
  public void setNServiceRegister(final NServiceRegister nServiceRegister) {
    this.nServiceRegister = nServiceRegister;
  }

  protected PermissionService getPermissionService() {
    return permissionService;
  }

  @Required
  public void setEntityName(final String entityName) {
    this.entityName = entityName;
  }

  @Required
  public void setMetadataProvider(final IMetadataProvider metadataProvider) {
    this.metadataProvider = metadataProvider;
  }

  public IMetadataProvider getMetadataProvider() {
    return metadataProvider;
  }

  @Required
  public void setProcessorFactory(final ProcessorFactory processorFactory) {
    this.processorFactory = processorFactory;
  }

  @Override
  public void setBeanName(final String name) {
    this.gridPanelBeanName = name;
  }

  @Override
  public String getGridPanelBeanName() {
    return this.gridPanelBeanName;
  }

  public boolean isNewButtonVisible() {
    return newButtonVisible;
  }

  public void setNewButtonVisible(final boolean newButtonVisible) {
    this.newButtonVisible = newButtonVisible;
  }

  public boolean isOpenButtonVisible() {
    return openButtonVisible;
  }

  public void setOpenButtonVisible(final boolean openButtonVisible) {
    this.openButtonVisible = openButtonVisible;
  }

  public boolean isDeleteButtonVisible() {
    return deleteButtonVisible;
  }

  public void setDeleteButtonVisible(final boolean deleteButtonVisible) {
    this.deleteButtonVisible = deleteButtonVisible;
  }

  public boolean isExportButtonVisible() {
    return exportButtonVisible;
  }

  public void setExportButtonVisible(final boolean exportButtonVisible) {
    this.exportButtonVisible = exportButtonVisible;
  }

  public boolean isRefreshButtonVisible() {
    return refreshButtonVisible;
  }

  public void setRefreshButtonVisible(final boolean refreshButtonVisible) {
    this.refreshButtonVisible = refreshButtonVisible;
  }

  public boolean isCreateReportButtonVisible() {
    return createReportButtonVisible;
  }

  public void setCreateReportButtonVisible(final boolean createReportButtonVisible) {
    this.createReportButtonVisible = createReportButtonVisible;
  }

  protected String getEntityName() {
    return entityName;
  }

  public void setBulkActionDefinitions(final List bulkActionDefinitions) {
    this.bulkActionDefinitions = bulkActionDefinitions;
  }

  /**
   * Returns the class of the given entity, or the configured domain object class if the entity is unknown.
   */
  public Class getDomainObjectTypeClass(final String entityName) {
    final IEntity entity = metadataProvider.getEntity(entityName);
    // Entities not known to the metadata fall back to the configured class, so an unknown name
    // never yields null as long as domainObjectClass is set.
    return entity != null ? entity.getEntityClass() : domainObjectClass;
  }

  public String getFormPanelName() {
    // An empty map means one entity type: the name is derived from the entity name. Once any entry
    // exists, only the map is used, and an entity missing from it yields null.
    if (formPanelNames.size() == 0) {
      return FormPanelNameStrategy.getFormPanelName(entityName);
    } else {
      return formPanelNames.get(entityName);
    }
  }

  /**
   * Returns current language.
   */
  protected Language getCurrentLanguage() {
    // Reads the preferences of the user bound to the current call, so it must run where
    // CurrentUser is set.
    return CurrentUser.get().getPreferences().getLanguage();
  }

  /**
   * This method gets all the IToolbarButtonFactory elements available in the Spring Context. Each IToolbarButtonFactory is
   * caught from a Bean that implements IToolbarButtonConfigurer interface. This method iterates all the
   * IToolbarButtonFactory and for each one of them, calls the "createToolbarButton" method, which gets instantiated with
   * the DomainClass of each GridPanel, and creates the corresponding button. If the Button created that way is an
   * IGridToolbarButton, it has to be initialized with the grid.
   *
   * @return List of IMToolbarButton
   */
  protected List<IMToolbarButton> getInjectedButtons() {
    final List<IMToolbarButton> toolbarButtons = new ArrayList<IMToolbarButton>();
    // Without an App there is no context to search, so no buttons are injected.
    if (app == null) {
      return toolbarButtons;
    }
    final Collection<IToolbarButtonConfigurer> toolbarButtonConfigurers = app.getContext().getBeansOfType(IToolbarButtonConfigurer.class).values();
    assert toolbarButtonConfigurers != null;
    assert domainObjectClass != null;
    for (final IToolbarButtonConfigurer toolbarButtonConfigurer : toolbarButtonConfigurers) {
      final List<? extends IToolbarButtonFactory> toolbattonFactories = toolbarButtonConfigurer.getToolbarButtonFactories();
      if (toolbattonFactories != null) {
        for (final IToolbarButtonFactory curToolbattonFactory : toolbattonFactories) {
          final IMToolbarButton toolbarButton = curToolbattonFactory.createToolbarButton(domainObjectClass);

          if (toolbarButton != null) {
            // Only grid-aware buttons are wired to this grid and main frame, and they get a
            // command that calls their own onClick. Other buttons are added as the factory made
            // them.
            if (toolbarButton instanceof IGridToolbarButton) {
              ((IGridToolbarButton) toolbarButton).setGrid(getGrid());
              ((IGridToolbarButton) toolbarButton).setMainFrame(mainFrame);
              toolbarButton.setOnClickCommand(new ICommand() {

                @Override
                public void execute() {
                  ((IGridToolbarButton) toolbarButton).onClick();
                }
              });
            }
            // Order follows the bean map and factory lists, and that order decides the order on
            // the toolbar.
            toolbarButtons.add(toolbarButton);
          }
        }
      }
    }

    return toolbarButtons;
  }

  public IIcon getEntityIcon() {
    return entityIconsRegistry.getIcon(getDomainObjectClass());
  }

  /**
   * Returns form panel name for selected domain object.
   *
   * @param entityName
   * @return {@link String}
   */
  protected String getSelectedFormPanelName(final String entityName) {
    final String formPanelName = formPanelNames.get(entityName);
    // Callers check the map before calling, so this assert only catches a direct call for an
    // entity that is not configured.
    assert formPanelName != null;
    return formPanelName;
  }

  /**
   * Returns copy form panel name for selected domain object.
   *
   * @param entityName
   * @return {@link String}
   */
  protected String getCopyFormPanelName(final String entityName) {
    final String copyFormPanelName = copyFormPanelNames.get(entityName);
    assert copyFormPanelName != null;
    return copyFormPanelName;
  }

  public AbstractToolbarButton getBulkActionToolbarButton() {
    // String.valueOf turns a null entity name into "null" in the label key instead of throwing.
    return ToolbarButtonUtil.createBulkActionToolbarButton(this, bulkActionDefinitions,
        processorFactory,
        bulkActionPermissionChecker, new StringBuilder(String.valueOf(getEntityName())).append(".toolbar.button.bulk.action").toString());
  }

  /**
   * {@inheritDoc}
   *
   * Initializes and fills toolbar buttons.
   */
  @Override
  protected void initToolbarButtons() {
    addToolbarButton(new NewToolbarButton(new ICommand() {
      @Override
      public void execute() {
        processNew(null);
      }
    }) {
      @Override
      public boolean isVisible() {
        return newButtonVisible;
      }
    });
    addToolbarButton(new OpenToolbarButton(new ICommand() {
      @Override
      public void execute() {
        processOpen();
      }
    }) {
      @Override
      public boolean isVisible() {
        return openButtonVisible;
      }
    });

    addToolbarButton((IMToolbarButton) new DeleteToolbarButton(new ICommand() {
      @Override
      public void execute() {
        processDelete();
      }
    }) {
      @Override
      public boolean isVisible() {
        return deleteButtonVisible;
      }
    }.setRelatedComponentsOnSuccess(new DialogReference()));

    // inject-able buttons
    for (IMToolbarButton button : getInjectedButtons()) {
      addToolbarButton(button);
    }

    // Runs after the injected buttons are added, so an injected ExportToolbarButton takes the
    // place of the default one.
    if (!containsButton(ExportToolbarButton.class)) {
      addToolbarButton(createExportToolbarButton());
    }

    final AbstractToolbarButton bulkActionToolbarButton = getBulkActionToolbarButton();
    if (bulkActionToolbarButton != null) {
      addToolbarButton(bulkActionToolbarButton);
    }

    // add create report popup button
    final PopupToolbarButton createReportPopup = new PopupToolbarButton("toolbar.button.createReport",
        IToolbarButton.ToolbarIcon.REPORT) {
      @Override
      public boolean isVisible() {
        return isCreateReportButtonVisible();
      }

      @Override
      public boolean isEnabled() {
        // Check supported
        if (!super.isEnabled() || getPopupButtons().isEmpty()) {
          return false;
        }

        return true;
      }

      @Override
      public List<IToolbarButton> getPopupButtons() {
        final List<IToolbarButton> toolbarButtons = new ArrayList<>();
        final List<IdClassPair> idClassPairs = new ArrayList<>();
        // Collects id/class pairs only up to the first visible object that is not an IdEntity; the
        // loop stops there, so objects after it are never used to look up reports even when they
        // are IdEntities.
        for (final Object obj : GridUtil.getVisibleObjects(getGrid())) {
          if (!IdEntity.class.isAssignableFrom(obj.getClass())) {
            break;
          }
          final IdEntity idEntity = (IdEntity) obj;
          idClassPairs.add(new IdClassPair(idEntity.getId(), idEntity.getReferenceClass()));
        }
        for (final IReportRegistryEntry reportEntry : reportRegistryUtil.getSupportedReportsForDO(idClassPairs, Arrays
            .asList(ReportUsageType.COMPARISION))) {
          final IReportRegistryEntry reportRegistryEntry = reportEntry;

          // if create action is permitted
          if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(), reportRegistryEntry
              .getReportClass())) {
            final IMToolbarButton reportButton = new AbstractToolbarButton(reportRegistryEntry.getReportClass().getName(),
                null, new ICommand() {

              @Override
              public void execute() {
                // Runs at click time, so the report form receives the objects displayed then, not
                // the ones that were visible when the popup was built.
                final Set<IDomainObject> businessObjects = getDisplayingObjects();
                final InitProcessor initProcessor = processorFactory.createInitProcessor(getMainFrame());
                initProcessor.process(reportRegistryEntry.getReportFormPanelName(), businessObjects);
              }
            }) {
            };
            toolbarButtons.add(reportButton);
          }
        }

        return toolbarButtons;
      }
    };

    addToolbarButton(createReportPopup);

    // Refresh Button
    addToolbarButton((IMToolbarButton) new RefreshToolbarButton(new ICommand() {
      @Override
      public void execute() {
        processRefresh();
      }
    }) {
      @Override
      public boolean isVisible() {
        return refreshButtonVisible;
      }
    }.setRelatedComponentsOnSuccess(new GridPanelBoxesReference()));

    // Close button
    addToolbarButton(createCloseButton());
  }

  private ExportToolbarButton createExportToolbarButton() {
    final ExportToolbarButton button;
    // When background export reports notSupported, export runs through the long-running wrapper on
    // the grid itself; otherwise it is forked with the search engine and only a started message is
    // shown.
    if (getExportInBackgroundProcessor().notSupported()) {
      button = new LongRunningExportToolbarButton(new Action(new ICommand() {
        @Override
        public void execute() {
          new LongRunningGridExportProcessorWrapper(getGridExportProcessor(), getMainFrame(), getGrid(), getTitle()
              .getTranslation()).processExport();
        }
      }).setRelatedComponentsOnSuccess(new DialogReference()), new IValueHolder<IMMainFrame>() {
        @Override
        public IMMainFrame getValue() {
          return getMainFrame();
        }
      }) {
        @Override
        public boolean isVisible() {
          return exportButtonVisible;
        }
      };
    } else {
      button = new ExportToolbarButton(new ICommand() {
        @Override
        public void execute() {
          // The title key, not its translation, is passed to the background export.
          getExportInBackgroundProcessor().doInBackground(getTitle().getKey(), getSearchEngine(),
              getExportForkDescription());
          FeedbackReporter.INSTANCE.info(new TranslatableLabel("export.using.forks.msg.started"));
        }
      }) {
        @Override
        public boolean isVisible() {
          return exportButtonVisible;
        }
      };
    }

    return button;
  }

  /**
   * Export fork description.
   *
   * @return String
   */
  protected @NotNull String getExportForkDescription() {
    // Subclasses may override this, but it must not return null.
    return "exportFork";
  }

  public void processNew(final DO entity) {
    this.processNew(entity, null, false);
  }

  /**
   * Operation process new {@link IDomainObject}. Creates intersection to initialize auxiliary processing before start
   * processing main functionality. The main processing actions as a open tab or open form panel are executed in
   * {@link #onNew(IDomainObject, String, boolean)} method.
   */
  public void processNew(final DO entity, final String formPanelName, final boolean isWizard) {
    assert getMainFrame().getTabContainer() != null;
    assert domainObjectClass != null;

    // check InitiationPermission
    if (permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObjectClass)) {
      // Workflow objects need INITIATE; all others need CREATE. The exception names the same level
      // that was checked.
      final boolean workFlowObject = IWorkflowObject.class.isAssignableFrom(domainObjectClass);
      if (!permissionService.isAuthorizedFor(CurrentUser.get(), workFlowObject ? PermissionLevel.INITIATE :
          PermissionLevel.CREATE, domainObjectClass)) {
        throw new PermissionDeniedDataAccessException(permissionsMetadataService.findObjectType(domainObjectClass,
            CurrentUser.get().isExternal()).getName(), workFlowObject ? PermissionLevel.INITIATE :
            PermissionLevel.CREATE);
      }
    }

    // The permission check stays outside the try, so a denial does not call onNewError.
    try {
      onBeforeNew();

      onNew(entity, formPanelName, isWizard);

      onAfterNew();
    } catch (final BusinessException ex) {
      onNewError(ex);
      throw ex;
    }
  }

  /**
   * Operations to be executed before processing New button action.
   */
  protected void onBeforeNew() {
  }

  protected GridExportProcessor getGridExportProcessor() {
    return gridExportProcessor;
  }

  public GridExportInBackgroundProcessor getExportInBackgroundProcessor() {
    return exportInBackgroundProcessor;
  }

  /**
   * Initializes form panel for creating domain object.
   *
   * @param entity
   */
  @Deprecated
  protected void onNew(final DO entity) {
    // A null entity starts an empty form; otherwise the form is filled from the entity given.
    if (entity != null) {
      processorFactory.createInitProcessor(getMainFrame()).process(entity, getFormPanelName());
    } else {
      processorFactory.createInitProcessor(getMainFrame()).process(getFormPanelName());
    }
  }

  /**
   * Getter for {@link IMTab}.
   *
   * @return {@link IMTab}.
  */
  protected IMTab getTab() {
    return getMainFrame().getTabContainer().getSelectedTab();
  }

  /**
   * Initializes form panel for creating new domain object.
   *
   * @param entity
   */
  protected void onNew(final DO entity, final String formPanelName, final boolean isWizard) {

    final String formName;

    // A null or empty formPanelName falls back to the configured or derived name.
    if (formPanelName != null && formPanelName.length() > 0) {
      formName = formPanelName;
    } else {
      formName = getFormPanelName();
    }

    initPanelViaProcessor(entity, formName, isWizard);
  }

  protected void initPanelViaProcessor(final DO entity, final String formPanelName, final boolean isWizard) {
    if (isWizard) {
      processorFactory.createInitWizardProcessor(getMainFrame()).process(entity, formPanelName);
    } else {
      processorFactory.createInitProcessor(getMainFrame()).process(entity, formPanelName);
    }
  }

  /**
   * Operation to be executed after processing New button action.
   */
  protected void onAfterNew() {
  }

  @Override
  protected void onBeforeInit() {
  }

  /**
   * Operation to be executed after new button action error.
   *
   * @param ex
   *          {@link BusinessException}
   */
  protected void onNewError(final BusinessException ex) {
  }

  /**
   * Checks whether the current user has the VIEWALL permission for the report classes of all given entries.
   *
   * @param reportRegistryEntries
   *          IReportRegistryEntries
   * @return boolean TRUE - permitted, FALSE - otherwise
   */
  protected boolean isReportViewPermitted(final List<IReportRegistryEntry> reportRegistryEntries) {
    for (final IReportRegistryEntry reportRegistryEntry : reportRegistryEntries) {
      if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, reportRegistryEntry
          .getReportClass())) {
        return false; // authorisation required
      }
    }
    return true; // all entries authorised
  }

  public void processCopy() {
    try {
      onBeforeCopy();

      onCopy();

      onAfterCopy();
    } catch (final BusinessException ex) {
      // Copy errors share onOpenError with open, so a subclass handling open errors also handles
      // copy errors.
      getGrid().clearSelectedRows();
      onOpenError(ex);
      throw ex;
    }
  }

  /**
   * performed before Grid's Copy button
   */
  protected void onBeforeCopy() {
  }

  /**
   * Operation process open {@link IDomainObject}. Creates intersection to initialize auxiliary processing before start
   * processing main functionality. The main processing actions as a open tab or open form panel are executed in
   * {@link #onOpen()} method.
   */
  public void processOpen() {
    try {
      onBeforeOpen();

      onOpen();

      onAfterOpen();
    } catch (final BusinessException ex) {
      getGrid().clearSelectedRows();
      onOpenError(ex);
      throw ex;
    }
  }

  /**
   * Operation process open {@link IDomainObject}. Creates intersection to initialize auxiliary processing before start
   * processing main functionality. The main processing actions as a open tab or open form panel are executed in
   * {@link #onOpen()} method.
   *
   * @param isWizard
   *          not used.
   */
  public void processOpen(final boolean isWizard) {
    // The wizard flag is ignored; this behaves exactly like processOpen().
    try {
      onBeforeOpen();

      onOpen();

      onAfterOpen();
    } catch (final BusinessException ex) {
      getGrid().clearSelectedRows();
      onOpenError(ex);
      throw ex;
    }
  }

  /**
   * Basic operations to be executed before processing Open button action.
   */
  protected void onBeforeOpen() {
    // The optional handler runs before every open and before every copy, since copy goes through
    // onOpen as well.
    if (beforeOpenHandler.isPresent()) {
      beforeOpenHandler.get().onBeforeOpen(this);
    }
  }

  /**
   * performed after Grid's Copy button actions
   */
  protected void onAfterCopy() {
  }

  /**
   * Opens the selected objects for copying.
   */
  protected void onCopy() {
    onOpen(true);
  }

  /**
   * Opens the selected object for editing.
   */
  protected void onOpen() {
    onOpen(false);
  }

  /**
   * Opens the selected object for editing.
   *
   * @param copy
   *          Copy document.
   */
  protected void onOpen(final boolean copy) {
    assert getMainFrame().getTabContainer() != null;

    // Rows are opened in selection order, and the first one's tab gets focus. An exception from
    // one row leaves the rows already opened in their tabs, and processOpen then clears the
    // selection.
    if (getGrid().getSelectedRows() != null) {
      // Opens all selected objects.
      IMTab firstTab = null;
      final IMTabContainer tabContainer = getMainFrame().getTabContainer();
      for (final IMGridRow row : getGrid().getSelectedRows()) {
        final IdEntity idEntity = (IdEntity) row.getObject();

        final IMFormPanel domainObjectFormPanel = openFormPanel(idEntity, copy);
        if (firstTab == null) {
          firstTab = domainObjectFormPanel.getTab();
        }
      }

      if (firstTab != null) {
        tabContainer.setSelectedTab(firstTab);
      }

      // Cleared so a second click or double-click does not open the same rows again.
      getGrid().clearSelectedRows();
    }
  }

  /**
   * Opens formPanel in new tab.
   *
   * @return IMFormPanel
   */
  protected IMFormPanel openFormPanel(final IdEntity object, final boolean copy) {
    String formName = null;
    // The copy form is used only when one is configured for this entity; otherwise the normal open
    // form is chosen, so a copy can go through the normal form's name.
    if (copy && copyFormPanelNames.get(object.getEntityName()) != null) {
      formName = getCopyFormPanelName(object.getEntityName());
    } else if (formPanelNames.size() == 0) {
      // use standard name/-> derive name from entity name
      formName = FormPanelNameStrategy.getFormPanelName(object.getEntityName());
    } else if (formPanelNames.get(object.getEntityName()) != null) {
      formName = getSelectedFormPanelName(object.getEntityName());
    }

    // Also rejects an empty name mapped in configuration.
    if (formName == null || formName.isEmpty()) {
      throw new InappropriateUsageException(new TranslatableLabel(
          "exception.infrastructure.inappropriateUsage.formPanelConfiguration"));
    }

    if (copy) {
      return processorFactory.createCopyProcessor(getMainFrame()).process(object.toIdClassPair(), formName);
    }

    return openPanelViaProcessor(object, formName);
  }

  protected IMFormPanel openPanelViaProcessor(final IdEntity object, final String formName) {
    final OpenProcessor openProcessor = processorFactory.createOpenProcessor(getMainFrame());
    return openProcessor.process(object.toIdClassPair(), formName);
  }

  /**
   * Operation to be executed after processing Open button action.
   */
  protected void onAfterOpen() {
  }

  /**
   * Stub of the operation to be executed after Open button action error.
   *
   * @param ex
   *          BusinessException
   */
  protected void onOpenError(final BusinessException ex) {
  }

  /**
   * Deletes the selected object. Deletion of more than one selected object at once is not supported and results in an
   * {@link UnsupportedException}.
   */
  public final void processDelete() {
    try {
      onBeforeDelete();
      // Zero selected rows is not an error: onBeforeDelete and onAfterDelete still run and nothing
      // is deleted.
      final List<? extends IMGridRow> selectedRows = getGrid().getSelectedRows();
      if (selectedRows != null && !selectedRows.isEmpty()) {
        // Deleting more than one row at once is rejected before any confirmation dialog is shown.
        if (selectedRows.size() > 1) {
          throw new UnsupportedException(new TranslatableLabel("Deletion of multiple objects is not supported yet",
              false));
        } else {
          onDelete(selectedRows.get(0).getObject());
        }

      }
      // Runs once the dialog is shown, not after deletion; the actual deletion happens later in
      // the approve command.
      onAfterDelete();
    } catch (final BusinessException ex) {
      onDeleteError(ex);
      throw ex;
    }
  }

  /**
   * Close object if has been opened in tab.
   *
   * @param id
   *          {@link Long} id of object to close if opened in tab
   */
  @SuppressWarnings("unchecked")
  protected void closeTabIfOpened(final Long id) {
    assert getMainFrame().getTabContainer() != null;

    // Copied first because removeTab changes the container's list while it is being walked.
    final List<IMTab> tabs = new ArrayList<>(getMainFrame().getTabContainer().getTabs());
    if (!CollectionUtils.isEmpty(tabs)) {
      for (final IMTab tab : tabs) {
        if (tab instanceof DomainObjectTab) {
          // Assumes every DomainObjectTab's first form panel is an IDomainObjectFormPanel holding
          // a non-null object; otherwise this throws.
          final DO domainObject = (DO) ((IDomainObjectFormPanel) tab.getFormPanels().elementFirst()).getObject();
          // ObjectUtils.equals compares Long values and treats two nulls as equal.
          if (ObjectUtils.equals(domainObject.getId(), id)) {
            getMainFrame().getTabContainer().removeTab(tab);
          }
        }
      }
    }
  }

  /**
   * Operation to be executed before Deleting object.
   */
  protected void onBeforeDelete() {
  }

  /**
   * showing a @ConfirmDeletionModalDialogExtended to approve the deletion of the object.
   */
  protected void onDelete(final Object object) {
    // The id is read now, while the row is selected; the object is loaded again by this id only on
    // approval, so the deleted state is the stored state, not the grid row.
    final Long id = ((IdEntity) object).getId();
    final IMModalDialog deletionModalDialog = new ConfirmDeletionModalDialogExtended("message.approveDeletion.title",
        "message.approveDeletion.content", null);

    ((ConfirmDeletionModalDialogExtended) deletionModalDialog).getApproveButton().setOnClickCommand(new ICommand() {

      @Override
      public void execute() {
        // The services are looked up by the row's own entity, so grids that mix types delete
        // through the matching Loader and Deleter.
        @SuppressWarnings("unchecked")
        final Loader<DO> loader = getNServiceRegister().getService(getDomainObjectTypeClass(((IdEntity) object).getEntityName()),
            Loader.class);
        @SuppressWarnings("unchecked")
        final Deleter<DO> deleter = getNServiceRegister().getService(getDomainObjectTypeClass(((IdEntity) object).getEntityName()),
            Deleter.class);
        deleter.delete(loader.load(id));
        // Closing runs after the delete, so a tab is left open if the delete throws.
        closeTabIfOpened(id);
        // Refreshing the grid
        getGrid().refresh();
        getGrid().clearSelectedRows();
      }
    });
    getMainFrame().showModalDialog(deletionModalDialog);
  }

  /**
   * Operation to be executed after processing Delete button action.
   */
  protected void onAfterDelete() {
  }

  /**
   * Operation to be executed after processing Delete button action error.
   *
   * @param ex
   *          BusinessException
   */
  protected void onDeleteError(final BusinessException ex) {
  }

  /**
   * Processes the Refresh button action.
   */
  public void processRefresh() {
    try {
      onBeforeRefresh();

      onRefresh();

      onAfterRefresh();
    } catch (final BusinessException ex) {
      onRefreshError(ex);
      throw ex;
    }
  }

  /**
   * Operation to be executed before processing Refresh button action.
   */
  protected void onBeforeRefresh() {
  }

  /**
   * Refreshes the grid.
   */
  protected void onRefresh() {
    getGrid().refresh();
  }

  /**
   * Operation to be executed after processing Refresh button action.
   */
  protected void onAfterRefresh() {
  }

  /**
   * Operation to be executed after refresh button action error.
   *
   * @param ex
   *          BusinessException
   */
  protected void onRefreshError(final BusinessException ex) {
  }

  /**
   * Basic operations to be executed before processing Activate button action.
   */
  protected void onBeforeActivate() {
  }

  /**
   * Operation process {@link IDomainObject}. Creates intersection to initialize auxiliary processing before start
   * processing main functionality.
   */
  public void processActivate() {
    try {
      onBeforeActivate();

      onActivate();

      onAfterActivate();
    } catch (final BusinessException ex) {
      onActivateError(ex);
      throw ex;
    }
  }

  /**
   * Main operation of processing {@link IDomainObject} activation.
   */
  protected void onActivate() {
  }

  /**
   * Operation to be executed after processing {@link IDomainObject}.
   */
  private void onAfterActivate() {
  }

  /**
   * Operation to be executed after processing {@link IDomainObject} error.
   *
   * @param ex
   *          BusinessException
   */
  private void onActivateError(final BusinessException ex) {
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    // Setting default dbl-click on grid to call "open"
    getSearchEngine().setGridHandler(new GridHandler() {
      @Override
      public void onRowDblClick(final IMGridRow gridRow) {
        processOpen();
      }
    });
  }

  /**
   * Returns the class of the configured entity together with the classes of all its child entities.
   */
  public Collection<Class> getDomainObjectClasses() {
    final Set<Class> domainObjectClasses = new HashSet<>();
    // The root class is added even when the entity is unknown, and then it is the configured
    // domainObjectClass.
    domainObjectClasses.add(getDomainObjectTypeClass(getEntityName()));
    final IEntity entity = getMetadataProvider().getEntity(getEntityName());
    if (entity != null) {
      // Lists.transform is a lazy view, and addAll copies it at once. A HashSet drops child
      // classes that appear more than once.
      domainObjectClasses.addAll(Lists.transform(MetadataUtil.getAllEntityChilds(entity),
          new Function<IEntity, Class>() {
            @Override
            @Nullable
            public Class apply(@Nullable final IEntity e) {
              return e.getEntityClass();
            }
          }));
    }

    return domainObjectClasses;
  }
}
