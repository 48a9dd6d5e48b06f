/*
 * Rating result column whose values are RatingClassIcon enum constants, read through a Hibernate
 * EnumType that stores the constant as a VARCHAR name. The values come from a plain property
 * column, and convert passes them through unchanged.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;

import java.sql.Types;
import java.util.Properties;

import org.hibernate.type.CustomType;
import org.hibernate.type.EnumType;
import org.hibernate.type.Type;

public class RatingResultClassIconDataSourceColumn extends RatingResultDataSourceColumn {

    /**
     * Built once in the static block and shared by every instance as the function type.
     */
    private static Type classIconEnumType;

    static {
        Properties properties = new Properties();
        properties.put("enumClass", RatingClassIcon.class.getName());
        properties.put("type", String.valueOf(Types.VARCHAR));
        EnumType enumType = new EnumType();
        enumType.setParameterValues(properties);
        classIconEnumType = new CustomType(enumType);
    }

    public RatingResultClassIconDataSourceColumn(String property) {
        super(property);
    }

    @Override
    protected IHibernateDataSourceColumn createResultDataSourceColumn() {
        // A plain property column over the same property supplies the raw value before convert.
        return new PropertyHibernateDataSourceColumn(getProperty());
    }

    @Override
    protected Object convert(Long ratingId, Object originalData) {
        return originalData;
    }

    @Override
    protected Type getFunctionType() {
        return classIconEnumType;
    }

}
