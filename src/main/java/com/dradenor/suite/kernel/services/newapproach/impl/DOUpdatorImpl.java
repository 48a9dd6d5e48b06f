/*
 * Writes changes to an existing domain-object record inside a Spring transaction. The steps are
 * unique-code validation, refreshing only the change date, updating through a DAO under a
 * pessimistic lock, an overridable after-hook, then publishing an update event with the object's
 * id/class pair. The event is sent on the bus injected through setApplicationEventBus, which
 * therefore has to be called before update is used. Subclasses hook in by overriding the before
 * and after methods.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeMasterData;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectUpdateEvent;
import com.dradenor.suite.kernel.services.newapproach.ApplicationEventBusAware;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegisterAware;
import com.dradenor.suite.kernel.services.newapproach.Updator;

import java.util.Date;

import org.hibernate.LockMode;
import org.springframework.transaction.annotation.Transactional;

/**
 * This implementation of {@link Updator} replaces the target type info table record by <code>DO</code> (an instance of {@link IDomainObject}).
 */
public class DOUpdatorImpl<DO extends IDomainObject> implements Updator<DO>, NServiceRegisterAware, ApplicationEventBusAware {

	private DAO<DO> dao;
	
	@SuppressWarnings("unused")
	private NServiceRegister nServiceRegister;
	
	private ICrossApplicationsEventBus eventBus;
	
	public DOUpdatorImpl(Class domainObjectClass) {
		this.dao = (DAO<DO>) DAOImpl.createDAO(domainObjectClass);
	}
	
	protected DAO<DO> getDAO() {
		return dao;
	}

	@Override
	public void setNServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}
	
    @Transactional
	@Override
	public void update(DO domainObject) {
		validateBeforeUpdate(domainObject);
		
		// Only the change date is refreshed; the creation date is left as the object carries it.
		domainObject.setChangeDate(new Date());
		// LockMode.UPGRADE asks Hibernate for a row lock (select ... for update), so a concurrent
		// updater of the same record waits until this transaction ends.
		dao.update(domainObject, LockMode.UPGRADE);
		
		validateAfterUpdate(domainObject);
		
		// The bus is used here without a null check, so update relies on the bus having been set.
		eventBus.publishEvent(new DomainObjectUpdateEvent(domainObject.toIdClassPair()));
	}
	
	/**
	 * Uses the same rule as the persister: only the three unique-code kinds are validated, each
	 * time with a new validator for the runtime class.
	 */
	protected void validateBeforeUpdate(DO domainObject) {
		// UNIQUE CODE VALIDATION FOR THE GENERAL ENTITY
		if (domainObject instanceof IUniqueCodeMasterData || domainObject instanceof IUniqueCodeConfigObject
				|| domainObject instanceof IUniqueCodeBusinessObject) {
			(new UniqueCodeValidatorImpl(domainObject.getClass())).validate((IUniqueCode) domainObject);
		}
	}

	protected void validateAfterUpdate(DO domainObject) {
		// for overriding
	}
	
	@Override
	public void setApplicationEventBus(ICrossApplicationsEventBus eventBus) {
		this.eventBus = eventBus;
	}

	protected ICrossApplicationsEventBus getEventBus() {
		return eventBus;
	}
}
