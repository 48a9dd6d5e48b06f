/*
 * Projects, for each row of the outer query, a boolean telling whether any Document is attached to
 * that row's object. A correlated subquery selects the distinct constant 1 from Document rows
 * whose dynamic reference id equals the outer row's id and whose class name equals
 * objectClassName. COALESCE turns an empty subquery result into 0, so rows without attachments
 * read false instead of null.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.attachment.domain.Document;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;

/**
 * Projects a boolean value telling whether documents are attached to the
 * object.
 */
public class AttachmentsDataSourceColumn extends PropertyHibernateDataSourceColumn {

    /**
     * Class name that a Document's dynamic reference must carry; matching it as well as the id
     * keeps documents of another type that share the same id from counting. It is only set through
     * the setter, never by the constructor.
     */
    private String objectClassName;

    /**
     * Element constructor.
     */
    public AttachmentsDataSourceColumn(String property) {
        super(property);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Projection createProjection(final CriteriaSpecificationProxy criteria, final String alias, final String properyName) {
        // Separate alias for the Document subquery so the eqProperty below can name both the inner
        // Document row and the outer row.
        final String localAlias = "attachmentsCriteria";
        // The outer side of the join uses criteria.getAlias(), the root criteria alias, not the
        // alias argument; distinct keeps the subquery at one row when several documents match, so
        // it can serve as a scalar parameter of COALESCE.
        return AdvancedProjections.function("COALESCE", StandardBasicTypes.BOOLEAN).parameter(
                AdvancedProjections.subquery(
                        DetachedCriteria.forClass(Document.class, localAlias)
                                .setProjection(Projections.distinct(AdvancedProjections.constant(1)))
                                .add(Restrictions.eqProperty(localAlias + ".dynamicReference.domainObjectId", criteria.getAlias() + ".id"))
                                .add(Restrictions.eq(localAlias + ".dynamicReference.domainObjectClassName", objectClassName))
                ))
                .parameter(AdvancedProjections.constant(0));
    }

    public void setObjectClassName(String objectClassName) {
        this.objectClassName = objectClassName;
    }

}
