package com.dradenor.suite.modules.md.hibernate.restriction;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * This interface is used to create additional criterion for master data entity types in defining
 * restrictions.
 * 
 */
public interface IMasterDataEntityRestrictionsCriteriaCallback {
	/**
	 * Create restriction criterion for master data entity.
	 * 
	 * @param criteria criteria predifned restrictions
	 * @param pair master data entity
	 * @return criterion to add to restrictions.
	 */
	Criterion createCriterion(DetachedCriteria criteria, final IdClassPair pair);
}
