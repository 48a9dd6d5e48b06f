/*
 * Shows a measure's activities in a grid inside a sub-tab that starts collapsed and builds its
 * controls only on first expansion. On that expansion initControlContainer loads or reassociates
 * the activity graph and snapshots each activity's values into its before-fields. It then builds
 * the grid with its cell representer, bottom menu and double-click handler. The menu and
 * double-click lead to modal panels for creating, editing or viewing an activity, while removal
 * goes through a confirmation dialog into deleteActivity. Removed activities that are not new
 * collect in activitiesToDelete, and refreshing the grid re-sorts activities by name.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.MctActivityResultViewModalPanel;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.NewMctActivityModalPanel;
import com.dradenor.suite.modules.meacontrolling.services.GraphReassociator;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityConfigurationManager;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWorkflowPanel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.grid.simple.SimpleCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

/**
 * Represents MctMeasure management page tab with activities grid.
 */
public class MctMeasureActivitiesSubTab extends AbstractDomainObjectSubTab<MctMeasure> {

    /**
     * Injected by resource name; used for the VIEWASSIGNED checks on respondents and handed to
     * both activity modal panels.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    /**
     * Passed to the create/edit activity panel; protected so subclasses can reach it.
     */
    @Resource(name = "externalPersonService")
    protected ExternalPersonService externalPersonService;

    /**
     * Supplies the activity configuration manager and is passed to the create/edit panel.
     */
    @Resource(name = "mctMeasureService")
    private MctMeasureService measureService;

    /**
     * Matched with endsWith against grid column identifiers, so it must stay equal to the matching
     * entry in the grid's column array; the same holds for COLUMN_RESPONDENT.
     */
    protected final String COLUMN_TIME_STATUS = "timeStatus";

    protected final String COLUMN_RESPONDENT = "activityManagerFullName";

    /**
     * Both grid fields stay null until initControlContainer runs, which is why refreshGrid checks
     * activitiesGrid before using them.
     */
    CGrid cGrid;

    SimpleCollectionGrid<MctActivity> activitiesGrid;

    /**
     * Shared by the open/edit menu item and row double-click. It is assigned after the menu is
     * built, which works because the menu command reads the field only when clicked.
     */
    private ICommand openCommand;

    /**
     * Rebuilt from the current measure on every initControlContainer call. processRemoveActivity
     * reads activity status from it, and both create and edit panels receive it.
     */
    private MctActivityConfigurationManager activityConfigurationManager;

    /**
     * Collects removed activities that are not new; new ones are only dropped from the measure and
     * never enter this set. Membership relies on MctActivity's equals and hashCode.
     */
    protected Set<MctActivity> activitiesToDelete = new HashSet<MctActivity>();

    /**
     * Starts collapsed with content deferred to manual activation. The expand command builds the
     * controls once, re-sets the current box mode now that controls exist, then unregisters itself
     * so later expansions keep the same container.
     */
    public MctMeasureActivitiesSubTab() {
        setExpanded(false);
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        setOnExpandCommand(new ICommand() {
            @Override
            public void execute() {
                initControlContainer();
                setBoxMode(getBoxMode());
                setOnExpandCommand(null);
            }
        });
    }

