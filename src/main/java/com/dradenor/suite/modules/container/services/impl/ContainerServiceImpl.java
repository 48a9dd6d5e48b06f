/*
 * Keeps containers of domain objects. It adds objects to a container, and finds, counts and loads
 * the containers the current user can see. An object whose class matches the container's business
 * type is added itself; any other object is replaced by the objects related to it through
 * dependency metadata. Container classes and the dependency map are both built lazily from the
 * service register on first use: getClasses collects every registered domain class that has a
 * ContainerDependencyService, and loadContainerDependencies indexes those services' dependency
 * infos by class. A container's class is found by matching its business type name against those
 * classes' simple names. Visibility follows one rule: the user owns the container or administers
 * it as a participant.
 */
package com.dradenor.suite.modules.container.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.ccc.services.BusinessTypeServiceUtil;
import com.dradenor.suite.modules.container.domain.AddContainerInfo;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.domain.ContainerObject;
import com.dradenor.suite.modules.container.domain.components.ContainerAccountRole;
import com.dradenor.suite.modules.container.services.ContainerDependencyInfo;
import com.dradenor.suite.modules.container.services.ContainerDependencyService;
import com.dradenor.suite.modules.container.services.ContainerService;

import com.google.common.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.transaction.annotation.Transactional;

public class ContainerServiceImpl implements ContainerService {

	private NServiceRegister nServiceRegister;

	/**
	 * Keyed by domain class; each list holds the dependency infos whose entity class is that key
	 * or that came from that class's own dependency service. Null until loadContainerDependencies
	 * first runs.
	 */
	private Map<Class, List<ContainerDependencyInfo>> containerDependencies;

	/**
	 * Data access for Container entities, also used for the count and subclass queries below.
	 */
	private DAO<Container> containerDAO = DAOImpl.createDAO(Container.class);

	/**
	 * Cache of the classes that have a ContainerDependencyService; filled once by getClasses and
	 * never rebuilt.
	 */
	private Collection<Class> containerClasses;

	private BusinessTypeServiceUtil businessTypeServiceUtil;

	public ContainerServiceImpl() {
	}

