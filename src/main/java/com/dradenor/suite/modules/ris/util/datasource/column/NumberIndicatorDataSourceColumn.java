/*
 * Supplies the number-answer variant of the indicator column: the builder is pointed at
 * NumberAnswer and reads its answer property, and transform formats each BigDecimal for the
 * current user using the indicator's number type settings.
 */
package com.dradenor.suite.modules.ris.util.datasource.column;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ris.domain.indicator.FractionalDigits;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;

import java.math.BigDecimal;
import java.util.Arrays;

class NumberIndicatorDataSourceColumn extends AbstractIndicatorDataSourceColumn<BigDecimal> {

    /**
     * Held per column instance and reconfigured on every transform call before use.
     */
    private BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

    @Override
    void prepareCriteriaBuilder(CriteriaBuilder builder) {
        String answerTitleProperty = MetadataUtil.getEntityName(NumberAnswer.class) + "#" + "answer";
        builder.setEntityName(MetadataUtil.getEntityName(NumberAnswer.class));
        builder.setColumns(Arrays.asList(new IHibernateDataSourceColumn[]{
                new PropertyHibernateDataSourceColumn(answerTitleProperty)
        }));
    }

    @Override
    public Object transform(BigDecimal value) {
        // A missing answer stays null instead of being formatted.
        if (value == null) {
            return null;
        }
        // The cast requires the bound indicator's type to be a NumberType.
        NumberType numberType = (NumberType)this.getIndicator().getIndicatorType();
        bigDecimalConverter.setMinimumFractionDigits(FractionalDigits.ZERO.getValue());
        // The maximum comes from the indicator's number type, the minimum from
        // FractionalDigits.ZERO, so the shown decimals are capped by the indicator setting.
        bigDecimalConverter.setMaximumFractionDigits(numberType.getFractionalDigits().getValue());
        return bigDecimalConverter.convertToString(value, CurrentUser.get());
    }
}
