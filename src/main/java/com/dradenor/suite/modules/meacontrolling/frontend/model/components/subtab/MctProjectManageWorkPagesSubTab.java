/*
 * Shows one project's milestones and measures as a tree grid on a subtab, hides cell values the
 * current user may not see, and offers menu actions to assign measures and to create, edit, delete
 * or open entries. initControlContainer drives setup: it loads the project's milestones and
 * measures, builds a tree data source from the MeaMlsWrapper collection returned by the project
 * service, and configures the grid's columns, masking representer, authority check, default order,
 * bottom menu and double-click handler. The wrapper collection, the grid model and its control are
 * fields shared by every action method, so initControlContainer must run before any of them. After
 * each modal panel closes, after a milestone deletion and after a save, refreshGrid rebuilds the
 * data source from the service so the rows reflect the project's current state.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IObjectData;
import com.dradenor.suite.datasource.IObjectRecord;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.datasource.TreeRowForOneLevel;
import com.dradenor.suite.datasource.order.DataSourceOrder;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.AbstractPropertyDataSourceColumn;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMilestone;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatusIcon;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.MctAssignMeasureModalPanel;
import com.dradenor.suite.modules.meacontrolling.frontend.model.mainframe.content.modalpanel.MctMilestoneModalPanel;
import com.dradenor.suite.modules.meacontrolling.services.MctProjectService;
import com.dradenor.suite.modules.meacontrolling.services.MeaMlsWrapper;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridOrder;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.representation.aspect.PresentmentTypeAspect;
import com.dradenor.suite.view.model.components.grid.representation.aspect.evaluator.ICellAspectsEvaluator;
import com.dradenor.suite.view.model.components.grid.representation.aspect.store.IMAspectsStore;
import com.dradenor.suite.view.model.components.grid.representation.aspect.transformative.TransformativeAspect;
import com.dradenor.suite.view.model.components.grid.representation.data.ICellData;
import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.jfree.util.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The domain object is the project whose work pages are shown; getObject() is read again on every
 * use, so restrictions and permission checks follow whatever project is current at that moment.
 */
public class MctProjectManageWorkPagesSubTab extends AbstractDomainObjectSubTab<MctProject> {

    /**
     * Property names of the wrapper that become grid columns; they are passed both to the object
     * data converter and to each PropertyDataSourceColumn, and the cell evaluator matches column
     * identifiers against them by suffix.
     */
    protected final String COLUMN_NAME = "name";

    /**
     * Not a column: used only as a suffix so one endsWith test covers both plannedStartDate and
     * plannedEndDate.
     */
    protected final String COLUMN_DATE = "Date";

    protected final String COLUMN_START_DATE = "plannedStartDate";

    protected final String COLUMN_END_DATE = "plannedEndDate";

    /**
     * endsWith is case sensitive, so this suffix matches the status column but not timeStatus,
     * which ends in a capital "Status" and gets its own branch.
     */
    protected final String COLUMN_STATUS = "status";

    protected final String COLUMN_TIME_STATUS = "timeStatus";

    protected final String COLUMN_RESPONSIBLE = "responsible";

    /**
     * View name passed to the open processor when a measure is opened in view mode.
     */
    protected static final String MCT_MEASURE_RESULT_VIEW = "mctMeasureResultView";

    /**
     * Injected loader for projects; loadSubTabData casts it to MctProjectLoaderImpl to reach the
     * milestone and measure loading call.
     */
    @Operator(MctProject.class)
    Loader projectLoader;

    @Operator(MctMeasure.class)
    Loader measureLoader;

    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    @Autowired
    protected MctProjectService mctProjectService;

    /**
     * Data source that initControlContainer narrows to rows whose project id equals the current
     * project's id.
     */
    @Resource(name = "mctWorkPagesDataSource")
    protected HibernateDataSource mctWorkPagesDataSource;

    @Autowired
    private MctMeasureService measureService;

    private final String MEASURES_GRID_CAPTION = "subtab.mctProject.workpages.grid.";

    private ICommand openCommand;

    /**
     * Order here sets both the converted record columns and the visible grid column order; a new
     * name added here gets a column with caption key "column.meaMlsWrapper." plus the name.
     */
    private String[] getGridVisibleColumns() {
        return new String[] { COLUMN_NAME,
                              COLUMN_START_DATE,
                              COLUMN_END_DATE,
                              COLUMN_STATUS,
                              COLUMN_TIME_STATUS,
                              COLUMN_RESPONSIBLE };
    }

