/*
 * Resolves domain entities for the import code, either as Hibernate proxies or as fully loaded
 * objects. They can be found by id, by code or by any field whose value is unique. The lookups by
 * code and by field first run a criteria query that returns only the id, then pass that id to
 * getProxy or getRealEntity. Failed lookups become InfrastructureException through the shared
 * error helper.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

class DependencyProvider implements IDependencyProvider {

	private HibernateProxyConverter proxyConverter;
	private NServiceRegister nServiceRegister;
	private DAO<DomainObject> dao;

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IDomainObject> T getProxy(Class<T> type, Long id) {
		return proxyConverter.convertToProxy(type, id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IDomainObject> T getRealEntity(Class<T> type, Long id) {
		IDomainObject entity = null;
		try {
			// The loader is fetched from the register on every call, keyed by the requested type,
			// so each entity type is loaded by its own registered Loader service.
			Loader<T> service = nServiceRegister.getService(type, Loader.class);
			entity = service.load(id);
		} catch (NoSuchObjectException e) {
			// A missing entity is rethrown as InfrastructureException naming the type and id;
			// because error always throws, the null initial value is never returned.
			error("Entity not found. Type: %s, id: %s", type.getName(), id);
		}
		return (T) entity;
	}

	@Override
	public <T extends IDomainObject & IUniqueCode> T getProxyByCode(Class<T> type, String code) {
		// Guards raw or unchecked calls at runtime: a type that does not implement IUniqueCode
		// fails with IllegalArgumentException before any query runs.
		Preconditions.checkArgument(IUniqueCode.class.isAssignableFrom(type));
		return getProxyByUniqueField(type, "code", code);
	}

	@Override
	public <T extends IDomainObject & IUniqueCode> T getRealEntityByCode(Class<T> type, String code) {
		Preconditions.checkArgument(IUniqueCode.class.isAssignableFrom(type));
		return getRealEntityByUniqueField(type, "code", code);
	}

	@Override
	public <T extends IDomainObject> T getProxyByUniqueField(Class<T> type, String field, Object value) {
		Long id = getEntityId(type, field, value);
		return getProxy(type, id);
	}

	/**
	 * The id query and the load share this read-only transaction when the call goes through the
	 * Spring proxy.
	 */
	@Override
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public <T extends IDomainObject> T getRealEntityByUniqueField(Class<T> type, String field, Object value) {
		Long id = getEntityId(type, field, value);
		return getRealEntity(type, id);
	}

	/**
	 * Queries field = value with an id projection, so no entity is loaded. Zero matches and two
	 * matches both throw, so get(0) below is reached only when the list holds exactly one id.
	 */
	private <T extends IDomainObject> Long getEntityId(Class<T> type, String field, Object value) {
		DetachedCriteria dc = DetachedCriteria.forClass(type);
		dc.add(Restrictions.eq(field, value));
		dc.setProjection(Projections.id());

		List<Long> result = dao.findByCriteria(dc);
		if (result.size() != 1) {
			error("Incorrect query result. Single item expected, actual was %s. Type: %s",
					result.size(), type.getName());
		}
		return result.get(0);
	}

	/**
	 * Always throws, which is what lets the callers skip returns after calling it.
	 */
	private void error(String msg, Object... params) {
		throw new InfrastructureException(String.format(msg, params));
	}

	@Required
	public void setProxyConverter(HibernateProxyConverter proxyConverter) {
		this.proxyConverter = proxyConverter;
	}

	@Required
	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	@Required
	public void setDao(DAO<DomainObject> dao) {
		this.dao = dao;
	}
}
