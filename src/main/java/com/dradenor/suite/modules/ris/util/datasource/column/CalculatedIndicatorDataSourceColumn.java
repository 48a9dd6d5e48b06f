/*
 * Turns a calculated indicator's numeric answers into display text. prepareCriteriaBuilder points
 * the shared answer subquery at the calculated answer entity's "answer" property. transform then
 * formats each loaded BigDecimal, taking its fraction digits from the indicator's calculated type.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.FractionalDigits;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Calculated indicator hibernate data source column.
 */
class CalculatedIndicatorDataSourceColumn extends AbstractIndicatorDataSourceColumn<BigDecimal> {

    /**
     * One converter per column, set up again before each use in transform.
     */
    private BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

    @Override
    void prepareCriteriaBuilder(CriteriaBuilder criteriaBuilder) {
        final String entityName = MetadataUtil.getEntityName(CalculatedAnswer.class);
        // Builds a property path of the form "<entity>#answer", the same form as the prefix in the
        // parent class.
        final String fullProperty = entityName + "#" + "answer";
        criteriaBuilder.setEntityName(entityName);
        criteriaBuilder.setColumns(Arrays.<IHibernateDataSourceColumn>asList(
                new PropertyHibernateDataSourceColumn(fullProperty)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object transform(final BigDecimal data) {
        // A missing answer stays null and is never formatted.
        if (data == null) {
            return null;
        }
        // The cast expects the indicator's type to be a CalculatedType, and the indicator must be
        // set first.
        final CalculatedType numberType = (CalculatedType) getIndicator().getIndicatorType();

        bigDecimalConverter.setMinimumFractionDigits(FractionalDigits.ZERO.getValue());
        // Shows no forced fraction digits and at most the number the indicator type allows.
        bigDecimalConverter.setMaximumFractionDigits(numberType.getFractionalDigits().getValue());

        // Formats the value for the current user.
        return bigDecimalConverter.convertToString(data, CurrentUser.get());
    }

}
