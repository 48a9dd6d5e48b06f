package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;

import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * Rating result column that reads a plain value of its property, passes it through convert
 * unchanged and types it as a string.
 */
public class RatingResultClassTextDataSourceColumn extends RatingResultDataSourceColumn {

    public RatingResultClassTextDataSourceColumn(String property) {
        super(property);
    }

    @Override
    protected IHibernateDataSourceColumn createResultDataSourceColumn() {
        // A default column over the same property supplies the raw value.
        return new DefaultHibernateDataSourceColumn(getProperty());
    }

    @Override
    protected Object convert(Long evaluationId, Object originalData) {
        return originalData;
    }

    @Override
    protected Type getFunctionType() {
        // The function type is STRING, so results are read back as text.
        return StandardBasicTypes.STRING;
    }

}
