package com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Special {@link NewEntityMultiSelectionModalPanel} implementation for
 * {@link IHistorizableObjectPointer}s. <p/> It groups actual object pointer ids
 * instead of {@link IHistorizedObject#getId()} ids to achieve flat
 * representation in grid, thus accepting {@link IdEntity#getPointerId()} from
 * rows in grid.
 */
public class HistorizableMultiSelectionModalPanel<E extends IHistorizableObjectPointer> extends NewEntityMultiSelectionModalPanel<E> {

    /**
     * The historizable helper is injected by bean name.
     */
    @Resource(name = "historizableObjectUtil")
    HistorizableObjectUtilImlp historizableObjectUtil;

    public HistorizableMultiSelectionModalPanel() {
    }

    public HistorizableMultiSelectionModalPanel(IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    @Override
    protected void removeFromSelected(IdEntity ide) {
        // The selection holds pointer ids, so removal uses the row's pointer id rather than the
        // row id.
        selectedEntitiesIds.remove(ide.getPointerId());
    }

    @Override
    protected void addEntityToSelected(IdEntity ide) {
        // A row is added only when its pointer's entity class fits the panel's domain class and
        // its pointer id is not already selected, so the selection holds no duplicates.
        if (getDomainObjectClass().isAssignableFrom(
                MetadataUtil.getStaticEntityByName(ide.getEntityName())
                        .getRelation("historyDescription.historizableObjectPointer").getReferencedEntity()
                        .getEntityClass())
                && !selectedEntitiesIds.contains(ide.getPointerId()))
            selectedEntitiesIds.add(ide.getPointerId());
    }

    /**
     * The selection grid reuses the main grid's current filters, so both grids show rows under the
     * same conditions.
     */
    @Override
    protected void initSelectionCriteria() {

        // set the last original filters to selection datasource
        ((HibernateDataSource)((DSGrid)getSelectedGrid()).getDataSource()).setHibernateFilters(
                ((HibernateDataSource)((DSGrid)getGrid()).getDataSource()).getHibernateFilters());

        // sets callback, so selection works correctly when user fires search requests
        selectedSearchEngine.setBusinessRuleRestrictionsCriteriaCallBack(new HistorizableSelectionCallback());
    }

    /**
     * Restricts grid so that only slice pointers can match given restrictions as so that their id is contained
     * in {@link #selectedEntitiesIds} which contains pointer ids of previously selected
     * elements.
     */
    private class HistorizableSelectionCallback extends NewEntityMultiSelectionModalPanel<E>.ModelObjectEntitiesOnlyRestrictionCallback {
        @Override
        public Criterion createCriterion(DetachedCriteria criteria) {

            // Matches slices whose pointer id is among the selected ones, which keeps the selected
            // grid flat per pointer.
            if (getSelectedEntitiesIds().size() > 0) {
                return AdvancedRestrictions.in("historyDescription.historizableObjectPointer.id", getSelectedEntitiesIds());
            } else {
                // With nothing selected, an id of -1 is used so that no rows match, instead of
                // building an empty IN list.
                return Restrictions.eq("id", -1l);
            }
        }

        @Override
        public void applyRestriction(INewCriteriaBuilder builder) {

            // Same rule as createCriterion, applied through the criteria builder.
            if (getSelectedEntitiesIds().size() > 0) {
                builder.add(AdvancedRestrictions.in("historyDescription.historizableObjectPointer.id",
                        getSelectedEntitiesIds()));
            } else {
                builder.add(AdvancedRestrictions.eq("id", -1l));
            }
        }
    }

    @Transactional
    @Override
    protected E loadEntity(Class objectClass, Long objectID) {
        // make final object in slice chain and access to all slices

        if (!useReference) {
            // Loads through the Loader registered for the object class, with only the last
            // released slice visible.
            Loader service = getnServiceRegister().getService(objectClass,Loader.class);
            historizableObjectUtil.enableViewLastReleasedSlice();
            IHistorizableObjectPointer hop =(IHistorizableObjectPointer)service.load(objectID);
            // Touching the first slice loads the slice set inside the transaction; a pointer with
            // no slices makes next() throw NoSuchElementException.
            Set slices=hop.getSlices();
            slices.iterator().next();
            return (E) hop;
        }

        // When references are in use, loading is left to the parent panel.
        return super.loadEntity(objectClass, objectID);
    }

}
