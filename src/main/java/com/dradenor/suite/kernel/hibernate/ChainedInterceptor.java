/*
 * Passes each Hibernate interceptor callback on to an array of delegate interceptors, in array
 * order. Boolean callbacks return true if any delegate returned true, and isTransient prefers a
 * true answer over false, giving null only when every delegate gives null. Callbacks that need a
 * single answer (findDirty, instantiate, getEntityName, getEntity) ask only the first delegate,
 * and fall back to the EmptyInterceptor defaults when the array is null or empty. The
 * transaction-completion callbacks run every delegate even if one throws, then rethrow afterwards.
 * The array comes from the constructor or setter and must be non-null before any looping callback
 * runs, since those iterate it directly.
 */
package com.dradenor.suite.kernel.hibernate;

import com.dradenor.suite.modules.audit.newapproach.utils.AuditUtils;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.CallbackException;
import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.Interceptor;
import org.hibernate.Transaction;
import org.hibernate.type.Type;

public class ChainedInterceptor extends EmptyInterceptor implements Interceptor {
	protected transient Log logger = LogFactory.getLog(getClass());

	/**
	 * Delegates, called in index order, with index 0 alone answering the single-answer callbacks.
	 * Null after the default constructor until setInterceptors is called, and a looping callback
	 * then throws NullPointerException.
	 */
	private Interceptor[] interceptors;

	/**
	 * Default constructor. Assumes that
	 * <code>interceptors</code> will be set later.
	 */
	public ChainedInterceptor() {
	}

	/**
	 * Construct from an array of <code>interceptors</code> that this intercept
	 * will invoke.
	 */
	public ChainedInterceptor(final Interceptor[] interceptors) {
		this.interceptors = interceptors;
	}

	@Override
	public boolean onSave(final Object entity, final Serializable id, final Object[] state, final String[] propertyNames, final Type[] types) throws CallbackException {
		boolean result = false;
		for (Interceptor interceptor : interceptors) {
			// There is no short-circuit: every delegate runs even after one returns true, and each
			// sees the state array as the earlier delegates left it.
			if (interceptor.onSave(entity, id, state, propertyNames, types))
				result = true;
		}
		return result;
	}

	@Override
	public void onDelete(final Object entity, final Serializable id, final Object[] state, final String[] propertyNames, final Type[] types) throws CallbackException {
		for (Interceptor interceptor : interceptors) {
			interceptor.onDelete(entity, id, state, propertyNames, types);
		}
	}

	@Override
	public boolean onFlushDirty(final Object entity, final Serializable id, final Object[] currentState, final Object[] previousState, final String[] propertyNames, final Type[] types) {
		boolean result = false;
		for (Interceptor interceptor : interceptors) {
			if (interceptor.onFlushDirty(entity, id, currentState, previousState, propertyNames, types))
				result = true;
		}
		return result;
	}

	@Override
	public boolean onLoad(final Object entity, final Serializable id, final Object[] state, final String[] propertyNames, final Type[] types) throws CallbackException {
		boolean result = false;
		for (Interceptor interceptor : interceptors) {
			if (interceptor.onLoad(entity, id, state, propertyNames, types))
				result = true;
		}
		return result;
	}

	@Override
	public void onCollectionRecreate(final Object collection, final Serializable key) throws CallbackException {
		for (Interceptor interceptor : interceptors) {
			interceptor.onCollectionRecreate(collection, key);
		}
	}

	@Override
	public void onCollectionRemove(final Object collection, final Serializable key) throws CallbackException {
		for (Interceptor interceptor : interceptors) {
			interceptor.onCollectionRemove(collection, key);
		}
	}

	@Override
	public void onCollectionUpdate(final Object collection, final Serializable key) throws CallbackException {
		for (Interceptor interceptor : interceptors) {
			interceptor.onCollectionUpdate(collection, key);
		}
	}

	@Override
	public void preFlush(final Iterator entities) throws CallbackException {
		for (Interceptor interceptor : interceptors) {
			interceptor.preFlush(entities);
		}
	}

