/*
 * Supplies a data-source column whose value is an inquiry's type label, computed in SQL rather
 * than read from a mapped property. createProjection builds a subquery over AbstractInquiry that
 * is tied to the outer row by id and projects a CASE expression over OBJECT_TYPE. It installs that
 * subquery as the outer criteria's projection and also returns it.
 */
package com.dradenor.suite.modules.qlf.restws.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class InquiryTypeColumn extends PropertyHibernateDataSourceColumn {

    /**
     * {@inheritDoc}
     */
    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria,
            IEntity metadataItem) {

        DetachedCriteria inquiryTypeCriteria = DetachedCriteria
                .forClass(AbstractInquiry.class, "inquiry");
        // Correlates the subquery to the outer row: with an outer alias of "this", inquiry.id is
        // compared with this.id, so each outer row gets only its own type.
        inquiryTypeCriteria.add(
                Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        inquiryTypeCriteria.setProjection(Projections.sqlProjection(
                CASE_INQUIRY_TYPE_SQL, new String[] { "inquiry.OBJECT_TYPE" },
                new Type[] {
                        new StringType() }));

        criteria.setProjection(AdvancedProjections.subquery(inquiryTypeCriteria));
        return AdvancedProjections.subquery(inquiryTypeCriteria);
    }

    /**
     * Maps 'A' to ASSESSMENT and 'R' to REGISTRATION; any other code, or null, matches no branch
     * and yields SQL NULL.
     */
    private static final String CASE_INQUIRY_TYPE_SQL =
        "case when OBJECT_TYPE='A' then 'ASSESSMENT' when OBJECT_TYPE='R' then 'REGISTRATION' end";
}
