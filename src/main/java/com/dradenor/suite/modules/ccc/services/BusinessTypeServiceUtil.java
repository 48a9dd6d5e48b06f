/*
 * Looks up BusinessType records by name through a DAO created for that class: either all whose
 * name is in a given collection, or the first whose name equals one string.
 */
package com.dradenor.suite.modules.ccc.services;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.ccc.domain.BusinessType;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/** Helper methods for business type services.
 *
 */
public class BusinessTypeServiceUtil {

    protected DAO<BusinessType> btDAO = DAOImpl.createDAO(BusinessType.class);

    public List<BusinessType> getBusinessTypesByNames(Collection<String> names) {
        DetachedCriteria criteria = btDAO.getDetachedCriteria();

        // names must not be null; toArray turns it into the value list for the in restriction.
        criteria.add(AdvancedRestrictions.in("name", names.toArray()));

        return btDAO.findByCriteria(criteria);
    }

    public BusinessType getBusinessTypesByNames(String className) {
        BusinessType result = null;

        DetachedCriteria criteria = btDAO.getDetachedCriteria();
        criteria.add(Restrictions.eq("name", className));
        List<BusinessType> list = btDAO.findByCriteria(criteria);
        // No match gives null; with several matches, the first row in the query's return order is
        // used.
        if(!list.isEmpty()) {
            result = list.get(0);
        }

        return result;
    }
}