    /**
     * Tree of milestone and measure wrappers behind the current grid data; null until
     * getGridDataSource first runs and replaced on every refresh, and read by processAssignMeasure
     * to find a measure's milestone.
     */
    private Collection<MeaMlsWrapper> meaMlsWrappers = null;

    /**
     * Reloads meaMlsWrappers from the project service on each call and wraps them in an in-memory
     * tree source whose child records come from each wrapper's "children" property.
     */
    private ObjectDataSource getGridDataSource() {
        meaMlsWrappers = mctProjectService.getSetOfMeaMlsWrappers(getObject());
        return new ObjectDataSource(ObjectDataConverter.createObjectData(meaMlsWrappers, getGridVisibleColumns(),"children")){
            // Returns one tree level: with no row the top-level records, otherwise the children of
            // the record for that row's object, sorted, then cut to the window given by start and
            // count.
            @Override
            public List<ITreeRowForOneLevel> selectOneLevel(ITreeRowForOneLevel row, int start, int count){
                List<IObjectRecord> sourceRecordList = null;
                // The current model is also cached as the basis for the record count, so paging
                // and counting see the same snapshot.
                IObjectData objectData = objectDataModel.getModel();
                objectDataCachedForRecordsCount = objectData;
                if (row == null && objectData.getRecords() != null)
                    sourceRecordList = objectData.getRecords();
                else {
                    // A null row with null top-level records falls through here and leaves the
                    // list null, so the method returns null.
                    if(row != null && row.getObject() != null)
                    {
                        // When the row's object is not a top-level record, only the children of
                        // top-level records are searched; if several match, the last match found
                        // supplies the list.
                        if(objectData.getRecord(row.getObject()) == null)
                        {
                            for(IObjectRecord or:objectData.getRecords()){
                                for(IObjectRecord orsl:or.getChildren()){
                                    if(row.getObject().equals(orsl.getObject())){
                                        sourceRecordList = orsl.getChildren();
                                    }
                                }
                            }
                        }
                        else
                            sourceRecordList = objectData.getRecord(row.getObject()).getChildren();
                    }
                }
                // No matching record gives null rather than an empty list.
                if (sourceRecordList != null) {
                    // Index map is built with the data source's own columns for both arguments, so
                    // each cell is read from the position of its column.
                    final Map<AbstractPropertyDataSourceColumn, Integer> columnIndexMap = getColumnIndexMap(getColumns(), getColumns());
                    final List<IObjectRecord> sortedRecordList = sortData(sourceRecordList, getSortColumn(), getSortOrder(), columnIndexMap);
                    final List<ITreeRowForOneLevel> resultRowList = new ArrayList<ITreeRowForOneLevel>();
                    // Negative start is treated as 0 and negative count as "all records"; for
                    // example, 10 records with start 2 and count 3 yield the sorted records at
                    // positions 2, 3 and 4.
                    start = (start > 0) ? start : 0;
                    count = (count < 0) ? sourceRecordList.size() : count;

                    int curRowIndex = 0;
                    for (final IObjectRecord curRecord : sortedRecordList) {
                        // curRowIndex counts every record, including skipped ones, so start refers
                        // to positions in the sorted list.
                        if (curRowIndex++ < start) {
                            continue;
                        }
                        if (resultRowList.size() >= count) {
                            break;
                        }
                        final List<ICell> cells = prepareCells(curRecord, columnIndexMap);
                        // The last argument marks a row as expandable only when its record has at
                        // least one child, so leaf measures show no expander.
                        resultRowList.add(new TreeRowForOneLevel(curRecord.getObject(), cells, false, (curRecord.getChildren() != null && curRecord.getChildren().size() > 0)));
                    }
                    return resultRowList;
                }
                return null;
            }
        };
    }

    /**
     * Initialize All Controls for work page
     */

