package com.dradenor.suite.modules.md.hibernate.restriction;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This class is used to create additional criterion for master data entity in defining restrictions.
 * 
 */
public class MasterDataEntityRestrictionsCriteriaCallback implements
		IMasterDataEntityRestrictionsCriteriaCallback {

	private String path;
	private String alias;

	public MasterDataEntityRestrictionsCriteriaCallback(String path, String alias) {
		this.path = path;
		this.alias = alias;
	}

	/**
	 * Create restriction criterion for master data entity.
	 * 
	 * @param criteria criteria predifned restrictions
	 * @param pair service pair
	 * @return criterion to add to restrictions.
	 */
	@Override
	public Criterion createCriterion(DetachedCriteria criteria,
			final IdClassPair pair) {
		// The alias is registered on the passed criteria, so calling this twice on the same
		// criteria with the same alias creates a duplicate alias.
		criteria.createAlias(getPath(), getAlias());
		// Matches the aliased entity by id against the id of the given pair.
		return Restrictions.eq(new StringBuilder().append(getAlias())
				.append(".id").toString(), pair.getId());
	}

	protected String getPath() {
		return path;
	}

	protected String getAlias() {
		return alias;
	}

}
