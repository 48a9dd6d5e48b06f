/*
 * Saves a domain object to the database inside a Spring transaction. It first runs unique-code
 * validation, then stamps the change date and, where supported, the creation date, and hands the
 * object to a DAO built for the class given at construction. Afterwards it runs an overridable
 * after-hook and, if an event bus was injected, publishes a create event carrying the object's
 * id/class pair. Subclasses adjust behaviour by overriding the two validation hooks and reach the
 * DAO and bus through the protected getters; the bus and service register arrive through setters
 * after construction.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.CreationDateAware;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCode;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeMasterData;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectCreateEvent;
import com.dradenor.suite.kernel.services.newapproach.ApplicationEventBusAware;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegisterAware;
import com.dradenor.suite.kernel.services.newapproach.Persister;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

/**
 * This implementation of {@link Persister} saves <code>DO</code> (an instance of {@link IDomainObject}) to DBMS.
 */
public class DOPersisterImpl<DO extends IDomainObject> implements Persister<DO>, NServiceRegisterAware, ApplicationEventBusAware {

	/**
	 * Created once in the constructor for the given domain class and reused by every persist call.
	 */
	private DAO<DO> dao;

	@SuppressWarnings("unused")
	private NServiceRegister nServiceRegister;

	private ICrossApplicationsEventBus eventBus;

	public DOPersisterImpl(Class domainObjectClass) {
		// The cast is unchecked, so the class passed in has to be the class that DO stands for.
		this.dao = (DAO<DO>) DAOImpl.createDAO(domainObjectClass);
	}

	protected DAO<DO> getDAO() {
		return dao;
	}

	@Transactional
	@Override
	public void persist(DO domainObject) {
		validateBeforePersist(domainObject);

		// A single Date instance feeds both the change date and the creation date, so a newly
		// created object shows identical values in both.
		Date currentDate = new Date();
		domainObject.setChangeDate(currentDate);
		setCreationDateIfNecessary(domainObject, currentDate);

		dao.persist(domainObject);

		// Runs after the DAO call but still inside the same transaction, so an exception thrown by
		// an override rolls the save back.
		validateAfterPersist(domainObject);

		// The bus is optional here; without it the object is still saved, but no create event is
		// sent.
		if (eventBus != null) {
			eventBus.publishEvent(new DomainObjectCreateEvent(domainObject.toIdClassPair()));
		}
	}

	/**
	 * Only objects implementing one of the three unique-code interfaces are checked; all others
	 * pass untouched. A new validator is built on each call for the object's runtime class.
	 */
	protected void validateBeforePersist(DO domainObject) {
		// UNIQUE CODE VALIDATION FOR THE GENERAL ENTITY
		if (domainObject instanceof IUniqueCodeMasterData || domainObject instanceof IUniqueCodeConfigObject
				|| domainObject instanceof IUniqueCodeBusinessObject) {
			(new UniqueCodeValidatorImpl(domainObject.getClass())).validate((IUniqueCode) domainObject);
		}
	}

	protected void validateAfterPersist(DO domainObject) {
		// for overriding
	}

	/**
	 * Overwrites any creation date already set on the object, so callers cannot preset it through
	 * this path.
	 */
	private void setCreationDateIfNecessary(DO domainObject, Date currentDate) {

		if (domainObject instanceof CreationDateAware) {
			CreationDateAware creationDateAware = (CreationDateAware) domainObject;
			creationDateAware.setCreationDate(currentDate);
		}
	}

	@Override
	public void setNServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	@Override
	public void setApplicationEventBus(ICrossApplicationsEventBus eventBus) {
		this.eventBus = eventBus;
	}

	protected ICrossApplicationsEventBus getEventBus() {
		return eventBus;
	}
}
