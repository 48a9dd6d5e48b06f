/*
 * Restricts a criteria query to entities whose id belongs to the objects held by a container,
 * either by adding to a DetachedCriteria or by adding to the suite's criteria builder. Both paths
 * read the ids from the current container, so an instance made with the no-argument constructor
 * needs setContainer before either one is called.
 */
package com.dradenor.suite.modules.container.hibernate.datasource;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.container.domain.Container;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

public class ContainerObjectRestrictionsCriteriaCallback<C extends Container> implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    private C container;

    public ContainerObjectRestrictionsCriteriaCallback() {
    }

    public ContainerObjectRestrictionsCriteriaCallback(C container) {
        this.container = container;
    }

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        List<Long> idsList = getContainerObjectsIds();
        // An empty id list is replaced by a list holding only -1, so the IN restriction always
        // gets at least one value. The restriction is added to the given criteria itself, and the
        // method returns null instead of a separate criterion.
        detachedCriteria.add(AdvancedRestrictions.in("id", !idsList.isEmpty() ? idsList : Lists.newArrayList(-1L)));
        return null;
    }

    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        List<Long> idsList = getContainerObjectsIds();
        criteriaBuilder.add(AdvancedRestrictions.in("id", !idsList.isEmpty() ? idsList : Lists.newArrayList(-1L)));
    }

    private List<Long> getContainerObjectsIds() {
        // Checked only when assertions are enabled; otherwise a null container fails at
        // getContainerObjectCollection with a NullPointerException.
        assert container != null;
        // The collection is first copied into an ArrayList, and Guava's transform returns a lazy
        // view over that copy, so each id is read when the list is accessed.
        return Lists.transform(new ArrayList<>(container.getContainerObjectCollection()), new Function<IBasicEntity, Long>() {
            @Nullable
            @Override
            public Long apply(@Nullable IBasicEntity entity) {
                return entity.getId();
            }
        });
    }

    public void setContainer(C container) {
        this.container = container;
    }

}
