/*
 * Finds a domain supplier from the identifiers a REST DTO carries, trying code, vsmId, resource id
 * and localVsmId in that order and returning the first hit. The three attribute lookups run a
 * Hibernate DetachedCriteria equality query through the DAO and take the first result. The id
 * lookup goes through the loader and turns NoSuchObjectException into null. addToScope runs this
 * search for each DTO in a list and adds matches to the caller's set.
 */
package com.dradenor.suite.modules.restws.md.supplier.util;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class SupplierRestUtil {

	private DAO<Supplier> dao = DAOImpl.createDAO(Supplier.class);

	private static Logger log = Log.getLogger(SupplierRestUtil.class);

	@Operator(Supplier.class)
	private Loader<Supplier> supplierLoader;

	/**
	 * First match wins: if the code matches one supplier, it is returned even when resourceId
	 * points to another.
	 */
	public Supplier findSupplier(Long resourceId, String vsmId, String code, String localVsmId) {
		Supplier serverSupplier = findByCode(code);
		if (serverSupplier == null) {
			serverSupplier = findByVsmId(vsmId);
		}
		if (serverSupplier == null) {
			serverSupplier = findById(resourceId);
		}
		if (serverSupplier == null) {
			serverSupplier = findByLocalVsmId(localVsmId);
		}
		return serverSupplier;
	}

	public Supplier findByCode(String code) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Supplier.class);
		criteria.add(Restrictions.eq("code", code));
		Collection<Supplier> children = dao.findByCriteria(criteria);
		Supplier serverSupplier = null;
		// No ordering is set on the criteria, so with several matches the pick depends on the
		// collection's iteration order.
		if (children != null && children.size() > 0) {
			serverSupplier = children.iterator().next();
		}
		return serverSupplier;
	}

	public Supplier findById(Long resourceId) {
		Supplier supplier = null;
		// A null id skips the loader and yields null, so findSupplier moves on.
		if (resourceId != null) {
			try {
				supplier = supplierLoader.load(resourceId);
			} catch (NoSuchObjectException e) {
				// Logged and swallowed so the caller can fall through to the next lookup.
				log.info("Unable to find supplier by id: " + resourceId);
			}
		}
		return supplier;
	}

	public Supplier findByVsmId(String vsmId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Supplier.class);
		criteria.add(Restrictions.eq("vsmId", vsmId));
		Collection<Supplier> children = dao.findByCriteria(criteria);
		Supplier serverSupplier = null;
		if (children != null && children.size() > 0) {
			serverSupplier = children.iterator().next();
		}
		return serverSupplier;
	}

	public Supplier findByLocalVsmId(String localVsmId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(Supplier.class);
		// The string is parsed to Long to compare with vsmCallbackId; a non-numeric value throws
		// NumberFormatException, which is not caught here.
		criteria.add(Restrictions.eq("vsmCallbackId", (localVsmId == null) ? null : Long.valueOf(localVsmId)));
		Collection<Supplier> children = dao.findByCriteria(criteria);
		Supplier serverSupplier = null;
		if (children != null && children.size() > 0) {
			serverSupplier = children.iterator().next();
		}
		return serverSupplier;
	}

	public void addToScope(List<KeyAttrSupplier> list, Set<Supplier> scopeSuppliers) {
		for (KeyAttrSupplier resourceSupplier : list) {
			// The DTO's slmCode is used as the code; a non-null but non-numeric resource id throws
			// from Long.valueOf.
			Supplier serverSupplier = findSupplier((resourceSupplier.getResourceId() != null) ? Long
					.valueOf(resourceSupplier.getResourceId())
					: null, resourceSupplier.getVsmId(), resourceSupplier.getSlmCode(), resourceSupplier.getLocalVsmId());
			if (serverSupplier != null) {
				// Collected into a Set, so the same supplier matched by several DTOs is added once
				// per its equals.
				scopeSuppliers.add(serverSupplier);
			} else {
				// Only the code is logged, although all four identifiers were tried.
				log.warn("Unable to find the supplier  by code: " + resourceSupplier.getSlmCode());
			}
		}
	}

}
