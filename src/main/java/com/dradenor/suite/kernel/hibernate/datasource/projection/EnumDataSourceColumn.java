/*
 * Turns a stored enum column into the current user's display text inside the query, by building
 * DECODE(column, 'NAME1', 'text1', 'NAME2', 'text2', ...) over every constant of the attribute's
 * enum class. The localized texts are computed when the projection is built, so they follow the
 * user who is current at that moment.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.criterion.Projection;
import org.hibernate.type.StandardBasicTypes;

public class EnumDataSourceColumn extends PropertyHibernateDataSourceColumn
{

    /**
     * One converter per column instance turns each constant into its text for a given user.
     */
    private EnumConverter enumConverter = new EnumConverter();

    public EnumDataSourceColumn(String property)
    {
        super(property);
    }

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity)
    {

        AttributePath attributePath = MetadataUtil.stringToEntity(getProperty());
        // A path through relations needs those joins in the criteria before an alias can be
        // resolved for its last attribute.
        if (!attributePath.isSimplePath())
        {
            includeMissedRelations(criteria, attributePath);
        }

        String attribute = CriteriaUtil.getAttributeWithAlias(criteria, attributePath);

        // The attribute's class must be an enum, or getEnumConstants yields null and the loop
        // fails.
        Class<? extends Enum> attributeClass = MetadataParameterParser.getAttributeClass(getProperty());

        FunctionCallProjection function = AdvancedProjections.function("DECODE", StandardBasicTypes.STRING)
                .parameter(AdvancedProjections.property(attribute));

        // Maps each enum constant name to its localized text
        for (Enum enumValue : attributeClass.getEnumConstants())
        {
            // escapeSql doubles single quotes, so a text such as Don't becomes Don''t and stays
            // one SQL literal.
            function.parameter(AdvancedProjections.constant(enumValue.name())).parameter(
                    AdvancedProjections.constant(StringEscapeUtils.escapeSql(enumConverter.convertToString(
                            enumValue, CurrentUser.get()))));
        }
        // No default is appended, so a stored value that matches no constant, or null, gives null.
        return function;
    }

}