    /**
     * Must run before the grid, menu, open and delete paths are used, since they read the grid
     * fields, the open command and the control container set here.
     */
    protected void initControlContainer() {
        // The workflow branch applies only when the form panel is an IWorkflowPanel whose task
        // service is non-null, has a domain object and implements GraphReassociator. In that case
        // reassociateTaskGraph is called and nothing is loaded here; otherwise the measure's
        // activities are loaded through a new MctMeasureLoaderImpl.
        if (getFormPanel() != null && getFormPanel() instanceof IWorkflowPanel &&
                (((IWorkflowPanel) getFormPanel()).getTaskService() != null) &&
                (((IWorkflowPanel) getFormPanel()).getTaskService()).getDomainObject() != null &&
                ((IWorkflowPanel) getFormPanel()).getTaskService() instanceof GraphReassociator) {
            ((GraphReassociator) ((IWorkflowPanel) getFormPanel()).getTaskService()).reassociateTaskGraph();
        } else {

            MctMeasureLoaderImpl optMeasureLoader = new MctMeasureLoaderImpl(MctMeasure.class);
            optMeasureLoader.loadMctMeasureActivies(getObject());
        }

        this.activityConfigurationManager = measureService.createActivityConfigurationManager(getObject());
        // for detecting changes
        for (MctActivity activity : getObject().getActivities()) {
            // Each before-field is overwritten with the current value, so the baseline for change
            // detection is the state when this container is built.
            activity.setStatusBefore(activity.getStatus());
            activity.setNameBefore(activity.getName());
            activity.setObjectiveBefore(activity.getObjective());
            activity.setResultBefore(activity.getResult());
            activity.setRespondentBefore(activity.getRespondent());
            activity.setActualStartDateBefore(activity.getActualStartDate());
            activity.setActualEndDateBefore(activity.getActualEndDate());
            activity.setPlannedStartDateBefore(activity.getPlannedStartDate());
            activity.setPlannedEndDateBefore(activity.getPlannedEndDate());
        }

        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // Column order here is the display order. The timeStatus and activityManagerFullName
        // entries are the ones the cell representer below targets.
        activitiesGrid = new SimpleCollectionGrid<MctActivity>(new String[]{"name", "plannedStartDate", "plannedEndDate", "status", "timeStatus", "activityManagerFullName"}, new PrefixCaptionMapper("simpleTableColumn.mctActivity."));

        setActivitiesToGrid(getObject().getActivities());

        activitiesGrid.setBottomMenu(createBottomMenuForGrid());

        // The evaluator runs for every cell and may add several aspects to that cell's store: an
        // image presentation for time-status cells and a text-replacing transformation for masked
        // respondents.
        activitiesGrid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {

            @Override
            public void evaluate(final ICellData analyzableObject, IMAspectsStore targetStore) {

                // Time-status cells are shown as images. The transformation maps an MctTimeStatus
                // cell value to the name of the MctTimeStatusIcon looked up by its time-status
                // value, and any other cell object keeps the incoming variant unchanged.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_TIME_STATUS)) {
                    targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        public String transform(String variant) {
                            Object cellObject = analyzableObject.getCell().getObject();
                            if (cellObject instanceof MctTimeStatus) {
                                return MctTimeStatusIcon.valueOf(((MctTimeStatus) cellObject).getTimeStatusValue()).getName();
                            } else {
                                return variant;
                            }
                        }

                    }));
                }

                // The row object is cast before any column test, so every row in this grid must
                // hold an MctActivity or null, or the cast throws ClassCastException.
                MctActivity analyzableActivity = (MctActivity) analyzableObject.getRow().getObject();
                // The respondent name is masked when the current user lacks VIEWASSIGNED on the
                // respondent, or on the respondent's person when one is set. For example, a user
                // with rights on the respondent but not on its person still sees the hidden label.
                // A null activity or respondent leaves the cell unchanged.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_RESPONDENT) && analyzableActivity != null && analyzableActivity.getRespondent() != null && (
                        (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, analyzableActivity.getRespondent().toIdClassPair()))
                                ||
                                ((analyzableActivity.getRespondent().getPerson() != null)
                                        &&
                                        (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, analyzableActivity.getRespondent().getPerson().toIdClassPair())))
                )) {
                    targetStore.add(new TransformativeAspect(new ITransformation() {
                        public String transform(String initialData) {
                            return getHiddenLabel();
                        }
                    }));
                }
            }
        }));

        // cGrid is the control wrapping the activitiesGrid model; later edits flag changes on it
        // through setModelChanged.
        cGrid = new CGridImpl();
        cGrid.setCaption(new TranslatableLabel("subtab.mctMeasure.activities.grid.title"));
        cGrid.setObjectToModel(activitiesGrid);


        openCommand = new ICommand() {
            @Override
            public void execute() {
                // Only the first selected row is opened; with no selection the command does
                // nothing.
                if (activitiesGrid.getSelectedRows() != null && activitiesGrid.getSelectedRows().size() > 0) {
                    final MctActivity selectedActivity = (MctActivity) ((IMGridRow) activitiesGrid.getSelectedRows().get(0)).getObject();
                    // EDIT mode opens the create/edit panel with the selected activity; any other
                    // mode opens the result view panel instead.
                    if ((getBoxMode() == BoxMode.EDIT)) {

                        final NewMctActivityModalPanel formModalPanel = new NewMctActivityModalPanel(getObject(), getFormPanel(), permissionService, externalPersonService, measureService, selectedActivity, activityConfigurationManager);
                        formModalPanel.setOnSaveCommand(new ICommand() {
                            @Override
                            public void execute() {
                                IMControlContainer controlsContainer = formModalPanel.getControlContainer();
                                // Selection is cleared and the grid flagged only when the panel's
                                // controls report a change; saving without changes leaves the grid
                                // as it is.
                                if (controlsContainer.isChanged()) {
                                    activitiesGrid.clearSelectedRows();
                                    cGrid.setModelChanged(true);
                                }
                            }
                        });

                        formModalPanel.show(getSubTabContainer().getFormPanel());
                    } else {

                        final MctActivityResultViewModalPanel formModalPanel = new MctActivityResultViewModalPanel(getObject(), getFormPanel(), permissionService, selectedActivity);
                        // Only VIEW is passed through explicitly; in other non-EDIT modes the
                        // panel keeps its own default mode.
                        if (BoxMode.VIEW == getBoxMode()) {
                            formModalPanel.setBoxMode(BoxMode.VIEW);
                        }
                        // Unlike the edit panel, the view panel also receives this sub-tab and a
                        // reference to the grid control.
                        formModalPanel.show(getSubTabContainer().getFormPanel(), MctMeasureActivitiesSubTab.this, new ControlReference((CControl) cGrid));

                    }
                }
            }
        };

        activitiesGrid.setGridHandler(new GridHandler() {
            public void onRowDblClick(IMGridRow gridRow) {
                // Double-click is ignored while editing is suspended; the open menu item is
                // likewise made unavailable in read-only mode under EDIT_SUSPENDED.
                if (getBoxMode() != BoxMode.EDIT_SUSPENDED)
                    openCommand.execute();
            }
        });

        cGrid.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "status"));

        controlsContainer.addControl(cGrid);


    }

    /**
     * Returns an empty menu when isTableBottomMenuToShow is false. Otherwise it returns three
     * items in the order add, open/edit, remove, and the open item is the only one built with true
     * as its last constructor argument.
     */
    protected IMMenu createBottomMenuForGrid() {
        Menu menu = new Menu();
        if (isTableBottomMenuToShow())


        {
            ClickableMenuItem item1 = new ClickableMenuItem(getEntityFormattedLabel("subtab.mctMeasure.activities.grid.menu.addActivity"), new ICommand() {
                @Override
                public void execute() {
                    processCreateActivity();
                }
            }, false);
            menu.addMenuItem(item1);

            ClickableMenuItem item2 = new ClickableMenuItem(getEntityFormattedLabel("subtab.mctMeasure.activities.grid.menu.open"), new ICommand() {
                @Override
                public void execute() {

                    openCommand.execute();

                }
            }, true) {
                @Override
                public boolean isAvailableInReadonlyMode() {
                    // While editing is suspended the open item is withheld in read-only mode; in
                    // every other mode the superclass answer applies.
                    if (getBoxMode() == BoxMode.EDIT_SUSPENDED) {
                        return false;
                    } else {
                        return super.isAvailableInReadonlyMode();
                    }
                }

                public TranslatableLabel getTitle() {
                    // The title is computed on each call, so it follows box-mode changes: the edit
                    // label in EDIT mode, the open label otherwise.
                    if (getBoxMode() == BoxMode.EDIT) {
                        return new TranslatableLabel(getEntityFormattedLabel("subtab.mctMeasure.activities.grid.menu.edit"));
                    } else {
                        return new TranslatableLabel(getEntityFormattedLabel("subtab.mctMeasure.activities.grid.menu.open"));
                    }
                }
            };
            menu.addMenuItem(item2);

            ClickableMenuItem item3 = new ClickableMenuItem(getEntityFormattedLabel("subtab.mctMeasure.activities.grid.menu.removeActivity"), new ICommand() {
                @Override
                public void execute() {
                    processRemoveActivity();
                }
            }, false);
            menu.addMenuItem(item3);


        }
        return menu;

    }

    /**
     * Unlike openCommand, no activity is passed here. The grid is refreshed when the panel closes,
     * whether or not anything was saved.
     */
    protected void processCreateActivity() {
        final NewMctActivityModalPanel newActivityModalPanel = new NewMctActivityModalPanel(getObject(), getFormPanel(), permissionService, externalPersonService, measureService, null, activityConfigurationManager);
        newActivityModalPanel.setOnCloseCommand(new ICommand() {
            @Override
            public void execute() {
                refreshGrid();
            }
        });
        // The panel is shown on the form panel of the sub-tab that owns this control container, so
        // the container must already exist.
        newActivityModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
    }

    protected void processRemoveActivity() {
        if (activitiesGrid.getSelectedRows() != null && activitiesGrid.getSelectedRows().size() > 0) {
            // only the first selected row is handled
            int i = 0;
            if (i < activitiesGrid.getSelectedRows().size()) {
                MctActivity selectedActivity = (MctActivity) ((IMGridRow) activitiesGrid.getSelectedRows().get(i)).getObject();
                // Removal is allowed for new activities, or for others whose status from
                // getDbActivityInfo for their id is CANCELED. The activity object's own status is
                // not consulted, so an activity set to canceled in this form but reported
                // otherwise there gets the prohibition notice.
                if (selectedActivity.isNew() || (!selectedActivity.isNew()
                        &&
                        (activityConfigurationManager.getDbActivityInfo(selectedActivity.getId()).getStatus() == MctActivityStatus.CANCELED)
                )) {
                    final MctActivity activityForRemoving = selectedActivity;
                    final ConfirmationDialog confirmationDialog = new ConfirmationDialog("modalDialog.mctMeasure.activities.removeActivity.title", "modalDialog.mctMeasure.activities.removeActivity.message.confirmation");
                    // Deletion and refresh happen only when the user approves; declining leaves
                    // the measure unchanged.
                    confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
                        @Override
                        public void execute() {
                            deleteActivity(activityForRemoving);
                            refreshGrid();
                        }
                    }).setTitle("button.yes");

                    ((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                            .getSubTabContainer()
                            .getFormPanel()
                            .getMainFrame()
                            .showModalDialog(
                                    confirmationDialog
                            );
                } else {
                    ((AbstractDomainObjectSubTab) getControlContainer().getParentObject())
                            .getSubTabContainer()
                            .getFormPanel()
                            .getMainFrame()
                            .showModalDialog(
                                    new NotificationDialog("modalDialog.mctMeasure.activities.removeActivity.title", "modalDialog.mctMeasure.activities.removeActivity.message.prohibition")
                            );
                }
            }
        }
    }

    /*
    by default, menu with bottom item will be shown
     */
    protected boolean isTableBottomMenuToShow() {
        // Returning false here makes createBottomMenuForGrid return an empty menu.
        return true;
    }

    /**
     * Does nothing before initControlContainer has created the grid, for example while this tab
     * has never been expanded.
     */
    protected void refreshGrid() {
        if (activitiesGrid != null) {
            setActivitiesToGrid(getObject().getActivities());

            cGrid.setModelChanged(true);
        }
    }

    /**
     * Detaches the activity from its measure and the measure's collection and flags the control
     * container as changed. Only activities that are not new are queued in activitiesToDelete.
     */
    public void deleteActivity(MctActivity activity) {
        activity.setMeasure(null);
        getObject().getActivities().remove(activity);

        this.getControlContainer().setModelChanged(true);

        if (!activity.isNew()) {
            activitiesToDelete.add(activity);
        }
    }

    /**
     * Text that replaces masked respondent names in the grid; public, so subclasses can override
     * it.
     */
    public String getHiddenLabel() {
        return HiddenLabel.getHiddenTranslation();
    }

    /**
     * Sorts a copy, so the measure's own collection is untouched. Names compare with
     * String.compareTo, which is case-sensitive: beta, Alpha, alpha sort as Alpha, alpha, beta
     * because uppercase letters precede lowercase ones. A null name throws NullPointerException.
     */
    private void setActivitiesToGrid(Collection<MctActivity> objects) {
        List<MctActivity> activities = new ArrayList<>(objects);
        Collections.sort(activities, new Comparator<MctActivity>() {
            @Override
            public int compare(MctActivity o1, MctActivity o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        activitiesGrid.setObjectCollection(activities);
    }

}
