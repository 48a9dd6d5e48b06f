/*
 * Builds a read-only sub tab that shows the follow-up requests belonging to the tab's domain
 * object. initControlContainer uses FollowupUtil to run two lookups keyed by that object's id: the
 * request found by business object id fills an inactive info chapter, and the requests found by
 * pertain object become grid rows wrapped in XGOWrapper, or an empty-label text when there are
 * none. Double-clicking a row, or using the grid's bottom menu item, opens the row's created
 * domain object in a form panel. With first-init-on-expand enabled, onAfterOpen defers building
 * the content until the first expand, and the tab is hidden from external users.
 */
package com.dradenor.suite.modules.followup.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.FormPanelNameStrategy;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.frontend.FollowupUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Read only sub tab that contains list of followup requests
 *
 */
public class SegmentFollowupRequestActionSubTab extends AbstractBasicEntitySubTab<IBasicEntity> {

    /**
     * Must be set through setFollowupUtil before initControlContainer runs, because it is
     * dereferenced there without a null check.
     */
    private FollowupUtil followupUtil;
    /**
     * Assigned only when the lookup returns a non-empty collection, so it stays null otherwise;
     * isContainData relies on that.
     */
    private Collection<FollowupRequest> followupRequestList;
    /**
     * Assigned only when the business-object lookup finds a request; createFollowupInfo reads it
     * through the getter.
     */
    private FollowupRequest executionRequest;
    /**
     * Read in onAfterOpen to decide whether building the content waits for the first expand.
     */
    private boolean isFirstInitOnExpand = false;

    public SegmentFollowupRequestActionSubTab(TranslatableLabel title) {
        super(title);
    }

    public SegmentFollowupRequestActionSubTab() {
    }

    /**
     * Adapts a FollowupRequest for the grid's data source. The field names listed in
     * createFollofupGrid (code, title, type, status, comment, createdOn) match getters here, and
     * each getter derives its value from the request's created domain object.
     */
    public static class XGOWrapper {

        private EnumConverter enumConverter = new EnumConverter();

        public XGOWrapper(FollowupRequest request) {
            this.request = request;
        }
        private FollowupRequest request;

        /**
         * Package-private accessor that openFollowUpObjectFromGridRow uses to reach the follow-up
         * type and the created object.
         */
        FollowupRequest getFollowupRequest() {
            return request;
        }

        public Long getId() {
            return request.getCreatedBusinessObject().getCreatedDomainObject().getId();
        }

        /**
         * Falls back to the id as text when the object has no unique code; for example, an object
         * with id 42 that is not an IUniqueCode shows "42".
         */
        public String getCode() {
            IDomainObject domainObject = request.getCreatedBusinessObject().getCreatedDomainObject();
            return domainObject instanceof IUniqueCode
                    ? ((IUniqueCode) domainObject).getCode()
                    : domainObject.getId().toString();
        }

        /**
         * The cast requires the created domain object to implement
         * IFollowupRequestNewParticipants; any other type throws ClassCastException when the grid
         * reads the title.
         */
        public String getTitle() {
            return ((IFollowupRequestNewParticipants) request.getCreatedBusinessObject().getCreatedDomainObject()).getFollowupTitle();
        }

        /**
         * The translation key is "typeOfXGO." followed by the fully qualified class name, so each
         * concrete domain class needs its own key.
         */
        public String getType() {
            return new TranslatableLabel("typeOfXGO." + request.getCreatedBusinessObject().getCreatedDomainObject().getClass().getName()).getTranslation();
        }

        /**
         * Converts the status enum to display text for the current user, with the same cast
         * requirement as getTitle.
         */
        public String getStatus() {
            return enumConverter.convertToString(((IFollowupRequestNewParticipants) request.getCreatedBusinessObject().getCreatedDomainObject()).getFollowupStatus(), CurrentUser.get());
        }

        public String getComment() {
            return request.getReasonForRequest();
        }

        public String getCreatedOn() {
            DateConverter converter = new DateConverter();
            return converter.convertToString(request.getCreationDate(), CurrentUser.get());
        }

        /**
         * Paired with getId to build the IdClassPair that opens the object.
         */
        public Class getObjectClass() {
            return request.getCreatedBusinessObject().getCreatedDomainObject().getClass();
        }
    }

    public void setFollowupUtil(FollowupUtil followupUtil) {
        this.followupUtil = followupUtil;
    }

