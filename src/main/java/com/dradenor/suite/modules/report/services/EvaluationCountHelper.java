/*
 * Counts the released, non-deleted ratings of one rating type by building a Hibernate
 * DetachedCriteria on Rating and running it through the injected HibernateTemplate. Each non-null
 * filter argument adds joins and restrictions. The region's id is matched against the country of a
 * scope supplier's house address. The material group and organization are matched against the
 * rating's scope collections, optionally widened by a subquery on child rows. The count is the
 * size of the fetched id list, so the ids are loaded rather than counted in the database.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaluationCountHelper {

    @Autowired
    private HibernateTemplate template;

    /**
     * Calculates total number of evaluations in the provided context.
     * Makes database query.
     *
     * @param ratingType                   rating type, mandatory
     * @param region                       region, optional
     * @param materialGroup                material group, optional
     * @param includeMaterialGroupChildren whether material group children should be taken into account
     * @param organization                 organization, optional
     * @param includeOrganizationChildren  whether organization children should be taken into account
     * @return total number of evaluations in the provided context
     */
    public long getTotalNumberOfEvaluations(RatingType ratingType, Region region,
                                            MaterialGroup materialGroup, boolean includeMaterialGroupChildren,
                                            Organization organization, boolean includeOrganizationChildren) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Rating.class);
        // Grouping by id collapses the duplicate rows that the later joins over scope collections
        // can produce; for example, a rating whose two scope suppliers share the filtered country
        // joins to two rows but yields one id.
        criteria.setProjection(Projections.groupProperty("id"));

        // add criteria for rating type
        criteria.createAlias("evaluationTemplate", "evaluationTemplate");
        // Criteria restrictions cannot follow a two-step association path directly, so each hop
        // gets its own alias; aliases are inner joins, so ratings lacking an evaluation template
        // or type never match.
        criteria.createAlias("evaluationTemplate.type", "type");

        // ratingType is dereferenced unconditionally, so passing null throws NullPointerException
        // before any query runs.
        criteria.add(Restrictions.eq("type.id", ratingType.getId()));
        criteria.add(Restrictions.eq("status", InquiryStatus.RELEASED));
        // Under SQL comparison rules a NULL deleteFlag does not satisfy the not-equal test, so
        // such rows are excluded as well.
        criteria.add(Restrictions.ne("deleteFlag", true));

        // filter by country
        if (null != region) {
            // These inner joins drop ratings with no scope suppliers; a rating passes if any one
            // of its scope suppliers has a house address country whose id equals the region's id.
            criteria.createAlias("scopeSuppliers", "supplier");
            criteria.createAlias("supplier.houseAddress.country", "country");

            criteria.add(Restrictions.eq("country.id", region.getId()));
        }

        // filter by material group
        if (null != materialGroup) {

            criteria.createAlias("scopeMaterialGroups", "categories");
            if (includeMaterialGroupChildren) {
                // Subquery selecting the ids of HMaterialGroup rows whose parentId is the given
                // group's id, so a rating matches on the group itself or on any of those rows.
                DetachedCriteria hChildCategoryCriteria =
                        DetachedCriteria.forEntityName("HMaterialGroup")
                                .add(Restrictions.eq("parentId", materialGroup.getId()))
                                .setProjection(Projections.property("id"));

                criteria.add(Restrictions.or(
                        Restrictions.eq("categories.id", materialGroup.getId()),
                        Subqueries.propertyIn("categories.id", hChildCategoryCriteria)
                ));
            } else {
                criteria.add(Restrictions.eq("categories.id", materialGroup.getId()));
            }
        }

        // filter by organization
        if (null != organization) {
            criteria.createAlias("scopeOrganizations", "organizations");

            if (includeOrganizationChildren) {
                // Same pattern as the material group filter, using the ids of HOrganization rows
                // whose parentId is the organization's id.
                DetachedCriteria hChildOrganizationCriteria =
                        DetachedCriteria.forEntityName("HOrganization")
                                .add(Restrictions.eq("parentId", organization.getId()))
                                .setProjection(Projections.property("id"));

                criteria.add(Restrictions.or(
                        Restrictions.eq("organizations.id", organization.getId()),
                        Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)
                ));
            } else {
                criteria.add(Restrictions.eq("organizations.id", organization.getId()));
            }
        }

        // Together with the group-by on id, this keeps each matching rating once in the list, so
        // its size is the count; an empty result gives 0.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return Long.valueOf(template.findByCriteria(criteria).size());
    }

}
