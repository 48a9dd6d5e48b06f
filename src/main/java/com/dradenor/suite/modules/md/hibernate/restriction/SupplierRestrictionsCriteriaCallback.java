package com.dradenor.suite.modules.md.hibernate.restriction;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This class is used to create additional criterion for supplier service in defining rectrictions.
 *
 */
public class SupplierRestrictionsCriteriaCallback extends
		MasterDataEntityRestrictionsCriteriaCallback {

	public SupplierRestrictionsCriteriaCallback(String path, String alias) {
		super(path, alias);
	}

	public SupplierRestrictionsCriteriaCallback(String path) {
		this(path, null);
	}

	/**
	 * Create restriction criterion for supplier service.
	 * 
	 * @param criteria criteria predifned restrictions
	 * @param pair service pair
	 * @return criterion to add to restrictions.
	 */
	@Override
	public Criterion createCriterion(final DetachedCriteria criteria,
			final IdClassPair pair) {
		// Without an explicit alias, the path string itself serves as the alias.
		final String innerAlias = getAlias() != null ? getAlias() : getPath();
		criteria.createAlias(getPath(), innerAlias);
		// Matches either a supplier whose originalSupplier has the pair id or the supplier with
		// that id itself, so both the copy and the original are found.
		return Restrictions
				.disjunction()
				.add(Restrictions.eq(
						new StringBuilder().append(innerAlias)
								.append(".originalSupplier.id").toString(),
						pair.getId()))
				.add(Restrictions.eq(
						new StringBuilder().append(innerAlias).append(".id")
								.toString(), pair.getId()));
	}
}
