/*
 * Looks up the process types attached to a given notification bundle and runs that query inside a
 * read-only transaction. The public method fetches the transaction aspect singleton and passes it
 * this instance, a closure holding this instance and the bundle, and a static join point that
 * describes the method. The aspect's around advice calls the closure's run, which calls the static
 * body method. The body builds a Hibernate criteria on the DAO's entity class, matching the bundle
 * and removing duplicate root rows. The type DAO must be injected through its required setter
 * before any lookup.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.modules.ris.domain.process.Type;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Risk module notification bundle service.<br/>
 * Finds process types by notification bundle.
 * 
 */
public class RiskNotificationBundleService implements ITypeNotificationBundleService {

    /**
     * Supplies both the entity class the criteria is built on and the query execution; it is set
     * once through the required setter.
     */
    protected DAO<Type> typeDao;

    // ************************************************************************
    // Public implementation of ITypeNotificationBundleService.
    // ************************************************************************

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly = true)
    @Override
    public List<IDomainObject> getTypesByNotificationBundle(final NotificationBundle notificationBundle) {
        // The work is handed to the aspect's around advice with this join point, and the advice's
        // Object result is cast to a raw List.
        final AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure's state array holds this instance at index 0 and the bundle at index 1,
        // which are the indexes run reads back.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new TypesClosure(new Object[] { this, notificationBundle }), joinPoint$0);
    }

    // ************************************************************************
    // Getters and setters
    // ************************************************************************

    @Required
    public void setTypeDao(final DAO<Type> TypeDao) {
        this.typeDao = TypeDao;
    }

    /**
     * Because the criteria is built on typeDao.getType(), it targets whatever entity class the
     * injected DAO reports. DISTINCT_ROOT_ENTITY collapses duplicate root rows, so a Type that
     * appears twice in the raw result is listed once.
     */
    @SuppressWarnings("unchecked")
    private static List getTypesByNotificationBundleBody(final RiskNotificationBundleService _this, NotificationBundle notificationBundle) {
        final DetachedCriteria criteria = DetachedCriteria.forClass(_this.typeDao.getType());
        criteria.add(Restrictions.eq("notificationBundle", notificationBundle));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        return _this.typeDao.findByCriteria(criteria);
    }
    
    static {
        // joinPoint$0 must exist before the first call, because the public method passes it
        // straight to the aspect.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart joinPoint$0;

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RiskNotificationBundleService.java", RiskNotificationBundleService.class);
        // These signature strings name the method, its declaring class, its parameter type and
        // name, and its List return type. They should be kept in step with the real declaration if
        // the method is renamed or its parameters change.
        joinPoint$0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTypesByNotificationBundle", "com.dradenor.suite.modules.ris.business.notification.RiskNotificationBundleService", "com.dradenor.suite.kernel.notification.domain.NotificationBundle", "notificationBundle", "", "java.util.List"), 38);
    }

    /**
     * Runs the method body inside the transaction advice.
     */
    private static final class TypesClosure extends AroundClosure {
        /**
         * Stores the argument array as the closure's state, in the order the public method builds
         * it.
         */
        public TypesClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(final Object[] state) {
            // Casts the instance from the array passed to run and the bundle from the closure's
            // own state, then runs the query body.
            return RiskNotificationBundleService.getTypesByNotificationBundleBody((RiskNotificationBundleService) state[0],
                    (NotificationBundle) super.state[1]);
        }
    }
}