	@Override
	public void postFlush(final Iterator entities) throws CallbackException {
		for (Interceptor interceptor : interceptors) {
			interceptor.postFlush(entities);
		}
	}

	@Override
	public Boolean isTransient(final Object entity) {
		Boolean result = null;
		for (Interceptor interceptor : interceptors) {
			final Boolean res = interceptor.isTransient(entity);
			// A non-null answer replaces null, and only true replaces false. Example: answers
			// null, false, true give false after the second delegate and then true; answers true,
			// false keep true.
			if (res != null && (result == null || res)) {
				result = res;
			}
		}
		return result;
	}

	@Override
	public int[] findDirty(final Object entity, final Serializable id, final Object[] currentState, final Object[] previousState, final String[] propertyNames, final Type[] types) {
		if (interceptors != null && interceptors.length > 0) {
			// Only the first delegate decides which properties are dirty; the others are never
			// consulted here.
			return interceptors[0].findDirty(entity, id, currentState, previousState, propertyNames, types);
		} else {
			return super.findDirty(entity, id, currentState, previousState, propertyNames, types);
		}
	}

	@Override
	public Object instantiate(final String entityName, final EntityMode entityMode, final Serializable id) throws CallbackException {
		// Entity names that AuditUtils reports as audit classes bypass the delegate and get the
		// default instantiation, even when delegates exist.
		if (interceptors != null && interceptors.length > 0 && !AuditUtils.isAuditClass(entityName)) {
			return interceptors[0].instantiate(entityName, entityMode, id);
		} else {
			return super.instantiate(entityName, entityMode, id);
		}
	}

	@Override
	public String getEntityName(final Object object) throws CallbackException {
		if (interceptors != null && interceptors.length > 0) {
			return interceptors[0].getEntityName(object);
		} else {
			return super.getEntityName(object);
		}
	}

	@Override
	public Object getEntity(final String entityName, final Serializable id) throws CallbackException {
		if (interceptors != null && interceptors.length > 0) {
			return interceptors[0].getEntity(entityName, id);
		} else {
			return super.getEntity(entityName, id);
		}
	}

	@Override
	public void afterTransactionBegin(final Transaction tx) {
		for (Interceptor interceptor : interceptors) {
			interceptor.afterTransactionBegin(tx);
		}
	}

	@Override
	public void beforeTransactionCompletion(final Transaction tx) {
		// Keeps only the last exception caught; earlier ones are logged but not rethrown, so every
		// delegate still gets its callback.
		Exception eTop = null;
		for (Interceptor interceptor : interceptors) {
			try {
				interceptor.beforeTransactionCompletion(tx);
			} catch (Exception e) {
				logger.error(e);
				eTop = e;
			}
		}
		if (eTop != null) {
			// Checked exceptions are wrapped because this method declares none.
			throw eTop instanceof RuntimeException ? (RuntimeException) eTop : new RuntimeException(eTop);
		}
	}

	@Override
	public void afterTransactionCompletion(final Transaction tx) {
		Exception eTop = null;
		for (Interceptor interceptor : interceptors) {
			try {
				interceptor.afterTransactionCompletion(tx);
			} catch (Exception e) {
				logger.error(e);
				eTop = e;
			}
		}
		if (eTop != null) {
			// Same rule as beforeTransactionCompletion: every delegate runs, and the last failure
			// is rethrown once the loop has finished.
			throw eTop instanceof RuntimeException ? (RuntimeException) eTop : new RuntimeException(eTop);
		}
	}

	@Override
	public String onPrepareStatement(String sql) {
		for (Interceptor interceptor : interceptors) {
			// Each delegate receives the SQL returned by the one before it, so the order of the
			// array shapes the final statement.
			sql = interceptor.onPrepareStatement(sql);
		}
		return sql;
	}

	public Interceptor[] getInterceptors() {
		// Returns the field itself, so changes to the array's elements change which delegates are
		// called.
		return interceptors;
	}

	public void setInterceptors(Interceptor[] interceptors) {
		this.interceptors = interceptors;
	}
}
