/*
 * Removes one object, together with every id whose hierarchy entry names it as parentId, from a
 * query. Both setters must be called first. With a null objectToExcludeId, createCriterion returns
 * null and applyRestriction adds nothing. The hierarchy entity is found through static metadata
 * from the class's lower-cased simple name, and criteriaBuilderFactory is filled by Spring
 * autowiring.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.criteria.ICriteriaBuilderFactory;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

public class RestrictionsCriteriaExcludeObjectAndChilds
    implements IMetaDataSource.AutoRelationRestrictionsCriteriaCallback {

    /** PUBLIC **/

    public void setDomainObjectClass(Class domainObjectClass) {
        this.domainObjectClass = domainObjectClass;
    }

    public void setObjectToExcludeId(Long objectToExcludeId) {
        this.objectToExcludeId = objectToExcludeId;
    }

    /** OVERRIDDEN **/

    @Override
    public Criterion createCriterion(DetachedCriteria criteria) {
        if (objectToExcludeId != null) {
            Conjunction conjunction = Restrictions.conjunction();

            // For class Region this gives the alias "hRegion" and the metadata lookup name
            // "region".
            String hAlias = "h" + domainObjectClass.getSimpleName();
            String entityName = domainObjectClass.getSimpleName().toLowerCase();
            INewCriteriaBuilder hCriteriaBuilder =
                criteriaBuilderFactory.create(
                    MetadataHelper.getHEntityName(
                        MetadataUtil.getStaticEntityByName(entityName)), hAlias);
            // The subquery selects hierarchy ids rather than parentIds; together with the parentId
            // filter below, it returns the ids whose recorded parent is the excluded object.
            hCriteriaBuilder.setProjection(Projections.id());

            // Exclude the object itself and every entry whose hierarchy parent is the object
            conjunction.add(Restrictions.ne(criteria.getAlias() + ".id", objectToExcludeId));
            hCriteriaBuilder.add(Restrictions.eq(hAlias + ".parentId", objectToExcludeId));
            // NOT IN against the subquery. Excluding 5 with hierarchy rows (8, parent 5) and (9,
            // parent 5) removes 5, 8 and 9.
            conjunction.add(AdvancedSubqueries.propertyNotIn(criteria.getAlias() + ".id", hCriteriaBuilder.createDetachedCriteria()));

            return conjunction;
        }
        return null;
    }

    @Override
    public void applyRestriction(INewCriteriaBuilder criteriaBuilder) {
        if (objectToExcludeId != null) {
            String hAlias = "h" + domainObjectClass.getSimpleName();
            String entityName = domainObjectClass.getSimpleName().toLowerCase();
            INewCriteriaBuilder hCriteriaBuilder =
                criteriaBuilderFactory.create(
                    MetadataHelper.getHEntityName(
                        MetadataUtil.getStaticEntityByName(entityName)), hAlias);
            hCriteriaBuilder.setProjection(Projections.id());

            // The builder path uses the unqualified "id", whereas createCriterion prefixes the
            // detached criteria's alias.
            criteriaBuilder.add(Restrictions.ne("id", objectToExcludeId));
            hCriteriaBuilder.add(Restrictions.eq(hAlias + ".parentId", objectToExcludeId));
            criteriaBuilder.add(AdvancedSubqueries.propertyNotIn("id", hCriteriaBuilder.createDetachedCriteria()));
        }
    }

    /** FIELDS **/

    @Autowired
    private ICriteriaBuilderFactory criteriaBuilderFactory;

    /**
     * Public and also set through the setters; domainObjectClass must be non-null whenever
     * objectToExcludeId is set, or getSimpleName throws a NullPointerException.
     */
    public Class                                            domainObjectClass;
    public Long                                             objectToExcludeId;
}
