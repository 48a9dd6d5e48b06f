/*
 * Wraps an existing CriteriaImpl in a read-only view. Setters and builders that would change the
 * query throw UnsupportedOperationException. Getters, the iterators over subcriteria, expressions
 * and orderings, and the execution methods list, scroll and uniqueResult forward to the wrapped
 * instance. The superclass is built with a null entity name and a null session, so its own fields
 * stay empty, and each overridden read goes to the wrapped object instead. Equality and hashing
 * also forward, so wrapper.equals(wrapped) reduces to wrapped.equals(wrapped).
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.transform.ResultTransformer;

/**
 * 不可变的 CriteriaImpl
 * 
 * @xdoc
 */
public class ImmutableCriteria extends CriteriaImpl {

	/**
	 * The query this view reads from and runs. It is set once in the constructor and never
	 * replaced here, so changes made through another reference to the same object still show
	 * through this wrapper.
	 */
	private final CriteriaImpl criteria;

	public ImmutableCriteria(CriteriaImpl criteria) {
		// Passing null, null leaves the inherited CriteriaImpl state unused. Java requires the
		// super call first, so the null check can only follow it.
		super(null, null);
		// A null argument is rejected here with a NullPointerException rather than failing later
		// on the first delegated call.
		Preconditions.checkNotNull(criteria);
		this.criteria = criteria;
	}

	/**
	 * The session is readable but setSession is refused, so this view cannot move the query to
	 * another session.
	 */
	public SessionImplementor getSession() {
		return criteria.getSession();
	}

	public void setSession(SessionImplementor session) {
		throw new UnsupportedOperationException();
	}

	public String getEntityOrClassName() {
		return criteria.getEntityOrClassName();
	}

	public Map getLockModes() {
		return criteria.getLockModes();
	}

	public Criteria getProjectionCriteria() {
		return criteria.getProjectionCriteria();
	}

	public Iterator iterateSubcriteria() {
		return criteria.iterateSubcriteria();
	}

	public Iterator iterateExpressionEntries() {
		return criteria.iterateExpressionEntries();
	}

	public Iterator iterateOrderings() {
		return criteria.iterateOrderings();
	}

	/**
	 * The overload naming a target Criteria is refused too, so no restriction can enter through
	 * either add method.
	 */
	public Criteria add(Criteria criteriaInst, Criterion expression) {
		throw new UnsupportedOperationException();
	}

	public String getAlias() {
		return criteria.getAlias();
	}

	public Projection getProjection() {
		return criteria.getProjection();
	}

	public Criteria setProjection(Projection projection) {
		throw new UnsupportedOperationException();
	}

	public Criteria add(Criterion expression) {
		throw new UnsupportedOperationException();
	}

	public Criteria addOrder(Order ordering) {
		throw new UnsupportedOperationException();
	}

	public FetchMode getFetchMode(String path) {
		return criteria.getFetchMode(path);
	}

	public Criteria setFetchMode(String associationPath, FetchMode mode) {
		throw new UnsupportedOperationException();
	}

	public Criteria setLockMode(LockMode lockMode) {
		throw new UnsupportedOperationException();
	}

	public Criteria setLockMode(String alias, LockMode lockMode) {
		throw new UnsupportedOperationException();
	}

	public Criteria createAlias(String associationPath, String alias)
			throws HibernateException {
		throw new UnsupportedOperationException();
	}

	public Criteria createAlias(String associationPath, String alias,
			int joinType) throws HibernateException {
		throw new UnsupportedOperationException();
	}

	public Criteria createAlias(String associationPath, String alias,
			int joinType, Criterion withClause) throws HibernateException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Every createCriteria and createAlias overload here throws, so joins and subcriteria must be
	 * declared on the wrapped query before it is wrapped.
	 */
	public Criteria createCriteria(String associationPath) {
		throw new UnsupportedOperationException();
	}

	public Criteria createCriteria(String associationPath, int joinType) {
		throw new UnsupportedOperationException();
	}

