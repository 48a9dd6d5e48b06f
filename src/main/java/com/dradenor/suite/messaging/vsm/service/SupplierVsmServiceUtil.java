/*
 * Looks up Supplier rows for VSM messaging and re-points duplicate suppliers to their original,
 * all through the injected HibernateTemplate's session factory. findSupplier tries the callback
 * id, then the VSM id, then the primary key. The first two lookups build HQL with createQuery,
 * which adds an UPGRADE lock, and run it with execQuery, which keeps only the first row. findById
 * also reads under a pessimistic write lock, so every lookup path locks the supplier it returns
 * for the rest of the transaction.
 */
package com.dradenor.suite.messaging.vsm.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class SupplierVsmServiceUtil {

	private static Logger log = Log.getLogger(SupplierVsmServiceUtil.class);

    private DAO<Supplier> dao = DAOImpl.createDAO(Supplier.class);
    
    @Autowired
    HibernateTemplate hibernateTemplate;
    
    /**
     * The first lookup that finds a row wins; for example, a callback id with no match and a null
     * VSM id falls through to findById(id), and a null id then yields null.
     */
    public Supplier findSupplier(Long id, Long vsmCallbackId, String supplierVsmId) {
        Supplier supplier = null;
        // try vsmCallbackId
        if (vsmCallbackId != null) {
            supplier = findByCallBackId(vsmCallbackId);
        }
        // try vsmId
        if (supplier == null && supplierVsmId != null) {
            supplier = findByVsmId(supplierVsmId);
        }
        // fall back to id
        if (supplier == null) {
            supplier = findById(id);
        }
        return supplier;
    }

    @SuppressWarnings("deprecation")
    @Transactional
    public Supplier findById(Long id) {
    	Supplier supplier = null;
		if (id != null) {
			try {
				// Returns null without querying when id is null.
				supplier = hibernateTemplate.get(Supplier.class, id, LockMode.PESSIMISTIC_WRITE);
			} catch (NoSuchObjectException ex) {
				log.info("Unable to find supplier by id: " + id);
			}
		}
    	return supplier;
    }
    
    @Transactional
    public void setOriginalSupplierToAllDuplicateOfVSMSupplier(Supplier rootDuplicateSupplier, Supplier originalSupplier) {
		
		/** Suppliers pointing to the root duplicate, excluding the ones pointing to themselves */
		final Criteria duplicateSuppliers = 
			hibernateTemplate
				.getSessionFactory()
				.getCurrentSession()
				.createCriteria(Supplier.class);

		// Leaves out rows whose originalSupplier is the row itself, so a root supplier pointing to
		// itself keeps that link.
		duplicateSuppliers.add(Restrictions.neProperty("id", "originalSupplier.id"));
		duplicateSuppliers.add(Restrictions.eq("originalSupplier.id", rootDuplicateSupplier.getId()));

		final List<Supplier> childDuplicateSuppliersList = duplicateSuppliers.list();
		for (Supplier childDuplicateSupplier : childDuplicateSuppliersList) {
			// No explicit save is made; these are persistent entities of the current session, so
			// the change is written when that session flushes.
			childDuplicateSupplier.setOriginalSupplier(originalSupplier);
		}
    }

    @Transactional
    public Supplier findByCallBackId(Long vsmCallbackId) {
        Query q = createQuery("from supplier where vsmCallbackId=:vsmCallbackId");
        q.setLong("vsmCallbackId", vsmCallbackId);
        return execQuery(q);
    }

    @Transactional
    public Supplier findByVsmId(String supplierVsmId) {
        Query q = createQuery("from supplier where vsmId=:vsmId");
        q.setString("vsmId", supplierVsmId);
        return execQuery(q);
    }
    
    @Transactional
    public Query createQuery(String hql) {
    	
    	final Session session = hibernateTemplate.getSessionFactory().getCurrentSession();

    	final Query q = session.createQuery(hql);
    	
        // UPGRADE locks the matched rows for update, the same lock strength findById requests.
        q.setLockOptions(LockOptions.UPGRADE);
        
        return q;
    }
    
    @Transactional
    public Supplier execQuery(Query q) {
    	
        List<Supplier> result = q.list();
        
        // With several matches only the first is returned, and since the HQL has no ordering,
        // which row that is is not fixed.
        return result != null && result.size() > 0 ? result.iterator().next() : null;
    }

}
