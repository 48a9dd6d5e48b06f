/*
 * Builds the start page as one widgets container holding a tasks grid, a last-opened-objects grid,
 * a hidden what's-new grid and up to three news image widgets, placed in a fixed interleaved
 * order. Each builder loads its data for the current user from an injected service. Load failures
 * go to the main frame's exception handler, and the grid is still built, just empty. The two data
 * grids open form panels when a row is double-clicked, using processors from the processor
 * factory, and then select the first tab opened. The main frame given to the constructor is shared
 * by every builder and by the error handling.
 */
package com.dradenor.suite.frontend.wicket.component.factory;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.UserLastOpenedObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.registry.IEntityIconsRegistry;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.ILastOpenedObjectsService;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IUserWorkflowTask;
import com.dradenor.suite.modules.account.domain.DashboardSettings;
import com.dradenor.suite.modules.account.domain.NewsPortlet;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IDashboardSettingsServiceUtil;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.view.controls.widget.container.CWidgetsContainerImpl;
import com.dradenor.suite.view.controls.widget.grid.CGridWidgetImpl;
import com.dradenor.suite.view.controls.widget.image.CImageWidgetImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.IconTextTransformation;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.WidgetIcon;
import com.dradenor.suite.view.model.components.widget.grid.GridWidget;
import com.dradenor.suite.view.model.components.widget.image.ImageWidget;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.SimpleCaptionMapper;
import com.dradenor.suite.view.wicket.components.factory.BaseStructuralComponentsFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.wicket.Component;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Default implementation of structural components factory.
 */
@Configurable
public class DefaultStructuralComponentsFactory extends BaseStructuralComponentsFactory {
    @Autowired
    private IDashboardSettingsServiceUtil dashboardSettingsServiceUtil;
    /**
     * Main frame.
     */
    private final IMMainFrame mainFrame;
    /**
     * Passed as the size argument when the dashboard task list is requested for the current user.
     */
    private final static int SIZE = 50;
    /**
     * Column identifiers of the tasks grid, in display order; "objectIcon" must match the
     * identifier tested by the tasks grid's cell evaluator.
     */
    private static final String[] VISIBLE_TASK_COLUMNS = {"objectIcon", "objectType", "objectTitle", "deadline"};
    /**
     * Shared by the last-opened grid and the what's-new grid; its "objectIcon" entry is the column
     * the last-opened evaluator replaces with icon and text.
     */
    private static final String[] VISIBLE_LAST_OPENED_OBJECTS_COLUMNS = {"objectIcon", "objectTitle", "openedDate"};
    /**
     * The qualifier picks the workflow facade bean by name; it both lists the dashboard tasks and
     * looks up each double-clicked task again by uid.
     */
    @Autowired
    @Qualifier(value = "xweWorkflowFacadeService")
    private IWorkflowFacadeService workflowService;
    /**
     * Decides whether the current user may take part in a task before its form panel is opened.
     */
    @Autowired
    private PermissionService permissionService;
    /**
     * Creates the processors that open form panels in the main frame, for workflow tasks and for
     * plain objects.
     */
    @Autowired
    private ProcessorFactory processorFactory;
    /**
     * Only used to resolve the object type name shown in the permission-denied message.
     */
    @Autowired
    private IPermissionsMetadataService permissionsMetadataService;
    /**
     * Maps a workflow domain class to the icon shown in the tasks grid.
     */
    @Autowired
    private IEntityIconsRegistry entityIconsRegistry;
    /**
     * Source of the rows in the last-opened-objects grid.
     */
    @Autowired
    private ILastOpenedObjectsService lastOpenedObjectsService;
    /**
     * Resolves the task definition that the permission check is made against.
     */
    @Autowired
    private IWorkflowUtil workflowUtil;

    /**
     * Create factory with given main frame.
     *
     * @param mainFrame main frame to instantiate
     */
    public DefaultStructuralComponentsFactory(IMMainFrame mainFrame) {
        // Only the frame is stored here; the @Autowired fields are filled by Spring, not by this
        // constructor.
        super();
        this.mainFrame = mainFrame;
    }

