/*
 * A modal dialog for choosing several scheduled tasks, with two grids: the inherited left grid
 * lists candidates and a second "selected" search engine lists the chosen ones. Picking or
 * dropping rows only changes the shared id set selectedEntitiesIds and refreshes the selected
 * grid, whose data source model holder receives that set. Nothing is written to the target model
 * until the select button is clicked. At that point the ids are resolved into entities, the target
 * collection is refilled and the added and removed entities go to optional processors. The
 * application context must be injected before the selected engine is first requested.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.modalpanel.multiselect;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.IEntityMultiSelectionModalPanel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel.ScheduledTaskDataSourceModelHolder;
import com.dradenor.suite.modules.scheduler.frontend.model.mainframe.content.gridpanel.ScheduledTaskWrapper;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A modal panel for selecting multiple associated entities.
 *
 * @param <E> the entities type.
 */
public class ScheduledTaskMultiSelectionModalPanel<E extends IDomainObject> extends NewObjectMultiSelectionModalPanel
        implements IEntityMultiSelectionModalPanel<E>, ApplicationContextAware {

    /**
     * Collection being edited. It is read when the selected grid box is built and rewritten on the
     * select click; a null holder or a null collection is tolerated in both places.
     */
    private IModelHolder<Collection<E>> targetModelHolder;

    /**
     * Raw class used as the key for the Loader service lookup, when a selected id has no matching
     * entity in the model.
     */
    private Class domainObjectClass;

    private NServiceRegister nServiceRegister;

    /**
     * Optional. It is called only when both the target holder and its collection are non-null, and
     * it receives just the entities that had to be loaded.
     */
    private AddedValuesProcessor<E> addedValuesProcessor;

    /**
     * Optional, under the same condition as the added processor; it receives model entities whose
     * ids are no longer selected.
     */
    private IObjectProcessor<Collection<E>> removedValuesProcessor;

    /**
     * Ids of the entities selected for the association with the main entity.
     */
    protected final Set<Long> selectedEntitiesIds = new HashSet<>();

    /**
     * Created lazily by getSelectedSearchEngine. Other methods reach it through that getter,
     * except syncControlsForDialogReference and removeFiltersFromSelectedSearchEngine.
     */
    protected IMSearchEngine selectedSearchEngine;

    /**
     * Source of the bean that becomes the selected search engine.
     */
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public IModelHolder<Collection<E>> getTargetModelHolder() {
        return targetModelHolder;
    }

    @Override
    public void setTargetModelHolder(IModelHolder<Collection<E>> targetModelHolder) {
        this.targetModelHolder = targetModelHolder;
    }

    @Override
    public Class getDomainObjectClass() {
        return domainObjectClass;
    }

    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    public NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    public AddedValuesProcessor<E> getAddedValuesProcessor() {
        return addedValuesProcessor;
    }

    @Override
    public void setAddedValuesProcessor(AddedValuesProcessor<E> addedValuesProcessor) {
        this.addedValuesProcessor = addedValuesProcessor;
    }

    public IObjectProcessor<Collection<E>> getRemovedValuesProcessor() {
        return removedValuesProcessor;
    }

    @Override
    public void setRemovedValuesProcessor(IObjectProcessor<Collection<E>> removedValuesProcessor) {
        this.removedValuesProcessor = removedValuesProcessor;
    }

    /**
     * Lazy creation: the first call builds and initialises the engine, and later calls return the
     * same instance.
     */
    public IMSearchEngine getSelectedSearchEngine() {
        if (selectedSearchEngine == null) {
            initializeSearchEngine();
        }
        return selectedSearchEngine;
    }

    /**
     * Create a new instance of the {@code ScheduledTaskMultiSelectionModalPanel}.
     */
    public ScheduledTaskMultiSelectionModalPanel() {
        super();
    }

    /**
     * Create a new instance of the {@code ScheduledTaskMultiSelectionModalPanel}.
     *
     * @param searchEngine the search engine for the left side grid.
     */
    public ScheduledTaskMultiSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    /**
     * Goes through the getter, so asking for the grid can trigger creation of the selected engine.
     */
    public IMGrid getSelectedGrid() {
        return getSelectedSearchEngine().getGrid();
    }

    /**
     * The ids are read from the model before the refresh, so the selected grid opens showing the
     * current associations.
     */
    protected GridBox createSelectedGridBox() {
        readAlreadySelectedEntitiesFromModel();
        refreshSelectedGrid();
        GridBox selectedGridBox = new GridBox(getSelectedSearchEngine()) {

            // The selected grid gets no toolbar buttons.
            public List<IToolbarButton> getToolbarButtons() {
                return Collections.emptyList();
            }

            protected IDropDownButton createLayoutButton() {
                // no button is required
                return null;
            }

            // All rows are rendered at once rather than lazily; the vertScroll attribute added
            // below is set on the grid control.
            public boolean isContentLazyDisplayingSupported() {
                // all content should be displayed in the related grid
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

    /**
     * Parse all already selected ids from model and save to {@code #selectedEntitiesIds}.
     */
    protected void readAlreadySelectedEntitiesFromModel() {
        // Clearing first means that each time the box is built, the set starts again from the
        // model. With no holder or a null collection, the set stays empty.
        selectedEntitiesIds.clear();
        if (getTargetModelHolder() == null || getTargetModelHolder().getObjectFromModel() == null) {
            return;
        }
        Collection<E> entitiesInModel = getTargetModelHolder().getObjectFromModel();
        for (E entityInModel : entitiesInModel) {
            selectedEntitiesIds.add(entityInModel.getId());
        }
    }

    /**
     * Adds new entity to the selection if it not yet added.
     *
     * @param domainObject to add.
     */
    private void addEntityToSelected(E domainObject) {
        // A task whose id is already in the set is ignored, so picking the same row twice leaves
        // one entry.
        if (!selectedEntitiesIds.contains(domainObject.getId())) {
            selectedEntitiesIds.add(domainObject.getId());
        }
    }

    protected void selectObjectsWithChildren() {
        // do not support for now
    }

    /**
     * Each selected left-grid row must wrap a ScheduledTaskWrapper, and its task is cast unchecked
     * to E. Example: with set {5}, picking rows for tasks 5 and 7 gives {5, 7} and one refresh.
     * With no selected rows, nothing is refreshed.
     */
    protected void selectObjects() {
        List<? extends IGridRow> selectedRows = getGrid().getSelectedRows();
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }
        for (IGridRow selectedRow : selectedRows) {
            E domainObject = (E)((ScheduledTaskWrapper)selectedRow.getObject()).getScheduledTask();
            addEntityToSelected(domainObject);
        }
        refreshSelectedGrid();
    }

    /**
     * Works on the rows selected in the right-hand grid, not the left one. It refreshes only when
     * at least one row was selected.
     */
    protected void deselectObjects() {
        List<? extends IMGridRow> selectedRows = getSelectedGrid().getSelectedRows();
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }
        for (IMGridRow selectedRow : selectedRows) {
            removeFromSelected(selectedRow);
        }
        refreshSelectedGrid();
    }

    /**
     * Removes the row's entity from the selection if it is present.
     *
     * @param selectedRow to remove.
     */
    private void removeFromSelected(IMGridRow selectedRow) {
        // Removing an id that is not in the set leaves the set unchanged.
        E domainObject = (E)((ScheduledTaskWrapper)selectedRow.getObject()).getScheduledTask();
        selectedEntitiesIds.remove(domainObject.getId());
    }

    /**
     * Refreshes even when the set was already empty.
     */
    protected void deselectAllObjects() {
        selectedEntitiesIds.clear();
        refreshSelectedGrid();
    }

    /**
     * The dialog closes only after processing returns, so an exception such as a deleted-object
     * error keeps it open.
     */
    protected void onSelectButtonClick() {
        processSelectedEntities();
        close();
    }

    /**
     * Replaces the target collection with the selected entities and reports added and removed ones.
     */
    protected void processSelectedEntities() {
        // Maps model entities by id, so already associated instances are reused instead of being
        // loaded again.
        final Map<Long, E> entitiesInModel = new HashMap<Long, E>();
        final Collection<E> removedEntities = new ArrayList<E>();
        // Without a holder or collection, there is nothing to compare, so no entity counts as
        // removed and every selected id will be loaded.
        if (getTargetModelHolder() != null && getTargetModelHolder().getObjectFromModel() != null) {
            for (E entityInModel : getTargetModelHolder().getObjectFromModel()) {
                entitiesInModel.put(entityInModel.getId(), entityInModel);
                if (!selectedEntitiesIds.contains(entityInModel.getId())) {
                    removedEntities.add(entityInModel);
                }
            }
        }
        // Iteration follows the HashSet order, so the refilled collection is not in the order the
        // user picked. Example: model {1, 2}, set {2, 3} gives removed [1], task 2 reused, task 3
        // loaded, newly selected [3] and all [2, 3].
        final Collection<E> allSelectedEntities = new ArrayList<>(selectedEntitiesIds.size());
        final Collection<E> newlySelectedEntities = new ArrayList<E>();
        for (Long selectedEntityId : selectedEntitiesIds) {
            final E selectedEntity;
            if (entitiesInModel.containsKey(selectedEntityId)) {
                selectedEntity = entitiesInModel.get(selectedEntityId);
            } else {
                selectedEntity = loadEntity(getDomainObjectClass(), selectedEntityId);
                // A loaded entity marked deleted aborts the whole operation. Since the target is
                // written only after this loop, the model then stays unchanged.
                if (selectedEntity.isDeleted()) {
                    throw new ObjectIsMarkedAsDeletedException(new TranslatableLabel(
                            "exception.business.SelectedObjectsMarkedDeleted"));
                }
                newlySelectedEntities.add(selectedEntity);
            }
            allSelectedEntities.add(selectedEntity);
        }

        // With no holder or collection, the entities are still resolved, but nothing is written
        // and neither processor runs.
        if (getTargetModelHolder() != null && getTargetModelHolder().getObjectFromModel() != null) {
            final Collection<E> targetCollection = getTargetModelHolder().getObjectFromModel();
            // The existing collection instance is kept and refilled, so other holders of that
            // instance see the new contents. The model is set to null before the change and set to
            // the instance again afterwards.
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

    /**
     * Loads the entity from the storage.
     *
     * @param objectClass the entity class.
     * @param objectId    the ID of the entity to load.
     * @return the loaded entity.
     */
    protected E loadEntity(Class objectClass, Long objectId) {
        // The Loader is looked up by the entity class, and its result is cast unchecked to E.
        final Loader<IDomainObject> loader = getnServiceRegister().getService(objectClass, Loader.class);
        return (E)loader.load(objectId);
    }

    /**
     * Initializes the selected search engine.
     */
    protected void initializeSearchEngine() {
        // The bean name is the left engine's search configuration UID, so both engines start from
        // the same configuration.
        selectedSearchEngine = (IMSearchEngine)applicationContext.getBean(getSearchEngine().getSearchConfigurationUID());
        // Hides filter, bookmark, table-setting and tree-mode commands and restricts the engine to
        // grid mode, leaving a plain list of chosen rows.
        selectedSearchEngine.setMenuItemVisible("command.dialog.manage.bookmark.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.new.bookmark.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.settings.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.load.bookmark.filter", false);
        selectedSearchEngine.setMenuItemVisible("command.dialog.settings.table", false);
        selectedSearchEngine.setMenuItemVisible("command.grid.mode.tree-plain", false);
        selectedSearchEngine.setSupportTreeMode(false);
        selectedSearchEngine.setSupportGridMode(true);
        // Appends a suffix so this engine's UID differs from the left engine's; for example,
        // "tasks" becomes "tasks.multiSelect.selectedEngine".
        selectedSearchEngine.setSearchConfigurationUID(
                selectedSearchEngine.getSearchConfigurationUID() + ".multiSelect.selectedEngine");
        // Filters are removed before init, so initialisation runs without them. Both this call and
        // init require the engine to be a BaseSearchEngineImpl.
        removeFiltersFromSelectedSearchEngine();
        ((BaseSearchEngineImpl)selectedSearchEngine).init();
        // Set after init, so several rows can be marked and moved back together.
        selectedSearchEngine.getGrid().setMultiSelectable(true);
    }

    @Override
    protected void syncControlsForDialogReference() {
        super.syncControlsForDialogReference();
        // Uses the field directly, so it relies on the selected engine already existing, for
        // example from createSelectedGridBox. A double-click calls deselectObjects, which drops
        // every row currently selected in that grid, not only the clicked one; on success the
        // dialog's components are refreshed.
        selectedSearchEngine.getGrid().setGridHandler(new GridHandler() {

            @Override
            public void onRowDblClick(IMGridRow gridRow) {
                deselectObjects();
            }
        }.setDoubleClickRelatedComponentsOnSuccess(new IViewComponentReference[]{new DialogReference(
                getComponentReferencesAsArray())}));
    }

    /**
     * Removes all available and selected filters from the selected search engine.
     */
    protected void removeFiltersFromSelectedSearchEngine() {
        // Each filter list is cleared in place, and a null list is left alone.
        if (((BaseSearchEngineImpl)selectedSearchEngine).getAvailableFilterNodes() != null) {
            ((BaseSearchEngineImpl)selectedSearchEngine).getAvailableFilterNodes().clear();
        }
        if (((BaseSearchEngineImpl)selectedSearchEngine).getSelectedFilterNodes() != null) {
            ((BaseSearchEngineImpl)selectedSearchEngine).getSelectedFilterNodes().clear();
        }
    }

    /**
     * Refreshes the models of the selected grid.
     */
    protected void refreshSelectedGrid() {
        ((ScheduledTaskDataSourceModelHolder)((BaseSearchEngineImpl.ObjectDataSourceProvider)getSelectedSearchEngine().getDataSourceProvider())
                .getModelHandler()).setSelectedIds(selectedEntitiesIds);
        // The model holder is handed the set field itself, so the refreshed grid shows rows for
        // the current ids. The casts require the engine's data source provider and model handler
        // to be these exact types.
        getSelectedGrid().refresh();
    }
}
