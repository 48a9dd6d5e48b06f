/*
 * Grid column that renders all values of one hard fact as a single semicolon-separated string.
 * parseObject first checks view permission. It then queries the hard fact's HardFactValue rows
 * through the Spring-injected HibernateTemplate and formats each date, number and text part with
 * converters for the current user. Rows come back ordered by position, so the string follows that
 * order.
 */
package com.dradenor.suite.modules.hardfact.hibernate.datasource.projection;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.converter.impl.DateConverter;
import com.dradenor.suite.kernel.hibernate.datasource.projection.AbstractPostQueryProcessingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public class HardFactValueDataSourceColumn extends AbstractPostQueryProcessingDataSourceColumn {
    
    @Autowired
    private HibernateTemplate template;
    private DateConverter dateConverter;
    private BigDecimalConverter bigDecimalConverter;

    public HardFactValueDataSourceColumn(String property) {
        super(property);
        
        this.dateConverter = new DateConverter();
        this.bigDecimalConverter = new BigDecimalConverter(0, 12);
    }

    @Override
    public String parseObject(IdClassPair idClassPair) {
        // Without view permission, the query is skipped and the fixed hidden label is returned.
        if (!checkViewPermissions(idClassPair)) {
            return HIDDEN_LABEL;
        }
        
        StringBuilder result = new StringBuilder();
        
        // Only the three value properties are projected, and aliasToBean copies them into new
        // HardFactValue objects by alias, so the other fields of these objects stay unset.
        DetachedCriteria hfvCriteria = DetachedCriteria.forClass(HardFactValue.class)
                .add(AdvancedRestrictions.eq("hardFact.id", idClassPair.getId()))
                .setProjection(AdvancedProjections.projectionList()
                        .add(AdvancedProjections.property("dateValue").as("dateValue"))
                        .add(AdvancedProjections.property("numberValue").as("numberValue"))
                        .add(AdvancedProjections.property("textValue").as("textValue"))
                )
                .addOrder(org.hibernate.criterion.Order.asc("position"))
                .setResultTransformer(Transformers.aliasToBean(HardFactValue.class));
        
        @SuppressWarnings("unchecked")
        List<HardFactValue> hardFactValues = template.findByCriteria(hfvCriteria);
        
        for (HardFactValue hardFactValue : hardFactValues) {
            // A row with several non-null parts adds each one, date first, then number, then text;
            // a row with none adds nothing.
            if (hardFactValue.getDateValue() != null) {
                result.append(this.dateConverter.convertToString(hardFactValue.getDateValue(), CurrentUser.get())).append(";");
            }
            
            if (hardFactValue.getNumberValue() != null) {
                result.append(this.bigDecimalConverter.convertToString(hardFactValue.getNumberValue(), CurrentUser.get())).append(";");
            }
            
            if (hardFactValue.getTextValue() != null) {
                result.append(hardFactValue.getTextValue()).append(";");
            }
        }
        
        // Every append ends in ";", so this strips the last separator: parts 5 and abc give
        // "5;abc;" and then "5;abc". With no rows, the result is an empty string.
        if (result.length() > 0 && result.lastIndexOf(";") == result.length() - 1) {
            result.deleteCharAt(result.length() - 1);
        }
        
        return result.toString();
    }

}