    /**
     * create StartPage Content Component.
     *
     * @param wicketId wicket id
     */
    @Override
    public Component createStartContentComponent(String wicketId) {
        // All three grid builders run on every call, so their services are queried each time the
        // start page is built.
        CWidgetsContainerImpl widgetsContainer = new CWidgetsContainerImpl(wicketId);
        final List<NewsPortlet> newsPortlets = getNewsPortlets();
        CImageWidgetImpl firstNewsWidget = null;
        CImageWidgetImpl secondNewsWidget = null;
        CImageWidgetImpl thirdNewsWidget = null;
        CGridWidgetImpl tasksGridWidget = createTasksGridWidget(getMainFrame());
        CGridWidgetImpl lastOpenedObjectsGridWidget = createLastOpenedObjectsGridWidget(getMainFrame());
        CGridWidgetImpl whatsNewGridWidget = createWhatsNewGridWidget();
        // News portlets are taken by index after being sorted by position, so at most the first
        // three are used. For example, with two portlets at positions 5 and 2, the position-2
        // portlet becomes firstNewsWidget and thirdNewsWidget stays null.
        if (newsPortlets.size() > 0) {
            firstNewsWidget = createImageWidget(newsPortlets.get(0));
        }
        if (newsPortlets.size() > 1) {
            secondNewsWidget = createImageWidget(newsPortlets.get(1));
        }
        if (newsPortlets.size() > 2) {
            thirdNewsWidget = createImageWidget(newsPortlets.get(2));
        }
        // Null widgets are skipped. Here only the news builder can return null, and it does so for
        // a hidden portlet, a portlet without an attachment, or a failure.
        if (tasksGridWidget != null) {
            widgetsContainer.addControl(tasksGridWidget);
        }
        if (firstNewsWidget != null) {
            widgetsContainer.addControl(firstNewsWidget);
        }
        if (lastOpenedObjectsGridWidget != null) {
            widgetsContainer.addControl(lastOpenedObjectsGridWidget);
        }
        if (secondNewsWidget != null) {
            widgetsContainer.addControl(secondNewsWidget);
        }
        if (whatsNewGridWidget != null) {
            widgetsContainer.addControl(whatsNewGridWidget);
        }
        if (thirdNewsWidget != null) {
            widgetsContainer.addControl(thirdNewsWidget);
        }
        // Hands back the Wicket component wrapped by the container, not the container control
        // itself.
        return widgetsContainer.getWrappedComponent();
    }

    /**
     * Perform error handling
     *
     * @param t thrown exception.
     */
    protected void onError(Throwable t) {
        // Delegates to the main frame's exception handler, so every builder reports its errors to
        // the same place.
        getMainFrame().getExceptionHandler().handle(t);
    }

    /**
     * Never returns null. The list is empty when the settings are new or when loading or sorting
     * throws, because the portlets are added in one step at the end of the try block.
     */
    protected List<NewsPortlet> getNewsPortlets() {
        List<NewsPortlet> newsPortlets = new ArrayList<NewsPortlet>();
        try {
            // Fetches the settings fresh on each call; no copy is kept in this factory.
            DashboardSettings dashboardSettings = dashboardSettingsServiceUtil.getDashboardSettings();
            // if dashboard settings are empty exit from method
            if (dashboardSettings.isNew()) {
                return newsPortlets;
            }

            newsPortlets.addAll(getSortedNewsPortlets(dashboardSettings));
        } catch (Exception e) {
            onError(e);
        }
        return newsPortlets;
    }

    /**
     * The portlets are copied into a new list, so sorting never reorders the collection held by
     * the settings.
     */
    private List<NewsPortlet> getSortedNewsPortlets(DashboardSettings dashboardSettings) {
        List<NewsPortlet> newsPortletList = new ArrayList<NewsPortlet>(dashboardSettings.getNewsPortlets());
        // sort newsPortlets
        Collections.sort(newsPortletList, new Comparator<NewsPortlet>() {
            @Override
            public int compare(NewsPortlet o1, NewsPortlet o2) {
                // Sorts by ascending position. A null position throws here, which getNewsPortlets
                // catches, returning an empty list.
                return o1.getPosition().compareTo(o2.getPosition());
            }
        });
        return newsPortletList;
    }

    private CImageWidgetImpl createImageWidget(final NewsPortlet newsPortlet) {
        try {
            // A portlet that is hidden or has no attachment yields no widget, and its slot in the
            // container is left out.
            if (!newsPortlet.isShow() || !dashboardSettingsServiceUtil.hasAttachment(newsPortlet)) {
                return null;
            }
            // The image captures the portlet and opens the attachment stream only when
            // getInputStream is called, not while the widget is built.
            ImageWidget imageWidget = new ImageWidget(new IDynamicImage() {
                @Override
                public InputStream getInputStream() {
                    return dashboardSettingsServiceUtil.getAttachmentStream(newsPortlet);
                }
            });
            imageWidget.setCaption(new TranslatableLabel("widget.news.caption"));
            imageWidget.setCaptionIcon(WidgetIcon.DASHBOARD);
            // Clicking the image goes to the portlet's own URL; the caption and icon are the same
            // for every news widget.
            imageWidget.setOnClickUrl(newsPortlet.getUrl());
            // One third wide, while the grid widgets are two thirds wide.
            imageWidget.setWidth(IWidget.WidgetWidth.ONE_THIRD);
            CImageWidgetImpl imageWidgetControl = new CImageWidgetImpl();
            imageWidgetControl.setObjectToModel(imageWidget);
            return imageWidgetControl;
        } catch (Exception e) {
            onError(e);
            return null;
        }
    }

