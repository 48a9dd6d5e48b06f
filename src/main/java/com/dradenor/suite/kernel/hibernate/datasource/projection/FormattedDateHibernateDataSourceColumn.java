package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.ConstantStringProjection;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

/**
 * Gives formatted date via TO_CHAR call
 * 
 */
public class FormattedDateHibernateDataSourceColumn extends PropertyHibernateDataSourceColumn
{

	private String mask;
	private static final String TO_CHAR_FUNCTION = "TO_CHAR";

	/**
	 * Constructor for formatted date data source column
	 * @param property - property used for data source column creation
	 * @param mask - mask to be applied to select statement
	 */
	public FormattedDateHibernateDataSourceColumn(String property, String mask)
	{
		super(property);
		this.mask = mask;
	}

	@Override
	protected Projection createProjection(CriteriaSpecificationProxy criteria, String attribute, String propertyName)
	{
        // Only checked when assertions are enabled; otherwise a null mask reaches the TO_CHAR
        // call.
        assert mask != null : "FormattedDateHibernateDataSourceColumn: Date mask is null";

        // Wraps the plain property projection, giving TO_CHAR(column, mask); the mask is passed as
        // a string constant and must be a format the database accepts.
        return AdvancedProjections.function(TO_CHAR_FUNCTION, StandardBasicTypes.STRING)
		        .parameter(
				super.createProjection(criteria, attribute, propertyName))
				.parameter(
				new ConstantStringProjection(mask));


	}

}
