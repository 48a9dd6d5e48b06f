/*
 * Lets the user pick entities in a multi-selection dialog while keeping them in a user-defined
 * order. The order lives in a bidirectional map from entity id to zero-based position: additions
 * append at the next position, deselection removes ids and renumbers the rest, and the selected
 * grid is wrapped in an OrderableGridWrapper that reads this same map.
 * readAlreadySelectedEntitiesFromModel seeds the map from the order of the target model's
 * collection, and processSelectedEntities writes the entities back into that collection sorted by
 * position, reusing those already in the model and loading the rest.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.ObjectIsMarkedAsDeletedException;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.select.multi.openable.dialog.layout.CMultiSelectDialogLayoutImpl;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.OrderableGridWrapper;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.TreeBidiMap;
import org.apache.wicket.model.IModel;
import org.springframework.context.ApplicationContextAware;

/**
 * Multiselection modal panel of entities which have to keep their order. Data
 * in the common grid is not ordered but the selection grid is.
 */
public class NewOrderedEntityMultiSelectionModalPanel<E extends IDomainObject>
        extends NewEntityMultiSelectionModalPanel<E> implements IEntityMultiSelectionModalPanel<E>,
        ApplicationContextAware {

    /**
     * TreeBidiMap needs unique values as well as keys, so positions must stay unique; putting an
     * existing position would evict the id that held it, and getKey(position) must find exactly
     * one id.
     */
    private final BidiMap selectedEntitiesIdPositionMap = new TreeBidiMap();

    public NewOrderedEntityMultiSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    public NewOrderedEntityMultiSelectionModalPanel() {
    }

    @Override
    protected void addEntityToSelected(IdEntity idEntity) {
        // Only ids whose metadata entity class is a subtype of the panel's domain object class are
        // accepted. An id already present keeps its position; a new one gets the current size,
        // e.g. with three selected it gets position 3.
        if (getDomainObjectClass().isAssignableFrom(
                MetadataUtil.getStaticEntityByName(idEntity.getEntityName()).getEntityClass())) {

            if (!selectedEntitiesIdPositionMap.containsKey(idEntity.getId())) {
                selectedEntitiesIdPositionMap.put(idEntity.getId(),
                        (long) selectedEntitiesIdPositionMap.size());
            }
        }
    }

    @Override
    protected void deselectObjects() {
        List<? extends IMGridRow> selectedRows = getSelectedGrid().getSelectedRows();

        // Returns without refreshing when no row in the selected grid is marked.
        if (selectedRows == null || selectedRows.isEmpty()) {
            return;
        }

        for (final IMGridRow row : selectedRows) {
            selectedEntitiesIdPositionMap.remove(((IdEntity) row.getObject()).getId());
        }

        // renumber the remaining positions consecutively from zero
        BidiMap selectedEntitiesIdPositionMapWithCorrectedPositions = new TreeBidiMap();

        // Needed because addEntityToSelected uses size() as the next position. Example: {A:0, B:1,
        // C:2, D:3} minus B gives {A:0, C:2, D:3}; without renumbering the next addition would get
        // 3 and evict D, after renumbering it is {A:0, C:1, D:2}.
        Long newPosition = 0L;
        ArrayList<Long> ascSortedPositions = new ArrayList<Long>(
                selectedEntitiesIdPositionMap.values());
        Collections.sort(ascSortedPositions);

        for (Long oldPosition : ascSortedPositions) {
            Long valueOnOldPosition = (Long) selectedEntitiesIdPositionMap.getKey(oldPosition);
            selectedEntitiesIdPositionMapWithCorrectedPositions.put(valueOnOldPosition, newPosition);
            newPosition = newPosition + 1;
        }

        // The map is refilled in place instead of replaced because the field is final and the grid
        // wrapper's model returns this same instance.
        selectedEntitiesIdPositionMap.clear();
        selectedEntitiesIdPositionMap.putAll(selectedEntitiesIdPositionMapWithCorrectedPositions);

        getSelectedGrid().refresh();
    }

    @Override
    protected void deselectAllObjects() {
        selectedEntitiesIdPositionMap.clear();
        getSelectedGrid().refresh();
    }

    @Override
    protected void readAlreadySelectedEntitiesFromModel() {
        // Cleared first so a missing holder or null model leaves nothing selected.
        selectedEntitiesIdPositionMap.clear();

        if (getTargetModelHolder() == null || getTargetModelHolder().getObjectFromModel() == null) {
            return;
        }

        assert getTargetModelHolder().getObjectFromModel() instanceof List;

        // Positions follow the iteration order of the model's collection, starting at zero.
        long position = 0l;
        for (E entityInModel : getTargetModelHolder().getObjectFromModel()) {
            selectedEntitiesIdPositionMap.put(entityInModel.getId(), position);
            position++;
        }
    }

    @Override
    protected void processSelectedEntities() {
        // Model entities whose ids are no longer in the map become the removed set; ids not found
        // in the model are loaded and form the newly selected set.
        Map<Long, E> entitiesInModel = new HashMap<Long, E>();
        Collection<E> removedEntities = new ArrayList<E>();

        if (getTargetModelHolder() != null
                && getTargetModelHolder().getObjectFromModel() != null) {
            for (E entityInModel : getTargetModelHolder().getObjectFromModel()) {
                entitiesInModel.put(entityInModel.getId(), entityInModel);

                if (!selectedEntitiesIdPositionMap.containsKey(entityInModel.getId())) {
                    removedEntities.add(entityInModel);
                }
            }
        }

        E selectedEntity;
        Collection<E> allSelectedEntities = new ArrayList<E>(selectedEntitiesIdPositionMap.size());
        Collection<E> newlySelectedEntities = new ArrayList<E>();

        List<Long> positions = new ArrayList<Long>(selectedEntitiesIdPositionMap.values());
        Collections.sort(positions);

        for (Long position : positions) {
            Long selectedEntityId = (Long) selectedEntitiesIdPositionMap.getKey(position);

            if (entitiesInModel.containsKey(selectedEntityId)) {
                selectedEntity = entitiesInModel.get(selectedEntityId);
            }
            else {
                selectedEntity = loadEntity(getDomainObjectClass(), selectedEntityId);

                // A newly loaded entity carrying the delete flag aborts the whole call; this
                // happens before the model is touched, so the model keeps its old contents.
                if (selectedEntity.isInstanceOf(IBasicEntity.class)
                        && ((IBasicEntity) selectedEntity).isDeleteFlag()) {
                    throw new ObjectIsMarkedAsDeletedException(new TranslatableLabel(
                            "exception.business.SelectedObjectsMarkedDeleted"));
                }

                newlySelectedEntities.add(selectedEntity);
            }

            allSelectedEntities.add(selectedEntity);
        }

        if (getTargetModelHolder() != null
                && getTargetModelHolder().getObjectFromModel() != null) {

            // The model's own collection instance is cleared and refilled in position order, then
            // set back. With no holder or a null model nothing is written and neither processor is
            // called, even though entities were loaded.
            Collection<E> targetCollection = getTargetModelHolder().getObjectFromModel();
            getTargetModelHolder().setObjectToModel(null);
            targetCollection.clear();

            for (E entity : allSelectedEntities) {
                targetCollection.add(entity);
            }

            getTargetModelHolder().setObjectToModel(targetCollection);

            // The added processor sees only entities loaded in this call, not ones that were
            // already in the model.
            if (getAddedValuesProcessor() != null) {
                getAddedValuesProcessor().processAddedValues(newlySelectedEntities);
            }

            if (getRemovedValuesProcessor() != null) {
                getRemovedValuesProcessor().process(removedEntities);
            }
        }
    }

    @Override
    protected void initializeSearchEngine() {
        super.initializeSearchEngine();

        // Resolved lazily on each call; the cast requires the control container to be a
        // CMultiSelectDialogLayoutImpl.
        ControlReference controlReference = new ControlReference() {

            public CControl getControl() {
                return ((CMultiSelectDialogLayoutImpl) getControlContainer())
                        .getSelectedBoxControl();
            }
        };

        // The wrapper's model returns the live position map and ignores setObject, so the map can
        // never be replaced through it.
        OrderableGridWrapper grid = new OrderableGridWrapper(
                ((BaseSearchEngineImpl) selectedSearchEngine).getGrid(),
                new IModel<BidiMap>() {

                    @Override
                    public BidiMap getObject() {
                        return selectedEntitiesIdPositionMap;
                    }

                    @Override
                    public void setObject(BidiMap object) {
                    }

                    @Override
                    public void detach() {
                    }
                }, controlReference);
        ((BaseSearchEngineImpl) selectedSearchEngine).setGrid(grid);
    }

    @Override
    protected Set<Long> getSelectedEntitiesIds() {
        // Returns the map's key set, which reflects later additions and removals.
        return selectedEntitiesIdPositionMap.keySet();
    }

}