	public void setnServiceRegister(
			NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	public void setBusinessTypeServiceUtil(BusinessTypeServiceUtil businessTypeServiceUtil) {
		this.businessTypeServiceUtil = businessTypeServiceUtil;
	}

	@Override
	public AddContainerInfo addObjects(Container container, Collection<? extends IBasicEntity> objectList) {
		AddContainerInfo info = new AddContainerInfo();

		for (IBasicEntity object : objectList) {
			AddContainerInfo infoItem = addObject(container, object);
			info.getAddedObjects().addAll(infoItem.getAddedObjects());
			info.getNotAddedObjects().addAll(infoItem.getNotAddedObjects());
		}
		return info;
	}

	@Override
	public AddContainerInfo createContainerInfoObject(Container container, Collection<? extends IBasicEntity> objectList) {
		AddContainerInfo info = new AddContainerInfo();

		for (IBasicEntity object : objectList) {
			AddContainerInfo infoItem = createContainerInfoObject(container,object);
			info.getAddedObjects().addAll(infoItem.getAddedObjects());
			info.getNotAddedObjects().addAll(infoItem.getNotAddedObjects());
		}
		return info;
	}

	@Override
	public AddContainerInfo createContainerInfoObject(Container container, IBasicEntity object) {
		AddContainerInfo info = new AddContainerInfo();
		// getClassesByName returns null for an unknown type name; with assertions disabled, the
		// equals call below then throws a NullPointerException.
		Class containerClass = getClassesByName(container.getBusinessType().getName());
		assert containerClass != null;
		// The class of the unwrapped object is compared, not the class of the reference passed in.
		Class objectClass = DomainObjectUtil.unwrap(object).getClass();
		assert objectClass != null;
		if (!containerClass.equals(objectClass)) {

			Collection referencingObjects = findReferencingObjects(container, object);

			// For each related object the passed object, not the related one, is recorded as added
			// or not added, so it can appear several times, and nowhere when nothing is related.
			for (IBasicEntity reObject : (Collection<IBasicEntity>) referencingObjects) {
				if (!isContain(container, reObject)) {
					ContainerObject containerObject = new ContainerObject();
					containerObject.setDomainObjectId(reObject.getId());
					containerObject.setDomainObject(reObject);
					container.getContainerObjectCollection().add(containerObject);
					info.getAddedObjects().add(object);
				} else {
					// referencing object already in container
					info.getNotAddedObjects().add(object);
				}
			}
		} else {
			//object has container type
			if (!isContain(container, object)) {
				ContainerObject containerObject = new ContainerObject();
				containerObject.setDomainObjectId(object.getId());
				containerObject.setDomainObject(object);
				container.getContainerObjectCollection().add(containerObject);
				info.getAddedObjects().add(object);
			} else {
				// object already in container
				info.getNotAddedObjects().add(object);
			}
		}

		return info;
	}

	@Override
	public void save(Container container){
		// Persistence goes through the Updator registered for Container in the service register.
		Updator containerUpdater = nServiceRegister.getService(Container.class, Updator.class);
		containerUpdater.update(container);
	}

	@Override
	public AddContainerInfo addObject(Container container, IBasicEntity object) {
		AddContainerInfo info = new AddContainerInfo();
		Updator containerUpdater = nServiceRegister.getService(Container.class, Updator.class);
		Class containerClass = getClassesByName(container.getBusinessType().getName());
		assert containerClass != null;
		Class objectClass = DomainObjectUtil.unwrap(object).getClass();
		assert objectClass != null;
		if (containerClass.equals(objectClass)) {
			//object has container type
			if (!isContain(container, object)) {
				ContainerObject containerObject = new ContainerObject();
				containerObject.setDomainObjectId(object.getId());
				containerObject.setDomainObject(object);
				container.getContainerObjectCollection().add(containerObject);
				containerUpdater.update(container);
				info.getAddedObjects().add(object);
			} else {
				info.getNotAddedObjects().add(object);
			}
		} else {

			// Builds the dependency map on first use, without the lock that getContainers takes.
			if (containerDependencies == null) {
				loadContainerDependencies();
			}

			Collection referencingObjects = new HashSet<IBasicEntity>();
			// A class with no entry yields null, which both helpers below treat as having no
			// related objects.
			List dependencyInfos = containerDependencies.get(objectClass);


			// Objects found by both calls are gathered in one set, so an object equal to one
			// already found is kept once.
			addReferencingObject(object, referencingObjects, dependencyInfos, containerClass);

			addReferencingContainer(object, referencingObjects, dependencyInfos, containerClass);

			for (IBasicEntity reObject : (Collection<IBasicEntity>) referencingObjects) {
				if (!isContain(container, reObject)) {
					ContainerObject containerObject = new ContainerObject();
					containerObject.setDomainObjectId(reObject.getId());
					containerObject.setDomainObject(reObject);
					container.getContainerObjectCollection().add(containerObject);
					// As in createContainerInfoObject, the passed object is recorded once per
					// related object.
					info.getAddedObjects().add(object);
				} else {
					info.getNotAddedObjects().add(object);
				}
			}

			containerUpdater.update(container);
		}
		return info;
	}

	/**
	 * Same lookup as the related-objects branch of addObject, used by createContainerInfoObject.
	 */
	private Collection<IBasicEntity> findReferencingObjects(Container container, IBasicEntity object) {
		Collection referencingObjects = new HashSet<IBasicEntity>();

		Class containerClass = getClassesByName(container.getBusinessType().getName());
		assert containerClass != null;
		Class objectClass = DomainObjectUtil.unwrap(object).getClass();
		assert objectClass != null;
		if (containerDependencies == null) {
			loadContainerDependencies();
		}
		List dependencyInfos = containerDependencies.get(objectClass);


		addReferencingObject(object, referencingObjects, dependencyInfos, containerClass);

		addReferencingContainer(object, referencingObjects, dependencyInfos, containerClass);
		return referencingObjects;
	}

	/**
	 * For each dependency whose reference class is the container class, adds the objects that
	 * reference the given object. The given collection is changed in place and also returned.
	 */
	private Collection<IBasicEntity> addReferencingObject(IBasicEntity object, Collection<IBasicEntity> referencingObjects, List<ContainerDependencyInfo> dependencyInfos, Class containerClass) {
		if (dependencyInfos != null) {
			for (ContainerDependencyInfo dependencyInfo : dependencyInfos) {
				//if object is internal object for external container
				if (dependencyInfo.getReferenceEntityClass().equals(containerClass)) {
					referencingObjects.addAll(dependencyInfo.getReferenceObjects(object));
				}
			}
			return referencingObjects;
		} else {
			return referencingObjects;
		}
	}

	/**
	 * Counterpart of addReferencingObject: for dependencies whose entity class is the container
	 * class, it adds the objects reached from the given object along the dependency's relations.
	 */
	private Collection<IBasicEntity> addReferencingContainer(IBasicEntity object, Collection<IBasicEntity> referencingObjects, List<ContainerDependencyInfo> dependencyInfos, Class containerClass) {
		if (dependencyInfos != null) {
			for (ContainerDependencyInfo dependencyInfo : dependencyInfos) {
				// if object is external object for current type of container
				if (dependencyInfo.getEntityClass().equals(containerClass)) {
					referencingObjects.addAll(dependencyInfo.getInternalObjects(object));
				}
			}
			return referencingObjects;
		} else {
			return referencingObjects;
		}
	}

	/**
	 * Membership is decided by id alone: a linear scan compares each entry's stored domain object
	 * id with the object's id.
	 */
	private boolean isContain(Container container, IBasicEntity object) {
		for (ContainerObject containerObject : (Collection<ContainerObject>) container.getContainerObjectCollection()) {
			if (containerObject.getDomainObjectId().equals(object.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Collection<Container> getContainers(Collection<Class> containerType) {
		Collection containerCollection = new ArrayList<Container>();
		for (Class clazz : containerType) {
			containerCollection.addAll(getContainers(clazz));
		}
		return containerCollection;
	}

	@Override
	public List<String> getContainerTypeNames(Class containerType){
		List contanerTypes = new ArrayList<String>();
		// Returns a one-element list holding the stored name of the business type found by the
		// class's simple name.
		BusinessType businessType = getBusinessTypeByName(containerType.getSimpleName());
		contanerTypes.add(businessType.getName());
		return contanerTypes;
	}

	@Override
	@Transactional(readOnly = true)
	public Collection<Container> getContainers(Class containerType) {
		// The names to match start with the class's simple name, and the loop below adds each
		// reference class's simple name from its dependency list, skipping repeats. For example,
		// type A with infos referencing B and A gives the names A and B.
		List contanerTypes = new ArrayList<String>();
		contanerTypes.add(containerType.getSimpleName());

		synchronized (this) {
			if (containerDependencies == null) {
				loadContainerDependencies();
			}
		}

		// Only the null check runs under the lock; the map is assigned before it is filled, so a
		// caller elsewhere can see it half built. A type with no dependency entry gives null here
		// and adds no other types.
		List<ContainerDependencyInfo> classes = containerDependencies.get(containerType);
		if (classes != null) {
			for (ContainerDependencyInfo containerDependencyInfo : classes) {
				if (!contanerTypes.contains(containerDependencyInfo.getReferenceEntityClass().getSimpleName())) {
					contanerTypes.add(containerDependencyInfo.getReferenceEntityClass().getSimpleName());
				}
			}
		}
		DetachedCriteria criteria = containerDAO.getDetachedCriteria();
		// The left join on businessType lets the name filter test the joined type's name.
		DetachedCriteria bkCriteria = criteria.createCriteria("businessType", "businessType", Criteria.LEFT_JOIN);
		bkCriteria.add(AdvancedRestrictions.in("name", contanerTypes.toArray()));
		// The permission filter joins participants, one row per participant, so distinct root
		// entities are needed to return each container once.
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		addCriteriaFindByPermission(criteria);
		Collection<Container> containers = containerDAO.findByCriteria(criteria);
		// Touching each collection's size loads a lazily mapped collection while the read-only
		// transaction is still open, so callers can read it afterwards.
		for (Container container : containers) {
			container.getContainerObjectCollection().size();
		}
		return containers;
	}

	/**
	 * Adds the visibility rule: the owner is the current user, or a joined participant row has the
	 * ADMINISTRATOR role and the current user's account. Changes the given criteria in place and
	 * returns it.
	 */
	private DetachedCriteria addCriteriaFindByPermission(DetachedCriteria criteria) {
		criteria.createAlias("participantCollection", "participantCollection", Criteria.LEFT_JOIN);
		Criterion critPartRole = Restrictions.eq("participantCollection.containerAccountRole", ContainerAccountRole.ADMINISTRATOR);
		Criterion critPart = Restrictions.eq("participantCollection.account", CurrentUser.get());
		LogicalExpression orExp = Restrictions.and(critPartRole, critPart);
		Criterion critOwner = Restrictions.eq("owner", CurrentUser.get());
		criteria.add(Restrictions.or(critOwner, orExp));
		return criteria;
	}

	@Override
	public void loadContainerObjects(Container container) {
		Class containerClass = getClassesByName(container.getBusinessType().getName());
		assert containerClass != null;
		if (container.getContainerObjectCollection() != null) {
			for (ContainerObject containerObject : (Collection<ContainerObject>) container.getContainerObjectCollection()) {
				Loader containerObjectLoader = nServiceRegister.getService(containerClass, Loader.class);
				try {
					containerObject.setDomainObject((IBasicEntity) containerObjectLoader.load(containerObject.getDomainObjectId()));
				} catch (NoSuchObjectException e) {
				}
			}
		}
	}

	@Override
	public Class getClassByBusinessType(Container container){
		return getClassesByName(container.getBusinessType().getName());
	}

	/**
	 * Linear search by simple name over getClasses; returns the first match, or null when none
	 * matches.
	 */
	private Class getClassesByName(String name){
		for (Class clazz : getClasses()) {
			if (clazz.getSimpleName().equals(name)) {
				return clazz;
			}
		}
		return null;
	}

	/**
	 * Built on the first call and cached, so a class registered later is not picked up.
	 */
	private Collection<Class> getClasses() {
		if (containerClasses == null) {
			containerClasses = new ArrayList<Class>();
			for (Class curDomainObjectClass : nServiceRegister.getRegisteredDomainObjectClasses()) {
				ContainerDependencyService service = nServiceRegister.getService(curDomainObjectClass, ContainerDependencyService.class);
				if (service != null) {
					containerClasses.add(curDomainObjectClass);
				}
			}
		}
		return containerClasses;
	}

	/**
	 * Indexes every dependency info under two keys: its entity class and the class whose service
	 * returned it. For example, the service of A returns an info with entity class B, so the info
	 * goes into the lists of both B and A; if B is A, the second check finds it already there.
	 */
	private void loadContainerDependencies() {
		containerDependencies = new HashMap<Class, List<ContainerDependencyInfo>>();
		Collection<Class> classes = getClasses();
		for (Class curDomainObjectClass : classes) {
			ContainerDependencyService service = nServiceRegister.getService(curDomainObjectClass, ContainerDependencyService.class);
			for (ContainerDependencyInfo dependencyInfo : service.getContainerDependencyInfos(classes)) {
				List<ContainerDependencyInfo> dependencyInfos = containerDependencies.get(dependencyInfo.getEntityClass());
				if (dependencyInfos == null) {
					dependencyInfos = new ArrayList<ContainerDependencyInfo>();

				}
				// An equal info is added only once per list, and the map entry is written only
				// when the list changed.
				if (!dependencyInfos.contains(dependencyInfo)) {
					dependencyInfos.add(dependencyInfo);
					containerDependencies.put(dependencyInfo.getEntityClass(), dependencyInfos);
				}

				dependencyInfos = containerDependencies.get(curDomainObjectClass);
				if (dependencyInfos == null) {
					dependencyInfos = new ArrayList<ContainerDependencyInfo>();

				}
				if (!dependencyInfos.contains(dependencyInfo)) {
					dependencyInfos.add(dependencyInfo);
					containerDependencies.put(curDomainObjectClass, dependencyInfos);
				}
			}
		}

	}

	@Override
	public List<BusinessType> getBusinessCollection() {

		List contanerTypes = new ArrayList<String>();
		for (Class clazz : getClasses()) {
			contanerTypes.add(clazz.getSimpleName());
		}
		List<BusinessType> initTypes = businessTypeServiceUtil.getBusinessTypesByNames(contanerTypes);
		List<BusinessType> types = new ArrayList<BusinessType>();
		for (BusinessType type : initTypes) {
			if (type.getName().contains("Rating")) {
				types.add(type);
				break;
			}
		}
		return types;

	}

	@Override
	public BusinessType getBusinessTypeByName(String name) {
		return businessTypeServiceUtil.getBusinessTypesByNames(name);
	}

	@Override
	@Transactional(readOnly = true)
	public Long countUserContainers(Class containerClass) {
		// Counts containers of the given class owned by the current user; the rowCount projection
		// yields a single Number row. Containers the user only administers are not counted.
		DetachedCriteria criteria = DetachedCriteria.forClass(containerClass)
				.add(Restrictions.eq("owner", CurrentUser.get())).setProjection(Projections.rowCount());
		return ((Number) containerDAO.findByCriteria(criteria).get(0)).longValue();
	}

	@Override
	public BusinessType getBusinessType(Class containerClass) {
		// A class that is not a Container subtype is used as it is. For a Container subtype,
		// Guava's TypeToken resolves Container's first type parameter, so a class declared as
		// extending Container<X> gives X, and X's simple name selects the business type.
		Class objectClass = !Container.class.isAssignableFrom(containerClass) ? containerClass
				: TypeToken.of(containerClass).resolveType(Container.class.getTypeParameters()[0]).getRawType();
		return getBusinessTypeByName(objectClass.getSimpleName());
	}

	@Override
	@Transactional(readOnly = true)
	public List<Container> getContainersForFilter(Class containerClass) {
		// Returns visible containers sorted by code in ascending order.
		return findVisibleContainers(containerClass, Order.asc("code"));
	}

	@Override
	@Transactional(readOnly = true)
	public Map<Container, Long> getContainersForButton(Class entityClass, Class containerClass) {
		// The LinkedHashMap keeps the query's newest-changed-first order, and each value is the
		// container's entry count. A null entityClass keeps every container; otherwise only
		// containers whose business type's object class equals entityClass are kept.
		Map<Container, Long> containers = new LinkedHashMap<Container, Long>();
		for (Container container : findVisibleContainers(containerClass, Order.desc("changeDate"))) {
			if (entityClass == null || entityClass.equals(container.getBusinessType().getObjectClass())) {
				containers.put(container, (long) container.getContainerObjectCollection().size());
			}
		}
		return containers;
	}

	private List<Container> findVisibleContainers(Class containerClass, Order order) {
		// Shared by the filter and button lookups: the permission rule and distinct roots, ordered
		// as given.
		DetachedCriteria criteria = DetachedCriteria.forClass(containerClass);
		addCriteriaFindByPermission(criteria);
		criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).addOrder(order);
		return containerDAO.findByCriteria(criteria);
	}

	@Override
	public IMetaDataSource.RestrictionsCriteriaCallback createRestrictionForEdit(Class containerClass) {
		return new EditableContainersRestriction(containerClass);
	}

	/**
	 * The rule of addCriteriaFindByPermission as one criterion: owned by the current user or
	 * administered by him as a participant.
	 */
	private static class EditableContainersRestriction implements IMetaDataSource.RestrictionsCriteriaCallback, Serializable {

		private final Class containerClass;

		EditableContainersRestriction(Class containerClass) {
			this.containerClass = containerClass;
		}

		@Override
		public Criterion createCriterion(DetachedCriteria detachedCriteria) {
			// The administrator check runs as an id subquery instead of a join, so the outer query
			// gets no extra row per participant. CurrentUser is read each time a criterion is
			// created, not when the callback is built.
			DetachedCriteria administered = DetachedCriteria.forClass(containerClass, "administered")
					.createAlias("participantCollection", "participant")
					.add(Restrictions.eq("participant.containerAccountRole", ContainerAccountRole.ADMINISTRATOR))
					.add(Restrictions.eq("participant.account", CurrentUser.get()))
					.setProjection(Projections.id());
			return Restrictions.or(Restrictions.eq("owner", CurrentUser.get()), Subqueries.propertyIn("id", administered));
		}
	}

	@Override
	@Transactional(readOnly = true)
	public void initializeContainerObjectCollection(Container container) {
		// The container is reattached to the current session first, so that its collection is
		// initialized through that session.
		containerDAO.reassociate(container);
		containerDAO.initialize(container.getContainerObjectCollection());
	}

	@Override
	@Transactional(readOnly = true)
	public Long countContainerObjects(IdClassPair container) {
		// Loads the container by id and counts its entries through the collection size.
		return (long) containerDAO.load(container.getId()).getContainerObjectCollection().size();
	}
}
