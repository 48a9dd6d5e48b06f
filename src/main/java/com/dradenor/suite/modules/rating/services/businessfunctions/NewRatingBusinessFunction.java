/*
 * Turns a followup transfer object into a new Rating by overriding two hooks of the generic
 * business function: one copies the followup name, the other copies scope data. Material groups,
 * organizations, regions and contracts are copied as fresh sets. Scope suppliers are first
 * resolved through SupplierScopeUtil.
 */
package com.dradenor.suite.modules.rating.services.businessfunctions;

import com.dradenor.suite.modules.followup.GenericBusinessFunction;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;
import java.util.HashSet;

public class NewRatingBusinessFunction extends GenericBusinessFunction<Rating> {

	public NewRatingBusinessFunction() {
		// The parent receives the Rating class and the key string exactly as written here.
		super(Rating.class, "bisnessFunction.newRating");
	}


	@Override
	protected void transferMandatoryObjectData(IFollowupDTO transferObject, Rating newRating) {
		newRating.setName(transferObject.getFollowupName());
	}


	@Override
	protected void transferScopeObjectData(IFollowupDTO transferObject, Rating newRating) {

		// Each scope collection is copied into a new HashSet, so the rating never shares the
		// transfer object's collections. A null collection here would throw a NullPointerException
		// from the HashSet constructor.
		newRating.setScopeMaterialGroups(new HashSet<>(transferObject.getFollowupScopeMaterialGroups()));
		newRating.setScopeOrganizations(new HashSet<>(transferObject.getFollowupScopeOrganizations()));
		newRating.setScopeRegions(new HashSet<>(transferObject.getFollowupScopeRegions()));
		newRating.setScopeContracts(new HashSet<>(transferObject.getScopeContracts()));

		/* scope suppliers are replaced by their original objects */
		Collection<Supplier> supList = SupplierScopeUtil.findOriginalSuppliers(transferObject.getFollowupScopeSuppliers());
		// Scope suppliers are set only when the lookup returns a non-null result with zero or one
		// supplier; otherwise the rating's scope suppliers are left as they were.
		if (supList!=null && supList.size() <= 1){
			newRating.setScopeSuppliers(new HashSet<>(supList));
		}
	}
}
