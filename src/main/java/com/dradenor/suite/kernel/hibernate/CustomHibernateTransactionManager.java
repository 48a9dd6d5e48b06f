package com.dradenor.suite.kernel.hibernate;

import com.google.common.base.Optional;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.exception.translator.ExceptionsTranslator;

import org.hibernate.FlushMode;
import org.hibernate.SessionFactory;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionStatus;

/**
 * Hibernate transaction manager used by application. Assigned
 * <i>exceptionsTranslator</i> is used to transform commit exceptions to
 * application exceptions.
 *
 */
public class CustomHibernateTransactionManager extends HibernateTransactionManager {

    @Autowired
    private ExceptionsTranslator exceptionsTranslator;
    private FlushMode flushMode;

    @Override
    protected void doBegin(final Object transaction, final TransactionDefinition ptd) {
    	super.doBegin(transaction, ptd);
        // The session factory can be null when it is not configured, and then the flush mode is
        // left untouched.
        if (Optional.fromNullable(getSessionFactory()).isPresent()) {
            // Only the eager modes ALWAYS and AUTO are overridden. A session already set to COMMIT
            // or MANUAL keeps its mode. If flushMode was never set, the mode is left untouched.
            if (flushMode != null && (getSessionFactory().getCurrentSession().getFlushMode().equals(FlushMode.ALWAYS)
                    || getSessionFactory().getCurrentSession().getFlushMode().equals(FlushMode.AUTO))) {
                getSessionFactory().getCurrentSession().setFlushMode(flushMode);
            }
        }
    }

    /**
     * Returns the session factory, unwrapped from a JDK dynamic proxy if
     * needed.
     */
    @Override
    public SessionFactory getSessionFactory() {
        SessionFactory sessionFactory = super.getSessionFactory();
        if (AopUtils.isJdkDynamicProxy(sessionFactory)) {
            try {
                // Unwraps the JDK proxy so callers get the real factory. Any failure to get the
                // target is reported as an infrastructure error.
                sessionFactory = (SessionFactory) ((Advised) sessionFactory).getTargetSource().getTarget();
            } catch (Exception ex) {
                throw new InfrastructureException(ex);
            }
        }
        return sessionFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doCommit(final DefaultTransactionStatus status) {
        try {
            super.doCommit(status);
        } catch (Throwable t) {
            // Every commit failure, including Errors, passes through the translator, and whatever
            // it returns is thrown.
            throw exceptionsTranslator.translateException(t);
        }
    }

    /**
     * Optional setter for setting flush mode.
     *
     * @param flushMode for session
     */
    public void setFlushMode(final FlushMode flushMode) {
        this.flushMode = flushMode;
    }
}
