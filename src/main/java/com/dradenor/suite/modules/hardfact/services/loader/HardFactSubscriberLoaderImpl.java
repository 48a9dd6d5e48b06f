/*
 * Loads HardFactSubscriber records with Hibernate criteria in three ways: by hard fact type and an
 * optional scope, by linked object with an optional root object, or by root object alone. For a
 * scope, the main query joins the subscriber's scope, bounds its validity dates, then adds one
 * OR-group for each non-empty master data collection of the requested scope. Each group accepts a
 * direct id match, or a parent match when the subscriber's matching flag is set, or a subscriber
 * scope with no entries in that collection. Both subqueries project EXISTS_RETURN_VALUE.
 */
package com.dradenor.suite.modules.hardfact.services.loader;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.util.DomainObjectToIdFunction;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataHelper;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.hardfact.domain.HardFactSubscriber;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class HardFactSubscriberLoaderImpl extends DOLoaderImpl<HardFactSubscriber> implements IHardFactSubscriberLoader {

	// Constant value projected by the (NOT) EXISTS subqueries
	public static final int EXISTS_RETURN_VALUE = 1;

	/**
	 * Used only in buildDOChildrenCriterion, to resolve the Hibernate entity name of a hierarchy
	 * entity.
	 */
	@Autowired
	private HibernateTemplate template;

	/**
	 * Passes the domain class to DOLoaderImpl, whose inherited getDAO() runs most queries here.
	 */
	public HardFactSubscriberLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional(readOnly = true)
	public List<HardFactSubscriber> getHardFactSubscribers(Scope scope, HardFactType hardFactType) {
		// Its alias is later read with getAlias() so that restrictions and correlated subqueries
		// can refer to the outer subscriber row.
		DetachedCriteria hardFactSubscriberCriteria = getDAO().getDetachedCriteria();
		
		//**************************************
		//****Condition: HardFactSubscriber.HardFactType
		//**************************************
		hardFactSubscriberCriteria.add(Restrictions.eq("hardFactType", hardFactType));
		
		// A null scope skips every scope condition, so all subscribers of the given type are
		// returned.
		if (scope != null) {
			//we have scopes in the hardfact subscriber
			DetachedCriteria scopeCriteria = hardFactSubscriberCriteria.createCriteria("scope","scope",DetachedCriteria.LEFT_JOIN);
			
			//**************************************
			//****Condition: HardFactSubscriber.scope.validFrom
			//**************************************
			if (scope.getValidFrom() != null) {
				// The subscriber scope qualifies if it starts on or before the requested start or
				// has no start; a requested start of day 10 accepts a scope starting on day 5 or
				// with none, but not one starting on day 12.
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.le("scope.validFrom", scope.getValidFrom()));
				disjunction.add(Restrictions.isNull("scope.validFrom"));
				hardFactSubscriberCriteria.add(disjunction);
			}
			
			//**************************************
			//****Condition: HardFactSubscriber.scope.validTo
			//**************************************
			if (scope.getValidTo() != null) {
				// Mirrors the start check, so together they require the subscriber scope to cover
				// the whole requested range.
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.ge("scope.validTo", scope.getValidTo()));
				disjunction.add(Restrictions.isNull("scope.validTo"));
				hardFactSubscriberCriteria.add(disjunction);
			}
			
			//**************************************
			//****Condition: Supplier as Entity
			//**************************************
			if (CollectionUtils.isNotEmpty(scope.getSupplierCollection())) {
				// Restrictions on one criteria are ANDed, so a subscriber must pass the OR-group
				// of every non-empty collection in the requested scope.
				addScopeCollectionCondition(scopeCriteria, Supplier.class,hardFactSubscriberCriteria.getAlias(),
						"supplierCollection", scope.getSupplierCollection(),"matchSupplierChildren");
			}
			
			//**************************************
			//****Condition: Organisation as Entity
			//**************************************
			if (CollectionUtils.isNotEmpty(scope.getOrganisationCollection())) {
				addScopeCollectionCondition(scopeCriteria,Organization.class,hardFactSubscriberCriteria.getAlias(),
						"organisationCollection", scope.getOrganisationCollection(),"matchOrgChildren");
			}
			
			//**************************************
			//****Condition: Category as Entity
			//**************************************
			if(CollectionUtils.isNotEmpty(scope.getCategoryCollection())){
				addScopeCollectionCondition(scopeCriteria,MaterialGroup.class,hardFactSubscriberCriteria.getAlias(),
						"categoryCollection",scope.getCategoryCollection(),"matchCategoryChildren");						
			}
			
			//**************************************
			//****Condition: Region as Entity
			//**************************************
			if (CollectionUtils.isNotEmpty(scope.getRegionCollection())) {				
				addScopeCollectionCondition(scopeCriteria,Region.class,hardFactSubscriberCriteria.getAlias(),
						"regionCollection",scope.getRegionCollection(),"matchRegionChildren");
			}									
		}
		// Joins into scope collections can return one row per collection entry; this collapses
		// them to one subscriber each.
		hardFactSubscriberCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		return this.getDAO().findByCriteria(hardFactSubscriberCriteria);
	}
	
	/**
	 * Example: requested suppliers {5,7}, a subscriber scope lists supplier 3 with its flag true,
	 * and supplier 5 has parentId 3; the id check fails but the child check passes, so the
	 * subscriber matches.
	 */
	private void addScopeCollectionCondition(
			DetachedCriteria scopeCriteria,
			Class<? extends MasterDataEntity> clazzMasterDataEntity,
			String hardFactSubscriberCriteriaAlias,
			String mdeCollectionScope,
			Collection<? extends MasterDataEntity> mdeCollection, String matchChildren) {

		// The join on scope.<collection> is requested under alias entityFrom<collection>, and the
		// alias actually used is read back on the next line.
		Criteria scopeCollectionCriteria = CriteriaUtil.createIfNotAlreadyCreated(scopeCriteria,
				new StringBuilder("scope.").append(mdeCollectionScope).toString(),
				new StringBuilder("entityFrom").append(mdeCollectionScope).toString());
		String DOEntityFromScopeAlias = scopeCollectionCriteria.getAlias(); 
		// Lazy view of the requested ids, shared by the IN restriction and the child subquery.
		Collection collectionIds = getCollectionIds(mdeCollection);
		
		//Disjunction (OR)
		Disjunction disjunction = Restrictions.disjunction();
		// The disjunction is attached before it is filled; later additions to the same object
		// still take effect.
		scopeCollectionCriteria.add(disjunction);
		
		//In condition
		disjunction.add(AdvancedRestrictions.in(new StringBuilder(String.valueOf(DOEntityFromScopeAlias)).append(".").append("id").toString(), collectionIds));
		
		//***********************************
		//And Child Handling
		//***********************************
		//Condition - Search children
		Conjunction conjunctionMatchChildren = Restrictions.conjunction();				
		// Qualified with the outer subscriber alias, so the flag is read from the subscriber row,
		// not from the scope.
		conjunctionMatchChildren.add(Restrictions.eq(new StringBuilder(String.valueOf(hardFactSubscriberCriteriaAlias)).append(".").append(matchChildren).toString(),Boolean.TRUE));
		
		//Build DO Children criterion
		conjunctionMatchChildren.add(buildDOChildrenCriterion(clazzMasterDataEntity,
				new StringBuilder(String.valueOf(DOEntityFromScopeAlias)).append(".").append("id").toString(),
				collectionIds));
		
		//add conjunction to disjunction
		disjunction.add(conjunctionMatchChildren);
		
		
		//***********************************
		//HardFactSubscriber Handling:
		//Also match subscribers whose scope has no entry in this collection
		//***********************************
		DetachedCriteria subCriteria = DetachedCriteria.forClass(HardFactSubscriber.class,"subscriberEntity");
		// Only row presence matters for NOT EXISTS, so a constant is selected instead of entity
		// columns.
		subCriteria.setProjection(AdvancedProjections.constant(EXISTS_RETURN_VALUE));
		DetachedCriteria scopeSubCriteria = subCriteria.createCriteria("scope","scopeSubEntity",DetachedCriteria.LEFT_JOIN);
		// Inner join: the subquery yields a row only if the scope holds at least one entry in this
		// collection.
		scopeSubCriteria.createCriteria(mdeCollectionScope,"scopeEntity",DetachedCriteria.INNER_JOIN);
		// Correlates the subquery with the outer subscriber by id, so NOT EXISTS is true exactly
		// when that subscriber's scope has no entry in the collection.
		scopeSubCriteria.add(Restrictions.eqProperty(new StringBuilder(String.valueOf(hardFactSubscriberCriteriaAlias)).append(".").append("id").toString(), "subscriberEntity.id"));
		disjunction.add(Subqueries.notExists(subCriteria));
	}

	/**
	 * Requeriert, dass es sich bei clazzMasterDataEntity um einen Vater handelt.
	 * This method creates an EXISTS subselect which checks whether one of the given
	 * childIds has the entity referenced by propertyName as its parent.
	 * 
	 * @param clazzMasterDataEntity master data class whose entity table is searched
	 * @param propertyName property holding the parent id
	 * @param childrenIDs ids of the children to check
	 */
	public Criterion buildDOChildrenCriterion(Class<? extends MasterDataEntity> clazzMasterDataEntity, String propertyName, Collection<Long> childrenIDs) {
		// Looks up the hierarchy entity for the class through the metadata (its @Entity name, such as
		// "HSupplier"); as a subquery it is found only by its Hibernate entity name.
		DetachedCriteria childrenCriteria = DetachedCriteria.forEntityName(NewCriteriaBuilder.entityName(template,
				MetadataHelper.getHEntityName(MetadataUtil.getStaticEntityByClass(clazzMasterDataEntity))),"children");
		// Only the requested entities are candidate children, and one counts when its parentId
		// equals the outer property, such as entityFromsupplierCollection.id.
		childrenCriteria.add(AdvancedRestrictions.in("id", childrenIDs));
		childrenCriteria.add(AdvancedRestrictions.eqProperty("parentId", propertyName));
		// Constant projection, as in the NOT EXISTS subquery; only whether a row exists is tested.
		childrenCriteria.setProjection(AdvancedProjections.constant(EXISTS_RETURN_VALUE));
		return AdvancedSubqueries.exists(childrenCriteria);
	}
	
	
	

	@Override
	@Transactional(readOnly = true)
	public List<HardFactSubscriber> getHardFactSubscriberByClassPair(IdClassPair idClassPair,IdClassPair rootClassPair) {
		DetachedCriteria criteria = DetachedCriteria.forClass(HardFactSubscriber.class);
		// linkedObjectClass holds a fully qualified class name, so the pair's class is compared
		// through getName().
		criteria.add(Restrictions.eq("linkedObjectClass", idClassPair.getClazz().getName()));
		criteria.add(Restrictions.eq("linkedObjectId", idClassPair.getId()));
		
		// Without a root pair, subscribers linked to the object under any root are returned.
		if(rootClassPair != null){
			addRootObjectRestriction(criteria, rootClassPair);
		}
		
		return super.getDAO().findByCriteria(criteria);
		
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<HardFactSubscriber> getHardFactSubscribersForRootObject(IdClassPair root) {
		DetachedCriteria subscriberCriteria = getDAO().getDetachedCriteria();
		addRootObjectRestriction(subscriberCriteria, root);
		// Only this lookup uses findByCacheableCriteria.
		return super.getDAO().findByCacheableCriteria(subscriberCriteria);
	}

	/**
	 * The root object is matched on the group fields: class by fully qualified name, and id.
	 */
	private void addRootObjectRestriction(DetachedCriteria subscriberCriteria, IdClassPair root) {
		subscriberCriteria.add(Restrictions.eq("groupObjectClass", root.getClazz().getName()));
		subscriberCriteria.add(Restrictions.eq("groupObjectId", root.getId()));
	}

	private Collection<Long> getCollectionIds(Collection<? extends DomainObjectVersionable> collection) {
		// Collections2.transform returns a live view, so ids are read from the domain objects each
		// time the view is iterated.
		return Collections2.transform(collection, (Function) new DomainObjectToIdFunction());
	}

}
