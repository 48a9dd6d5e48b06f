/*
 * Lists what can depend on objects of one domain class, so that callers can check references
 * before a delete. getDependencyInfos builds the list once from the entity's metadata relations,
 * walks them recursively through component classes, and caches it in a field. A fixed entry for
 * dynamic references is always appended last. That entry is an inner class which queries every
 * entity with dynamic-reference attributes for rows pointing at a given object and filters the
 * hits by their class annotations.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IReferencable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.DependencyInfo;
import com.dradenor.suite.kernel.services.newapproach.DependencyService;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IOuterRelation;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.util.AnnotationMetadataUtil;
import com.dradenor.suite.metadata.model.newapproach.util.IMetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Implementation of {@link DependencyService}.
 */
@Configurable
public class DependencyServiceImpl implements DependencyService {

    @Autowired
    @Qualifier("metadata")
    private IMetadataProvider metadataProvider;

	/**
	 * Null until the first getDependencyInfos call, after which it holds the cached result.
	 */
	protected List<DependencyInfo> allDependencyInfos;
	protected Class domainObjectClass;

	public DependencyServiceImpl(Class domainObjectClass) {
		this.domainObjectClass = domainObjectClass;
	}

	@Override
	public List<DependencyInfo> getDependencyInfos() {

		// Built lazily on the first call; every later call returns the same list object.
		if (allDependencyInfos == null) {

			allDependencyInfos = new ArrayList<DependencyInfo>();
			
			// Without a provider, or without an entity for the class, the list ends up holding
			// only the dynamic-reference entry.
			if (metadataProvider != null) {

				IEntity entity = metadataProvider.getEntity(domainObjectClass);

				if (entity != null) {
					for (IRelation curRelation : entity.getRelations()) {
						allDependencyInfos.addAll(getDependencyInfos(curRelation, null));
					}
				}
			}

			// add the specific DependencyInfo for dynamic references
			allDependencyInfos.add(new DomainObjectToDynamicReferenceDependencyInfo());
		}
		
		return allDependencyInfos;
	}

	/**
	 * Returns the dependencies reachable through one relation, with relationChain being the path
	 * of relations already taken from the root class (null at the top level).
	 */
	private Collection<DependencyInfo> getDependencyInfos(IRelation relation, List<IRelation> relationChain) {

		Collection<DependencyInfo> dependencyInfos = new ArrayList<DependencyInfo>();

		// A relation already on the path means a loop through components, and stopping here ends
		// the recursion.
		if (relationChain != null && relationChain.contains(relation)) {
			return dependencyInfos; // cycle
		}
		 
		// Relations to historizable entities produce no dependency and are not descended into.
		if (IHistorizable.class.isAssignableFrom(relation.getReferencedEntity().getEntityClass())) {
			return dependencyInfos;
		}
		 
		 
		// The path is copied so that sibling branches in the loop below each extend their own
		// chain rather than one shared list.
		List<IRelation> relationChainCopy = relationChain != null ? new ArrayList<IRelation>(relationChain) : new ArrayList<IRelation>();  
		relationChainCopy.add(relation);
		
		// Treated as XGO when the target class implements IReferencable and the relation is an
		// outer relation.
		boolean isRelatedEntityXGO = IReferencable.class.isAssignableFrom(relation.getReferencedEntity().getEntityClass()) 
				&& IOuterRelation.class.isAssignableFrom(relation.getClass());
		boolean isRelatedEntityHistorizable = IHistorizableObjectPointer.class.isAssignableFrom(relation.getReferencedEntity().getEntityClass());
		
		// if it is IReferencable or IHistorizableObjectPointer
		if (isRelatedEntityXGO || isRelatedEntityHistorizable) { // is XGO or IHistorizableObjectPointer
			// Records the root class, the target class and the full path. For example, A holding
			// component C, which has an outer relation r2 to a referencable X, yields (A, X, [r1,
			// r2]), where r1 is A's relation to C.
			dependencyInfos.add(new MetadataDependencyInfo(domainObjectClass, relation.getReferencedEntity().getEntityClass(), 
					relationChainCopy));
		} else if (AnnotationMetadataUtil.isComponentClass(relation.getReferencedEntity().getEntityClass())) {
				
			if (!isRelatedEntityXGO) {
				// Descends into the component's own relations, passing the extended path.
				for (IRelation curNestedRelation : relation.getReferencedEntity().getRelations()) {
					dependencyInfos.addAll(getDependencyInfos(curNestedRelation, relationChainCopy));
				}
			}
		}

		return dependencyInfos;
	}

