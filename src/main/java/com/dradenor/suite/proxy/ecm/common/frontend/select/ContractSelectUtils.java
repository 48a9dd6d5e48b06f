package com.dradenor.suite.proxy.ecm.common.frontend.select;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class ContractSelectUtils {

	/**
	 * Creates criterion from given supplier and account
	 * @param criteria - criteria on which creates restriction
	 * @param supplier - supplier
	 * @param account - account
	 * @return always {@code null}; the restrictions are added to the given criteria
	 * @deprecated use {@link
	 * #createCriterion(INewCriteriaBuilder, Supplier, Account)} instead.
	 */
	@Deprecated
	public static Criterion createCriterion(
			DetachedCriteria criteria, Supplier supplier, Account account) {
		// Both supplier and account must be given, or the query must match nothing rather than
		// every contract.
		if(supplier != null && account != null) {
			DetachedCriteria ecmAccount = criteria.createAlias(
					"ecmBusinessObjectAccount", "ecmBOAccount");
			// The account restriction goes on the alias, so only contracts whose owning row
			// belongs to this account match.
			ecmAccount.add(Restrictions.eq("ecmBOAccount.account.id", account.getId()));
			criteria.add(Restrictions.eq("supplier.id", supplier.getId()));
		} else {
			// A missing supplier or account yields an empty result instead of an unfiltered one.
			criteria.add(AdvancedRestrictions.alwaysFalseRestriction());
		}

		// The filtering happens on the passed criteria, so callers must not rely on the returned
		// criterion.
		return null;
	}

	/**
	 * Creates criterion from given supplier and account
	 * @param criteriaBuilder - criteria on which creates restriction
	 * @param supplier - supplier
	 * @param account - account
	 */
	public static void createCriterion(
			INewCriteriaBuilder criteriaBuilder, Supplier supplier, Account account) {
		// Same rule as the deprecated variant: either both filters apply, or an always-false
		// restriction empties the result.
		if(supplier != null && account != null) {
			criteriaBuilder.createAlias(
					"ecmBusinessObjectAccount", "ecmBOAccount").add(
							AdvancedRestrictions.eq(
									"ecmBOAccount.account.id", account.getId()));
			criteriaBuilder.add(AdvancedRestrictions.eq("supplier.id", supplier.getId()));
		} else {
			criteriaBuilder.add(AdvancedRestrictions.alwaysFalseRestriction());
		}
	}
}
