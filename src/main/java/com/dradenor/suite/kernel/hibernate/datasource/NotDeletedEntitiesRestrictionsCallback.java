/*
 * Adds deleteFlag = false only when the queried entity's class is BasicEntity or a subclass of it,
 * and adds nothing for any other entity. Both entry points resolve the entity from static metadata
 * by class name, one from the detached criteria and one from the builder.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

/**
 * Ограничивает выборку по полю deleteFlag для сущностей типа BasicEntity
 */
public class NotDeletedEntitiesRestrictionsCallback implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /** OVERRIDDEN **/

    @Override
    public Criterion createCriterion(DetachedCriteria detachedCriteria) {
        // An empty conjunction is returned for entities without the flag, so callers always
        // receive a non-null Criterion.
        Junction junction = Restrictions.conjunction();

        IEntity  detachedCriteriaEntity  =
            MetadataUtil.getStaticEntityByClassName(CriteriaUtil.getCriteriaClassName(detachedCriteria));

        if(BasicEntity.class.isAssignableFrom(detachedCriteriaEntity.getEntityClass())) {
            // The property is qualified with the criteria alias, for example alias "c" gives
            // "c.deleteFlag".
            junction.add(
                Restrictions.eq(detachedCriteria.getAlias() + ".deleteFlag", false));
        }

        return junction;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        // The builder path adds the unqualified property name and adds nothing at all when the
        // class check fails.
        IEntity  criteriaEntity  = MetadataUtil.getStaticEntityByClassName(criteriaBuilder.getEntityOrClassName());

        if(BasicEntity.class.isAssignableFrom(criteriaEntity.getEntityClass())) {
            criteriaBuilder.add(
                AdvancedRestrictions.eq("deleteFlag", false));
        }
    }
}
