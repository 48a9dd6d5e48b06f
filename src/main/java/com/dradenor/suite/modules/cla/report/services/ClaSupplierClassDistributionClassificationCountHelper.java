/*
 * Counts the active, non-deleted classifications of one type, optionally narrowed by result class,
 * supplier country, material group and organization. A single Hibernate DetachedCriteria is built
 * up filter by filter and run through the injected HibernateTemplate. The count is the size of the
 * returned id list.
 */
package com.dradenor.suite.modules.cla.report.services;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ClaSupplierClassDistributionClassificationCountHelper {

    /**
     * Spring must inject this before the method runs; it executes the finished criteria.
     */
    @Autowired
    private HibernateTemplate template;

    public long getTotalNumberOfClassifications(ClaType claType, ClaClass claClass, Region region,
            MaterialGroup materialGroup, boolean includeMaterialGroupChildren, Organization organization,
            boolean includeOrganizationChildren) {

        DetachedCriteria criteria = DetachedCriteria.forClass(ClaClassification.class);
        // Grouping by id collapses the duplicate rows that the category and organization joins
        // produce. For example, a classification linked to a group and to two of its children
        // yields three joined rows but one id, so it is counted once.
        criteria.setProjection(Projections.groupProperty("id"));

        criteria.createAlias("type", "type");
        // claType is required; a null type fails here on getId, unlike the other filters, which
        // are skipped when null.
        criteria.add(Restrictions.eq("type.id", claType.getId()));

        if (claClass != null) {
            // A not-classified class matches every result class carrying that icon, not just this
            // class's id. Both branches create the same two aliases, so only one branch may add
            // them.
            if (claClass.getClassIcon() == ClaClassIcon.NOT_CLASSIFIED) {
                criteria.createAlias("result", "result");
                criteria.createAlias("result.resultClass", "resultClass");
                criteria.add(Restrictions.eq("resultClass.classIcon", ClaClassIcon.NOT_CLASSIFIED));
            } else {
                criteria.createAlias("result", "result");
                criteria.createAlias("result.resultClass", "resultClass");
                criteria.add(Restrictions.eq("resultClass.id", claClass.getId()));
            }
        }

        criteria.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
        criteria.add(Restrictions.ne("deleteFlag", true));

        if (region != null) {
            criteria.createAlias("supplier", "supplier");
            // The region's id is compared against the id of the supplier's house-address country.
            criteria.createAlias("supplier.houseAddress.country", "country");
            criteria.add(Restrictions.eq("country.id", region.getId()));
        }

        if (materialGroup != null) {
            // The helper only adds the alias if it does not already exist, so the same join is not
            // created twice.
            CriteriaUtil.createIfNotAlreadyCreated(criteria, "categories", "categories");
            
            // Only direct children are included. For group 10 with child 11 and grandchild 12,
            // categories 10 and 11 match but 12 does not.
            if (includeMaterialGroupChildren) {
                // ids of the material groups whose parent is the given group
                DetachedCriteria hChildCategoryCriteria = DetachedCriteria.forEntityName("HMaterialGroup")
                        .add(Restrictions.eq("parentId", materialGroup.getId()))
                        .setProjection(Projections.property("id"));

                criteria.add(Restrictions.or(
                        Restrictions.eq("categories.id", materialGroup.getId()),
                        Subqueries.propertyIn("categories.id", hChildCategoryCriteria)));

            } else {
                criteria.add(Restrictions.eq("categories.id", materialGroup.getId()));
            }
        }

        if (organization != null) {
            CriteriaUtil.createIfNotAlreadyCreated(criteria, "organizations", "organizations");
            
            // As with material groups, only organizations whose parentId equals the given id are
            // added.
            if (includeOrganizationChildren) {
                // ids of the organizations whose parent is the given organization
                DetachedCriteria hChildOrganizationCriteria = DetachedCriteria.forEntityName("HOrganization")
                        .add(Restrictions.eq("parentId", organization.getId()))
                        .setProjection(Projections.property("id"));

                criteria.add(Restrictions.or(
                        Restrictions.eq("organizations.id", organization.getId()),
                        Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)));

            } else {
                criteria.add(Restrictions.eq("organizations.id", organization.getId()));
            }
        }
        

        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        // All matching ids are loaded and counted in memory, not with an SQL count.
        return template.findByCriteria(criteria).size();
    }
}