    /**
     * When deferral is on and the tab is collapsed, this installs an empty placeholder layout and
     * a one-shot expand command. The command builds the real content, then clears itself so later
     * expands do not rebuild it, and finally reapplies the box mode so the new controls take the
     * current state.
     */
    @Override
    public void onAfterOpen() {
        if (!isExpanded() && isFirstInitOnExpand) {
            setControlContainer(new CSingleColumnLayoutImpl());
            setOnExpandCommand(new ICommand() {

                @Override
                public void execute() {
                    initControlContainer();
                    setOnExpandCommand(null);
                    setBoxMode(getBoxMode()); // to remark all state
                }
            });
        }
        // Runs in both cases, whether or not the content was deferred.
        super.onAfterOpen();
    }

    /**
     * Replaces any current container, including the deferred placeholder. The info chapter is
     * added before the grid, so it appears above the grid.
     */
    @Override
    protected void initControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        final Collection<FollowupRequest> requestList = followupUtil.findByPertainObject(getPertainObjectId());
        // This local shadows the field, which the setter below updates only on a hit.
        FollowupRequest executionRequest = followupUtil.findByBusinessObjectId(getPertainObjectId());

        if (executionRequest != null) {
            setExecutionRequest(executionRequest);
            createFollowupInfo(controlsContainer);
        }

