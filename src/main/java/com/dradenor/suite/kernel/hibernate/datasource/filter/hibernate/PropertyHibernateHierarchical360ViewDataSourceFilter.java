/*
 * Restricts rows to those whose property refers to a given object, optionally widened to hierarchy
 * rows linked to it. The criterion is an OR of an equality on the object's id and, when the
 * Boolean value is true, an IN subquery over the object's hierarchy entity selecting ids whose
 * parentId is that id. With no object set, the filter matches everything.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class PropertyHibernateHierarchical360ViewDataSourceFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Id and class of the reference object; the class selects the hierarchy entity, and the id is
     * used in both branches.
     */
    private IdClassPair object;

    public PropertyHibernateHierarchical360ViewDataSourceFilter(IdClassPair object) {
        this.object = object;
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {
        // Without an object, the filter does not narrow the result.
        if (object == null)
            return AdvancedRestrictions.alwaysTrueRestriction();

        Junction junction = AdvancedRestrictions.disjunction();
        // Built through a fresh base filter so that its join and placeholder handling applies to
        // the equality branch.
        Criterion mainCriterion = new PropertyHibernateDataSourceFilter(getProperty(), Condition.EQUALS, object.getId()).createCriterion(template, criteria);
        junction.add(mainCriterion);

        // getValue() must hold a non-null Boolean; true adds the hierarchy branch, and false keeps
        // only the equality.
        if ((Boolean) getValue()) {
            String hEntityName = MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClass(object.getClazz()));
            String modifiedPath = getProperty();
            AttributePath path = MetadataUtil.stringToEntity(modifiedPath);
            // A path containing a placeholder class is rewritten by getModifiedFilterProperty
            // before it is resolved to an alias.
            if (DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(path)) {
                Class domainObjectClass = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(path);
                modifiedPath = DomainObjectPropertyPlaceholderUtil.instance().getModifiedFilterProperty(domainObjectClass, modifiedPath);
            }
            DetachedCriteria hierarchicalCriteria = DetachedCriteria.forEntityName(hEntityName, "hex")
                    .add(AdvancedRestrictions.eq("hex.parentId", object.getId()))
                    .setProjection(AdvancedProjections.id());

            // Example: for object id 5, the row passes if the property equals 5, or if the
            // property is among ids of hierarchy rows where hex.parentId = 5.
            Criterion criterion = AdvancedSubqueries.propertyIn(CriteriaUtil.getAttributeWithAlias(criteria, MetadataUtil.stringToEntity(modifiedPath)), hierarchicalCriteria);
            junction.add(criterion);
        }

        return junction;
    }

    public void setObject(IdClassPair object) {
        this.object = object;
    }
}
