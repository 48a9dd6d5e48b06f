/*
 * Lets a user copy entities from a search grid into a second "selected" grid and, on confirm,
 * writes the chosen entities back into a target model collection. Only ids are kept while the
 * dialog is open, in selectedEntitiesIds. The selected grid is driven by its own search engine,
 * created lazily from the main engine's configuration UID and restricted by a callback to exactly
 * those ids, so each select or deselect action only edits the list and refreshes that grid. On
 * confirm, entities already in the model are reused and new ids are loaded or wrapped as
 * references. Newly loaded entities marked deleted are rejected, and optional processors then
 * receive the added and removed entities.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.datasource.NewHibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder.IDataSourceCriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.services.SynchronizationHelper;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.IMGrid;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGridTreeRowForOneLevel;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.AddedValuesProcessor;
import com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.multi.NewObjectMultiSelectionModalPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.wicket.components.dropdownbutton.IDropDownButton;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Multi selection modal panel.
 *
 * The search engine passed to the constructor provides the search configuration UID used to create
 * the engine of the selected entities grid; the domainObjectClass property is required.
 */
public class NewEntityMultiSelectionModalPanel<E extends IReference> extends NewObjectMultiSelectionModalPanel implements IEntityMultiSelectionModalPanel<E>, ApplicationContextAware {

    /**
     * The holder's collection is both the source of the preselected ids and the collection that
     * processSelectedEntities refills on confirm.
     */
    private IModelHolder<Collection<E>> targetModelHolder;
    /**
     * Used to filter rows in addEntityToSelected, to sync ids in
     * readAlreadySelectedEntitiesFromModel and to pick the loader in processSelectedEntities.
     */
    private Class domainObjectClass;

    private NServiceRegister nServiceRegister;

    private AddedValuesProcessor<E> addedValuesProcessor;
    private IObjectProcessor<Collection<E>> removedValuesProcessor;

    /**
     * Holds no duplicates, because addEntityToSelected checks contains before adding. Its order
     * decides the order of the entities written to the model, and the restriction callback reads
     * it on every selected-grid query.
     */
    protected final List<Long> selectedEntitiesIds = new ArrayList<>();
    private ApplicationContext applicationContext;
    /**
     * Null until the first call of getSelectedSearchEngine, which builds it through
     * initializeSearchEngine.
     */
    protected IMSearchEngine selectedSearchEngine;

    /**
     * When true, loadEntity returns an ObjectReference built from class and id instead of loading
     * the entity through a Loader.
     */
    protected boolean useReference = false;

    @Autowired
    protected SynchronizationHelper synchronizationHelper;

    @Resource(name = "notProcessDeleteFlagPermissionInterceptor")
    private PermissionInterceptor notProcessDeleteFlagPermissionInterceptor;

    /**
     * This factory and the permission interceptor above are injected into the selected grid's data
     * source in initializeSearchEngine, replacing whatever that data source had.
     */
    @Resource(name = "notProcessDeleteFlagDataSourceCriteriaBuilderFactory")
    private IDataSourceCriteriaBuilderFactory notProcessDeleteFlagDataSourceCriteriaBuilderFactory;

    public NewEntityMultiSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    public NewEntityMultiSelectionModalPanel() {}

    @Override
    protected GridBox createSelectedGridBox() {

        // The ids are reread first so the selected grid starts with what the model holds. The
        // refresh also triggers initializeSearchEngine on first use, through getSelectedGrid.
        readAlreadySelectedEntitiesFromModel();
        getSelectedGrid().refresh();

        // The selected grid box has no toolbar buttons, no layout button and no lazy content
        // display, and its grid control gets a vertical scroll attribute.
        GridBox selectedGridBox = new GridBox(getSelectedSearchEngine()) {

            @Override
            public List<IToolbarButton> getToolbarButtons() {
                return Collections.emptyList();
            }

            @Override
            protected IDropDownButton createLayoutButton() {
                return null;
            }

            @Override
            public boolean isContentLazyDisplayingSupported() {
                return false;
            }

            @Override
            protected CGrid createGridControl() {
                CGrid gridControl = super.createGridControl();
                ControlUtility.addRenderingBehavior((CControl) gridControl, new BaseAttributeModifier("vertScroll", true));
                return gridControl;
            }
        };
        selectedGridBox.setTitle(new TranslatableLabel("gridBox.caption.selected"));
        return selectedGridBox;
    }

