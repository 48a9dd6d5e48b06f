/*
 * Builds a sub-tab for OperationData with a two-column general-info block: a title field and
 * summary area on the left, a separator, and a notifications section on the right.
 * createDescriptionField chooses what the section shows: a grid of iteration results when
 * getSentNotifications is non-empty and the current user has VIEWALL permission on Notification,
 * otherwise a message text that names the reason. The grid reads rows from getResults through an
 * object data source with the num, object and result columns, and a double-click on a row opens
 * the row's object through the form panel's open processor. getSentNotifications and
 * getNotificationsGrid are protected, so subclasses can override them.
 */
package com.dradenor.suite.forks.frontend.forms;

import com.google.common.collect.Lists;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.forks.obj.domain.OperationData;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.object.datasource.ObjectDataConverter;
import com.dradenor.suite.kernel.object.datasource.ObjectDataSource;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.notification.frontend.model.SentNotificationWrapper;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OperationNotificationResultDataBox extends AbstractDomainObjectSubTab<OperationData> {

    private CMAutoControlsContainer<CMControl> controlsContainer;
    /**
     * These names match the getters of IterationResult (getNum, getObject, getResult) and serve
     * both as converter columns and as visible grid columns.
     */
    private String[] columns = {"num", "object", "result"};



    @Override
    protected void initControlContainer() {
        controlsContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);
        controlsContainer.addControl(initGeneralInfo());

    }

    private CMAutoControlsContainer initGeneralInfo() {
        CMAutoControlsContainer<CMControl> generalInfoContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        generalInfoContainer.setLabelKey("formpanel.operation.md.generalInfo");

        CMChapter<CMControl> leftGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl((CMControl) leftGeneralInfoChapter);

        leftGeneralInfoChapter.addControl(createTitleControl());
        leftGeneralInfoChapter.addControl(createSummaryControl());

        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = (CMChapter) new CChapterImpl();
        generalInfoContainer.addControl((CMControl) rightGeneralInfoChapter);

        rightGeneralInfoChapter.addControl(createDescriptionField());
        return generalInfoContainer;
    }

    private CMControl createSummaryControl() {
        CTextAreaImpl textArea = new CTextAreaImpl();
        textArea.setObjectToModel(new TranslatableLabel("").getTranslation());
        textArea.setLabelKey("formpanel.operation.res.affectedObjects");
        return textArea;
    }

    private CMControl createTitleControl() {
        CTextField<String> titleField = (CTextField) new CTextFieldImpl();
        titleField.setLabelKey("formpanel.operation.md.title");
        return (CMControl) titleField;
    }

    private CMControl createDescriptionField() {
        CTransparentLayoutImpl notificationsContainer = new CTransparentLayoutImpl();
        notificationsContainer.setLabelKey("formpanel.operation.res.notifications");

        // Evaluated before the size test, so the permission service is queried even when there are
        // no notifications.
        boolean viewPermNotification = getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, Notification.class);

        // Cases: notifications present and permission held gives the grid; no permission gives the
        // noPermNotifications message whatever the count; permission but an empty list gives the
        // noNotifications message.
        if(getSentNotifications().size() > 0 && viewPermNotification) {
            CGrid cNotificationsGrid = new CGridImpl();
            cNotificationsGrid.setCaption(new TranslatableLabel("formpanel.operation.res.label.notifications"));
            notificationsContainer.addControl(cNotificationsGrid);

            IMGrid gridModel = getNotificationsGrid();
            cNotificationsGrid.setObjectToModel(gridModel);
        }else {
            CTextImpl impl = new CTextImpl();
            String label = "formpanel.operation.res.label.noNotifications";
            // Missing permission overrides the empty-list message, because this check runs after
            // the default label has been chosen.
            if(!viewPermNotification){
                label = "formpanel.operation.res.label.noPermNotifications";
            }
            ((CText) impl).setObjectToModel(new TranslatableLabel(label));
            notificationsContainer.addControl(impl);
            notificationsContainer.addControl(new CTextImpl());
            notificationsContainer.addControl(new CLabelImpl());
        }
        return notificationsContainer;
    }

    @Override
    public void onInit(OperationData domainObject) {
        // Any passed domainObject is discarded; the sub-tab holds a new, empty OperationData after
        // init.
        setObject(new OperationData());
    }

    protected Collection<Notification> getSentNotifications() {
        // A new empty list is returned on each call, so with this implementation the grid branch
        // in createDescriptionField is reached only through an override.
        List<Notification> list = new ArrayList<Notification>();
        return list;
    }

    protected IMGrid getNotificationsGrid() {

        // Rows come from getResults and are converted with the same column names that become the
        // visible columns below.
        IDataSource dataSource = createObjectDataSource(getResults(), columns);
        DSGrid grid = new DSGrid(false, null, dataSource){
            @Override
            public void onRowDblClick(IMGridRow row) {
                super.onRowDblClick(row);
                OpenProcessor openProcessor = OperationNotificationResultDataBox.this.getFormPanel().getProcessorFactory().createOpenProcessor(OperationNotificationResultDataBox.this.getFormPanel().getMainFrame());
                SentNotificationWrapper sentNotification = (SentNotificationWrapper) row.getObject();
                openProcessor.process(sentNotification.getIdClassPair(), "notificationFormPanel");
            }
        };
        grid.setCaptionMapper(new PrefixCaptionMapper("formpanel.operation.res.iterations"));
        List<IDSGridColumn> visibleGridColumns = new ArrayList<IDSGridColumn>();
        for (String column : columns) {
            visibleGridColumns.add(new DefaultDSGridColumn(column, new PropertyDataSourceColumn(column)));
        }

        grid.setVisibleColumns(visibleGridColumns);
        // No addPaging call is made here, so this grid is built without the paging that the
        // operations grid gets.
        grid.refresh();

        return grid;
    }

    /**
     * Passes the results and column names to ObjectDataConverter and wraps the outcome in an
     * ObjectDataSource, the same pattern DomainObjectOperationsBox uses for the dao items.
     */
    private IDataSource createObjectDataSource(Collection<IterationResult> results, String[] columns) {
        return new ObjectDataSource(ObjectDataConverter.createObjectData(results, columns));
    }
    
    private Collection<IterationResult> getResults() {
        // Returns a new, empty, mutable list from Guava's Lists.newArrayList, so the grid built
        // from it has no rows.
        return Lists.newArrayList();
    }

    /**
     * One row of the iteration grid. The field initialisers 0 and Successful are always
     * overwritten, because the only constructor assigns all three fields.
     */
    private static class IterationResult{

        private int num = 0;
        private String object;
        private String result = "Successful";

        /**
         * Private, so only the enclosing class can create rows; Java lets an outer class call a
         * nested class's private members.
         */
        private IterationResult(int num, String object, String result) {
            this.num = num;
            this.object = object;
            this.result = result;
        }

        private int getNum() {
            return num;
        }

        private String getObject() {
            return object;
        }

        private String getResult() {
            return result;
        }

    }
}