    /**
     * creates Tasks Grid Widget
     */
    private CGridWidgetImpl createTasksGridWidget(final IMMainFrame mainFrame) {
        // Final so the anonymous caption substitutor can read it. It stays empty if loading fails,
        // and the grid is then shown with no rows.
        final List<IUserWorkflowTask> tasks = new ArrayList<IUserWorkflowTask>();
        try {
            tasks.addAll(workflowService.getUserTaskListForDashBoard(CurrentUser.get(), SIZE, null));
        } catch (Exception e) {
            onError(e);
        }
        final SimpleCollectionGrid grid = new SimpleCollectionGrid(VISIBLE_TASK_COLUMNS, tasks, new SimpleCaptionMapper());
        // Only cells of the "objectIcon" column get a representation; other columns keep the
        // grid's default rendering.
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                if (analyzableObject.getColumn().getColumnIdentifier().equals("objectIcon")) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE_TEXT));
                    targetStore.add(new TransformativeAspect(new IconTextTransformation() {
                        @Override
                        public String transform(String initialData) {
                            Object cellObject = analyzableObject.getRow().getObject();
                            if (cellObject instanceof IUserWorkflowTask) {
                                // The icon is looked up by the domain class of the task's workflow
                                // and joined with the translated task label. Rows that are not
                                // user workflow tasks fall back to the cell's initial text.
                                return join(entityIconsRegistry.getIcon(((IUserWorkflowTask) cellObject).getBusinessProcessInstance().getWorkflowIdClassPair().getClazz()), new TranslatableLabel(((IUserWorkflowTask) cellObject).getTaskLabel()).getTranslation());
                            } else {
                                return initialData;
                            }
                        }
                    }));
                }
            }
        }));
        // allow opening by double clicking on row
        grid.setRowDoubleClickable(new Action(new ICommand() {
            @Override
            public void execute() {
                if (grid.getSelectedRows() != null) {
                    IMTab firstTab = null;
                    final IMTabContainer tabContainer = mainFrame.getTabContainer();
                    if (grid.getSelectedRows().size() > 0) {
                        for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                            // The grid row holds the list entry, so the openable task is fetched
                            // again by uid. If that lookup returns null, the row is skipped
                            // silently.
                            final IOpenableWorkflowTask workflowTask = workflowService.findWorkflowTask(((IUserWorkflowTask) ((IMGridRow) grid.getSelectedRows().get(i)).getObject()).getUid());
                            if (workflowTask != null) {
                                final IdClassPair flowPair = workflowTask.getBusinessProcessInstance().getWorkflowIdClassPair();
                                // form panel should be present
                                final String formPanelName = workflowTask.getFormPanelBeanName();
                                // Checked only when JVM assertions are enabled; otherwise an empty
                                // name reaches the processor.
                                assert formPanelName != null && formPanelName.trim().length() > 0;
                                // The task definition and the loaded workflow domain object
                                // together form the subject of the PARTICIPATETASK permission
                                // check below.
                                final IWorkflowTaskDefinition wtd = workflowUtil.findWorkflowTaskDefinition(workflowService, flowPair, workflowTask.getTaskName());
                                DAO dao = DAOImpl.createDAO(flowPair.getClazz());
                                IDomainObject flowDomainObject = dao.load(flowPair.getId());
                                // A denial throws out of the action. Rows after this one are not
                                // opened, no tab is selected, and the selection is not cleared.
                                // The message is filled with the user's login, the permission
                                // level and the object type name.
                                if (!permissionService.isAuthorizedFor(
                                        CurrentUser.get(),
                                        PermissionLevel.PARTICIPATETASK,
                                        flowDomainObject.toIdClassPair(),
                                        wtd
                                )
                                        ) {
                                    throw new PermissionDeniedDataAccessException(
                                            new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(
                                                    new SimpleSubstitutor(CurrentUser.get().getLogin(),
                                                            PermissionLevel.PARTICIPATETASK,
                                                            permissionsMetadataService.findObjectType(flowDomainObject.getClass(),
                                                                    CurrentUser.get().isExternal()).getName()
                                                    )));
                                }
                                final IdClassPair formPair = workflowTask.getObject();
                                assert formPair != null;
                                IDomainObjectFormPanel domainObjectFormPanel = null;
                                OpenWorkflowProcessor processor;
                                // These five form panel bean names are opened with the factory's
                                // alternative workflow processor; every other name uses the
                                // standard open-workflow processor, both bound to the main frame.
                                if (!("wizardAssessmentPersonalPurchaserAnswerFormPanel".equals(formPanelName) || "wizardAssessmentSupplierAnswerFormPanel".equals(formPanelName) || "registrationContributionFormPanel".equals(formPanelName) || "supplierRegistrationContributionFormPanel".equals(formPanelName) || "qlfWizardReleaseAssessmentApprovalFromPanel".equals(formPanelName))) {
                                    processor = processorFactory.createOpenWorkflowProcessor(mainFrame);
                                } else {
                                    processor = processorFactory.createSpecialForLenaOpenWorkflowProcessorImpl(mainFrame);
                                }
                                try {
                                    // A WorkflowException shows an error dialog and leaves the
                                    // panel null. The loop then carries on with the next selected
                                    // row.
                                    domainObjectFormPanel = processor.processNewApproach(formPair.getId(), formPanelName, workflowTask);
                                } catch (WorkflowException e) {
                                    FeedbackReporter.INSTANCE.errorOnDialog(new TranslatableLabel("url.openTask.deniedAccessOrNotActive"));
                                }
                                // Only the first panel that opens successfully provides the tab to
                                // select; later panels still open but do not change the selection.
                                if (firstTab == null && domainObjectFormPanel != null) {
                                    firstTab = domainObjectFormPanel.getTab();
                                }
                            }
                        }
                        // select first tab
                        if (firstTab != null) {
                            // Selecting happens once, after all rows are processed, so with three
                            // rows selected the first opened tab ends up in front.
                            tabContainer.setSelectedTab(firstTab);
                        }
                    }
                    // Reached even when the selection is empty, so a double-click never leaves
                    // rows selected unless an exception escapes.
                    grid.clearSelectedRows();
                }
            }
        }));

        final GridWidget gridWidget = new GridWidget(grid);
        // The substitutor is built with 0, but its override returns the size of the captured tasks
        // list. For example, with 12 loaded tasks it returns 12.
        gridWidget.setCaption(new TranslatableLabel("widget.executeTasks").setSubstitutor(new SimpleSubstitutor(0) {
            @Override
            protected Object getSubstitutionalObject() {
                return tasks.size();
            }
        }));
        gridWidget.setCaptionIcon(WidgetIcon.DASHBOARD);
        gridWidget.setWidth(IWidget.WidgetWidth.TWO_THIRDS);

        // The grid widget model is wrapped in the control that the start page container accepts.
        CGridWidgetImpl tasksWidget = new CGridWidgetImpl();

        tasksWidget.setObjectToModel(gridWidget);
        return tasksWidget;
    }

    /**
     * create LastOpenedObjects Grid Widget
     */
    private CGridWidgetImpl createLastOpenedObjectsGridWidget(final IMMainFrame mainFrame) {
        // Final for the caption substitutor. It stays empty if the service throws, and the grid is
        // still shown.
        final List<UserLastOpenedObject> userLastOpenedObjects = new ArrayList<UserLastOpenedObject>();
        try {
            userLastOpenedObjects.addAll(lastOpenedObjectsService.getUserLastOpenedObjects(CurrentUser.get()));
        } catch (Exception e) {
            onError(e);
        }
        final SimpleCollectionGrid grid = new SimpleCollectionGrid(VISIBLE_LAST_OPENED_OBJECTS_COLUMNS, userLastOpenedObjects, new SimpleCaptionMapper());
        grid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {
                // Same column rule as the tasks grid, but the icon and type text come from the
                // stored record, not from the icons registry.
                if (analyzableObject.getColumn().getColumnIdentifier().equals("objectIcon")) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE_TEXT));
                    targetStore.add(new TransformativeAspect(new IconTextTransformation() {
                        @Override
                        public String transform(String initialData) {
                            Object cellObject = analyzableObject.getRow().getObject();
                            if (cellObject instanceof UserLastOpenedObject) {
                                // Joins the icon and object type kept on the last-opened record
                                // itself.
                                return join(((UserLastOpenedObject) cellObject).getObjectIcon(), ((UserLastOpenedObject) cellObject).getObjectType());
                            } else {
                                return initialData;
                            }
                        }
                    }));
                }
            }
        }));
        // allow opening by double clicking on row
        grid.setRowDoubleClickable(new Action(new ICommand() {
            @Override
            public void execute() {
                if (grid.getSelectedRows() != null) {
                    IMTab firstTab = null;
                    final IMTabContainer tabContainer = mainFrame.getTabContainer();
                    if (grid.getSelectedRows().size() > 0) {
                        for (int i = 0; i < grid.getSelectedRows().size(); i++) {
                            // The cast expects every grid row to hold a UserLastOpenedObject,
                            // which holds as long as the grid is built from the list loaded above.
                            UserLastOpenedObject userLastOpenedObject = ((UserLastOpenedObject) ((IMGridRow) grid.getSelectedRows().get(i)).getObject());
                            if (userLastOpenedObject != null) {
                                // A record without an id-class pair or id is treated as a deleted
                                // object. A notification dialog is shown and break stops work on
                                // the remaining selected rows, though tabs already opened for
                                // earlier rows are still selected.
                                if (userLastOpenedObject.getObjectIdClassPair() == null || userLastOpenedObject.getObjectIdClassPair().getId() == null) {
                                    NotificationDialog notificationDialog = new NotificationDialog(new TranslatableLabel("widget.lastOpened.object.deleted"));
                                    getMainFrame().showModalDialog(notificationDialog);
                                    break;
                                }
                                // form panel should be present
                                final String formPanelName = userLastOpenedObject.getFormPanelName();
                                assert formPanelName != null && formPanelName.trim().length() > 0;
                                // A fresh open processor is created for each row and opens the
                                // stored object with the form panel name recorded for it.
                                OpenProcessor openProcessor = processorFactory.createOpenProcessor(mainFrame);
                                IDomainObjectFormPanel domainObjectFormPanel = openProcessor.process(userLastOpenedObject.getObjectIdClassPair(), formPanelName);
                                if (firstTab == null && domainObjectFormPanel != null) {
                                    firstTab = domainObjectFormPanel.getTab();
                                }
                            }
                        }
                        // select first tab
                        if (firstTab != null) {
                            tabContainer.setSelectedTab(firstTab);
                        }
                    }
                    // Clears the selection after the action, including when the loop stopped early
                    // at a deleted object.
                    grid.clearSelectedRows();
                }
            }
        }));

        final GridWidget gridWidget = new GridWidget(grid);
        // The caption count comes from the loaded records; for example, eight records give 8.
        gridWidget.setCaption(new TranslatableLabel("widget.lastOpenedObjects").setSubstitutor(new SimpleSubstitutor(0) {
            @Override
            protected Object getSubstitutionalObject() {
                return userLastOpenedObjects.size();
            }
        }));
        gridWidget.setCaptionIcon(WidgetIcon.DASHBOARD);
        gridWidget.setWidth(IWidget.WidgetWidth.TWO_THIRDS);

        CGridWidgetImpl lastOpenedObjectsGridWidget = new CGridWidgetImpl();

        lastOpenedObjectsGridWidget.setObjectToModel(gridWidget);
        return lastOpenedObjectsGridWidget;
    }

    /**
     * create WhatsNew Grid Widget (currently empty and hidden)
     */
    private CGridWidgetImpl createWhatsNewGridWidget() {
        // Collections.emptyList gives a fixed empty list, so this grid never has rows and its
        // caption count is always 0.
        final List<UserLastOpenedObject> list = Collections.emptyList();
        final SimpleCollectionGrid grid = new SimpleCollectionGrid(VISIBLE_LAST_OPENED_OBJECTS_COLUMNS, list, new SimpleCaptionMapper());
        final GridWidget gridWidget = new GridWidget(grid);
        // Reuses the last-opened column set, although the grid has no data and no representer or
        // double-click action.
        gridWidget.setCaption(new TranslatableLabel("widget.whatsNew").setSubstitutor(new SimpleSubstitutor(0) {
            @Override
            protected Object getSubstitutionalObject() {
                return list.size();
            }
        }));
        gridWidget.setCaptionIcon(WidgetIcon.DASHBOARD);
        gridWidget.setWidth(IWidget.WidgetWidth.TWO_THIRDS);

        CGridWidgetImpl whatsNewWidget = new CGridWidgetImpl();

        whatsNewWidget.setObjectToModel(gridWidget);
        // Marked not visible, so the control is added to the container but not rendered.
        whatsNewWidget.setVisible(false);
        return whatsNewWidget;
    }

    /**
     * Used by onError and by the start page builder; the double-click actions use the frame passed
     * into their builder instead.
     */
    protected IMMainFrame getMainFrame() {
        return mainFrame;
    }
}
