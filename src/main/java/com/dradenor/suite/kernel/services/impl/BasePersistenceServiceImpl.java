package com.dradenor.suite.kernel.services.impl;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.services.IPersistenceService;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * base class that can be used for simple persistence services. There should be
 * only one persistence service implementation for each object in one subsystem.
 * The persistence service should be only the single way that can make
 * operations over given object from outer subsystem (another subsystems cannot
 * persist object or execute any operations by itself).
 * 
 * Persistence service class implementation example: <br/>
 * <code>
 * <pre>
 * 
 *  class PersistenceServiceImpl extends BasePersistenceServiceImpl<EmployeeReference, Employee> implements AccountPersistenceService {  
 * 
 *		@Override
 *		protected Employee fillUpObjectFromReference(EmployeeReference employeeReference, Employee employee) {  
 *			employee.set("name", employeeReference.getName());
 *			employee.set("surname", employeeReference.getSurname());
 *			return employee;
 *		}
 *
 *		@Override
 *		protected EmployeeReference fillUpReferenceFromObject(Employee employee, EmployeeReference employeeReference) {
 *			employeeReference.setName(employee.get("name"));
 *			employeeReference.setSurname(employee.get("surname"));
 *			employeeReference.setId(employee.getId());
 *			return employeeReference;
 *		}
 *	}
 *	
 *
 * </pre>
 * </code>
 */

public abstract class BasePersistenceServiceImpl<R extends IReference, DO extends IDomainObject> implements
		IPersistenceService<R, DO> {

	/**
	 * Each subclass must name the concrete domain class as its second type argument, for example
	 * extends BasePersistenceServiceImpl<EmployeeReference, Employee>.
	 */
	@Autowired
	private NServiceRegister nServiceRegister;

	@Autowired
	protected HibernateProxyConverter hibernateProxyConverter;

	@SuppressWarnings("rawtypes")
	private Class objectClass;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected BasePersistenceServiceImpl() {
		// The generic superclass is read from the runtime class. A subclass that is not itself
		// parameterized, or that extends another subclass, fails the ParameterizedType cast.
		Type genericSuperClass = getClass().getGenericSuperclass();
		Object domainObjectClass = ((ParameterizedType) genericSuperClass).getActualTypeArguments()[1];
		// If the second type argument is still a type variable, objectClass stays null, and every
		// service lookup and load below then receives a null class.
		if (!(domainObjectClass instanceof TypeVariable)) {
			objectClass = (Class) domainObjectClass;
		}
	}

	/**
	 * method allow service client to load domain object.
	 * 
	 * @param objectReference
	 *            reference to domain object
	 * @return reference filled up from the loaded domain object
	 */
	@SuppressWarnings("unchecked")
	@Override
	public R load(R objectReference) {

		// The reference must already carry an id. The loaded object's fields are copied into this
		// same reference instance, which is then returned.
		assert (objectReference != null) && (objectReference.getId() != null);

		IDomainObject domainObject = loadObjectByReference(objectReference);

		R domainObjectRef = fillUpReferenceFromObject((DO) domainObject, objectReference);

		return domainObjectRef;
	}

	/**
	 * method persists or updates domain object depending on isNewObject flag
	 * value.
	 * 
	 * @param domainObjectReference
	 *            object to persist or update by instance
	 * @param isNewObject
	 *            object persist decision flag
	 * @return encapsulated domain object
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public DO save(R domainObjectReference, boolean isNewObject) {

		IDomainObject domainObject;

		if (isNewObject) {
			Instantiator instantiator = nServiceRegister.getService(objectClass, Instantiator.class);

			domainObject = instantiator.instantiate();
			domainObject = fillUpObjectFromReference(domainObjectReference, (DO) domainObject);

			Persister persister = nServiceRegister.getService(objectClass, Persister.class);
			persister.persist(domainObject);

			((ObjectReference<?>) domainObjectReference).setId(domainObject.getId());
		} else {
			assert domainObjectReference.getId() != null;

			// For updates, the existing object is loaded by id and overwritten from the reference,
			// so fields the subclass does not fill keep their stored values.
			domainObject = loadObjectByReference(domainObjectReference);

			domainObject = fillUpObjectFromReference(domainObjectReference, (DO) domainObject);
			Updator updator = nServiceRegister.getService(objectClass, Updator.class);
			updator.update(domainObject);
		}

		return (DO) domainObject;

	}

	/**
	 * loads domain object from database by its reference
	 */
	protected DO loadObjectByReference(R domainObjectReference) {
		@SuppressWarnings("unchecked")
		DOLoaderImpl<DO> supplierLoader = new DOLoaderImpl<DO>(objectClass);
		return supplierLoader.load(domainObjectReference.getId());
	}

	/*
	 * abstract method for fill up domain object from reference
	 */
	protected abstract DO fillUpObjectFromReference(R domainObjectReference, DO domainObject);

	/*
	 * abstract method for fill up from domain object object reference object
	 */
	protected abstract R fillUpReferenceFromObject(DO domainObject, R domainObjectReference);

	/*
	 * method for get related parent reference
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ObjectReference getRelatedObjectReference(DO parent) {
		if (parent == null) {
			return null;
		}

		// Returns null for a null parent. The deleted flag is true only for IBasicEntity instances
		// that are marked deleted; any other parent type counts as not deleted.
		return new ObjectReference<DO>(
				parent.getId(),
				(Class<DO>) parent.getClass(),
				parent.isInstanceOf(IBasicEntity.class) && ((IBasicEntity) parent).isDeleteFlag(),
				domainObjectConversionUtil.convertDomainObjectToString(parent));
	}

	private DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

}