    protected void initControlContainer() {
        // Project data is loaded first because getGridDataSource, called below, builds its
        // wrappers from the project's milestones and measures.
        loadSubTabData();
        // The layout becomes the sub-tab's container before any control is added; the grid control
        // is added as the last step.
        CMAutoControlsContainer controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // Joins this restriction with the data source's existing restrictions callback; both
        // callback paths apply the same project-id equality and ignore the detached criteria
        // argument.
        mctWorkPagesDataSource.joinBusinessRuleRestrictionsCriteriaCallbackWithOriginalCallback(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {
            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                return createCriterion();
            }

            @Override
            public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
                criteriaBuilder.add(createCriterion());
            }

            private Criterion createCriterion() {
                // Reads the project id at the time the criterion is built, so a project that has
                // no id yet has nothing to compare against.
                return AdvancedRestrictions.eq("project.id", getObject().getId());
            }
        });

        //Control Measures Grid
        measuresGrid = new DSGrid(true, null, getGridDataSource());
        // Each visible column pairs a caption key "column.meaMlsWrapper.<attribute>" with a data
        // source column on the same wrapper property.
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        // Visible columns
        for (String attributeName : getGridVisibleColumns()) {
            String fullAttributeName = attributeName;
            visibleGridColumns.add(new DefaultDSGridColumn("column.meaMlsWrapper." + fullAttributeName, new PropertyDataSourceColumn(fullAttributeName)));
        }

        // Tree mode makes the grid call selectOneLevel per expanded row instead of loading a flat
        // list.
        measuresGrid.setVisibleColumns(visibleGridColumns);
        measuresGrid.setTreeMode(true);
        // User sorting is off, yet getMeasuresGridOrder still fixes the initial order by name
        // further down.
        measuresGrid.setSortable(false);
        measuresGrid.getRepresentersRegistry().add(new CellRepresenter(new ICellAspectsEvaluator() {
            // Called per cell: it picks the rule by the column identifier's suffix and, where the
            // user lacks rights, adds a transformation that replaces the cell text with the hidden
            // label; the assertions state that every row object is a MeaMlsWrapper.
            @Override
            public void evaluate(final ICellData analyzableObject, final IMAspectsStore targetStore) {
                final Object analyzableRow = analyzableObject.getRow().getObject();
                assert analyzableRow != null;
                assert analyzableRow instanceof MeaMlsWrapper;
                // Name cell: a measure's name needs VIEWALL or VIEWKEY on that measure; a
                // milestone's name needs VIEWALL on the milestone's project.
                if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_NAME)) {
                    // hide name of Measure or Milestone
                    if (((MeaMlsWrapper)analyzableRow).isMeasure()) {
                        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                                                               ((MctMeasure)((MeaMlsWrapper) analyzableRow).getWrappedObject()).toIdClassPair())
                        && !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY,
                                                               ((MctMeasure)((MeaMlsWrapper) analyzableRow).getWrappedObject()).toIdClassPair())){
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    return getHiddenLabel();
                                }
                            }));
                        }
                    } else if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, ((MctMilestone)((MeaMlsWrapper) analyzableRow).getWrappedObject()).getProject().toIdClassPair())  ){
                        targetStore.add(new TransformativeAspect(new ITransformation() {
                            @Override
                            public String transform(String initialData) {
                                return getHiddenLabel();
                            }
                        }));
                    }
                }
                // hide dates, status and responsible of Measure or Milestone
                if(analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_DATE) || analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_STATUS) || analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_RESPONSIBLE)) {
                    // Date, status and responsible cells: a measure needs VIEWALL on itself; a
                    // milestone needs VIEWALL on its project.
                    if (((MeaMlsWrapper)analyzableRow).isMeasure()) {
                        // When VIEWALL is granted, the responsible column additionally needs
                        // VIEWASSIGNED on the measure manager that measureService resolves for
                        // this measure.
                        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                                                               ((MctMeasure)((MeaMlsWrapper) analyzableRow).getWrappedObject()).toIdClassPair())) {
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    return getHiddenLabel();
                                }
                            }));
                        } else if (analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_RESPONSIBLE) && !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                                                                                                                                                          measureService.getMeasureManager((MctMeasure)((MeaMlsWrapper) analyzableRow).getWrappedObject()).toIdClassPair())) {
                                targetStore.add(new TransformativeAspect(new ITransformation() {
                                    @Override
                                    public String transform(String initialData) {
                                        return getHiddenLabel();
                                    }
                                }));
                        }
                    } else if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, ((MctMilestone)((MeaMlsWrapper) analyzableRow).getWrappedObject()).getProject().toIdClassPair())){
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    return getHiddenLabel();
                                }
                            }));
                    }
                }
                // Time status: without VIEWALL the value is masked; with it the cell switches to
                // image rendering and the text becomes an icon name.
                if(analyzableObject.getColumn().getColumnIdentifier().endsWith(COLUMN_TIME_STATUS)) {
                    // hide value of timeStatus only if the user is not authorized
                    if (((MeaMlsWrapper)analyzableRow).isMeasure()) {
                        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
                                ((MctMeasure)((MeaMlsWrapper) analyzableRow).getWrappedObject()).toIdClassPair())) {
                            targetStore.add(new TransformativeAspect(new ITransformation() {
                                @Override
                                public String transform(String initialData) {
                                    return getHiddenLabel();
                                }
                            }));
                        } else {
                            // Image presentment and the icon-name transformation are added
                            // together; the transformation supplies the image name that this
                            // presentment renders.
                            targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                            targetStore.add(new TransformativeAspect(new ITransformation() {

                                @Override
                                public String transform(final String initialData) {
                                    // The icon is derived from the cell's underlying object, not
                                    // from its text; a non-MctTimeStatus object leaves the initial
                                    // text unchanged.
                                    final Object cellObject = analyzableObject.getCell().getObject();
                                    if (cellObject instanceof MctTimeStatus) {
                                        // MctTimeStatusIcon.valueOf needs the status value to
                                        // match an enum constant name exactly, otherwise it throws
                                        // IllegalArgumentException.
                                        return MctTimeStatusIcon.valueOf((((MctTimeStatus)cellObject).getTimeStatusValue())).getName();
                                    }
                                    return initialData;
                                }

                            }));
                        }
                    } else if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, ((MctMilestone)((MeaMlsWrapper) analyzableRow).getWrappedObject()).getProject().toIdClassPair())){
                        targetStore.add(new TransformativeAspect(new ITransformation() {
                            @Override
                            public String transform(String initialData) {
                                return getHiddenLabel();
                            }
                        }));
                    } else {
                        // Same image rendering as for measures, applied when the milestone's
                        // project grants VIEWALL.
                        targetStore.add(new PresentmentTypeAspect(PresentmentTypeAspect.PresentmentType.IMAGE));
                        targetStore.add(new TransformativeAspect(new ITransformation() {

                            @Override
                            public String transform(final String initialData) {
                                final Object cellObject = analyzableObject.getCell().getObject();
                                if (cellObject instanceof MctTimeStatus) {
                                    return MctTimeStatusIcon.valueOf((((MctTimeStatus)cellObject).getTimeStatusValue())).getName();
                                }
                                return initialData;
                            }

                        }));
                    }
                }
            }
        }));

        // Control wrapper for the grid model whose authority processing ignores the processor it
        // receives and uses a project-level check instead.
        cGrid = new CGridImpl() {
            public boolean processAuthorities(final IControlAuthoritiesProcessor authoritiesProcessor) {
                return super.processAuthorities(new IControlAuthoritiesProcessor() {
                    @Override
                    public boolean process(CMControl control) {
                        // With a project, the grid control is authorized only for users with
                        // VIEWALL on that project; without a project it is always authorized.
                        if (MctProjectManageWorkPagesSubTab.this.getObject() != null) {
                            return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, MctProjectManageWorkPagesSubTab.this.getObject().toIdClassPair());
                        }
                        return true;
                    }
                });
            }
        };

        cGrid.setCaption(new TranslatableLabel("subtab.mctProject.workpages.grid"));
        cGrid.setObjectToModel(measuresGrid);
        // Order can only be built after the visible columns exist, since it looks up the name
        // column among them.
        measuresGrid.setOrder(getMeasuresGridOrder(visibleGridColumns));
        measuresGrid.setBottomMenu(createBottomMenuForGrid());

        // Double-click action: each selected measure row triggers processOpenMeasure and any other
        // selected row triggers processOpenMilestone; both callees walk the whole selection again
        // on their own.
        openCommand = new ICommand() {

            @Override
            public void execute() {
                // A null or empty selection does nothing.
                if (measuresGrid.getSelectedRows() != null && measuresGrid.getSelectedRows().size() > 0) {
                    for (int i = 0; i < measuresGrid.getSelectedRows().size(); i++){
                        if(measuresGrid.getSelectedRows().get(i).getObject() instanceof MeaMlsWrapper && ((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).isMeasure()) {
                            processOpenMeasure();
                        } else {
                            processOpenMilestone();
                        }
                    }
                }
            }
        };

        measuresGrid.setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(final IMGridRow rowDSObject) {
                openCommand.execute();
            }
        });
        // Refresh comes after the data source, columns, representer, order, menu and handler are
        // all set, so the first load uses the full configuration.
        measuresGrid.refresh();
        controlsContainer.addControl(cGrid);
    }

    /**
     * Builds the grid's bottom menu; each item only forwards to one of the process methods below,
     * which read the current grid selection themselves.
     */
    protected IMMenu createBottomMenuForGrid() {
        Menu menu = new Menu();
        // Labels go through getEntityFormattedLabel rather than plain translation keys.
        menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("subtab.mctProject.workpages.grid.menu.addMeasure"), new ICommand() {
            @Override
            public void execute() {
                processAssignMeasure();
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("subtab.mctProject.workpages.grid.menu.addMilestone"), new ICommand() {
            @Override
            public void execute() {
                processCreateMilestone();
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("subtab.mctProject.workpages.grid.menu.editMilestone"), new ICommand() {
            @Override
            public void execute() {
                processEditMilestone();
            }
        }, false));
        menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("subtab.mctProject.workpages.grid.menu.deleteMilestone"), new ICommand() {
            @Override
            public void execute() {
                processRemoveMeasureOrMilestone();
            }
        }, false));
        // "Open" forwards to processOpenMeasure, so only selected measure rows react to it;
        // milestone rows are ignored here.
        menu.addMenuItem(new ClickableMenuItem(getEntityFormattedLabel("subtab.mctProject.workpages.grid.menu.open"), new ICommand() {
            @Override
            public void execute() {
                processOpenMeasure();
            }
        }, true) {
            @Override
            public boolean isVisible() {
                // Shown only in view mode, and then only to users holding VIEWALL or VIEWKEY on
                // the measure class as a whole, not on a particular measure.
                if (getBoxMode() != BoxMode.VIEW) {
                    return false;
                }
                if (permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, MctMeasure.class)
                        || permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWKEY, MctMeasure.class)) {
                    return true;
                }
                return false;
            }
        });

        return menu;
    }

    /**
     * Rebuilding the data source also reloads meaMlsWrappers, keeping the milestone lookup in
     * processAssignMeasure in step with the rows shown; requires the grid created by
     * initControlContainer.
     */
    protected void refreshGrid() {
        measuresGrid.setDataSource(getGridDataSource());
        measuresGrid.refresh();
    }

    /**
     * Depth-first search for the milestone that directly contains the measure with the given id;
     * parent is the milestone wrapper of the level being searched, null at top level.
     */
    private MctMilestone getMilestone(MctMeasure measure, MeaMlsWrapper parent, Collection<MeaMlsWrapper> wrappers){
        MctMilestone result = null;
        for(MeaMlsWrapper wrapper:wrappers) {
            // Measure wrappers are compared by id; milestone wrappers are searched recursively
            // with themselves as the new parent.
            if (wrapper.isMeasure()) {
                if (wrapper.getId().equals(measure.getId())) {
                    // A match at top level means the measure belongs to no milestone, so null is
                    // returned and the search stops there.
                    if(parent == null)
                        return null;
                    return (MctMilestone) parent.getWrappedObject();
                }
            } else {
                // Example: top level [milestone M with children [measure A]] and measure A: M is
                // not a measure, so the recursion runs on M's children with parent M, finds A and
                // returns M.
                result = getMilestone(measure, wrapper, wrapper.getChildren());
                if(result != null)
                    return result;
            }

        }
        // Null when no milestone contains the measure.
        return result;
    }

    /**
     * Opens the assign panel once per selected measure row; milestone rows are skipped.
     */
    protected void processAssignMeasure() {
        if (measuresGrid.getSelectedRows() != null && measuresGrid.getSelectedRows().size() > 0) {
            for (int i = 0; i < measuresGrid.getSelectedRows().size(); i++){
                if(measuresGrid.getSelectedRows().get(i).getObject() instanceof MeaMlsWrapper && ((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).isMeasure()) {
                    MctMeasure selectedMeasure = (MctMeasure) ((MeaMlsWrapper) measuresGrid.getSelectedRows().get(i).getObject()).getWrappedObject();

                    // The panel receives the project, the measure and the milestone it currently
                    // belongs to, looked up in meaMlsWrappers, which therefore must have been
                    // filled by an earlier grid load.
                    MctAssignMeasureModalPanel newAssignMeasureModalPanel = new MctAssignMeasureModalPanel(getObject(), getControlContainer(), selectedMeasure, getMilestone(selectedMeasure, null, meaMlsWrappers), mctProjectService, getFormPanel());
                    // The grid is rebuilt when the panel closes, so assignment changes appear
                    // without a manual refresh.
                    newAssignMeasureModalPanel.setOnCloseCommand(new ICommand() {
                        public void execute() {
                            refreshGrid();
                        }
                    });
                    // The panel is shown on the form panel of the sub-tab that owns this
                    // container, reached through the container's parent object.
                    newAssignMeasureModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
                }
            }
        }
    }

    /**
     * Passing null as the milestone makes the panel work on a new milestone for the current
     * project; the grid refreshes when it closes.
     */
    protected void processCreateMilestone() {

        MctMilestoneModalPanel newMeasureModalPanel = new MctMilestoneModalPanel(getObject(), getFormPanel(), getControlContainer(), null, mctProjectService);
        newMeasureModalPanel.setOnCloseCommand(new ICommand() {
            public void execute() {
                refreshGrid();
            }
        });
        newMeasureModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
    }

    /**
     * Asks for confirmation once per selected milestone row; measure rows are left untouched.
     */
    protected void processRemoveMeasureOrMilestone() {
        if (measuresGrid.getSelectedRows() != null && measuresGrid.getSelectedRows().size() > 0) {
            for (int i = 0; i < measuresGrid.getSelectedRows().size(); i++) {
                if (measuresGrid.getSelectedRows().get(i).getObject() instanceof MeaMlsWrapper) {
                    if (!((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).isMeasure()) {
                        boolean isNew = false;
                        MctMilestone selectedMilestone = (MctMilestone)((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).getWrappedObject();
                        // A final copy so the confirmation callback can use the milestone.
                        final MctMilestone milestoneForRemoving = selectedMilestone;

                        ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                                "modalDialog.mctProject.removeMilestone.title",
                                "modalDialog.mctProject.removeMilestone.message.confirmation");
                        // Only the approve button acts; declining leaves project and milestone
                        // unchanged.
                        confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
                            @Override
                            public void execute() {
                                // Unlinks both sides: the milestone drops its project, the project
                                // drops the milestone, and the milestone's measure list is
                                // emptied.
                                milestoneForRemoving.setProject(null);
                                getObject().getMilestones().remove(milestoneForRemoving);
                                milestoneForRemoving.getMeasures().clear();

                                // The model is flagged as changed only for a milestone that
                                // already exists in storage.
                                if (!milestoneForRemoving.isNew()) {
                                    getControlContainer().setModelChanged(true);
                                }
                                refreshGrid();
                            }
                        }).setTitle("button.yes");

                        ((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel()
                                .getMainFrame().showModalDialog(confirmationDialog);
                    }
                }
            }
        }
    }

    /**
     * Opens the milestone panel on each selected milestone row; measure rows are skipped and the
     * grid refreshes when a panel closes.
     */
    protected void processEditMilestone() {
        if (measuresGrid.getSelectedRows() != null && measuresGrid.getSelectedRows().size() > 0) {
            for (int i = 0; i < measuresGrid.getSelectedRows().size(); i++) {
                if(measuresGrid.getSelectedRows().get(i).getObject() instanceof MeaMlsWrapper && !((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).isMeasure()) {
                    MctMilestone selectedMilestone = (MctMilestone) ((MeaMlsWrapper) measuresGrid.getSelectedRows().get(i).getObject()).getWrappedObject();
                    final MctMilestone milestoneForRemoving = selectedMilestone;
                    MctMilestoneModalPanel newMeasureModalPanel
                            = new MctMilestoneModalPanel(getObject(), getFormPanel(), getControlContainer(), selectedMilestone, mctProjectService);
                    newMeasureModalPanel.setOnCloseCommand(new ICommand() {
                        @Override
                        public void execute() {
                            refreshGrid();
                        }
                    });
                    newMeasureModalPanel.show(((AbstractDomainObjectSubTab) getControlContainer().getParentObject()).getSubTabContainer().getFormPanel());
                }
            }

        }
    }

    /**
     * Per selected measure row: in view mode it opens the measure's result view through an open
     * processor; in any other mode it switches to the assign flow.
     */
    protected void processOpenMeasure() {
        if (measuresGrid.getSelectedRows() != null && measuresGrid.getSelectedRows().size() > 0) {
            for (int i = 0; i < measuresGrid.getSelectedRows().size(); i++){
                if(measuresGrid.getSelectedRows().get(i).getObject() instanceof MeaMlsWrapper && ((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).isMeasure()) {
                    MctMeasure selectedMeasure = (MctMeasure) ((MeaMlsWrapper) measuresGrid.getSelectedRows().get(i).getObject()).getWrappedObject();
                    if (getBoxMode() == BoxMode.VIEW) {
                        OpenProcessor openProcessor = getFormPanel().getProcessorFactory().createOpenProcessor(
                                getFormPanel().getMainFrame());
                        openProcessor.process(selectedMeasure.toIdClassPair(), MCT_MEASURE_RESULT_VIEW);
                    } else {
                        // processAssignMeasure goes through the entire selection again, not just
                        // the current row.
                        processAssignMeasure();
                    }
                }
            }

        }
    }

    /**
     * Milestones open only in edit mode, through processEditMilestone; in other modes nothing
     * happens.
     */
    protected void processOpenMilestone() {
        if (measuresGrid.getSelectedRows() != null && measuresGrid.getSelectedRows().size() > 0) {
            for (int i = 0; i < measuresGrid.getSelectedRows().size(); i++){
                if(measuresGrid.getSelectedRows().get(i).getObject() instanceof MeaMlsWrapper  && !((MeaMlsWrapper)measuresGrid.getSelectedRows().get(i).getObject()).isMeasure()) {
                    MctMilestone selectedMilestone = (MctMilestone) ((MeaMlsWrapper) measuresGrid.getSelectedRows().get(i).getObject()).getWrappedObject();
                    if (getBoxMode() == BoxMode.EDIT) {
                        processEditMilestone();
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAfterSave() {
        // Grid is rebuilt after the parent's save handling so the rows show the saved state.
        super.onAfterSave();
        refreshGrid();
    }

    /**
     * Read-only transaction for loading the project's milestones and measures; skipped for a
     * missing or new project.
     */
    @Transactional(readOnly = true)
    void loadSubTabData() {
        if ((getObject() != null) && !getObject().isNew()) {
            ((MctProjectLoaderImpl) projectLoader).loadMctProjectMilestonesAndMeasures(getObject());
        }
    }

    /**
     * Text shown in place of any cell value the current user is not authorized to see.
     */
    public String getHiddenLabel() {
        return HiddenLabel.getHiddenTranslation();
    }

    /**
     * Grid model and its control, both created in initControlContainer and used by every action
     * method afterwards.
     */
    DSGrid measuresGrid;

    CGrid cGrid;

    /**
     * @return default order by column 'name'
     */
    private DSGridOrder getMeasuresGridOrder(final List<IDSGridColumn> visibleColumns) {
        // Default order is ascending on the first visible column whose identifier contains the
        // name column's caption key.
        IDSGridColumn defaultSortingColumn = null;
        for (final IDSGridColumn column : visibleColumns) {
            if (column.getColumnIdentifier().contains("column.meaMlsWrapper.name")) {
                defaultSortingColumn = column;
                break;
            }
        }
        DSGridOrder gridOrder = null;
        // Without such a column an error is logged and null is returned as the grid order.
        if (defaultSortingColumn == null) {
            Log.error("Default sorting column name is absent!");
        } else {
            // The data source order is created with false, but the grid order is then explicitly
            // set to ascending.
            gridOrder = new DSGridOrder(new DataSourceOrder(defaultSortingColumn.getDataSourceColumn(), false));
            gridOrder.setGridColumn(defaultSortingColumn);
            gridOrder.setAscendingOrder(true);
        }
        return gridOrder;
    }
}
