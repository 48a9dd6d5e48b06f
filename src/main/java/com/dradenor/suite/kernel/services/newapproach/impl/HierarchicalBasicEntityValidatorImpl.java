/*
 * Rejects parent assignments that would close a cycle in a hierarchy of entities. validate first
 * refuses an entity that is its own parent and reattaches a persisted entity through the DAO. It
 * then walks the entity's stored descendants under UPGRADE locks to see whether the proposed
 * parent is among them. Finally it queries a history table named after the entity type for whether
 * the entity is recorded as an ancestor of its parent. Each case throws
 * CircularReferenceException, and an entity with no parent passes unchecked.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.dao.newapproach.HierarchicalBasicEntityDAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.HierarchicalBasicEntityDAOImpl;
import com.dradenor.suite.kernel.domain.IHierarchical;
import com.dradenor.suite.kernel.exception.business.CircularReferenceException;
import com.dradenor.suite.kernel.services.newapproach.Validator;

import java.util.Collection;

import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Some basic validations for hierarchical objects.
 */
public class HierarchicalBasicEntityValidatorImpl<HBE extends IHierarchical> implements Validator<HBE> {

	private HierarchicalBasicEntityDAO<HBE> dao;

	/**
	 * The DAO is built for domainObjectClass, and that type's simple name also selects the history
	 * table queried by hasCyclicParent.
	 */
	public  HierarchicalBasicEntityValidatorImpl(Class domainObjectClass) {
		dao =  new HierarchicalBasicEntityDAOImpl<HBE>(domainObjectClass);
	}

	/**
	 * Builds the history table name by prefixing the type's simple name with H; for example, a
	 * type named Node gives HNode.
	 */
	protected String getHClassName() {
		StringBuilder customBuilder = new StringBuilder();
		customBuilder.append("H").append(dao.getType().getSimpleName());
		return customBuilder.toString();
	}
	
	@Override
	@Transactional(readOnly=true)
	public void validate(HBE domainObject) throws ValidationBusinessException {
		// check for circular references (e.g., a->a)
		if (domainObject.getParent() != null) {
			if (domainObject.equals(domainObject.getParent()))
				throw new CircularReferenceException();
			// Only persisted entities are reattached; a new entity skips reassociate before the
			// descendant walk.
			if (!domainObject.isNew())
				dao.reassociate(domainObject);

			// check for circular references (e.g., exists a->b; b->a)
			if (this.hasChild(domainObject, (HBE) domainObject.getParent(), LockMode.UPGRADE))
				throw new CircularReferenceException();
			// check for circular references (e.g., exists a->b; b->c; c->a)
			if (this.hasCyclicParent(domainObject))
				throw new CircularReferenceException();
		}
	}
	
	protected boolean hasChild(HBE entity, HBE child, LockMode lockMode) {
		if (entity == null || child == null)
			return false;
		// Depth-first search: each child is compared with the target and then searched in turn, so
		// true means the target is a descendant at any depth.
		for (IHierarchical curChild : dao.getChildren(entity, lockMode)) {
			if (curChild.equals(child))
				return true;
			if (this.hasChild((HBE) curChild, child, lockMode))
				return true;
		}
		return false;
	}
	


	protected boolean hasCyclicParent(HBE entity) {
		if (entity.getParent() == null)
			return false;
		else {
			DetachedCriteria detachedCriteria = dao.getDetachedCriteria();
			detachedCriteria.setLockMode(LockMode.UPGRADE);

			// the entity itself is listed as parent in the history table of its parent
			detachedCriteria
					.add(
							Restrictions
									.and(
											Restrictions.idEq(entity.getId()),
											Restrictions
													.sqlRestriction("{alias}.id" + " in ( " + "select hr.parentid "
															+ "from " + this.getHClassName() + " hr "
															+ "where hr.id = " + entity.getParent().getId() + ")")));
			

			// The parent id is concatenated into the SQL, and a row comes back only when the
			// entity's own id is among the parent ids recorded for its parent.
			Collection<HBE> result = dao.findByCriteria(detachedCriteria);
			return result.isEmpty() ? false : true;
		}
	}

}
