/*
 * Adapter that lets a component writing its selection through IModelHolder feed it into a facet
 * filter item instead. Each non-null object set is recorded by id with addNewlyAdded, then the
 * optional command runs. It keeps no model, so every read and model method returns null.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.view.controls.base.IModelHolder;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.IFacetFilterItem;

import org.apache.wicket.model.IModel;

/**
 * Model holder that does nothing but empowering method {@link IModelHolder#setObjectToModel(IDomainObject)}
 * with the possibility to set selected entities on a {@link IFacetFilterItem} and calling a command
 */
final class SimpleModelHolder implements IModelHolder<IDomainObject> {


    private final IFacetFilterItem facetFilterItem;

    private final ICommand onModelChange;

    SimpleModelHolder(IFacetFilterItem facetFilterItem, ICommand onModelChange) {
        this.facetFilterItem = facetFilterItem;
        this.onModelChange = onModelChange;
    }

    @Override
    public IModelHolder<IDomainObject> setObjectToModel(IDomainObject domainObject) {
        // A null object is ignored: nothing is added and the command does not run.
        if (domainObject != null) {
            facetFilterItem.addNewlyAdded(domainObject.getId());
            // onModelChange may be null; when present it runs after the id is added, so it sees
            // the updated item.
            if (onModelChange != null) onModelChange.execute();
        }
        return this;
    }

    @Override
    public IDomainObject getObjectFromModel() {
        return null;
    }

    /**
     * The given model is discarded and null is returned instead of this, so callers must not chain
     * on the result.
     */
    public IModelHolder<IDomainObject> setModel(IModel<IDomainObject> model) {
        return null;
    }

    public IModel<IDomainObject> getModel() {
        return null;
    }
}