	/**
	 * Non-static, so it reads domainObjectClass from the enclosing service. It reports deletion as
	 * forbidden whenever it is consulted.
	 */
	public class DomainObjectToDynamicReferenceDependencyInfo implements DependencyInfo  {

		@Override
		public Class getEntityClass() {
			return domainObjectClass;
		}

		@Override
		public boolean isForbiddenDeletion() {
			return true;
		}

		@Override
		public List getReferencingObjects(IReferencable entity, boolean firstOnly) {
			List<DomainObject> domainObjectList = new ArrayList<DomainObject>();
			
			// check if the entity could be have dynamic references
			if (!AnnotationMetadataUtil.isRelationedClass(domainObjectClass)) {
				return domainObjectList;
			} 
			
			for (IEntity iEntity : MetadataUtil.getEntitiesWithDynamicReferenceAttributes()) {
				for (DomainObject domainObject : find(iEntity, entity)) {
					if (isInclude(domainObject.getClass())) {
						domainObjectList.add(domainObject);
						if (firstOnly) {
							return domainObjectList;
						}
					}
				}
			}
			
			return domainObjectList;
		}
		
		
		/**
		 * Builds one query per entity that matches a row when any of its dynamic attributes points
		 * at the given object's id/class pair.
		 */
		private List<DomainObject> find(IEntity entity, IDomainObject domainObject) {

			assert entity != null;
			assert domainObject != null;

			DetachedCriteria criteria = DetachedCriteria.forClass(entity.getEntityClass());

			// Junction - to combine all criteria with logical 'OR'
			Junction dynamicReferenceCriterion = Restrictions.disjunction();

			for (IAttribute attribute : entity.getDynamicAttributes()) {
				// add new criteria - to check all dynamic references with the current domain object
				dynamicReferenceCriterion.add(AdvancedRestrictions.dynamicReferenceRestriction(attribute
						.getName(), domainObject.toIdClassPair()));
			}

			// The OR group is ANDed into the criteria, which holds no other restrictions here.
			criteria.add(dynamicReferenceCriterion); // AND + dynamicReferenceCriterion
			
			return DAOImpl.createDAO(entity.getEntityClass())
					.findByCriteria(criteria);
		}

		/**
		 * Check if the {@code clazz} should be included in the list 
		 * of the dependencies. 
		 */
		private boolean isInclude(Class clazz) {
			// Classes without the relationed marker are never included.
			assert clazz != null;
			
			if (AnnotationMetadataUtil.isRelationedClass(clazz)) {
				if (AnnotationMetadataUtil.isRelatedEntityClass(clazz)) {
					// A related-entity class whose XGOClass is void is always included; otherwise
					// it is excluded when it belongs to the inner scope of the class being
					// checked.
					if (void.class.equals(((RelatedEntity) clazz.getAnnotation(AnnotationMetadataUtil.ANNOTATION_ENTITY_RELATED)).XGOClass())) {
						return true; 
					}
					return !AnnotationMetadataUtil.isRelatedEntityClassOfInnerScope(clazz, domainObjectClass);
				} else {
					// A relationed class that is not a related entity is excluded only when it is
					// the checked class itself, so self-references do not block deletion.
					return !domainObjectClass.equals(clazz);
				}
			}
			return false;
		}
	}
}
