/*
 * Turns a business rule's orderBy alias and order direction into a property ordering on the
 * descriptor. The alias is looked up in a map keyed by entity name, and rules with a blank orderBy
 * get no ordering at all.
 */
package com.dradenor.suite.modules.restws.segments.initialization;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.order.PropertyHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.segments.BusinessRule;
import com.dradenor.suite.modules.restws.segments.BusinessRuleDescriptor;
import com.dradenor.suite.modules.restws.segments.ModuleOrderingInfo;

import java.util.Map;

public class OrderingInitializer implements SegmentInitializer {

    /**
     * Maps each entity name to its ordering info, whose getOrderBy map translates an alias into a
     * property name.
     */
    private Map<String, ModuleOrderingInfo> orderingMap;

    public OrderingInitializer(Map<String, ModuleOrderingInfo> orderingMap) {
        this.orderingMap = orderingMap;
    }

    @Override
    public void initialize(BusinessRuleDescriptor desc, BusinessRule businessRule) {
        if (!StringUtil.isNullOrBlank(businessRule.getOrderBy())) {

            // Both the entity entry and the alias must exist. For example, entity "Supplier" with
            // alias "name" mapped to "supplierName" passes, and any unknown alias throws below.
            if (orderingMap.get(businessRule.getEntity()) != null
                    && orderingMap.get(businessRule.getEntity()).getOrderBy().get(businessRule.getOrderBy()) != null) {

                String propName = orderingMap.get(businessRule.getEntity()).getOrderBy().get(businessRule.getOrderBy());
                boolean asc = true;
                // The match is case-sensitive: "ASC" or a null or blank order keeps ascending,
                // "DESC" gives descending, and any other text such as "asc" throws.
                if ("ASC".equals(businessRule.getOrder())) {
                    asc = true;
                } else if ("DESC".equals(businessRule.getOrder())) {
                    asc = false;
                } else if (!StringUtil.isNullOrBlank(businessRule.getOrder())) {
                    throw new InvalidParameterException(new
                            TranslatableLabel("Only 'ASC' 'DESC' are allowed for ordering type. See businessModule: "
                            + businessRule.getResourceId()));
                }
                desc.setOrder(new PropertyHibernateDataSourceOrder(new PropertyHibernateDataSourceColumn(propName), asc));
            } else {
                throw new InvalidParameterException(new
                        TranslatableLabel("Invalid orderBy value: " + businessRule.getOrderBy()
                        + " for business rule: " + businessRule.getResourceId()));
            }
        }
    }
}
