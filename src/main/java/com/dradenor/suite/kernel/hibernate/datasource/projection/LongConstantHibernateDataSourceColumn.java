/*
 * Supplies a column that always holds the same long, written straight into the SELECT list as a
 * literal and read back as a Long.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

public class LongConstantHibernateDataSourceColumn implements IHibernateDataSourceColumn
{

    private final long constant;

    public LongConstantHibernateDataSourceColumn(long constant)
    {
        this.constant = constant;
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity)
    {
        // Both the criteria and the entity are ignored; the projection depends only on the
        // constant.
        return new SimpleProjection()
        {

            @Override
            public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery)
                    throws HibernateException
            {
                // For constant 42 at select position 3 this yields "42 AS y3_", giving the column
                // a per-position alias.
                return String.valueOf(constant) + " AS y" + position + '_';
            }

            @Override
            public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException
            {
                // Declaring LONG makes Hibernate read the literal back as a Long.
                return new Type[] { StandardBasicTypes.LONG };
            }
        };
    }

}
