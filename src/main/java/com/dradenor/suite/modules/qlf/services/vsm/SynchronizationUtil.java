/*
 * Answers synchronization questions for the qualification registration flow by reading
 * ClearingInfo records and checking supplier and person state. Each ClearingInfo finder builds a
 * Hibernate DetachedCriteria and runs it through a DAO created per call, while the two boolean
 * checks inspect a loaded Supplier and a person's ExternalAccount. The injected collaborators are
 * the only shared state.
 */
package com.dradenor.suite.modules.qlf.services.vsm;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SynchronizationState;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.qlf.domain.process.registration.ClearingInfo;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class SynchronizationUtil 
{
	/**
	 * Used only by isSupplierSynchronized to load the supplier by its id.
	 */
	@Operator(Supplier.class)
	Loader<Supplier> supplierLoader;
	/**
	 * Used only by deleteClearingInfo.
	 */
	@Operator(ClearingInfo.class)
	Deleter<ClearingInfo> clearingInfoDeleter;
	
	/**
	 * Injected by concrete class; isPersonSynchronized uses it to resolve a person's login to an
	 * ExternalAccount.
	 */
	@Autowired
	ExternalAccountServiceImpl externalAccountService;
	
	
	
	
	@Transactional(readOnly = true)
	public ClearingInfo findSynchronizingInfo(Registration registration)
	{
		final DAO<ClearingInfo> dao = DAOImpl.createDAO(ClearingInfo.class);
		DetachedCriteria dc = DetachedCriteria.forClass(ClearingInfo.class);
		dc.add(Restrictions.eq("registration.id", registration.getId()));
		
		List<ClearingInfo> result = dao.findByCriteria(dc);
		
		// Returns null when nothing matches and only the first row when several do; no ordering is
		// set, so which row comes first is not fixed by this code.
		return !result.isEmpty() ? result.get(0) : null;
	}
	
	
	/**
	 * Checks if supplier's company was synchronized 
	 * @param supplierId
	 */
	
	public boolean isSupplierSynchronized( Long supplierId )
	{
		Supplier supplier = supplierLoader.load(supplierId);
		
		// A non-null VSM callback id is the only sign of synchronization checked; its value is not
		// inspected.
		if ( supplier.getVsmCallbackId() != null )
			return true;
		else
			return false;
	}
	
	
	/**
	 * Checks if person is synchronized, for this person tries to find external account and check 
	 * its synchronization state
	 * @param person
	 */
	
	public boolean isPersonSynchronized( Person person )
	{
		// A person without an account has nothing to synchronize, so it counts as synchronized.
		if ( person.getAccount() == null )
			return true;
		
		ExternalAccount acc = externalAccountService.findByLogin( person.getAccount().getLogin() );
		
		// False when no external account has this login, or when its state is anything other than
		// SYNCHRONIZED.
		if ( acc != null && acc.getSynchronizationState().equals( SynchronizationState.SYNCHRONIZED ) )
			return true;
		else
			return false;
	}
	
	
	
	/**
	 * Method find clearing info, records of which uses person with specified login
	 * @param person
	 */
	
	@Transactional(readOnly = true)
	public List<ClearingInfo> findSynchronizingUsersInfos( Person person )
	{
		
		final DAO<ClearingInfo> dao = DAOImpl.createDAO(ClearingInfo.class);
		DetachedCriteria dc = DetachedCriteria.forClass(ClearingInfo.class);
		
		// Collapses duplicate ClearingInfo roots in the result list.
		dc.setResultTransformer( CriteriaSpecification.DISTINCT_ROOT_ENTITY );
		dc.add(Restrictions.eq("userSynchronized", false));
		
		// Without a person or an account there is no login to match, so an empty list is returned
		// without running the query.
		if ( person != null && person.getAccount() != null ) {
			
			dc.add( Restrictions.eq("userLogin", person.getAccount().getLogin() ) );
			return dao.findByCriteria(dc);
		}
		else
			return new ArrayList<ClearingInfo>();
	}
	
	
	/**
	 * Method find clearing info, records of which describe suppliers synchronizing problems
	 * @param supplierId
	 */
	
	@Transactional(readOnly = true)
	public List<ClearingInfo> findSynchronizingSuppliersInfos(Long supplierId)
	{
		final DAO<ClearingInfo> dao = DAOImpl.createDAO(ClearingInfo.class);
		DetachedCriteria dc = DetachedCriteria.forClass(ClearingInfo.class);

		// Same duplicate collapsing as the user query; only records still flagged
		// supplierSynchronized false for this supplier id come back.
		dc.setResultTransformer( CriteriaSpecification.DISTINCT_ROOT_ENTITY );
		dc.add(Restrictions.eq("supplierSynchronized", false));
		dc.add(Restrictions.eq("supplierId", supplierId));
		
		return dao.findByCriteria(dc);
	}
	
	
	public void deleteClearingInfo( ClearingInfo info )
	{
		clearingInfoDeleter.delete( info );
	}

}
