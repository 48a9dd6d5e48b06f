/*
 * Finds inquiry types linked to a given notification bundle. The query class comes from the DAO's
 * own type, so a subclass that replaces the protected dao field changes which entity is searched.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class QLFNotificationBundleServiceImpl implements ITypeNotificationBundleService {



    protected DAO dao = DAOImpl.createDAO(QLFInquiryType.class);

    public DAO getDao() {
        return dao;
    }


    public List<IDomainObject> getTypesByNotificationBundle(NotificationBundle nb) {
        // The assert is only checked when assertions are enabled at runtime.
        assert (getDao() != null);
        DetachedCriteria criteria = DetachedCriteria.forClass(getDao().getType());
        criteria.add(Restrictions.eq("notificationBundle", nb));
        // Distinct root entities keep each matching type to a single entry in the returned list.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return getDao().findByCriteria(criteria);
    }

}
