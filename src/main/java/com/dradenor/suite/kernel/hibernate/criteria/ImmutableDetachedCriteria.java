/*
 * Gives a read-only view of a DetachedCriteria. The wrapped object is kept and used for getAlias,
 * toString and getExecutableCriteria. The superclass is built from the two values
 * DetachedCriteriaUtil takes from the wrapped object rather than being left empty.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.google.common.base.Preconditions;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;

/** 不可变的 DetachedCriteria 实现。
 * 
 * 注意：此类中所有修改操作均抛出不支持操作的异常，
 * 其余操作委托给被包装的 DetachedCriteria。
 * 
 * @xdoc 
 */
public class ImmutableDetachedCriteria extends DetachedCriteria {

	/**
	 * 被包装的 DetachedCriteria
	 */
	private final DetachedCriteria detachedCriteria;

	public ImmutableDetachedCriteria(DetachedCriteria detachedCriteria) {
		// Java requires the super call first, so DetachedCriteriaUtil receives the argument before
		// checkNotNull can reject a null one.
		super(DetachedCriteriaUtil.getCriteria(detachedCriteria),
				DetachedCriteriaUtil.getRealCriteria(detachedCriteria));
		Preconditions.checkNotNull(detachedCriteria);
		this.detachedCriteria = detachedCriteria;
	}

	/**
	 * The session-bound Criteria comes from the wrapped object and is returned as is, without an
	 * ImmutableCriteria wrapper around it.
	 */
	public Criteria getExecutableCriteria(Session session) {
		return detachedCriteria.getExecutableCriteria(session);
	}

	public DetachedCriteria add(Criterion criterion) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria addOrder(Order order) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Alias and subcriteria creation are refused in every overload in this class, so joins must be
	 * declared on the wrapped object before it is wrapped.
	 */
	public DetachedCriteria createAlias(String associationPath, String alias) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria createCriteria(String associationPath, String alias) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria createCriteria(String associationPath) {
		throw new UnsupportedOperationException();
	}

	public String getAlias() {
		return detachedCriteria.getAlias();
	}

	public DetachedCriteria setFetchMode(String associationPath, FetchMode mode) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria setProjection(Projection projection) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria setResultTransformer(ResultTransformer resultTransformer) {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		// The text comes from the wrapped object, so logs show the same query as the wrapped
		// DetachedCriteria.
		return detachedCriteria.toString();
	}

	public DetachedCriteria createAlias(String associationPath, String alias, int joinType) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria createAlias(String associationPath, String alias, int joinType,
			Criterion withClause) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria createCriteria(String associationPath, int joinType) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria createCriteria(String associationPath, String alias, int joinType) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria createCriteria(String associationPath, String alias, int joinType,
			Criterion withClause) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria setComment(String comment) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria setLockMode(LockMode lockMode) {
		throw new UnsupportedOperationException();
	}

	public DetachedCriteria setLockMode(String alias, LockMode lockMode) {
		throw new UnsupportedOperationException();
	}
}
