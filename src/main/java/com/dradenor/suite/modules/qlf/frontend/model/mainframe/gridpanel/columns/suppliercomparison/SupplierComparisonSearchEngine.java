/*
 * Drives a grid whose rows are chosen questions and whose columns are chosen suppliers, both held
 * in a CachableStorage that also serves as the grid's data source. initGrid builds that storage
 * from the controller's saved configuration, then adds a fixed question-name column and one column
 * per stored supplier. Two table-layout menu entries open multi-select dialogs. Picking questions
 * or suppliers there runs addQuestionRowItems or addSupplierColumnItems, which update the storage,
 * rebuild grid state and refresh, and then the controller saves the configuration. Subclasses
 * supply the supplier search engine and the question dialog.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.suppliercomparison;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewOrderedEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.datasource.NotDeletedEntitiesRestrictionsCallback;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.IDataSourceCriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.services.SynchronizationHelper;
import com.dradenor.suite.modules.account.services.impl.PermissionServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.DefaultDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.formpanel.ModalPanelDialogFactory;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.GridPanelFilter;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.IModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class SupplierComparisonSearchEngine extends BaseSearchEngineImpl implements
        ApplicationContextAware{

    /**
     * Supplies the saved configuration in initGrid and saves it after each dialog selection, so it
     * must be set before initGrid runs.
     */
    private ISupplierComparisonGridController gridController;

    /**
     * Created in initGrid and registered as the grid's data source provider; refresh and both
     * dialogs use it, so they need initGrid to have run first.
     */
    CachableStorage cachableStorage;

    /**
     * Node of the fixed question-name column built in initGrid.
     */
    Node<IDSGridColumn> quesitionStaticGridColumnNode;

    /**
     * This service and the answer service below are only handed to the CachableStorage constructor
     * in initGrid.
     */
    @Resource(name = "permissionService")
    PermissionServiceImpl permissionService;
    @Autowired
    QLFAnswerServiceImpl answerService;

    /**
     * Stored by setApplicationContext and passed to the supplier selection dialog.
     */
    private ApplicationContext applicationContext;


	/**
	 * This helper and the two injected fields below it are used when building the storage or
	 * configuring the supplier dialog.
	 */
	@Autowired
	private SynchronizationHelper synchronizationHelper;

	@Autowired
	private HibernateTemplate hibernateTemplate;

	@Resource(name = "notProcessDeleteFlagDataSourceCriteriaBuilderFactory")
	private IDataSourceCriteriaBuilderFactory notProcessDeleteFlagDataSourceCriteriaBuilderFactory;

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

    /**
     * The empty menu is created only if none exists, so items already in the menu are kept; the
     * configuration entries are appended on every call.
     */
    protected void initTableLayoutMenu() {
        if (getTableLayoutMenu() == null) {
            Menu menu = new Menu();

            setTableLayoutMenu(menu);
        }

        addConfigurationMenuItem();
    }


    /**
     * Adds two clickable entries: one opens the question dialog from the subclass, and the other
     * builds a supplier dialog around getSupplierColumnsSearchEngine. Each dialog returns its
     * selection through a model holder that writes into this engine.
     */
    protected void addConfigurationMenuItem() {
        IMMenuItem questionMenuItem = new ClickableMenuItem("command.dialog.new.question.row",
                new ICommand() {

            @Override
            public void execute() {

                QLFQuestionMultiSelectModalPanel qlfQuestionMultiSelectModalPanel
                    = getQlfQuestionMultiSelectModalPanel();
                qlfQuestionMultiSelectModalPanel.setnServiceRegister(getNServiceRegister());
                qlfQuestionMultiSelectModalPanel.setMainframeHolder(mainFrameHolder);
                qlfQuestionMultiSelectModalPanel.setDomainObjectClass(QLFAbstractQuestion.class);

                // getObjectFromModel hands the dialog the question rows now held in storage;
                // setObjectToModel ignores a null selection.
                IModelHolder<Collection<QLFAbstractQuestion>> modelHolder = new IModelHolder<Collection<QLFAbstractQuestion>>() {

                    @Override
                    public IModelHolder<Collection<QLFAbstractQuestion>> setObjectToModel(
                            Collection<QLFAbstractQuestion> objects) {
                        if (objects!=null) {
                            // Rows go into storage and the grid is refreshed before the
                            // configuration is saved.
                            addQuestionRowItems(objects);
                            gridController.saveGridConfiguraion();
                        }
                        return this;
                    }

                    @Override
                    public Collection<QLFAbstractQuestion> getObjectFromModel() {
                        return cachableStorage.getQuestionRowsModel();
                    }

                    public IModelHolder<Collection<QLFAbstractQuestion>> setModel(
                            IModel<Collection<QLFAbstractQuestion>> collectionIModel) {
                        return null;
                    }

                    public IModel<Collection<QLFAbstractQuestion>> getModel() {
                        return null;
                    }

                };
                qlfQuestionMultiSelectModalPanel.setTargetModelHolder(modelHolder);
                // Shown with no owner form panel.
                qlfQuestionMultiSelectModalPanel.show(null);
            }


        }, true);
        getTableLayoutMenu().addMenuItem(questionMenuItem);

        IMMenuItem supplierMenuItem = new ClickableMenuItem("command.dialog.new.supplier.column", new ICommand() {

                    @Override
                    public void execute()  {

                        // The anonymous subclass makes show initialise the panel, refresh its grid
                        // and open it as a modal dialog on this engine's main frame; close closes
                        // that modal dialog.
                        NewOrderedEntityMultiSelectionModalPanel qlfSupplierMultiSelectModalPanel
                                = new NewOrderedEntityMultiSelectionModalPanel(getSupplierColumnsSearchEngine()) {

                            @Override
                            public void show(IMFormPanel owner) {
                                init();

                                getGrid().refresh();

                                SupplierComparisonSearchEngine.this.mainFrameHolder.getMainFrame().showModalDialog(ModalPanelDialogFactory.createModalPanelDialog(this));

                            }

                            public void close() {
                                SupplierComparisonSearchEngine.this.mainFrameHolder.getMainFrame().closeModalDialog();
                            }
                        };
                        qlfSupplierMultiSelectModalPanel.setTitle(
                                new TranslatableLabel("supplier.comparison.multiSelectModalPanel.title"));
                        qlfSupplierMultiSelectModalPanel.setApplicationContext(applicationContext);
                        qlfSupplierMultiSelectModalPanel.setnServiceRegister(getNServiceRegister());
                        qlfSupplierMultiSelectModalPanel.setDomainObjectClass(Supplier.class);


                        // Same pattern as the question holder: it reads the supplier columns from
                        // storage and ignores a null selection. A non-null selection rebuilds the
                        // columns before saving.
                        IModelHolder<Collection<Supplier>> modelHolder
                                = new IModelHolder<Collection<Supplier>>() {

                            @Override
                            public IModelHolder<Collection<Supplier>> setObjectToModel(Collection<Supplier> objects) {
                                if (objects!=null) {
                                    addSupplierColumnItems(objects);
                                    gridController.saveGridConfiguraion();
                                }
                                return this;
                            }

                            @Override
                            public Collection<Supplier> getObjectFromModel() {
                                return cachableStorage.getSuppleirColumnsModel();
                            }

                            public IModelHolder<Collection<Supplier>> setModel(
                                    IModel<Collection<Supplier>> collectionIModel) {
                                return null;
                            }

                            public IModel<Collection<Supplier>> getModel() {
                                return null;
                            }

                        };

                        qlfSupplierMultiSelectModalPanel.setTargetModelHolder(modelHolder);

						// Limits the selectable suppliers to entities the not-deleted callback
						// lets through.
						qlfSupplierMultiSelectModalPanel
								.setRestrictionsCriteriaCallBack(new NotDeletedEntitiesRestrictionsCallback());
						qlfSupplierMultiSelectModalPanel
								.setNotProcessDeleteFlagDataSourceCriteriaBuilderFactory(notProcessDeleteFlagDataSourceCriteriaBuilderFactory);
						qlfSupplierMultiSelectModalPanel
								.setSynchronizationHelper(synchronizationHelper);

                        qlfSupplierMultiSelectModalPanel.show(null);
                    }
            },true);
        getTableLayoutMenu().addMenuItem(supplierMenuItem);
    }

    public abstract IMSearchEngine getSupplierColumnsSearchEngine();

    public abstract QLFQuestionMultiSelectModalPanel getQlfQuestionMultiSelectModalPanel();

    /**
     * The storage is refreshed before super.refresh, so the grid reloads from the updated storage.
     */
    @Override
    public void refresh() {
        cachableStorage.refreshStorage();
        super.refresh();
    }

    /**
     * After the rows are added, the grid's max row count follows the storage size. If storage then
     * holds 12 questions, the grid allows 12 rows.
     */
    public void addQuestionRowItems(Collection<QLFAbstractQuestion> questions) {
        cachableStorage.addRows(questions);
        getGrid().setMaxRowCount(cachableStorage.getQuestionRowsModel().size());
        refresh();
    }

    /**
     * Rebuilds every supplier column from scratch instead of adding only the new ones. Each node
     * whose identifier contains "supplier" is removed from the available, selected and visible
     * lists, and then one column is created for each supplier now in storage.
     */
    public void addSupplierColumnItems(Collection<Supplier> suppliers) {
        cachableStorage.addColumns(suppliers);
        Collection<Node<IDSGridColumn>> nodesToRemove
                = new ArrayList<Node<IDSGridColumn>>();
        for (Node<IDSGridColumn> node : getAvailableColumnNodes()) {
            // A substring match: "qlfBaseQuestion#name" does not contain "supplier", so the fixed
            // question column survives the removal.
            if (node.getObject().getColumnIdentifier().contains("supplier")) {
                nodesToRemove.add(node);
            }
        }
        // Removal is collected first and applied afterwards, so the available list is not changed
        // while it is being iterated.
        getAvailableColumnNodes().removeAll(nodesToRemove);
        getSelectedColumnNodes().removeAll(nodesToRemove);
        for (Node<IDSGridColumn> node : nodesToRemove) {
            getGrid().getVisibleColumns().remove(node.getObject());
        }

        Collection<Supplier> supplierColumnsModel = cachableStorage.getSuppleirColumnsModel();
        for (final Supplier suppleir : supplierColumnsModel) {
            PropertyHibernateDataSourceColumn column = new PropertyHibernateDataSourceColumn();
            // Identifier is "supplier#name#" plus the code, so code S01 gives "supplier#name#S01".
            // That contains "supplier", which lets the next rebuild remove it.
            String uniqueColumnIdentifier = new StringBuilder("supplier#name#")
                    .append(suppleir.getCode()).toString();
            IDSGridColumn columnItem = new DefaultDSGridColumn(uniqueColumnIdentifier, column);
            ((DefaultDSGridColumn) columnItem).setSortableColumn(false);
            ((DefaultDSGridColumn) columnItem).setColumnTitle(new TranslatableLabel(new CustomTranslationHolder() {
                public String getTranslation() {
                    return new StringBuilder()
                            .append(suppleir.getCode())
                            .append(", ")
                            .append(suppleir.getName())
                            .toString();
                }
            }));

            Node<IDSGridColumn> supplierGridColumnNode = new Node<IDSGridColumn>(columnItem);
            getAvailableColumnNodes().add(supplierGridColumnNode);
            getSelectedColumnNodes().add(supplierGridColumnNode);
            // Supplier columns are appended after the existing visible columns, so the question
            // column set up in initGrid stays first.
            getGrid().getVisibleColumns().add(columnItem);

        }
        // refresh also refreshes the storage before the grid reloads.
        refresh();
    }


    @Override
    protected void initGrid() {
        // The storage must exist and be set as data source provider before super.initGrid, which
        // builds the grid that getGrid returns below.
        cachableStorage
                = new CachableStorage(gridController.loadConfiguation(), answerService, permissionService,
                        hibernateTemplate);

        setDataSourceProvider(cachableStorage);

        super.initGrid();


        // Row limit starts at the number of question rows loaded from the configuration.
        getGrid().setMaxRowCount(cachableStorage.getQuestionRowsModel().size());

        getGrid().setBottomMenu(new Menu());

        List<IDSGridColumn> visibleColumns = new ArrayList<IDSGridColumn>();


        // Add Question row title
        PropertyHibernateDataSourceColumn column = new PropertyHibernateDataSourceColumn();
        // Fixed, unsortable column that shows each question's name as the row title.
        DefaultDSGridColumn columnItem
                = new DefaultDSGridColumn("qlfBaseQuestion#name", column);
        columnItem.setFixed(true);
        columnItem.setSortableColumn(false);
        columnItem.setColumnTitle(new TranslatableLabel("qlf.supplier.comparison.question.column.title"));

        quesitionStaticGridColumnNode = new Node<IDSGridColumn>(columnItem);
        getAvailableColumnNodes().add(quesitionStaticGridColumnNode);
        getSelectedColumnNodes().add(quesitionStaticGridColumnNode);
        visibleColumns.add(columnItem);
        // Replaces the grid's visible columns with only the question column; the supplier columns
        // are appended next.
        getGrid().setVisibleColumns(visibleColumns);


        // Builds the supplier columns from the saved configuration; this also calls refresh.
        addSupplierColumnItems(cachableStorage.getSuppleirColumnsModel());

        // Column reordering is off, so users cannot move the question column away from the first
        // position.
        getGrid().setEnabledColumnsReordering(false);


    }

    /**
     * The filter's command has an empty body, so running it changes nothing in the grid.
     */
    protected void initFilter() {
        GridPanelFilter filter = new GridPanelFilter(new ICommand() {
            @Override
            public void execute() {
            }
        });

        setGridPanelFilter(filter);
    }

    public ISupplierComparisonGridController getGridController() {
        return gridController;
    }

    /**
     * Must be called before initGrid, which reads the configuration through this controller.
     */
    public void setGridController(ISupplierComparisonGridController gridController) {
        this.gridController = gridController;
    }
}