        // A null result and an empty result both lead to the empty label.
        if (requestList != null && !requestList.isEmpty()) {
            setFollowupRequestList(requestList);
            createFollofupGrid(controlsContainer, requestList);
        } else {
            CText emptyLabel = new CTextImpl();
            emptyLabel.setObjectToModel(new TranslatableLabel("formPanel.followup.segment.emptyLabel"));
            controlsContainer.addControl(emptyLabel);
        }
    }

    /**
     * Requires executionRequest to be set. The source select, creation date and reason are shown
     * in a chapter whose fields are all set INACTIVE, so this part is read-only.
     */
    private void createFollowupInfo(CMAutoControlsContainer<CMControl> controlsContainer) {
        CDoubleColumnsChapterImpl doubleColumnsChapter = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(doubleColumnsChapter);

        CEntitySingleSelect singleSelect = followupUtil.getSourceSingleSelect(getExecutionRequest().getPertainBusinessObject());
        singleSelect.setLabelKey("formPanel.followup.segment.createdFrom");
        doubleColumnsChapter.addControl(singleSelect);
        doubleColumnsChapter.setState(CControl.ControlState.INACTIVE);

        CDateBoxImpl createdOnDateBox = new CDateBoxImpl();
        createdOnDateBox.setLabelKey("formPanel.followup.segment.createdOn");
        createdOnDateBox.setValue(getExecutionRequest().getCreationDate());
        doubleColumnsChapter.addControl(createdOnDateBox);
        createdOnDateBox.setState(CControl.ControlState.INACTIVE);

        doubleColumnsChapter.addControl(new CSeparatorImpl());

        CTextAreaImpl commentTextArea = new CTextAreaImpl();
        commentTextArea.setLabelKey("formPanel.followup.segment.comment");
        commentTextArea.setValue(getExecutionRequest().getReasonForRequest());
        doubleColumnsChapter.addControl(commentTextArea);
        commentTextArea.setState(CControl.ControlState.INACTIVE);
    }

    /**
     * The same fieldNameList array feeds both the data source and the visible columns, so the
     * columns always follow the order code, title, type, status, comment, createdOn.
     */
    private void createFollofupGrid(CMAutoControlsContainer<CMControl> controlsContainer, Collection<FollowupRequest> requestList) {
        CMAutoControlsContainer<CMControl> sensorChapter = new CSingleColumnLayoutImpl();
        controlsContainer.addControl(sensorChapter);

        Collection<XGOWrapper> wrappers = new ArrayList<XGOWrapper>();
        String[] fieldNameList = {"code", "title", "type", "status", "comment", "createdOn"};

        for (FollowupRequest followupRequest : requestList) {
            wrappers.add(new XGOWrapper(followupRequest));
        }

        final ObjectDataSource objectDataSource = new ObjectDataSource(ObjectDataConverter.createObjectData(wrappers, fieldNameList));

        // Default double-click handling runs first; the object is opened only when a row was
        // actually hit.
        DSGrid grid = new DSGrid(false, null, objectDataSource) {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                super.onRowDblClick(gridRow);
                if (gridRow != null) {
                    openFollowUpObjectFromGridRow(gridRow);
                }
            }
        };

        // Column captions are translated from the prefix plus the field name, for example
        // "simpleTableColumn.segment.followup.action.code".
        grid.setCaptionMapper(new PrefixCaptionMapper("simpleTableColumn.segment.followup.action."));
        final List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();

        for (String column : fieldNameList) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }

        grid.setVisibleColumns(visibleGridColumns);
        // The refresh happens after the columns are set, so the grid loads with them.
        grid.refresh();

        IMMenu menu = new Menu();
        // Opens every selected row, one open per row; with no selection it does nothing.
        IMMenuItem menuItem = new ClickableMenuItem("formPanel.followup.segment.actions.grid.open", new ICommand() {

            @Override
            public void execute() {
                List<? extends IMGridRow> selectedRows = grid.getSelectedRows();

                if (selectedRows != null && !selectedRows.isEmpty()) {
                    for (IMGridRow curRow : selectedRows) {
                        openFollowUpObjectFromGridRow(curRow);
                    }
                }
            }
        }, true);

        menu.addMenuItem(menuItem);
        grid.setBottomMenu(menu);

        // Wraps the model grid in a display control placed inside the chapter.
        CGridImpl wrappersGrid = new CGridImpl();
        wrappersGrid.setCaption(new TranslatableLabel("formPanel.followup.segment.actions.grid.title"));
        wrappersGrid.setObjectToModel(grid);
        sensorChapter.addControl(wrappersGrid);
    }

    /**
     * The form panel name defaults to the one derived from the created object's entity name. It is
     * replaced by the business function's target bean when a function exists and that name is not
     * null or blank. The row object must be an XGOWrapper.
     */
    private void openFollowUpObjectFromGridRow(IMGridRow gridRow) {
        IFollowUpBusinessFunction businessFunction = ((XGOWrapper) gridRow.getObject()).getFollowupRequest().getFollowupType().getBusinessFunciton();
        String formBean = FormPanelNameStrategy.getFormPanelName(((XGOWrapper) gridRow.getObject()).getFollowupRequest().getCreatedBusinessObject().getCreatedDomainObject().getEntityName());

        if (businessFunction != null && StringUtil.notNullOrBlank(businessFunction.getOpenTargetObjectFormPanelBean())) {
            formBean = businessFunction.getOpenTargetObjectFormPanelBean();
        }

        // The open processor comes from the enclosing form panel's factory and targets its main
        // frame.
        OpenProcessor openProcessor = getFormPanel().getProcessorFactory().createOpenProcessor(getFormPanel().getMainFrame());
        openProcessor.process(new IdClassPair(((XGOWrapper) gridRow.getObject()).getId(), ((XGOWrapper) gridRow.getObject()).getObjectClass()), formBean);
    }



    /**
     * Returns the pertainObject's id
     */
    private Long getPertainObjectId() {
        // getObject is the object this tab belongs to, and its id keys both lookups in
        // initControlContainer.
        return getObject().getId();
    }

    public FollowupRequest getExecutionRequest() {
        return executionRequest;
    }

    public void setExecutionRequest(FollowupRequest executionRequest) {
        this.executionRequest = executionRequest;
    }

    public Collection<FollowupRequest> getFollowupRequestList() {
        return followupRequestList;
    }

    public void setFollowupRequestList(Collection<FollowupRequest> followupRequestList) {
        this.followupRequestList = followupRequestList;
    }

    /**
     * Returns false before initControlContainer has run. Because the list field is set only when
     * non-empty, an empty result also yields false unless an execution request was found.
     */
    @Override
    public boolean isContainData() {
        if (getExecutionRequest() == null && getFollowupRequestList() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     *
     * Do not paint and init content at once, but on expand.
     */
    public void setFirstInitOnExpand(boolean firstInitOnExpand) {
        // Content initialization switches to manual activation even when false is passed; the flag
        // itself only controls the deferral in onAfterOpen.
        setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        isFirstInitOnExpand = firstInitOnExpand;
    }

    @Override
    public boolean isVisible() {
        // External users never see this tab, whatever the superclass decides.
        if (CurrentUser.get().isExternal()) {
            return false;
        }

        return super.isVisible();
    }
}