	public Criteria createCriteria(String associationPath, String alias) {
		throw new UnsupportedOperationException();
	}

	public Criteria createCriteria(String associationPath, String alias,
			int joinType) throws HibernateException {
		throw new UnsupportedOperationException();
	}

	public Criteria createCriteria(String associationPath, String alias,
			int joinType, Criterion withClause) throws HibernateException {
		throw new UnsupportedOperationException();
	}

	public ResultTransformer getResultTransformer() {
		return criteria.getResultTransformer();
	}

	public Criteria setResultTransformer(ResultTransformer tupleMapper) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Paging, fetch-size and timeout values can be read but their setters throw, so a caller
	 * needing a page or limit must set it on the wrapped query before wrapping.
	 */
	public Integer getMaxResults() {
		return criteria.getMaxResults();
	}

	public Criteria setMaxResults(int maxResults) {
		throw new UnsupportedOperationException();
	}

	public Integer getFirstResult() {
		return criteria.getFirstResult();
	}

	public Criteria setFirstResult(int firstResult) {
		throw new UnsupportedOperationException();
	}

	public Integer getFetchSize() {
		return criteria.getFetchSize();
	}

	public Criteria setFetchSize(int fetchSize) {
		throw new UnsupportedOperationException();
	}

	public Integer getTimeout() {
		return criteria.getTimeout();
	}

	public Criteria setTimeout(int timeout) {
		throw new UnsupportedOperationException();
	}

	public boolean isReadOnlyInitialized() {
		return criteria.isReadOnlyInitialized();
	}

	public boolean isReadOnly() {
		return criteria.isReadOnly();
	}

	public Criteria setReadOnly(boolean readOnly) {
		throw new UnsupportedOperationException();
	}

	public boolean getCacheable() {
		return criteria.getCacheable();
	}

	public Criteria setCacheable(boolean cacheable) {
		throw new UnsupportedOperationException();
	}

	public String getCacheRegion() {
		return criteria.getCacheRegion();
	}

	public Criteria setCacheRegion(String cacheRegion) {
		throw new UnsupportedOperationException();
	}

	public String getComment() {
		return criteria.getComment();
	}

	public Criteria setComment(String comment) {
		throw new UnsupportedOperationException();
	}

	public Criteria setFlushMode(FlushMode flushMode) {
		throw new UnsupportedOperationException();
	}

	public Criteria setCacheMode(CacheMode cacheMode) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Execution runs the wrapped query with its own session and settings. This class does no
	 * further processing of the results.
	 */
	public List list() throws HibernateException {
		return criteria.list();
	}

	public ScrollableResults scroll() {
		return criteria.scroll();
	}

	public ScrollableResults scroll(ScrollMode scrollMode) {
		return criteria.scroll(scrollMode);
	}

	public Object uniqueResult() throws HibernateException {
		return criteria.uniqueResult();
	}

	public boolean isLookupByNaturalKey() {
		return criteria.isLookupByNaturalKey();
	}

	@Override
	public boolean equals(Object o) {
		// Another ImmutableCriteria is equal when the wrapped queries are equal. Any other object
		// is handed to the wrapped query's equals.
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// The argument is not an ImmutableCriteria, for example a plain CriteriaImpl, so it is
		// compared with the wrapped query directly. For the wrapped instance itself this yields
		// criteria.equals(criteria).
		if (!ImmutableCriteria.class.isAssignableFrom(o.getClass())) {
			return criteria.equals(o);
		}
		// A subclass of ImmutableCriteria passes the check above but is rejected here unless its
		// runtime class matches exactly.
		if (getClass() != o.getClass()) {
			return false;
		}
		final ImmutableCriteria that = (ImmutableCriteria) o;
		if (!criteria.equals(that.criteria)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Using the wrapped query's hash keeps it in step with the wrapper-to-wrapped case in
		// equals.
		return criteria.hashCode();
	}
}