    @Override
    protected void selectObjectsWithChildren() {
        // For a one-level tree row that has children, every child record id from the main engine's
        // data source is added. These children are filtered by domain class only, not by the
        // business rule, and the row itself is then added only if it satisfies the rule.
        List<? extends IGridRow> selectedRows = getGrid().getSelectedRows();
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }
        for (IGridRow selectedRow : selectedRows) {
            if (selectedRow instanceof DSGridTreeRowForOneLevel && selectedRow.hasChildren()) {
                for (IdEntity curRowIdEntity : (List<IdEntity>) getSearchEngine().getDataSourceProvider().getDataSource().getRecordIdsByParent(((DSGridTreeRowForOneLevel) selectedRow).getRow())) {
                    addEntityToSelected(curRowIdEntity);
                }
            }
            if (selectedRow.isSatisfyBusinessRule()) {
                addEntityToSelected((IdEntity) selectedRow.getObject());
            }
        }
        getSelectedGrid().refresh();
    }

    protected void addEntityToSelected(IdEntity idEntity) {
        // An entity is accepted only if its static entity class is the domain class or a subclass
        // of it, and only if its id is not already listed. Other entities and repeated ids are
        // skipped silently, so selecting the same row twice adds it once.
        if (getDomainObjectClass().isAssignableFrom(MetadataUtil.getStaticEntityByName(idEntity.getEntityName()).getEntityClass()) && !selectedEntitiesIds.contains(idEntity.getId())) {
            selectedEntitiesIds.add(idEntity.getId());
        }
    }

    @Override
    protected void selectObjects() {
        List<? extends IGridRow> selectedRows = getGrid().getSelectedRows();
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }
        for (IGridRow selectedRow : selectedRows) {
            if (selectedRow.isSatisfyBusinessRule()) {
                addEntityToSelected((IdEntity) selectedRow.getObject());
            }
        }
        getSelectedGrid().refresh();
    }

    @Override
    protected void deselectObjects() {
        List<? extends IMGridRow> selectedRows = getSelectedGrid().getSelectedRows();
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }
        for (IMGridRow selectedRow : selectedRows) {
            // Every row selected in the selected grid is removed, so a multi-row selection there
            // deselects them all in one action.
            removeFromSelected((IdEntity) selectedRow.getObject());
        }
        getSelectedGrid().refresh();
    }

    protected void removeFromSelected(IdEntity idEntity) {
        // The argument is a Long object, so List.remove(Object) drops that id value rather than
        // the element at an index. Absent ids are ignored.
        selectedEntitiesIds.remove(idEntity.getId());
    }

    @Override
    protected void deselectAllObjects() {
        selectedEntitiesIds.clear();
        getSelectedGrid().refresh();
    }

    @Override
    protected void onSelectButtonClick() {
        // The model is written before closing. If processSelectedEntities throws for a deleted
        // entity, close is never reached and the dialog stays open.
        processSelectedEntities();
        close();
    }

    protected void readAlreadySelectedEntitiesFromModel() {
        // Cleared first so repeated calls, including the one from setTargetModelHolder, replace
        // the selection rather than add to it.
        selectedEntitiesIds.clear();
        if (getTargetModelHolder() == null || getTargetModelHolder().getObjectFromModel() == null ||
                getTargetModelHolder().getObjectFromModel().isEmpty()) {
            return;
        }
        List<Long> idsInModel = new LinkedList<>();
        for (E entityInModel : getTargetModelHolder().getObjectFromModel()) {
            idsInModel.add(entityInModel.getId());
        }
        // The ids returned by syncIds for the domain class, not the raw model ids, become the
        // selection.
        selectedEntitiesIds.addAll(synchronizationHelper.syncIds(getDomainObjectClass(), idsInModel));
    }

    protected E loadEntity(Class objectClass, Long objectID) {
        if (useReference) {
            return adaptEntityForReferencePolicy(objectClass, objectID);
        }
        // The loader is looked up per class in the service register, so nServiceRegister must be
        // set whenever useReference is false.
        Loader<IDomainObject> loader = (Loader<IDomainObject>) getnServiceRegister().getService(objectClass, Loader.class);
        return (E) loader.load(objectID);
    }

    protected E adaptEntityForReferencePolicy(Class objectClass, Long objectID) {
        E objectReference = (E) new ObjectReference(objectID, objectClass);
        return objectReference;
    }

    protected void processSelectedEntities() {
        // Model entities are indexed by id so that ids already present keep their existing
        // instances instead of being reloaded.
        Map<Long, E> entitiesInModel = new HashMap<>();
        Collection<E> removedEntities = new ArrayList<>();
        if (getTargetModelHolder() != null && getTargetModelHolder().getObjectFromModel() != null) {
            for (E entityInModel : getTargetModelHolder().getObjectFromModel()) {
                entitiesInModel.put(entityInModel.getId(), entityInModel);
                // An entity still in the model but no longer among the selected ids counts as
                // removed.
                if (!selectedEntitiesIds.contains(entityInModel.getId())) {
                    removedEntities.add(entityInModel);
                }
            }
        }
        Collection<E> allSelectedEntities = new ArrayList<>(selectedEntitiesIds.size());
        Collection<E> newlySelectedEntities = new ArrayList<>();
        for (Long selectedEntityId : selectedEntitiesIds) {
            E selectedEntity;
            // Example: model holds ids 1 and 2, selection is 2 and 3. Entity 1 goes to removed, 2
            // is reused from the map, and 3 is loaded and counted as newly selected, so the model
            // becomes 2, 3 in selection order.
            if (entitiesInModel.containsKey(selectedEntityId)) {
                selectedEntity = entitiesInModel.get(selectedEntityId);
            } else {
                selectedEntity = loadEntity(getDomainObjectClass(), selectedEntityId);
                // Only newly loaded entities are checked. The exception is thrown inside the loop,
                // before any model write, so the target collection is left unchanged.
                if (selectedEntity.isDeleted()) {
                    throw new ObjectIsMarkedAsDeletedException(new TranslatableLabel("exception.business.SelectedObjectsMarkedDeleted"));
                }
                newlySelectedEntities.add(selectedEntity);
            }
            allSelectedEntities.add(selectedEntity);
        }
        // Without a holder or with a null collection, nothing is written and neither processor is
        // called, although new entities were still loaded above.
        if (getTargetModelHolder() != null && getTargetModelHolder().getObjectFromModel() != null) {
            Collection<E> targetCollection = getTargetModelHolder().getObjectFromModel();
            // The existing collection instance is kept: the holder is set to null, the collection
            // is cleared and refilled in place, and the same instance is then set back.
            getTargetModelHolder().setObjectToModel(null);
            targetCollection.clear();
            targetCollection.addAll(allSelectedEntities);
            getTargetModelHolder().setObjectToModel(targetCollection);
            if (getAddedValuesProcessor() != null) {
                getAddedValuesProcessor().processAddedValues(newlySelectedEntities);
            }
            if (getRemovedValuesProcessor() != null) {
                getRemovedValuesProcessor().process(removedEntities);
            }
        }
    }

    public final IMGrid getSelectedGrid() {
        // Goes through getSelectedSearchEngine, so calling it builds the selected engine if
        // needed.
        return getSelectedSearchEngine().getGrid();
    }

    protected IMSearchEngine getSelectedSearchEngine() {
        if (selectedSearchEngine == null) {
            initializeSearchEngine();
        }
        return selectedSearchEngine;
    }

    protected void initializeSearchEngine() {
        // Needs setApplicationContext to have run first. The bean is looked up under the main
        // engine's configuration UID, so the main search engine must already be available.
        selectedSearchEngine = (IMSearchEngine) applicationContext.getBean(getSearchEngine().getSearchConfigurationUID());
        selectedSearchEngine.setMenuItemVisible("command.dialog.manage.bookmark.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.new.bookmark.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.settings.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.load.bookmark.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.settings.table", false);
        selectedSearchEngine.setMenuItemVisible("command.grid.mode.tree-plain", false);
        selectedSearchEngine.setSupportTreeMode(false);
        selectedSearchEngine.setSupportGridMode(true);
        // The UID is changed after lookup so the selected engine is told apart from the main one.
        // For example, "orders" becomes "orders.multiSelect.selectedEngine".
        selectedSearchEngine.setSearchConfigurationUID(selectedSearchEngine.getSearchConfigurationUID() + ".multiSelect.selectedEngine");
        IDataSource dataSource = selectedSearchEngine.getDataSourceProvider().getDataSource();
        // Only these two data source types get the replacement; any other type keeps its own
        // settings.
        if (dataSource instanceof NewHibernateDataSource) {
            ((NewHibernateDataSource) dataSource).setDataSourceCriteriaBuilderFactory(notProcessDeleteFlagDataSourceCriteriaBuilderFactory);
        } else if (dataSource instanceof HibernateDataSource) {
            ((HibernateDataSource) dataSource).setPermissionInterceptor(notProcessDeleteFlagPermissionInterceptor);
        }
        // Filters are cleared before init, and the id restriction is installed after it, so the
        // grid shows just the selected ids with no filter UI.
        removeFiltersFromSelectedSearchEngine();
        ((BaseSearchEngineImpl) selectedSearchEngine).init();
        initSelectionCriteria();
        selectedSearchEngine.getGrid().setMultiSelectable(true);
    }

    @Override
    protected void syncControlsForDialogReference() {
        super.syncControlsForDialogReference();

        // Reads the field directly rather than through getSelectedSearchEngine, so the selected
        // engine must already have been built. A double-click deselects the rows currently
        // selected in that grid.
        selectedSearchEngine.getGrid().setGridHandler(new GridHandler() {
            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                NewEntityMultiSelectionModalPanel.this.deselectObjects();
            }
        }.setDoubleClickRelatedComponentsOnSuccess(new IViewComponentReference[]{new DialogReference(getComponentReferencesAsArray())}));
    }

    protected void removeFiltersFromSelectedSearchEngine() {
        // Each filter node collection is cleared in place, and only when the engine returns one
        // that is not null.
        if (((BaseSearchEngineImpl) selectedSearchEngine).getAvailableFilterNodes() != null) {
            ((BaseSearchEngineImpl) selectedSearchEngine).getAvailableFilterNodes().clear();
        }
        if (((BaseSearchEngineImpl) selectedSearchEngine).getSelectedFilterNodes() != null) {
            ((BaseSearchEngineImpl) selectedSearchEngine).getSelectedFilterNodes().clear();
        }
    }

    protected void initSelectionCriteria() {
        // Ties the selected grid's query to selectedEntitiesIds via the inner callback, so each
        // refresh reflects the current list.
        selectedSearchEngine.setBusinessRuleRestrictionsCriteriaCallBack(new ModelObjectEntitiesOnlyRestrictionCallback());
    }

    protected NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Required
    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    @Override
    public Class getDomainObjectClass() {
        return domainObjectClass;
    }

    protected IModelHolder<Collection<E>> getTargetModelHolder() {
        return targetModelHolder;
    }

    /**
     * Setting the holder resets the selection to the holder's current contents at once, discarding
     * ids gathered before.
     */
    @Override
    public void setTargetModelHolder(IModelHolder<Collection<E>> targetModelHolder) {
        this.targetModelHolder = targetModelHolder;
        //rereads ids for sync action
        readAlreadySelectedEntitiesFromModel();
    }

    protected AddedValuesProcessor<E> getAddedValuesProcessor() {
        return addedValuesProcessor;
    }

    @Override
    public void setAddedValuesProcessor(AddedValuesProcessor<E> addedValuesProcessor) {
        this.addedValuesProcessor = addedValuesProcessor;
    }

    @Override
    public void setRemovedValuesProcessor(IObjectProcessor<Collection<E>> removedValuesProcessor) {
        this.removedValuesProcessor = removedValuesProcessor;
    }

    protected IObjectProcessor<Collection<E>> getRemovedValuesProcessor() {
        return removedValuesProcessor;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void setUseReference(boolean useReference) {
        this.useReference = useReference;
    }

    protected Collection<Long> getSelectedEntitiesIds() {
        return selectedEntitiesIds;
    }

    /**
     * Applies restriction to the model object's entities.
     */
    protected class ModelObjectEntitiesOnlyRestrictionCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

        /**
         * {@inheritDoc}
         */
        @Override
        public Criterion createCriterion(DetachedCriteria detachedCriteria) {
            // With no ids, the query is restricted to id -1 instead of an empty in-list. That
            // matches no row unless some entity has id -1, so an empty selection shows an empty
            // grid.
            if (getSelectedEntitiesIds().size() > 0) {
                return AdvancedRestrictions.in("id", getSelectedEntitiesIds());
            }
            return Restrictions.eq("id", -1L);
        }

        @Override
        public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
            // Same rule as createCriterion, applied through the newer criteria builder: the listed
            // ids, or id -1 when the list is empty.
            if (getSelectedEntitiesIds().size() > 0) {
                criteriaBuilder.add(AdvancedRestrictions.in("id", getSelectedEntitiesIds()));
            } else {
                criteriaBuilder.add(AdvancedRestrictions.eq("id", (-1L)));
            }
        }

    }

    public void setSynchronizationHelper(SynchronizationHelper synchronizationHelper) {
        this.synchronizationHelper = synchronizationHelper;
    }

    public void setNotProcessDeleteFlagPermissionInterceptor(PermissionInterceptor notProcessDeleteFlagPermissionInterceptor) {
        this.notProcessDeleteFlagPermissionInterceptor = notProcessDeleteFlagPermissionInterceptor;
    }

    public void setNotProcessDeleteFlagDataSourceCriteriaBuilderFactory(IDataSourceCriteriaBuilderFactory notProcessDeleteFlagDataSourceCriteriaBuilderFactory) {
        this.notProcessDeleteFlagDataSourceCriteriaBuilderFactory = notProcessDeleteFlagDataSourceCriteriaBuilderFactory;
    }
}
