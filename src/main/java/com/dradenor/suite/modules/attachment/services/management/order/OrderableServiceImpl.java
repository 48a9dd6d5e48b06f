/*
 * Computes the next order number for a document by querying, through Spring's HibernateTemplate,
 * the largest orderNum among documents whose dynamic reference has the same domain object class
 * name and id, then adding one.
 */
package com.dradenor.suite.modules.attachment.services.management.order;

import com.dradenor.suite.modules.attachment.domain.Document;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class OrderableServiceImpl implements IOrderableService {

    @Autowired
    private HibernateTemplate hibernateTemplate;

    @SuppressWarnings("unchecked")
    @Override
    public Integer getNextOrderNum(Document document) {

        // The two positional parameters are bound in order: class name first, then domain object
        // id.
        String hqlQuery =
                "select MAX(orderNum) from Document d " +
                        "where d.dynamicReference.domainObjectClassName = ? and d.dynamicReference.domainObjectId = ?";

        // MAX over no matching rows still yields one result row holding null, so next() returns
        // null instead of failing.
        Integer lastOrderNum = (Integer) hibernateTemplate.find(
                hqlQuery, new Object[]{document.getDynamicReference().getDomainObjectClassName(),
                document.getDynamicReference().getDomainObjectId()}).iterator().next();

        // With stored numbers 1, 2 and 5 the result is 6; with no documents for that object it
        // starts at 1.
        return lastOrderNum == null ? 1 : (lastOrderNum.intValue() + 1);
    }


    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

}
