/*
 * Turns an enum-typed attribute into readable text by building a SQL DECODE call that maps each
 * constant name to its text for the current user. The enum class is looked up through entity
 * metadata, so the entity class must be known there. Criteria are built the same way as for an
 * ordinary last step, through DefaultLastRelationFactory.
 */
package com.dradenor.suite.kernel.hibernate.datasource.relationfacade;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.filter.Rollup;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

public class EnumRelationFactory extends BaseCustomRelationFactory
{
	private EnumConverter enumConverter;

	@SuppressWarnings("rawtypes")
	public EnumRelationFactory()
	{
		super(Enum.class);

		enumConverter = new EnumConverter();
	}

	@Override
	public Projection createProjection(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, ProjectionRelationChain nextRelationChain)
	{
		final String attributeWithAlias = previousRelationCriteriaBuilder.getAlias() + "." + relationName;
		// The metadata key has the form EntityName#attribute, for example Order#state.
		final String relationProperty = MetadataUtil.getStaticEntityByClass(entityClass).getName() + "#" + relationName;
		final Class<? extends Enum> enumClass = MetadataParameterParser.getAttributeClass(relationProperty);

		// DECODE takes the column first and then search/result pairs with no default, so a stored
		// value that matches no constant yields null.
		final FunctionCallProjection funcDecode = AdvancedProjections.function("DECODE", StandardBasicTypes.STRING).parameter(AdvancedProjections.property(attributeWithAlias));
		for (@SuppressWarnings("rawtypes") Enum enumValue : enumClass.getEnumConstants())
		{
			// Each constant adds two arguments, so constants OPEN and CLOSED give
			// DECODE(alias.attr, 'OPEN', text1, 'CLOSED', text2). The text depends on the current
			// user, and escapeSql doubles single quotes because the text is placed as a literal.
			funcDecode.parameter(AdvancedProjections.constant(enumValue.name())).parameter(AdvancedProjections.constant(StringEscapeUtils.escapeSql((enumConverter.convertToString(enumValue, CurrentUser.get())))));
		}
		return funcDecode;
	}

	@Override
	public Criterion createCriterion(INewCriteriaBuilder previousRelationCriteriaBuilder, Class entityClass, String relationName, Condition condition, Object value, Rollup rollup, CriterionRelationChain nextRelationChain)
	{
		return new DefaultLastRelationFactory().createCriterion(previousRelationCriteriaBuilder, entityClass, relationName, condition, value, rollup, nextRelationChain);
	}
}
